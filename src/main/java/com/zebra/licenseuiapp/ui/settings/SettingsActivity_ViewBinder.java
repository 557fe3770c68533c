/*
 * Connects SettingsActivity to ButterKnife's binding step: bind delegates to bindActivity, which
 * returns a SettingsActivityBinder for the target and source.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsActivity_ViewBinder implements ViewBinder<SettingsActivity> {

  @Override
  public Unbinder bind(final Finder finder, final SettingsActivity target, Object source) {
    // The Finder and source pass through unchanged; only the construction of the binder lives in
    // bindActivity.
    return this.bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, SettingsActivity target, Object source) {
    return new SettingsActivityBinder<>(target, finder, source);
  }

}
