/*
 * Binds the return license screen to a ReturnLicenseActivity. The constructor stores the toolbar,
 * title and two selector text views. It hooks three clickable views: the back button, the source
 * selection box and the return button, which forward to onBackButtonClick, onSelectSourceClick and
 * onReturnClick. The return button gets a listener but no field in the target, so this object
 * holds the only binding-side reference to it. unbind clears the fields and all three listeners,
 * and works once.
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

public class ReturnLicenseUnbinder<T extends ReturnLicenseActivity> implements Unbinder {
    protected T target;

    private View backButtonView;

    private View selectSourceView;

    private View returnButtonView;

    public  ReturnLicenseUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
        // Both selector fields are looked up as TextView, so the views at these ids must be
        // TextViews despite the field names.
        target.spSelectSource = finder.findRequiredViewAsType(source, R.id.sp_select_source, "field 'spSelectSource'", TextView.class);
        target.spSelectFeature = finder.findRequiredViewAsType(source, R.id.sp_select_feature, "field 'spSelectFeature'", TextView.class);
        view = finder.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClick'");
        target.backButton = finder.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick(v);
            }
        });
        // The source selection box is stored in selectSource and also made clickable, so both the
        // field and the listener depend on this one view.
        view = finder.findRequiredView(source, R.id.tv_select_source_box, "field 'selectSource' and method 'onSelectSourceClick'");
        target.selectSource = finder.castView(view, R.id.tv_select_source_box, "field 'selectSource'", TextView.class);
        selectSourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectSourceClick(v);
            }
        });
        // Only a click method is bound for the return button; no target field is assigned, so
        // nothing for it is nulled on the target in unbind.
        view = finder.findRequiredView(source, R.id.btn_return, "method 'onReturnClick'");
        returnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Repeat calls throw because the stored views are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tvTitleToolbar = null;
        target.spSelectSource = null;
        target.spSelectFeature = null;
        target.backButton = null;
        target.selectSource = null;

        // All three listeners are detached, including the return button's, which the target never
        // referenced.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        selectSourceView.setOnClickListener(null);
        selectSourceView = null;
        returnButtonView.setOnClickListener(null);
        returnButtonView = null;

        this.target = null;
    }
}
