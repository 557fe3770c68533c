/*
 * Login screen view contract, adding nothing to BaseView.
 */
package com.zebra.licenseuiapp.ui.login;

import com.zebra.licenseuiapp.ui.base.BaseView;

public interface LoginView extends BaseView {
}
