/*
 * Wires the settings screen's views into the activity's fields and sends clicks on the
 * notifications, license sources, about and back views to the matching activity handlers. The
 * constructor looks each view up in source through the Finder and stores it in the target. For the
 * four clickable views it also keeps its own reference, so unbind can detach their listeners
 * later. unbind must run after the constructor and only once: it clears the fields and listeners,
 * then drops the target.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class SettingsActivityBinder<T extends SettingsActivity> implements Unbinder {
  /**
   * This is the activity whose fields get filled. unbind sets it to null, which marks the bindings
   * as cleared.
   */
  protected T target;

  /**
   * This is kept apart from the target's field because unbind nulls that field first and still
   * needs the view to remove its click listener.
   */
  private View tvNotificationsView;

  private View tvLicenseSourcesView;

  private View tvAboutView;

  private View backButtonView;

  public SettingsActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Both the field and the click handler need this view, so it is fetched untyped once and then
    // cast. The description text is what the Finder reports if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_notifications, "field 'tvNotifications' and method 'onNotificationClicked'");
    target.tvNotifications = finder.castView(view, R.id.tv_notifications, "field 'tvNotifications'", TextView.class);
    tvNotificationsView = view;
    // Debouncing drops repeated clicks that come in before the previous one is dispatched, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_license_sources, "field 'tvLicenseSources' and method 'onLicenseSourceClicked'");
    target.tvLicenseSources = finder.castView(view, R.id.tv_license_sources, "field 'tvLicenseSources'", TextView.class);
    tvLicenseSourcesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLicenseSourceClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onAboutClicked'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'", TextView.class);
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClicked(v);
      }
    });
    // These views get no click handler, so one typed lookup is enough and no reference is kept
    // here.
    target.btnReturnLicenses = finder.findRequiredViewAsType(source, R.id.btn_return_licenses, "field 'btnReturnLicenses'", Button.class);
    target.btnRestoreDefaults = finder.findRequiredViewAsType(source, R.id.btn_restore_default, "field 'btnRestoreDefaults'", Button.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only a finished unbind leaves the target null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNotifications = null;
    target.tvLicenseSources = null;
    target.tvAbout = null;
    target.btnReturnLicenses = null;
    target.btnRestoreDefaults = null;
    target.toolbar = null;
    target.tvTitleToolbar = null;
    target.backButton = null;

    // Each listener captures target, so removing it cuts the link from the view back to the
    // activity.
    tvNotificationsView.setOnClickListener(null);
    tvNotificationsView = null;
    tvLicenseSourcesView.setOnClickListener(null);
    tvLicenseSourcesView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
