/*
 * Connects SoftwareInfoActivity to ButterKnife's binding step: bind forwards to bindActivity,
 * which wraps the target, Finder and source in a SoftwareInfoActivityBinder.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SoftwareInfoActivity_ViewBinder implements ViewBinder<SoftwareInfoActivity> {

  @Override
  public Unbinder bind(final Finder finder, final SoftwareInfoActivity target, Object source) {
    // Delegates without changing any argument, so bindActivity decides how the binder is built.
    return this.bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, SoftwareInfoActivity target, Object source) {
    return new SoftwareInfoActivityBinder<>(target, finder, source);
  }

}
