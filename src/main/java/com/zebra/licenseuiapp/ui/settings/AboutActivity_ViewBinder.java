/*
 * Binds an AboutActivity: bind and bindActivity both return a new AboutActivityUnbinder made from
 * the same target, finder and source, so the two entry points give the same result.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override
  public Unbinder bind(Finder finder, AboutActivity target, Object source) {
    return new AboutActivityUnbinder<>(target, finder, source);
  }

  public Unbinder bindActivity(Finder finder, AboutActivity target, Object source) {
    return new AboutActivityUnbinder<>(target, finder, source);
  }
}
