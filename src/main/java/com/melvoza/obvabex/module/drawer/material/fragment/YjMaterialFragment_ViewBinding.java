/*
 * Binds the fragment's five view fields from the inflated layout and routes clicks on the delete
 * view to the fragment's onViewClicked through a debouncing listener. unbind clears those fields
 * and the click listener; calling it a second time throws.
 */
package com.melvoza.obvabex.module.drawer.material.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import binding.DebouncingClickListener;
import butterknife.internal.Utils;

public class YjMaterialFragment_ViewBinding implements Unbinder {
  private YjMaterialFragment target;

  private View deleteView;

  public YjMaterialFragment_ViewBinding(YjMaterialFragment target, View source) {
    this.target = target;

    target.mRvMaterialShow = Utils.findRequiredViewAsType(source, R.id.rv_material_show, "field 'mRvMaterialShow'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mFabMaterialMore = Utils.findRequiredViewAsType(source, R.id.fab_material_more, "field 'mFabMaterialMore'", FloatingActionButton.class);
    View view;
    // This view is both a field and a click target, so it is looked up untyped first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onViewClicked'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mFilterMarkLayout = Utils.findRequiredViewAsType(source, R.id.iv_filterMarkLayout, "field 'mFilterMarkLayout'", FilterMarkLayout.class);
  }

  @Override
  public void unbind() {
    YjMaterialFragment target = this.target;
    // The target is cleared on the first call, so a second unbind fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMaterialShow = null;
    target.mRefreshLayout = null;
    target.mFabMaterialMore = null;
    target.mTvDelete = null;
    target.mFilterMarkLayout = null;

    // Removing the listener keeps the delete view from holding a reference back to the fragment.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
