/*
 * Binds the license source detail screen to a LicenseSourceDetailActivity. The constructor fills
 * the activity's input fields, labels and toolbar views from source through the Finder. It
 * attaches debounced click listeners that forward the submit, delete and back buttons to the
 * matching activity methods. unbind reverses this: it nulls every field it set, detaches the three
 * listeners and drops its own reference to the target. A second call throws.
 */
package com.zebra.licenseuiapp.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class LicenseSourceDetailUnbinder<T extends LicenseSourceDetailActivity> implements Unbinder {
    protected T target;

    /**
     * The three button views are held here, apart from the target's fields, so unbind can still
     * reach them to remove their listeners after those fields are nulled.
     */
    private View submitButtonView;

    private View deleteButtonView;

    private View backButtonView;

    public  LicenseSourceDetailUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // Lookups run in this order. With ButterKnife's required lookups, the first missing id
        // throws, and any field after it stays unassigned.
        target.spSelectSource = finder.findRequiredViewAsType(source, R.id.spinner_select_source, "field 'spSelectSource'", Spinner.class);
        target.etUrl = finder.findRequiredViewAsType(source, R.id.et_url, "field 'etUrl'", EditText.class);
        target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvTitleToolbar = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvTitleToolbar'", TextView.class);
        target.labelName = finder.findRequiredViewAsType(source, R.id.lbl_name, "field 'labelName'", TextView.class);
        target.labelUrl = finder.findRequiredViewAsType(source, R.id.lbl_url, "field 'labelUrl'", TextView.class);
        // findRequiredView followed by castView yields one view instance that is both stored in
        // btnSubmit and given the click listener.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitClicked'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures the constructor's final target, so it keeps the
                // activity reachable until unbind removes it.
                target.onSubmitClicked(v);
            }
        });
        // The local view variable is reused for each button; each button's view is stored in its
        // own field before the next lookup replaces it.
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onDeleteClicked'");
        target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked(v);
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
        // Guards against a second unbind, which would otherwise fail on the already-nulled button
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.spSelectSource = null;
        target.etUrl = null;
        target.etName = null;
        target.toolbar = null;
        target.tvTitleToolbar = null;
        target.labelName = null;
        target.labelUrl = null;
        target.btnSubmit = null;
        target.btnDelete = null;
        target.backButton = null;

        // Each listener is cleared before its view reference is dropped, because the view may
        // outlive this object and would keep the listener, and through it the activity.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
