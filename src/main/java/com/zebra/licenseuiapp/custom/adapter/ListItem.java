/*
 * Gives the layout resource id of a row, and MultiTypeAdapter uses it as the view type.
 */
package com.zebra.licenseuiapp.custom.adapter;

/**
 * A row of a list that names the layout it is drawn with. Lists with several kinds of rows use the
 * layout id as the row's view type.
 */
public interface ListItem {

    int getLayoutId();
}
