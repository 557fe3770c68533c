/*
 * Inflates and binds the rows of one layout for MultiTypeAdapter. The adapter inflates
 * getLayoutResId(), hands the view to createViewHolder, and later calls bindViewHolder with the
 * row's TreeListItem.
 */
package com.zebra.licenseuiapp.custom.treelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Creates and binds the rows of one layout for MultiTypeAdapter. A row is handled by the delegate
 * whose layout equals the layout id of the row's content.
 */
public abstract class ItemDelegate {

    /**
     * Must differ between the delegates given to one adapter, because getDelegate returns the
     * first match.
     */
    public abstract int getLayoutResId();

    /**
     * Called with a view inflated from getLayoutResId().
     */
    public abstract RecyclerView.ViewHolder createViewHolder(View view);

    /**
     * position is the row's index among the visible rows, not its place in the tree.
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeListItem item);

    /**
     * Holds nothing beyond the row view, for delegates that need no extra fields.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
