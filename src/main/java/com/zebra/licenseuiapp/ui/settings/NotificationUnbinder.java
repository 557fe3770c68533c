/*
 * Binds the notification settings screen to a NotificationActivity. The constructor stores the
 * toolbar, title, expiration switch and expiry time spinner, and routes back button clicks to
 * onBackButtonClick through a debounced listener. unbind nulls those fields, removes the one
 * listener and clears the target, and throws if called again.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class NotificationUnbinder<T extends NotificationActivity> implements Unbinder {
    protected T target;

    private View backButtonView;

    public  NotificationUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
        // The switch is bound as SwitchCompat, so the activity's swPushExpiration field must
        // accept that type.
        target.swPushExpiration = finder.findRequiredViewAsType(source, R.id.sw_push_notification_expiration, "field 'swPushExpiration'", SwitchCompat.class);
        view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
        target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick(v);
            }
        });
        // Bound after the back button; the order only decides which missing id is reported first.
        target.spExpiryTime = finder.findRequiredViewAsType(source, R.id.sp_expiry_time, "field 'spExpiryTime'", Spinner.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target is null every field below has already been cleared, so a repeat call is
        // refused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tvTitleToolbar = null;
        target.swPushExpiration = null;
        target.backButton = null;
        target.spExpiryTime = null;

        // backButtonView is non-null here whenever the constructor completed.
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
