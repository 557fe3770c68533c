/*
 * Draws the line_divider drawable as a horizontal rule under each visible RecyclerView item. Each
 * line spans the list width inside its left and right padding. getItemOffsets is not overridden,
 * so no extra space is reserved for the lines.
 */
package com.zebra.licenseuiapp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zebra.licenseuiapp.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public LineDividerDecoration(Context context) {
        // The drawable is loaded once and reused, with its bounds reset for each child.
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    // Draws a divider below each child of the list
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the child's bottom margin; for example, bottom 100, margin 4
            // and a drawable 2 high give a line from 104 to 106.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
