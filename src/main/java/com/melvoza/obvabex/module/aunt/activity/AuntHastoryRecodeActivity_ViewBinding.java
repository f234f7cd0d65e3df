/*
 * Binds AuntHastoryRecodeActivity's back button and list by id and routes back-button clicks
 * through a DebouncingClickListener to onViewClicked. unbind nulls both fields and removes the
 * listener. A second call to unbind throws IllegalStateException, because the first call clears
 * target.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class AuntHastoryRecodeActivity_ViewBinding implements Unbinder {
  private AuntHastoryRecodeActivity target;

  private View viewIvBack;

  public AuntHastoryRecodeActivity_ViewBinding(final AuntHastoryRecodeActivity target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AuntHastoryRecodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mRecyclerView = null;

    // The anonymous listener captures target, so removing it drops the button's reference to the
    // activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
