/*
 * Butter Knife binder for ActivationActivity: bind casts the untyped target and hands it to
 * createUnbinder, whose ActivationActivityUnbinder does every lookup in its constructor.
 */
package com.zebra.licenseuiapp.ui.activation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivationActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createUnbinder(finder, (ActivationActivity) target, source);
  }

  public Unbinder createUnbinder(Finder finder, ActivationActivity target, Object source) {
    return new ActivationActivityUnbinder<>(target, finder, source);
  }
}
