/*
 * Binds HomeActivity's feature list, add button and settings icon, and sends clicks on the latter
 * two to onFabClicked and onSettingsClicked. Both clickable views are kept so unbind can detach
 * their listeners after nulling the activity's fields; a second unbind throws
 * IllegalStateException.
 */
package com.zebra.licenseuiapp.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.refreshrecycler.RefreshRecyclerView;

public class HomeActivityUnbinder<T extends HomeActivity> implements Unbinder {
  /**
   * Null after unbind; that is what the guard detects.
   */
  protected T activity;

  private View fabClickView;

  private View settingsClickView;

  public HomeActivityUnbinder(final T activity, Finder finder, Object source) {
    this.activity = activity;

    activity.rvLicense = finder.findRequiredViewAsType(source, R.id.rv_license, "field 'rvLicense'", RefreshRecyclerView.class);
    View view;
    // Fetched untyped so the same view serves as the bound ImageView and the kept click target.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
    activity.fab = finder.castView(view, R.id.fab, "field 'fab'", ImageView.class);
    fabClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onFabClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onSettingsClicked'");
    activity.ivSettings = finder.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    settingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSettingsClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity.rvLicense = null;
    activity.fab = null;
    activity.ivSettings = null;

    // Listeners come off the kept views, since the fields were nulled above.
    fabClickView.setOnClickListener(null);
    fabClickView = null;
    settingsClickView.setOnClickListener(null);
    settingsClickView = null;

    this.activity = null;
  }
}
