/*
 * Binds LandingActivity's fab and settings ImageViews by resource id and attaches debounced click
 * listeners that call onFabClicked and onSettingsClicked. findRequiredView uses the description
 * string when it reports a missing view. unbind nulls the fields, removes both listeners and drops
 * the target.
 */
package com.zebra.licenseuiapp.ui.landing;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class LandingActivityUnbinder<T extends LandingActivity> implements Unbinder {
  protected T target;

  /**
   * The view references are kept only so that unbind can detach their listeners.
   */
  private View fabView;

  private View settingsView;

  public LandingActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'", ImageView.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onSettingsClicked'");
    target.ivSettings = finder.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fab = null;
    target.ivSettings = null;

    fabView.setOnClickListener(null);
    fabView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;

    this.target = null;
  }
}
