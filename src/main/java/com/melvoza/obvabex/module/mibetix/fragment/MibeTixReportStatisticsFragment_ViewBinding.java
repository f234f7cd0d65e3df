/*
 * Connects MibeTixReportStatisticsFragment to its layout. The constructor assigns four typed views
 * and the reward-ad button, whose clicks reach onViewClicked through a debouncing listener. unbind
 * nulls all five fields and clears that listener, and it throws if called a second time.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LoadingView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class MibeTixReportStatisticsFragment_ViewBinding implements Unbinder {
  private MibeTixReportStatisticsFragment target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View viewShowRewardAd;

  public MibeTixReportStatisticsFragment_ViewBinding(
      final MibeTixReportStatisticsFragment target, View source) {
    this.target = target;

    View view;
    target.mReportStatisticsRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_report_statistics_recycle, "field 'mReportStatisticsRecycleView'", RecyclerView.class);
    target.upgradeVipView = ViewFinder.findRequiredViewAsType(source, R.id.upgrade_vip_view, "field 'upgradeVipView'", FrameLayout.class);
    target.loadView = ViewFinder.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadingView.class);
    target.upgradeVipRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_upgrade_vip_recycle, "field 'upgradeVipRecycleView'", RecyclerView.class);
    // One lookup serves both the tvBtnShowRewardAd field and the click handler, so the label names
    // both.
    view = ViewFinder.findRequiredView(source, R.id.tv_btn_show_reward_ad, "field 'tvBtnShowRewardAd' and method 'onViewClicked'");
    target.tvBtnShowRewardAd = ViewFinder.castView(view, R.id.tv_btn_show_reward_ad, "field 'tvBtnShowRewardAd'", TextView.class);
    viewShowRewardAd = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MibeTixReportStatisticsFragment target = this.target;
    // Clearing target before the fields makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReportStatisticsRecycleView = null;
    target.upgradeVipView = null;
    target.loadView = null;
    target.upgradeVipRecycleView = null;
    target.tvBtnShowRewardAd = null;

    // Removing the listener drops its hold on the fragment.
    viewShowRewardAd.setOnClickListener(null);
    viewShowRewardAd = null;
  }
}
