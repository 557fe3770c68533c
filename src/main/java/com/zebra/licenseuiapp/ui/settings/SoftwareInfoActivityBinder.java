/*
 * Binds the software info screen's expandable list, toolbar, title and back button into the
 * activity, and sends back-button clicks to onBackButtonClick. Only the back button has a
 * listener, so only its view is kept here. unbind nulls the fields, detaches that listener and
 * then drops the target, so a second call throws.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class SoftwareInfoActivityBinder<T extends SoftwareInfoActivity> implements Unbinder {
  protected T target;

  private View backButtonView;

  public SoftwareInfoActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.elvSoftwareInfo = finder.findRequiredViewAsType(source, R.id.elv_software_info, "field 'elvSoftwareInfo'", ExpandableListView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
    // The view is fetched untyped because both the backButton field and the click handler need it.
    // The description names both in the Finder's error if the id is absent.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.elvSoftwareInfo = null;
    target.toolbar = null;
    target.tvTitleToolbar = null;
    target.backButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
