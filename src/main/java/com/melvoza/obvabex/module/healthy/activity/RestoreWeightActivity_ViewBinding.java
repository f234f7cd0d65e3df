/*
 * Binds the weight-entry activity's back button, continue button and both weight scales to its
 * fields. Only the two buttons get a click listener, which calls the activity's onViewClicked; the
 * scales are stored as fields only. unbind nulls all four fields and removes both listeners, and
 * it can run once, throwing if called again.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.widget.CustomHorizontalScaleView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class RestoreWeightActivity_ViewBinding implements Unbinder {
  private RestoreWeightActivity target;
  /**
   * Only the two clickable views are kept here, because only they have listeners to remove.
   */
  private View backView;
  private View keepOnView;

  public RestoreWeightActivity_ViewBinding(RestoreWeightActivity target, View source) {
    this.target = target;
    View view;

    view = ViewFinder.findView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Found directly as its type because it needs no listener.
    target.mSvCurrentWeight = ViewFinder.findViewAsType(source, R.id.sv_current_weight, "field 'mSvCurrentWeight'", CustomHorizontalScaleView.class);
    view = ViewFinder.findView(source, R.id.tv_keep_on, "field 'mTvKeepOn' and method 'onViewClicked'");
    target.mTvKeepOn = ViewFinder.castView(view, R.id.tv_keep_on, "field 'mTvKeepOn'", TextView.class);
    keepOnView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSvTargetWeight = ViewFinder.findViewAsType(source, R.id.sv_target_weight, "field 'mSvTargetWeight'", CustomHorizontalScaleView.class);
  }

  @Override
  public void unbind() {
    RestoreWeightActivity target = this.target;
    // The null check guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mSvCurrentWeight = null;
    target.mTvKeepOn = null;
    target.mSvTargetWeight = null;

    backView.setOnClickListener(null);
    backView = null;
    keepOnView.setOnClickListener(null);
    keepOnView = null;
  }
}
