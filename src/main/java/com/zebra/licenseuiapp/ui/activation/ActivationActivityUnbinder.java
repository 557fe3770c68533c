/*
 * Binds the activation screen's views into an ActivationActivity's fields and forwards clicks on
 * four of them to its handler methods, then reverses both in unbind. The constructor resolves each
 * id in source through the Butter Knife Finder, casts it and assigns it. For clickable views it
 * also keeps the untyped view so the listener can be removed later. unbind is meant to run once,
 * after the activity is done with its views: it nulls every bound field, detaches the four
 * listeners and drops the activity, and a second call throws IllegalStateException.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class ActivationActivityUnbinder<T extends ActivationActivity> implements Unbinder {
  /**
   * Bound target; set to null at the end of unbind, which is what the guard there checks.
   */
  protected T activity;

  /**
   * Kept only so unbind can remove the listener after the activity's own field has been cleared.
   */
  private View activateClickView;

  private View backClickView;

  private View selectSourceClickView;

  private View filePickerClickView;

  public ActivationActivityUnbinder(final T activity, Finder finder, Object source) {
    this.activity = activity;

    View view;
    // Fetched untyped first because the same view becomes the bound Button and the click target
    // kept for unbind.
    view = finder.findRequiredView(source, R.id.btn_activate, "field 'btnActivate' and method 'onActivationClick'");
    activity.btnActivate = finder.castView(view, R.id.btn_activate, "field 'btnActivate'", Button.class);
    activateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onActivationClick(p0);
      }
    });
    // Display-only views: one typed lookup, no listener, nothing kept here.
    activity.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
    activity.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onBackButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_select_source_box, "field 'selectSource' and method 'onSelectSourceClick'");
    activity.selectSource = finder.castView(view, R.id.tv_select_source_box, "field 'selectSource'", TextView.class);
    selectSourceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSelectSourceClick(p0);
      }
    });
    activity.enterLicenseLabel = finder.findRequiredViewAsType(source, R.id.enter_license_label, "field 'enterLicenseLabel'", TextView.class);
    view = finder.findRequiredView(source, R.id.file_picker_indicator, "field 'filePickerIcon' and method 'onFilePickerClick'");
    activity.filePickerIcon = finder.castView(view, R.id.file_picker_indicator, "field 'filePickerIcon'", Button.class);
    filePickerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onFilePickerClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity.btnActivate = null;
    activity.toolbar = null;
    activity.tvTitleToolbar = null;
    activity.backButton = null;
    activity.selectSource = null;
    activity.enterLicenseLabel = null;
    activity.filePickerIcon = null;

    // Listeners come off the kept views because the activity fields were nulled just above.
    activateClickView.setOnClickListener(null);
    activateClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    selectSourceClickView.setOnClickListener(null);
    selectSourceClickView = null;
    filePickerClickView.setOnClickListener(null);
    filePickerClickView = null;

    this.activity = null;
  }
}
