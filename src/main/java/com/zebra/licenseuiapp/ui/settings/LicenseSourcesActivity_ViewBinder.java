/*
 * Binds a LicenseSourcesActivity: bind and bindActivity each return a new LicenseSourcesUnbinder
 * built from the same target, finder and source, so either entry point gives an identical result.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LicenseSourcesActivity_ViewBinder implements ViewBinder<LicenseSourcesActivity> {
  @Override
  public Unbinder bind(Finder finder, LicenseSourcesActivity target, Object source) {
    return new LicenseSourcesUnbinder<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, LicenseSourcesActivity target, Object source) {
    return new LicenseSourcesUnbinder<>(target, finder, source);
  }
}
