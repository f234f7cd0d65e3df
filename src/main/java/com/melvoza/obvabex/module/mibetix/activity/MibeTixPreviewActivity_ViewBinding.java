/*
 * Binds the preview activity's single RecyclerView field from the root view by id and type. unbind
 * clears that field and the activity reference, and a second unbind throws because the reference
 * is already null.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.Utils;

public class MibeTixPreviewActivity_ViewBinding implements Unbinder {
  private MibeTixPreviewActivity target;

  public MibeTixPreviewActivity_ViewBinding(MibeTixPreviewActivity target, View source) {
    this.target = target;

    target.mPreviewRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_preview_recycle, "field 'mPreviewRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MibeTixPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewRecycleView = null;
  }
}
