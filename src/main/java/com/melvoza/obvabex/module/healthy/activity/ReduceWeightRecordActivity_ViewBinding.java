/*
 * Fills the activity's view fields from its layout and sends taps on four of those views to
 * onViewClicked through debouncing listeners. The constructor resolves each id in turn and fails
 * if a required view is missing or of the wrong type. unbind reverses this work: it clears the
 * fields and the listeners. It may run only once per binding.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class ReduceWeightRecordActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as a flag for unbind: once it is null, the bindings count as cleared.
   */
  private ReduceWeightRecordActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the target's fields
   * are gone.
   */
  private View viewIvBack;

  private View viewTvMessage;

  private View viewTvRestore;

  private View viewBtnAdd;

  public ReduceWeightRecordActivity_ViewBinding(final ReduceWeightRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // The text names the field and method tied to this id, so a missing or mistyped view can be
    // reported against them.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A tap here reaches onViewClicked, whose switch has no branch for this id.
    view = ViewFinder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage' and method 'onViewClicked'");
    target.mTvMessage = ViewFinder.castView(view, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    viewTvMessage = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The lists are only looked up and typed; no listener is set on them.
    target.mProgressRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.progress_recycler_view, "field 'mProgressRecyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_restore, "field 'mTvRestore' and method 'onViewClicked'");
    target.mTvRestore = ViewFinder.castView(view, R.id.tv_restore, "field 'mTvRestore'", TextView.class);
    viewTvRestore = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mContentRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.content_recycler_view, "field 'mContentRecyclerView'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = ViewFinder.castView(view, R.id.btn_add, "field 'mBtnAdd'", FloatingActionButton.class);
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReduceWeightRecordActivity target = this.target;
    // A second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvMessage = null;
    target.mProgressRecyclerView = null;
    target.mTvRestore = null;
    target.mContentRecyclerView = null;
    target.mBtnAdd = null;

    // Detaching the listeners drops their references to the activity held through target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvMessage.setOnClickListener(null);
    viewTvMessage = null;
    viewTvRestore.setOnClickListener(null);
    viewTvRestore = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
