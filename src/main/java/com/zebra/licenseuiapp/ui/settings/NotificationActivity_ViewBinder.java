/*
 * Binds a NotificationActivity: bind and bindActivity each return a new NotificationUnbinder built
 * from the same target, finder and source, so either entry point gives an identical result.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationActivity_ViewBinder implements ViewBinder<NotificationActivity> {
  @Override
  public Unbinder bind(Finder finder, NotificationActivity target, Object source) {
    return new NotificationUnbinder<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, NotificationActivity target, Object source) {
    return new NotificationUnbinder<>(target, finder, source);
  }
}
