/*
 * Assigns the four views used by LocationAddressActivity from a root view by their ids, using
 * ViewFinder's required-view lookup. unbind nulls those fields again.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class LocationAddressActivity_ViewBinding implements Unbinder {
  private LocationAddressActivity target;

  public LocationAddressActivity_ViewBinding(LocationAddressActivity target, View source) {
    this.target = target;

    target.mKeyWord = ViewFinder.findRequiredViewAsType(source, R.id.keyWord, "field 'mKeyWord'", AutoCompleteTextView.class);
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mMap_select_poi = ViewFinder.findRequiredViewAsType(source, R.id.map_select_poi, "field 'mMap_select_poi'", RecyclerView.class);
    target.mIvDelete = ViewFinder.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  /**
   * Works only once: target is cleared first, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    LocationAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyWord = null;
    target.mRecyclerView = null;
    target.mMap_select_poi = null;
    target.mIvDelete = null;
  }
}
