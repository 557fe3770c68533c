/*
 * Landing screen view contract, with nothing added to BaseView.
 */
package com.zebra.licenseuiapp.ui.landing;

import com.zebra.licenseuiapp.ui.base.BaseView;

public interface LandingView extends BaseView {
}
