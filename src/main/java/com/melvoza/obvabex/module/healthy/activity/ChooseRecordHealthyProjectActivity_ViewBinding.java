/*
 * Connects ChooseRecordHealthyProjectActivity to its layout. The constructor finds each view by id
 * under the root, assigns it to the activity's field and gives the five clickable views listeners
 * that call onViewClicked. unbind nulls those fields and detaches the listeners, and a second call
 * fails because the stored target is already null.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class ChooseRecordHealthyProjectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null marks the bindings as cleared.
   */
  private ChooseRecordHealthyProjectActivity target;

  /**
   * Kept only so unbind can remove the listener; the same holds for all five viewId_ fields.
   */
  private View viewId_iv_back;

  private View viewId_st_weight;

  private View viewId_st_ysjl;

  private View viewId_st_ydjl;

  private View viewId_tv_keep_on;

  public ChooseRecordHealthyProjectActivity_ViewBinding(
      final ChooseRecordHealthyProjectActivity target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewId_iv_back = view;
    // All five clickable views share onViewClicked, which separates them by id. doClick is
    // overridden, so DebouncingClickListener controls when the forward happens.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.st_weight, "field 'mStWeight' and method 'onViewClicked'");
    target.mStWeight = ViewFinder.castView(view, R.id.st_weight, "field 'mStWeight'", SuperTextView.class);
    viewId_st_weight = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.st_ysjl, "field 'mStYsjl' and method 'onViewClicked'");
    target.mStYsjl = ViewFinder.castView(view, R.id.st_ysjl, "field 'mStYsjl'", SuperTextView.class);
    viewId_st_ysjl = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    // The two RecyclerViews are fetched by type with no listener, so no viewId_ field holds them.
    target.mRvYsjl = ViewFinder.findRequiredViewAsType(source, R.id.rv_ysjl, "field 'mRvYsjl'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.st_ydjl, "field 'mStYdjl' and method 'onViewClicked'");
    target.mStYdjl = ViewFinder.castView(view, R.id.st_ydjl, "field 'mStYdjl'", SuperTextView.class);
    viewId_st_ydjl = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    target.mRvYdjl = ViewFinder.findRequiredViewAsType(source, R.id.rv_ydjl, "field 'mRvYdjl'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_keep_on, "field 'mTvKeepOn' and method 'onViewClicked'");
    target.mTvKeepOn = ViewFinder.castView(view, R.id.tv_keep_on, "field 'mTvKeepOn'", TextView.class);
    viewId_tv_keep_on = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseRecordHealthyProjectActivity target = this.target;
    // Fails fast on a repeated unbind instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mStWeight = null;
    target.mStYsjl = null;
    target.mRvYsjl = null;
    target.mStYdjl = null;
    target.mRvYdjl = null;
    target.mTvKeepOn = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // it after unbind.
    viewId_iv_back.setOnClickListener(null);
    viewId_iv_back = null;
    viewId_st_weight.setOnClickListener(null);
    viewId_st_weight = null;
    viewId_st_ysjl.setOnClickListener(null);
    viewId_st_ysjl = null;
    viewId_st_ydjl.setOnClickListener(null);
    viewId_st_ydjl = null;
    viewId_tv_keep_on.setOnClickListener(null);
    viewId_tv_keep_on = null;
  }
}
