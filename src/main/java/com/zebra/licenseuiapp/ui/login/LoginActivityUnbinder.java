/*
 * Binds LoginActivity's two EditTexts, the forgot-password TextView and the sign-in Button by
 * resource id. The link and the button also get debounced click listeners that call
 * onForgotPasswordClick and onSignInClick. Missing views are reported through the description
 * strings. unbind nulls all four fields, removes both listeners and drops the target, and it
 * throws if called a second time.
 */
package com.zebra.licenseuiapp.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class LoginActivityUnbinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View forgotPasswordView;

  private View signInView;

  public LoginActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The text fields only need a typed lookup, since they have no click handler and no view
    // reference to keep.
    target.etUsername = finder.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPassword = finder.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "field 'tvForgotPassword' and method 'onForgotPasswordClick'");
    target.tvForgotPassword = finder.castView(view, R.id.tv_forgot_password, "field 'tvForgotPassword'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_signin, "field 'btnSignIn' and method 'onSignInClick'");
    target.btnSignIn = finder.castView(view, R.id.btn_signin, "field 'btnSignIn'", Button.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the null check, and a cleared target means the
    // bindings were already released.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.etUsername = null;
    target.etPassword = null;
    target.tvForgotPassword = null;
    target.btnSignIn = null;

    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    signInView.setOnClickListener(null);
    signInView = null;

    this.target = null;
  }
}
