/*
 * Binds FeatureAdapter.ItemViewHolder's five view fields and clears them again. The constructor
 * looks each view up by id in source through the ButterKnife Finder, checking its type, and the
 * description string names the field in the error raised when a view is missing. unbind nulls
 * every field and then target, so a second unbind throws IllegalStateException.
 */
package com.zebra.licenseuiapp.ui.home.adapters;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zebra.licenseuiapp.R;

public class ItemViewHolderUnbinder<T extends FeatureAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public ItemViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.rvProducts = finder.findRequiredViewAsType(source, R.id.rv_products, "field 'rvProducts'", RecyclerView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvExpiresOn = finder.findRequiredViewAsType(source, R.id.tv_expireOn, "field 'tvExpiresOn'", TextView.class);
    target.ivMenuOptions = finder.findRequiredViewAsType(source, R.id.ivMenuOptions, "field 'ivMenuOptions'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvProducts = null;
    target.tvTitle = null;
    target.tvType = null;
    target.tvExpiresOn = null;
    target.ivMenuOptions = null;

    this.target = null;
  }
}
