/*
 * View contract HomeActivity hands to its presenter; adds nothing to BaseView.
 */
package com.zebra.licenseuiapp.ui.home;

import com.zebra.licenseuiapp.ui.base.BaseView;

public interface HomeView extends BaseView {
}
