/*
 * Binds the history screen's views for ButterKnife. The constructor looks up the back icon and the
 * list by id, failing if either is missing, and wires the back icon to onViewClicked through a
 * debouncing click listener. unbind reverses this once, clearing both fields and the listener.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuntHistoryRecodeActivity_ViewBinding implements Unbinder {
  private AuntHistoryRecodeActivity target;

  private View viewBack;

  public AuntHistoryRecodeActivity_ViewBinding(AuntHistoryRecodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mIvBack, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.mIvBack, "field 'mIvBack'", ImageView.class);
    // Kept so unbind can remove the click listener from the same view.
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AuntHistoryRecodeActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mRecyclerView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
