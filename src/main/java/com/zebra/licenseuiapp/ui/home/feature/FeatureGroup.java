/*
 * A header list item for a named group of features that uses the item_feature_name layout. The
 * title stays null until setTitle is called, and features stays null until setFeatures stores the
 * caller's list reference, which getFeatures hands back.
 */
package com.zebra.licenseuiapp.ui.home.feature;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.adapter.ListItem;

import java.util.ArrayList;

public class FeatureGroup implements ListItem {
    public String name;
    public String title;

    ArrayList<Feature> features;

    public FeatureGroup(String fname) {
        name = fname;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feature_name;
    }

    public void setTitle(String ftitle) {
        title = ftitle;
    }

    public void setFeatures(ArrayList<Feature> features) {
        this.features = features;
    }

    public ArrayList<Feature> getFeatures() {
        return features;
    }
}
