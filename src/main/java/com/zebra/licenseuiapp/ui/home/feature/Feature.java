/*
 * A list item holding a feature's title, subtitle and value, whose getLayoutId picks the
 * item_feature_info row layout; the subtitle has no getter and is read only through its public
 * field.
 */
package com.zebra.licenseuiapp.ui.home.feature;

import com.zebra.licenseuiapp.R;
import com.zebra.licenseuiapp.custom.adapter.ListItem;

/** @noinspection unused*/
public class Feature implements ListItem {
    public String title;
    public String subtitle;
    public String value;

    public Feature(String title, String subtitle, String value) {
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    @Override
    public int getLayoutId() {

        return R.layout.item_feature_info;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
