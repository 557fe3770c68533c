/*
 * ButterKnife binder for FeatureAdapter.ItemViewHolder: bind passes the target, finder and source
 * to ItemViewHolderUnbinder, whose constructor fills the view fields.
 */
package com.zebra.licenseuiapp.ui.home.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeatureAdapter$ItemViewHolder_ViewBinder implements ViewBinder<FeatureAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FeatureAdapter.ItemViewHolder target,
      Object source) {
    return new ItemViewHolderUnbinder<>(target, finder, source);
  }
}
