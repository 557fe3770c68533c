/*
 * Renders a feature group header row of the nested license tree: the group name plus an arrow
 * showing whether the group is expanded. bindViewHolder casts the holder and the item content to a
 * FeatureGroup and sets the arrow's resting angle. FeatureAdapter's click listener then animates
 * the arrow between 0 and 180 degrees through getIvArrow.
 */
package com.zebra.licenseuiapp.ui.home.featureitems;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.treelist.ItemDelegate;
import com.zebra.licenseuiapp.custom.treelist.TreeListItem;
import com.zebra.licenseuiapp.ui.home.feature.FeatureGroup;

public class FeatureNameDelegate extends ItemDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.item_feature_name;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeListItem item) {
        bindFeatureName((FeatureNameViewHolder) holder, position, item);
    }

    /**
     * The rotation is reset before the expanded angle is applied, so a recycled holder never keeps
     * an angle left by an earlier animation. Collapsed rests at 0 and expanded at 180, the two
     * angles FeatureAdapter checks before animating.
     */
    public void bindFeatureName(FeatureNameViewHolder holder, int position, TreeListItem item) {
        holder.getIvArrow().setRotation(0);
        holder.getIvArrow().setImageResource(R.drawable.ic_down_black);

        int rotate = item.isExpanded() ? 180 : 0;

        holder.getIvArrow().setRotation(rotate);
        FeatureGroup featureGroup = (FeatureGroup) item.getContent();
        holder.nameText.setText(featureGroup.name);

        // A group with no children hides its arrow with INVISIBLE rather than GONE, so the arrow
        // keeps its space and the name stays in the same position.
        if (item.isLeaf()) {
            holder.getIvArrow().setVisibility(View.INVISIBLE);
        } else {
            holder.getIvArrow().setVisibility(View.VISIBLE);
        }
    }

    public static class FeatureNameViewHolder extends BaseViewHolder {
        private ImageView ivArrow; // Arrow
        TextView nameText; // Feature Name text

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public FeatureNameViewHolder(View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            nameText = itemView.findViewById(R.id.tv_feature_name);
        }

    }

    public FeatureNameViewHolder newHolder(View itemView) {
        return new FeatureNameViewHolder(itemView);
    }
}
