/*
 * Binds the license sources list screen to a LicenseSourcesActivity. The constructor stores the
 * RecyclerView, toolbar and title views in the target. It forwards clicks on the floating button
 * and the back button to onFabClicked and onBackButtonClick through debounced listeners. unbind
 * nulls those fields, detaches both listeners and clears the target, and it may run only once.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class LicenseSourcesUnbinder<T extends LicenseSourcesActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the floating button's listener after target.fab has been nulled.
     */
    private View fabView;

    private View backButtonView;

    public  LicenseSourcesUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.rvLicenseSources = finder.findRequiredViewAsType(source, R.id.rv_license_sources, "field 'rvLicenseSources'", RecyclerView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
        // The floating button at R.id.fab is cast to ImageView, so the layout's view there must be
        // an ImageView or a subclass of it.
        view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFabClicked'");
        target.fab = finder.castView(view, R.id.fab, "field 'fab'", ImageView.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFabClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
        target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; throwing here stops a second call from failing
        // on the nulled fabView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvLicenseSources = null;
        target.toolbar = null;
        target.tvTitleToolbar = null;
        target.fab = null;
        target.backButton = null;

        // Removing the listeners releases the anonymous classes that capture the target activity.
        fabView.setOnClickListener(null);
        fabView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
