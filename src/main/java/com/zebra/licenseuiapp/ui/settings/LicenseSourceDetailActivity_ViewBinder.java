/*
 * Binds a LicenseSourceDetailActivity: bind and bindActivity each return a new
 * LicenseSourceDetailUnbinder built from the same target, finder and source, so calling either
 * entry point gives an identical result.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LicenseSourceDetailActivity_ViewBinder implements ViewBinder<LicenseSourceDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, LicenseSourceDetailActivity target, Object source) {
    return new LicenseSourceDetailUnbinder<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, LicenseSourceDetailActivity target, Object source) {
    return new LicenseSourceDetailUnbinder<>(target, finder, source);
  }
}
