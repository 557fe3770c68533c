package com.zebra.licenseuiapp.ui.login;

import com.zebra.licenseuiapp.ui.base.BasePresenter;

/** @noinspection unused*/
public class LoginPresenter extends BasePresenter<LoginView> {
}
