/*
 * Butter Knife binder for HomeActivity: bind casts the target, and createUnbinder returns a
 * HomeActivityUnbinder that binds at once.
 */
package com.zebra.licenseuiapp.ui.home;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (HomeActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, HomeActivity target, Object source) {
    return new HomeActivityUnbinder<>(target, finder, source);
  }
}
