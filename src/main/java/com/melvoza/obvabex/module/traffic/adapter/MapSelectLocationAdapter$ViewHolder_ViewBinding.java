/*
 * Connects a MapSelectLocationAdapter row holder to its two text views. The constructor finds each
 * view by id in the row and stores it in the holder, and findRequiredViewAsType raises an error
 * naming the field if the id is absent or the view has another type. unbind clears both fields and
 * may run only once; a second call throws.
 */
package com.melvoza.obvabex.module.traffic.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class MapSelectLocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MapSelectLocationAdapter.ViewHolder target;

  public MapSelectLocationAdapter$ViewHolder_ViewBinding(MapSelectLocationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTitleSub = Utils.findRequiredViewAsType(source, R.id.tv_title_sub, "field 'mTvTitleSub'", TextView.class);
  }

  @Override
  public void unbind() {
    MapSelectLocationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvTitleSub = null;
  }
}
