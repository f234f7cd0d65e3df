/*
 * Looks up the recycler view under the given root and assigns it to the preview activity; unbind
 * clears that field and throws if called twice.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import binding.ViewFinder;
import com.melvoza.obvabex.R;

public class YjPersonalPreviewCardActivity_ViewBinding implements Unbinder {
  private YjPersonalPreviewCardActivity target;

  public YjPersonalPreviewCardActivity_ViewBinding(YjPersonalPreviewCardActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YjPersonalPreviewCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
