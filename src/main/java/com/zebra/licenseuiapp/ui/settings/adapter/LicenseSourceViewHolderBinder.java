/*
 * Fills a license-source row holder's title and scheme text fields from its item view. On unbind
 * it nulls both fields and then the target, and it rejects a repeated unbind.
 */
package com.zebra.licenseuiapp.ui.settings.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class LicenseSourceViewHolderBinder<T extends LicenseSourcesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public LicenseSourceViewHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.tvLicenseTitle = finder.findRequiredViewAsType(source, R.id.tv_license_title, "field 'tvLicenseTitle'", TextView.class);
    target.tvLicenseScheme = finder.findRequiredViewAsType(source, R.id.tv_license_scheme, "field 'tvLicenseScheme'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is only null after a finished unbind, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLicenseTitle = null;
    target.tvLicenseScheme = null;

    this.target = null;
  }
}
