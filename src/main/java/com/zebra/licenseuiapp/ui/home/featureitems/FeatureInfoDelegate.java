/*
 * Renders a feature row of the nested license tree from the item_feature_info layout.
 * createViewHolder builds a FeatureInfoViewHolder through newHolder. bindViewHolder casts the
 * holder and the item content to a Feature and shows its value and title; for example, value "5"
 * and title "Devices" give "5 : Devices".
 */
package com.zebra.licenseuiapp.ui.home.featureitems;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.treelist.ItemDelegate;
import com.zebra.licenseuiapp.custom.treelist.TreeListItem;
import com.zebra.licenseuiapp.ui.home.feature.Feature;

public class FeatureInfoDelegate extends ItemDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.item_feature_info;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeListItem item) {
        bindFeatureInfo((FeatureInfoViewHolder) holder, position, item);
    }

    public void bindFeatureInfo(FeatureInfoViewHolder holder, int position, TreeListItem item) {
        Feature feature = (Feature) item.getContent();
        holder.infoText.setText(feature.getValue() + " : " + feature.getTitle());
    }

    /**
     * An inner, non-static class, so creating one needs a delegate instance, which newHolder
     * supplies.
     */
    public class FeatureInfoViewHolder extends BaseViewHolder {

        public TextView infoText;  // Feature Info text

        public FeatureInfoViewHolder(View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.tv_feature_info);
        }

    }

    public FeatureInfoViewHolder newHolder(View itemView) {
        return new FeatureInfoViewHolder(itemView);
    }

}
