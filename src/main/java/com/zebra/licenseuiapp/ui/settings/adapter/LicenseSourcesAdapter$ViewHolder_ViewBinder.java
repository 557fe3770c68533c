/*
 * Creates a LicenseSourceViewHolderBinder for the given row holder and returns it as the Unbinder
 * that later clears those bindings.
 */
package com.zebra.licenseuiapp.ui.settings.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LicenseSourcesAdapter$ViewHolder_ViewBinder implements ViewBinder<LicenseSourcesAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, LicenseSourcesAdapter.ViewHolder target, Object source) {
    return new LicenseSourceViewHolderBinder<>(target, finder, source);
  }
}
