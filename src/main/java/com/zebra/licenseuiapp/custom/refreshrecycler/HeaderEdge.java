/*
 * A centred text row whose text says whether letting go of a pull down will refresh, or that a
 * refresh is running. RefreshRecyclerView switches the text with showPulling and showRefreshing.
 */
package com.zebra.licenseuiapp.custom.refreshrecycler;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The row RefreshRecyclerView shows above its items while the list is pulled down or refreshing.
 * RefreshRecyclerView sets its height and visibility.
 */
public class HeaderEdge extends TextView {

    public HeaderEdge(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Starts with the text shown below the threshold, so the first pull reads correctly before
        // anything else is called.
        showPulling(false);
    }

    /**
     * @param pastThreshold whether letting go now starts the refresh
     */
    void showPulling(boolean pastThreshold) {
        setText(pastThreshold ? "Release to refresh" : "Pull to refresh");
    }

    void showRefreshing() {
        setText("Refreshing\u2026");
    }
}
