/*
 * Creates a LandingActivityUnbinder, whose constructor performs the binding, and returns it so the
 * caller can undo the binding later.
 */
package com.zebra.licenseuiapp.ui.landing;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LandingActivity_ViewBinder implements ViewBinder<LandingActivity> {
  @Override
  public Unbinder bind(Finder finder, LandingActivity target, Object source) {
    return new LandingActivityUnbinder<>(target, finder, source);
  }
}
