/*
 * Callbacks for a dialog's two buttons; dialogId tells which dialog the tap came from.
 */
package com.zebra.licenseuiapp.custom;

import android.content.DialogInterface;

public interface ConfirmListener {
    void onPositiveClick(final DialogInterface dialog, final int dialogId);
    void onNegativeClick(final DialogInterface dialog, final int dialogId);
}
