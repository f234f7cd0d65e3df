/*
 * Connects a RestoreAuntCycleActivity to its layout views and releases them again, through the
 * ButterKnife Unbinder contract. The constructor fills the activity's view fields by resource id.
 * The three rows and the start-use button are required lookups, each given a
 * DebouncingClickListener that forwards to onViewClicked; the labels, number texts and icon are
 * optional lookups. unbind may run once; it nulls the activity's fields and removes the four
 * listeners.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class RestoreAuntCycleActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call can be detected.
   */
  private RestoreAuntCycleActivity target;

  /**
   * Views that received listeners are kept so unbind can detach them.
   */
  private View rlJqtsView;

  private View rlZqtsView;

  private View rlStartDayView;

  private View tvStartUseView;

  public RestoreAuntCycleActivity_ViewBinding(final RestoreAuntCycleActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups may leave these fields null, but the activity writes to mTvJqtsNum,
    // mTvZqtsNum and mTvStartDayNum without a null check, so those ids need to be in the layout.
    target.mIvIcon = ViewFinder.findOptionalViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvSet = ViewFinder.findOptionalViewAsType(source, R.id.tv_set, "field 'mTvSet'", TextView.class);
    target.mTvJqts = ViewFinder.findOptionalViewAsType(source, R.id.tv_jqts, "field 'mTvJqts'", TextView.class);
    target.mTvJqtsNum = ViewFinder.findOptionalViewAsType(source, R.id.tv_jqts_num, "field 'mTvJqtsNum'", TextView.class);
    // The view is looked up first and then cast to RelativeLayout; the text names the field and
    // method for ViewFinder alongside the id.
    view = ViewFinder.findRequiredView(source, R.id.rl_jqts, "field 'mRlJqts' and method 'onViewClicked'");
    target.mRlJqts = ViewFinder.findRequiredViewAsType(view, R.id.rl_jqts, "field 'mRlJqts'", RelativeLayout.class);
    rlJqtsView = view;
    // Clicks pass through DebouncingClickListener before reaching onViewClicked, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTvZqts = ViewFinder.findOptionalViewAsType(source, R.id.tv_zqts, "field 'mTvZqts'", TextView.class);
    target.mTvZqtsNum = ViewFinder.findOptionalViewAsType(source, R.id.tv_zqts_num, "field 'mTvZqtsNum'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.rl_zqts, "field 'mRlZqts' and method 'onViewClicked'");
    target.mRlZqts = ViewFinder.findRequiredViewAsType(view, R.id.rl_zqts, "field 'mRlZqts'", RelativeLayout.class);
    rlZqtsView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTvStartDay = ViewFinder.findOptionalViewAsType(source, R.id.tv_start_day, "field 'mTvStartDay'", TextView.class);
    target.mTvStartDayNum = ViewFinder.findOptionalViewAsType(source, R.id.tv_start_day_num, "field 'mTvStartDayNum'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.rl_start_day, "field 'mRlStartDay' and method 'onViewClicked'");
    target.mRlStartDay = ViewFinder.findRequiredViewAsType(view, R.id.rl_start_day, "field 'mRlStartDay'", RelativeLayout.class);
    rlStartDayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_start_use, "field 'mTvStartUse' and method 'onViewClicked'");
    target.mTvStartUse = ViewFinder.findRequiredViewAsType(view, R.id.tv_start_use, "field 'mTvStartUse'", TextView.class);
    tvStartUseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RestoreAuntCycleActivity target = this.target;
    // The check comes first, so a repeated unbind fails here instead of on the already cleared
    // listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvSet = null;
    target.mTvJqts = null;
    target.mTvJqtsNum = null;
    target.mRlJqts = null;
    target.mTvZqts = null;
    target.mTvZqtsNum = null;
    target.mRlZqts = null;
    target.mTvStartDay = null;
    target.mTvStartDayNum = null;
    target.mRlStartDay = null;
    target.mTvStartUse = null;

    // Detaching the listeners drops the views' references to them, and those listeners hold the
    // activity.
    rlJqtsView.setOnClickListener(null);
    rlJqtsView = null;
    rlZqtsView.setOnClickListener(null);
    rlZqtsView = null;
    rlStartDayView.setOnClickListener(null);
    rlStartDayView = null;
    tvStartUseView.setOnClickListener(null);
    tvStartUseView = null;
  }
}
