/*
 * Fills a SelectSourceActivity's fields with the views of its source-selection form and routes
 * submit clicks to onSubmitClick. Only the submit button gets a listener, so only its view is kept
 * beside the activity. unbind nulls each bound field, detaches that listener and forgets the
 * activity; calling it twice throws IllegalStateException.
 */
package com.zebra.licenseuiapp.ui.activation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class SelectSourceUnbinder<T extends SelectSourceActivity> implements Unbinder {
  /**
   * Null once unbind has run; the guard in unbind relies on that.
   */
  protected T activity;

  /**
   * The submit view, kept so unbind can still reach it after btnSubmit is nulled.
   */
  private View submitClickView;

  public SelectSourceUnbinder(final T activity, Finder finder, Object source) {
    this.activity = activity;

    // Fields that need no click handler are found and cast in one step through the Finder.
    activity.licenseSourceSpinner = finder.findRequiredViewAsType(source, R.id.sp_source, "field 'licenseSourceSpinner'", Spinner.class);
    activity.cloudSourceSpinner = finder.findRequiredViewAsType(source, R.id.sp_cloud, "field 'cloudSourceSpinner'", Spinner.class);
    activity.selectCloud = finder.findRequiredViewAsType(source, R.id.tv_select_source_cloud, "field 'selectCloud'", TextView.class);
    activity.labelUrl = finder.findRequiredViewAsType(source, R.id.lbl_url, "field 'labelUrl'", TextView.class);
    activity.labelInfoImage = finder.findRequiredViewAsType(source, R.id.lbl_info_image, "field 'labelInfoImage'", ImageView.class);
    activity.etUrl = finder.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
    activity.labelName = finder.findRequiredViewAsType(source, R.id.lbl_name, "field 'labelName'", TextView.class);
    activity.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitClick'");
    activity.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSubmitClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    activity.licenseSourceSpinner = null;
    activity.cloudSourceSpinner = null;
    activity.selectCloud = null;
    activity.labelUrl = null;
    activity.labelInfoImage = null;
    activity.etUrl = null;
    activity.labelName = null;
    activity.etName = null;
    activity.btnSubmit = null;

    // Detached through the kept view because activity.btnSubmit is already null here.
    submitClickView.setOnClickListener(null);
    submitClickView = null;

    this.activity = null;
  }
}
