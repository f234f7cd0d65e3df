/*
 * Connects a MibeTixFragment to its inflated layout. The constructor looks up views in source by
 * resource id, writes most of them into fragment fields, and attaches click listeners that call
 * back into the fragment. Four different views lead to the same onOpenBudget call. unbind nulls
 * every field and then removes every listener through the references kept in this class. It may
 * run only once, because a second call finds target null and throws IllegalStateException.
 */
package com.melvoza.obvabex.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * Binds 24 fields of MibeTixFragment and wires nine click targets. Three of those targets
 * also fill a field. The other six (report statistics, filter, the two budget areas, 月预算 and 设置 ›) are wired
 * for clicks only and are never stored on the fragment.
 */
public class MibeTixFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until the first unbind, which clears it and uses null to reject later
     * calls.
     */
    private MibeTixFragment target;

    /**
     * One reference per click target, held only so unbind can detach its listener. unbind calls
     * methods on these without a null check, so all nine must be set when it runs.
     */
    private View batchAddView;
    private View fabAddView;
    private View currencyChooseView;
    private View reportStatisticsView;
    private View filterView;
    private View incomeBudgetView;
    private View expenditureBudgetView;
    private View monthBudgetView;
    private View monthBudgetUnitView;

    /**
     * Every listener below captures this final target parameter, so clicks reach the fragment even
     * after this.target is cleared, until unbind removes the listeners.
     */
    public MibeTixFragment_ViewBinding(final MibeTixFragment target, View source) {
        this.target = target;

        // The first fifteen lookups only fill fields, and none of these views gets a listener
        // here.
        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mTextTimeRangeView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_time_range, "field 'mTextTimeRangeView'", FontTextView.class);
        target.mTextIncomeTotalView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_income_total, "field 'mTextIncomeTotalView'", FontTextView.class);
        target.mTextBalanceView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_balance, "field 'mTextBalanceView'", FontTextView.class);
        target.mTextExpenditureTotalView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_expenditure_total, "field 'mTextExpenditureTotalView'", FontTextView.class);
        // mBudgetArea is stored but not clickable here, and budget clicks go to the two
        // budget-area cards and the two month-budget texts wired further down.
        target.mBudgetArea = ViewFinder.findRequiredViewAsType(source, R.id.cl_budget_area, "field 'mBudgetArea'", ConstraintLayout.class);
        target.mMonthIncomeBudgetView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_income_budget, "field 'mMonthIncomeBudgetView'", FontTextView.class);
        target.mMonthIncomeBudgetActualView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_income_budget_actual_money, "field 'mMonthIncomeBudgetActualView'", FontTextView.class);
        target.mMonthIncomeBudgetPercentView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_income_budget_percent, "field 'mMonthIncomeBudgetPercentView'", FontTextView.class);
        target.mMonthExpendBudgetView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_expenditure_budget, "field 'mMonthExpendBudgetView'", FontTextView.class);
        target.mMonthExpendBudgetActualView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_expenditure_budget_actual_money, "field 'mMonthExpendBudgetActualView'", FontTextView.class);
        target.mMonthExpendBudgetPercentView = ViewFinder.findRequiredViewAsType(source, R.id.tv_month_expenditure_budget_percent, "field 'mMonthExpendBudgetPercentView'", FontTextView.class);
        target.mIncomeRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_mibetix_income_recycle, "field 'mIncomeRecycleView'", RecyclerView.class);
        target.mExpenditureRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_mibetix_expenditure_recycle, "field 'mExpenditureRecycleView'", RecyclerView.class);
        target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_fast_account_toolbar, "field 'mToolbar'", Toolbar.class);
        // Batch add, single add and the currency chooser each use one lookup for both field and
        // listener: the view is found as View, cast into the field, and kept uncast for unbind.
        View iv_mibetix_batch_add = ViewFinder.findRequiredView(source, R.id.iv_mibetix_batch_add, "field 'ivMibeTixBatchAdd' and method 'startCreateBatchMibeTix'");
        target.ivMibeTixBatchAdd = ViewFinder.castView(iv_mibetix_batch_add, R.id.iv_mibetix_batch_add, "field 'ivMibeTixBatchAdd'", AppCompatImageView.class);
        batchAddView = iv_mibetix_batch_add;
        iv_mibetix_batch_add.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateBatchMibeTix();
            }
        });
        // The floating button calls startCreateMibeTix and the icon above calls
        // startCreateBatchMibeTix, so the two add paths stay separate.
        View fab_mibetix_add = ViewFinder.findRequiredView(source, R.id.fab_mibetix_add, "field 'fabMibeTixAdd' and method 'startCreateMibeTix'");
        target.fabMibeTixAdd = ViewFinder.castView(fab_mibetix_add, R.id.fab_mibetix_add, "field 'fabMibeTixAdd'", FloatingActionButton.class);
        fabAddView = fab_mibetix_add;
        fab_mibetix_add.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateMibeTix();
            }
        });
        // This field holds the fl_ report-statistics frame, while the statistics click is wired
        // below to the tv_ view with a similar id, and the frame itself gets no listener here.
        target.mReportStatisticsView = ViewFinder.findRequiredViewAsType(source, R.id.fl_fast_account_report_statistics, "field 'mReportStatisticsView'", FrameLayout.class);
        target.mDrawerLayoutView = ViewFinder.findRequiredViewAsType(source, R.id.dl_fast_account_drawer_layout, "field 'mDrawerLayoutView'", DrawerLayout.class);
        target.mMibeTixItemTips = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_list_item_operation_tips, "field 'mMibeTixItemTips'", AppCompatTextView.class);
        // The symbol text is stored only, and currency clicks go to the
        // fl_choose_condition_currency view bound next.
        target.mChooseCurrencySymbolView = ViewFinder.findRequiredViewAsType(source, R.id.tv_currency_symbol, "field 'mChooseCurrencySymbolView'", FontTextView.class);
        View fl_choose_condition_currency = ViewFinder.findRequiredView(source, R.id.fl_choose_condition_currency, "field 'mCurrencyChooseAreaView' and method 'onChooseCurrencyViewClicked'");
        target.mCurrencyChooseAreaView = ViewFinder.castView(fl_choose_condition_currency, R.id.fl_choose_condition_currency, "field 'mCurrencyChooseAreaView'", FrameLayout.class);
        currencyChooseView = fl_choose_condition_currency;
        fl_choose_condition_currency.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseCurrencyViewClicked();
            }
        });
        target.mFilterRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_filter_recycle, "field 'mFilterRecycleView'", RecyclerView.class);
        // mAppwidgetDingView is the last stored field, and every lookup after it only wires a
        // listener.
        target.mAppwidgetDingView = ViewFinder.findRequiredViewAsType(source, R.id.cv_fast_account_appwidget_ding, "field 'mAppwidgetDingView'", CardView.class);
        // One local is reused for four click-only lookups, and each result is copied to its own
        // reference field before view is reassigned, because otherwise unbind could not reach the
        // earlier views.
        View view;
        // Statistics and filter are click-only: no fragment field receives these views, so the
        // reference fields are the only place this class keeps them.
        view = ViewFinder.findRequiredView(source, R.id.tv_fast_account_report_statistics, "method 'onShowReportStatisticsViewClicked'");
        reportStatisticsView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowReportStatisticsViewClicked();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.fl_fast_account_filter, "method 'onFilterViewClicked'");
        filterView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterViewClicked();
            }
        });
        // The income and expenditure budget cards get separate listener objects that call the same
        // onOpenBudget, so the fragment cannot tell which card was clicked.
        view = ViewFinder.findRequiredView(source, R.id.cv_income_budget_area, "method 'onOpenBudget'");
        incomeBudgetView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenBudget();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.cv_expenditure_budget_area, "method 'onOpenBudget'");
        expenditureBudgetView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenBudget();
            }
        });
        // 月预算 and its 设置 › (the fragment's @OnClick ids) open the budget too.
        DebouncingClickListener openBudget = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenBudget();
            }
        };
        // These two are assigned straight to their reference fields instead of through view,
        // because they need no cast and share the listener above.
        monthBudgetView = ViewFinder.findRequiredView(source, R.id.tv_mibetix_month_budget, "method 'onOpenBudget'");
        monthBudgetView.setOnClickListener(openBudget);
        monthBudgetUnitView = ViewFinder.findRequiredView(source, R.id.tv_mibetix_month_budget_unit, "method 'onOpenBudget'");
        monthBudgetUnitView.setOnClickListener(openBudget);
    }

    @Override
    public void unbind() {
        // Read into a local first, since this.target is cleared before the fields are nulled
        // through it.
        MibeTixFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All 24 fields set in the constructor are nulled here, and a field bound there but left
        // out here keeps its view reachable from the fragment.
        target.mTabLayout = null;
        target.mTextTimeRangeView = null;
        target.mTextIncomeTotalView = null;
        target.mTextBalanceView = null;
        target.mTextExpenditureTotalView = null;
        target.mBudgetArea = null;
        target.mMonthIncomeBudgetView = null;
        target.mMonthIncomeBudgetActualView = null;
        target.mMonthIncomeBudgetPercentView = null;
        target.mMonthExpendBudgetView = null;
        target.mMonthExpendBudgetActualView = null;
        target.mMonthExpendBudgetPercentView = null;
        target.mIncomeRecycleView = null;
        target.mExpenditureRecycleView = null;
        target.mToolbar = null;
        target.ivMibeTixBatchAdd = null;
        target.fabMibeTixAdd = null;
        target.mReportStatisticsView = null;
        target.mDrawerLayoutView = null;
        target.mMibeTixItemTips = null;
        target.mChooseCurrencySymbolView = null;
        target.mCurrencyChooseAreaView = null;
        target.mFilterRecycleView = null;
        target.mAppwidgetDingView = null;

        // Each listener captures target, so removing it breaks the link from view to fragment.
        // These nine pairs must match the nine listeners set in the constructor one for one. A
        // listener added there without a matching line here keeps the fragment reachable.
        batchAddView.setOnClickListener(null);
        // Each reference is nulled right after its listener is removed, so this binding keeps no
        // view once unbind returns.
        batchAddView = null;
        fabAddView.setOnClickListener(null);
        fabAddView = null;
        currencyChooseView.setOnClickListener(null);
        currencyChooseView = null;
        reportStatisticsView.setOnClickListener(null);
        reportStatisticsView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        incomeBudgetView.setOnClickListener(null);
        incomeBudgetView = null;
        expenditureBudgetView.setOnClickListener(null);
        expenditureBudgetView = null;
        // The two month views share one listener object, but each must be cleared separately,
        // since removing it from one leaves it set on the other.
        monthBudgetView.setOnClickListener(null);
        monthBudgetView = null;
        monthBudgetUnitView.setOnClickListener(null);
        monthBudgetUnitView = null;
    }
}
