/*
 * Sign-in form whose username, password, forgot-password link and sign-in button are bound by
 * ButterKnife. Signing in starts LandingActivity and finishes this screen without reading either
 * text field, and the forgot-password link does nothing. The Unbinder returned by bind is not
 * kept, so this class never calls unbind. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package com.zebra.licenseuiapp.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.ui.base.BaseActivity;
import com.zebra.licenseuiapp.ui.landing.LandingActivity;

/** @noinspection ConstantConditions*/
public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_forgot_password)
    TextView tvForgotPassword;
    @BindView(R.id.btn_signin)
    Button btnSignIn;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

    /**
     * Empty handler, so clicking the link has no effect.
     */
    @OnClick(R.id.tv_forgot_password)
    public void onForgotPasswordClick(View view) {
    }

    @OnClick(R.id.btn_signin)
    public void onSignInClick(View view) {
        // No credentials are checked before the switch to the landing screen.
        LandingActivity.start(this);
        finish();
    }
}
