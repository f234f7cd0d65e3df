/*
 * Binds the preview screen's card list for ButterKnife, failing if that view is missing. unbind
 * clears the field once, and a second call throws.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.Utils;

public class AuntPreviewActivity_ViewBinding implements Unbinder {
  private AuntPreviewActivity target;

  public AuntPreviewActivity_ViewBinding(AuntPreviewActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AuntPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
