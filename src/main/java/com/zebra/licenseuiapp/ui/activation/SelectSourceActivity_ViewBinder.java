/*
 * Butter Knife binder for SelectSourceActivity: bind casts the target, and createUnbinder returns
 * a SelectSourceUnbinder, which binds at once.
 */
package com.zebra.licenseuiapp.ui.activation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectSourceActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (SelectSourceActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, SelectSourceActivity target, Object source) {
    return new SelectSourceUnbinder<>(target, finder, source);
  }
}
