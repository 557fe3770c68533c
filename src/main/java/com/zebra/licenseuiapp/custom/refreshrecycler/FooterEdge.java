/*
 * A centred text row whose text says whether letting go of a pull up will load more, or that
 * loading is running. RefreshRecyclerView switches the text with showPulling and showLoading.
 */
package com.zebra.licenseuiapp.custom.refreshrecycler;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The row RefreshRecyclerView shows below its items while the list is pulled up or loading more.
 * RefreshRecyclerView sets its height and visibility.
 */
public class FooterEdge extends TextView {

    public FooterEdge(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Starts with the text shown below the threshold, so the first pull reads correctly before
        // anything else is called.
        showPulling(false);
    }

    /**
     * @param pastThreshold whether letting go now starts loading
     */
    void showPulling(boolean pastThreshold) {
        setText(pastThreshold ? "Release to load more" : "Pull to load more");
    }

    void showLoading() {
        setText("Loading\u2026");
    }
}
