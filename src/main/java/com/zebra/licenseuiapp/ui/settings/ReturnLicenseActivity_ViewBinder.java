/*
 * Lets ButterKnife bind ReturnLicenseActivity by returning a ReturnLicenseUnbinder built from the
 * target, finder and source passed to bind.
 */
package com.zebra.licenseuiapp.ui.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReturnLicenseActivity_ViewBinder implements ViewBinder<ReturnLicenseActivity> {
        @Override
        public Unbinder bind(Finder finder, final ReturnLicenseActivity target, Object source) {
        return new ReturnLicenseUnbinder<>(target, finder, source);
        }
        }
