/*
 * Binds the about screen's views to the fields of an AboutActivity and wires its back button, then
 * undoes all of it on unbind. The constructor looks up each view in source through the Finder and
 * writes it straight into the target's fields. The back button view is also kept here so that
 * unbind can detach its listener. unbind may be called only once, and afterwards the target holds
 * none of these views.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class AboutActivityUnbinder<T extends AboutActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is what marks the bindings as
     * already released.
     */
    protected T target;

    private View backButtonView;

    public  AboutActivityUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
        // The description string is used only in the error the Finder raises when the id is
        // absent, naming both the field and the click method that need it.
        view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
        target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
        // double tap calls onBackButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick(v);
            }
        });
        target.tvAppVersion = finder.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.tvServiceVersion = finder.findRequiredViewAsType(source, R.id.tv_service_version, "field 'tvServiceVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of calling setOnClickListener on an already-nulled
        // backButtonView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tvTitleToolbar = null;
        target.backButton = null;
        target.tvAppVersion = null;
        target.tvServiceVersion = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
