/*
 * Shows a custom confirmation dialog built from layout_dialog and reports button taps to a
 * ConfirmListener, along with the caller's integer identifier so one listener can tell several
 * dialogs apart. show must run before onClick, because show sets the listener and identifier that
 * onClick reads. The dialog's buttons are plain views, so taps on them go through the handlers
 * attached in show, not through onClick. The class also implements ConfirmListener itself, with
 * empty methods.
 */
package com.zebra.licenseuiapp.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zebra.licenseuiapp.R;

public class ConfirmDialog implements DialogInterface.OnClickListener, ConfirmListener {

    private Context context;
    public ConfirmListener listener;
    private int dialogIdentifier;
    /**
     * Public so a caller can read isChecked in its callback; this class never reads it.
     */
    public CheckBox dontShowAgainCheck;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Maps the standard positive and negative button constants to the listener; any other value,
     * such as the neutral button, is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveClick(dialog, dialogIdentifier);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegativeClick(dialog, dialogIdentifier);
                break;
        }
    }

    @Override
    public void onPositiveClick(final DialogInterface dialog, final int dialogId) {

    }

    @Override
    public void onNegativeClick(final DialogInterface dialog, final int dialogId) {

    }

    /**
     * Each call builds a new Dialog and replaces listener, identifier and context, so one
     * ConfirmDialog object reports only for its most recent dialog.
     */
    public void show(final String title, String message, String positiveLabel,
                     String negativeLabel, final Context context, final int identifier,
                     final ConfirmListener listener, boolean doNotShowAgain, boolean hideNegativeButton) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
        this.listener = listener;
        this.dialogIdentifier = identifier;
        this.context = context;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        TextView dialogMessage = dialog.findViewById(R.id.tv_message);
        dialogMessage.setText(message);

        TextView positiveBtn = dialog.findViewById(R.id.btn_positive);
        positiveBtn.setText(positiveLabel);

        TextView negativeBtn = dialog.findViewById(R.id.btn_negative);
        negativeBtn.setText(negativeLabel);

        // Hiding the negative button leaves a single-button notice instead of a yes/no choice.
        if (hideNegativeButton) negativeBtn.setVisibility(View.GONE);
        else negativeBtn.setVisibility(View.VISIBLE);

        dontShowAgainCheck = dialog.findViewById(R.id.dont_show_again);
        if (doNotShowAgain)
            dontShowAgainCheck.setVisibility(View.VISIBLE);
        else
            dontShowAgainCheck.setVisibility(View.GONE);
        // Back press or a touch outside cancels the dialog without calling either listener method.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The button handlers do not dismiss the dialog; the listener receives it and must dismiss
        // it itself.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.listener.onPositiveClick(dialog, identifier);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.listener.onNegativeClick(dialog, identifier);
            }
        });

    }

}
