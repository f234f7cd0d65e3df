/*
 * Connects the report header's views and click handlers to a ReportHeader object. The constructor
 * finds each required view by id in the source view, casts it to the field's type and stores it on
 * the target. Four of those views also get a debounced click listener that calls a target method.
 * Those four views are also kept in this object so that unbind can remove their listeners. unbind
 * may run only once: it clears every target field, removes the listeners and drops all references.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FastReportProgressBar;
import com.melvoza.obvabex.widget.FontTextView;

/**
 * Implements Unbinder, so the owner keeps this instance and calls unbind when the header's views
 * go away.
 */
public class MibeTixReportStatisticsFragment$ReportHeader_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is how unbind detects a second call.
   */
  private MibeTixReportStatisticsFragment.ReportHeader target;

  /**
   * Kept only so unbind can remove the click listener; the target's field may point to the same
   * view, but unbind clears that field.
   */
  private View viewTotalSwitchArea;

  private View viewRealTimeBalance;

  private View viewAllFundInfoTotalMoney;

  private View viewBalanceAdjustment;

  public MibeTixReportStatisticsFragment$ReportHeader_ViewBinding(
      MibeTixReportStatisticsFragment.ReportHeader target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text only names the field in that error message.
    target.mProgressBarExpenditureView = Utils.findRequiredViewAsType(source, R.id.progress_bar_fast_account_report_statistics_header_expenditure, "field 'mProgressBarExpenditureView'", FastReportProgressBar.class);
    target.mProgressBarIncomeView = Utils.findRequiredViewAsType(source, R.id.progress_bar_fast_account_report_statistics_header_income, "field 'mProgressBarIncomeView'", FastReportProgressBar.class);
    target.mChartAreaView = Utils.findRequiredViewAsType(source, R.id.fl_fast_account_report_statistics_header_chart_area, "field 'mChartAreaView'", FrameLayout.class);
    target.mTotalMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_fast_account_report_statistics_header_total_money, "field 'mTotalMoneyView'", FontTextView.class);
    target.mMoneyTypeView = Utils.findRequiredViewAsType(source, R.id.tv_fast_account_report_statistics_header_total_money_type, "field 'mMoneyTypeView'", FontTextView.class);
    target.mTimeRangeView = Utils.findRequiredViewAsType(source, R.id.tv_fast_account_report_statistics_header_time_range, "field 'mTimeRangeView'", FontTextView.class);
    target.mFundInfoSelectConditionRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_report_statistics_header_fund_info_select_condition_recycle, "field 'mFundInfoSelectConditionRecycleView'", RecyclerView.class);
    target.mBookSelectConditionRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_report_statistics_header_book_select_condition_recycle, "field 'mBookSelectConditionRecycleView'", RecyclerView.class);
    // A view that has both a field and a click method is found once as a plain View. It is then
    // cast for the field and reused for the listener, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.fl_fast_account_report_statistics_header_total_switch_area, "field 'mTotalSwitchAreaView' and method 'onSwitchChartView'");
    target.mTotalSwitchAreaView = Utils.castView(view, R.id.fl_fast_account_report_statistics_header_total_switch_area, "field 'mTotalSwitchAreaView'", FrameLayout.class);
    viewTotalSwitchArea = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // does not start the action twice.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchChartView();
      }
    });
    target.mFundInfoMoneyAreaView = Utils.findRequiredViewAsType(source, R.id.fl_fast_account_report_statistics_header_fund_info_balance, "field 'mFundInfoMoneyAreaView'", FrameLayout.class);
    target.mBalanceMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_fast_account_report_statistics_header_fund_info_balance_money, "field 'mBalanceMoneyView'", FontTextView.class);
    target.mAllFundInfoTotalMoneyAreaView = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_my_fund_info_all_total_money_area, "field 'mAllFundInfoTotalMoneyAreaView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_fast_account_fund_info_manager_total_money, "field 'mAllFundInfoTotalMoneyView' and method 'onFundInfoManagerViewClicked'");
    target.mAllFundInfoTotalMoneyView = Utils.castView(view, R.id.tv_fast_account_fund_info_manager_total_money, "field 'mAllFundInfoTotalMoneyView'", FontTextView.class);
    viewAllFundInfoTotalMoney = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        // This is the only handler that receives the clicked view, because the target method takes
        // a View argument.
        target.onFundInfoManagerViewClicked(v);
      }
    });
    // This id has no field in the header, only a click handler, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.ll_fast_account_report_statistics_header_fund_info_real_time_balance, "method 'onMibeTixBalanceAdjustmentRecordViewClicked'");
    viewRealTimeBalance = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onMibeTixBalanceAdjustmentRecordViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fast_account_report_statistics_header_fund_info_balance_adjustment, "method 'onAdjustmentBalanceViewClicked'");
    viewBalanceAdjustment = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdjustmentBalanceViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MibeTixReportStatisticsFragment.ReportHeader target = this.target;
    // Reading into a local first lets the null check and the clearing below act on one value. A
    // second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind sees the bindings as already released.
    this.target = null;

    target.mProgressBarExpenditureView = null;
    target.mProgressBarIncomeView = null;
    target.mChartAreaView = null;
    target.mTotalMoneyView = null;
    target.mMoneyTypeView = null;
    target.mTimeRangeView = null;
    target.mFundInfoSelectConditionRecycleView = null;
    target.mBookSelectConditionRecycleView = null;
    target.mTotalSwitchAreaView = null;
    target.mFundInfoMoneyAreaView = null;
    target.mBalanceMoneyView = null;
    target.mAllFundInfoTotalMoneyAreaView = null;
    target.mAllFundInfoTotalMoneyView = null;

    // Removing each listener drops the anonymous class's hidden reference to the target, so the
    // views no longer keep the header alive.
    viewTotalSwitchArea.setOnClickListener(null);
    viewTotalSwitchArea = null;
    viewAllFundInfoTotalMoney.setOnClickListener(null);
    viewAllFundInfoTotalMoney = null;
    viewRealTimeBalance.setOnClickListener(null);
    viewRealTimeBalance = null;
    viewBalanceAdjustment.setOnClickListener(null);
    viewBalanceAdjustment = null;
  }
}
