/*
 * Drives the quick-account screen: a tab row picks the time range, a strip of chosen conditions
 * (books, fund accounts, tags, types) narrows the data, and two lists show income and expense
 * entries beside an optional monthly budget panel. User actions and EventBus messages mostly
 * funnel into refreshList, which copies the strip's conditions into mibeTixPresenter and asks it
 * to reload for the selected tab. The presenter answers through the FastAccountView callbacks such
 * as onSubtotalLoaded, which fill the totals, split both lists by budget on a worker thread and
 * broadcast a MibeTixSubtotalEvent. Shared state is the batchMode flag plus the lazily built
 * filter and multi-select popups. onViewCreated must create the presenter before the tabs, and
 * filterAdapter exists only after setupTabs has already triggered the first reload.
 */
package com.melvoza.obvabex.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.mibetix.BudgetSectionedMibeTixList;
import app.mibetix.MibeTixAdapter;
import app.mibetix.MibeTixBookSelectAdapter;
import app.mibetix.MibeTixSection;
import app.mibetix.MibeTixTagSelectAdapter;
import app.mibetix.SectionedMibeTixList;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MonthBudgetData;
import com.melvoza.obvabex.dialog.AppWidgetGuideDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixFundInfoManagerActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixRemindActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixSearchActivity;
import com.melvoza.obvabex.module.mibetix.activity.SmsMibetixActivity;
import com.melvoza.obvabex.module.mibetix.activity.SubTotalRecActivity;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFilterAdapter;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFilterTypeAdapter;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoSelectConditionAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.BudgetDetailDialog;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBookManagerDialog;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixExportDialog;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixReportStatisticsFragment;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.CustomPopupWindow;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.melvoza.obvabex.widget.PopupMenuHelper;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.Permission;

import adjustment.MibeTixItem;
import adjustment.MibeTixSummary;

import app.almanac.PermissionHelper;
import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.ui.SpaceItemDecoration;
import app.ui2.ActivityUtils;
import app.display.DisplayUtils;
import app.ui2.SpanUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.ui2.ViewLocationUtils;
import app.database.dao.MibeTixTempDao;
import app.alarm.list.MibeTixSubtotalPresenter;
import scroll.HideOnScrollListener;

import reactive.RxUtils;
import schedulers.Schedulers2;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.view.FastAccountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.MibeTixBookEvent;
import event.MibeTixFundInfoEvent;
import event.MibeTixSubtotalEvent;
import event.LoginSuccessEvent;
import event.SyncCountChangedEvent;
import event.UserLogoutEvent;

/**
 * 快账页
 */
public class MibeTixFragment extends CustomToolbarBaseFragment implements
        TabLayout.OnTabSelectedListener,
        FastAccountView {

    //已选条件
    @BindView(R.id.rv_fast_account_filter_recycle)
    RecyclerView mFilterRecycleView;
    //选择币种布局
    @BindView(R.id.fl_choose_condition_currency)
    FrameLayout mCurrencyChooseAreaView;
    //币种符号
    @BindView(R.id.tv_currency_symbol)
    FontTextView mChooseCurrencySymbolView;
    //报表统计抽屉布局
    @BindView(R.id.dl_fast_account_drawer_layout)
    DrawerLayout mDrawerLayoutView;
    //图表统计布局
    @BindView(R.id.fl_fast_account_report_statistics)
    FrameLayout mReportStatisticsView;
    //工具栏
    @BindView(R.id.tl_fast_account_toolbar)
    Toolbar mToolbar;
    //列表提示文本
    @BindView(R.id.tv_fast_account_list_item_operation_tips)
    AppCompatTextView mMibeTixItemTips;
    //时间范围
    @BindView(R.id.tv_mibetix_time_range)
    FontTextView mTextTimeRangeView;
    //总收入金额
    @BindView(R.id.tv_mibetix_income_total)
    FontTextView mTextIncomeTotalView;
    //总支出金额
    @BindView(R.id.tv_mibetix_expenditure_total)
    FontTextView mTextExpenditureTotalView;
    //结余金额
    @BindView(R.id.tv_mibetix_balance)
    FontTextView mTextBalanceView;
    //APPWIDGET跳转提示
    @BindView(R.id.cv_fast_account_appwidget_ding)
    CardView mAppwidgetDingView;
    /**
     * Its enabled state doubles as the shown or hidden flag for both add buttons:
     * showBatchAddButtons enables it, hideBatchAddButtons disables it, and the scroll listener
     * reads it to skip repeated animations.
     */
    @BindView(R.id.iv_mibetix_batch_add)
    AppCompatImageView ivMibeTixBatchAdd;
    /**
     * Always shown, hidden and enabled together with the batch-add button, by animating its parent
     * view rather than the button itself.
     */
    @BindView(R.id.fab_mibetix_add)
    FloatingActionButton fabMibeTixAdd;
    /**
     * Positions 0 to 4 are text ranges and position 5 is the custom-date icon tab; refreshList
     * maps the selected position to a presenter call.
     */
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    /**
     * Visible only when the loaded subtotal allows the budget; onSubtotalLoaded fills the six
     * budget views declared below.
     */
    @BindView(R.id.cl_budget_area)
    ConstraintLayout mBudgetArea;
    @BindView(R.id.rv_mibetix_income_recycle)
    RecyclerView mIncomeRecycleView;
    /**
     * Only this list carries the hide-on-scroll listener, so scrolling the income list never moves
     * the add buttons.
     */
    @BindView(R.id.rv_mibetix_expenditure_recycle)
    RecyclerView mExpenditureRecycleView;
    /**
     * Income budget target, actual amount and percent; the three expenditure views that follow are
     * the expense counterparts, filled the same way.
     */
    @BindView(R.id.tv_month_income_budget)
    FontTextView mMonthIncomeBudgetView;
    @BindView(R.id.tv_month_income_budget_actual_money)
    FontTextView mMonthIncomeBudgetActualView;
    @BindView(R.id.tv_month_income_budget_percent)
    FontTextView mMonthIncomeBudgetPercentView;
    @BindView(R.id.tv_month_expenditure_budget)
    FontTextView mMonthExpendBudgetView;
    @BindView(R.id.tv_month_expenditure_budget_actual_money)
    FontTextView mMonthExpendBudgetActualView;
    @BindView(R.id.tv_month_expenditure_budget_percent)
    FontTextView mMonthExpendBudgetPercentView;

    //筛选条件布局
    private View filterView;
    //类别
    RecyclerView incomeTagFilterRecycle, expenditureTagFilterRecycle, filterTypeRecycle;
    //账本
    RecyclerView bookFilterRecycle;
    //基金账户
    RecyclerView fundInfoFilterRecycle;
    //类别
    private MibeTixTagSelectAdapter incomeTagAdapter, expenditureTagAdapter;
    /**
     * Supplies type conditions; its items are cast to MibeTixSummary when tapped.
     */
    private MibeTixFilterTypeAdapter filterTypeAdapter;
    //账本
    private MibeTixBookSelectAdapter bookAdapter;
    //基金账户
    private MibeTixFundInfoSelectConditionAdapter fundInfoAdapter;

    /**
     * Built once by initFilterPopup and left null if no context was available, in which case the
     * filter and currency buttons do nothing.
     */
    private PopupWindow filterPopup;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Bottom bar for batch actions; created on the first long press and rebuilt whenever it is not
     * showing at that moment.
     */
    private CustomPopupWindow multiChoosePopup;

    //data
    private MibeTixSubtotalPresenter mibeTixPresenter;
    /**
     * True while entries are being multi-selected. Only the two long-press handlers set it;
     * onBatchCancelled, onBatchFinished, refreshList, the back key and the cancel menu item clear
     * it, each also hiding the selection boxes and clearing selections in both adapters.
     */
    private boolean batchMode;
    //已选条件数据源
    private MibeTixFilterAdapter filterAdapter;
    //收入适配器
    private MibeTixAdapter incomeAdapter;
    /**
     * Created with 0 while the income adapter uses 1, the same values the header handlers pass to
     * BudgetDetailDialog for expense and income.
     */
    private MibeTixAdapter expenditureAdapter;

    /**
     * 添加收入类别筛选条件
     */
    private void addIncomeTagFilter(int position, MibeTixTag mibeTixTag) {
        // The tag becomes a chip in the strip; refreshList later turns every tag chip into the
        // presenter's keyword list through getTagNames.
        filterAdapter.addData(new MibeTixItem(mibeTixTag));
        ViewFadeUtils.hide(mCurrencyChooseAreaView);
        // Hiding the currency chooser and the widget tip keeps them out of the way while at least
        // one condition is set; they return when the strip is emptied.
        mAppwidgetDingView.setVisibility(View.GONE);
        refreshList();
    }

    /**
     * 添加支出类别筛选条件
     */
    private void addExpenditureTagFilter(int position, MibeTixTag mibeTixTag) {
        // Same steps as the income tag handler, since both tag kinds live in the one strip.
        filterAdapter.addData(new MibeTixItem(mibeTixTag));
        ViewFadeUtils.hide(mCurrencyChooseAreaView);
        mAppwidgetDingView.setVisibility(View.GONE);
        refreshList();
    }

    private void addBookFilter(int position, MibeTixBook item) {
        // A null book from the chooser is ignored, leaving the strip and the list unchanged.
        if (item != null) {
            filterAdapter.addData(new MibeTixItem(item));
            ViewFadeUtils.hide(mCurrencyChooseAreaView);
            mAppwidgetDingView.setVisibility(View.GONE);
            refreshList();
        }
    }

    private void addFundInfoFilter(BaseQuickAdapter adapter, View view, int position) {
        // The fund account is looked up by the tapped position in fundInfoAdapter; any exception
        // there or in the later steps is printed and the remaining steps are skipped, so no reload
        // happens.
        try {
            MibeTixFundInfo input = fundInfoAdapter.getItem(position);
            filterAdapter.addData(new MibeTixItem(input));
            ViewFadeUtils.hide(mCurrencyChooseAreaView);
            mAppwidgetDingView.setVisibility(View.GONE);
            refreshList();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * 按月预算把收入和支出列表分块
     */
    private static List<SectionedMibeTixList> buildSubtotalList(MibeTixSubtotal subtotal, AtomicBoolean hasBudget) throws Exception {
        List<SectionedMibeTixList> list = new ArrayList<>();
        MonthBudgetData monthBudgetData = subtotal.getMonthBudgetData();
        ArrayList<MibeTixTag> incomeTags = new ArrayList<>();
        ArrayList<MibeTixTag> expendTags = new ArrayList<>();
        BigDecimal incomeBudget = BigDecimal.ZERO;
        BigDecimal expendBudget = BigDecimal.ZERO;
        // Without month budget data the tag lists stay empty, both budgets stay zero and hasBudget
        // stays false, so both sections are built as plain lists.
        if (monthBudgetData != null) {
            incomeTags = monthBudgetData.getIncomeTags();
            expendTags = monthBudgetData.getExpenseTags();
            // Income sections take the daily fixed budget and expense sections the daily non-fixed
            // budget.
            incomeBudget = monthBudgetData.getDailyFixedBudget();
            expendBudget = monthBudgetData.getDailyNonFixedBudget();
            // hasBudget belongs to the caller; setting it here, on the worker thread, lets the
            // main-thread consumer in onSubtotalLoaded read the outcome after this returns.
            hasBudget.set(true);
        }
        // Index 0 is always income and index 1 expense; the consumer in onSubtotalLoaded reads
        // them by these fixed positions.
        list.add(new BudgetSectionedMibeTixList(subtotal.getIncomeList(), hasBudget.get(), incomeBudget, incomeTags));
        list.add(new BudgetSectionedMibeTixList(subtotal.getExpendList(), hasBudget.get(), expendBudget, expendTags));
        return list;
    }

    private void onIncomeItemClick(int position, MibeTix account) {
        // In batch mode a tap only toggles the entry's selection; otherwise the presenter opens a
        // preview for it.
        if (batchMode) {
            incomeAdapter.toggleSelected(account);
        } else {
            mibeTixPresenter.previewAccounts(position, account);
        }
    }

    /**
     * 长按进入批量选择状态
     */
    private boolean onIncomeItemLongClick(int position, MibeTix account) {
        // Only the first long press switches modes: it hides the add buttons, shows selection
        // boxes in both lists, selects the pressed entry, swaps the toolbar menu and opens the
        // batch bar. Later long presses still return true, consuming the event without changing
        // the selection.
        if (!batchMode) {
            batchMode = true;
            hideBatchAddButtons();
            expenditureAdapter.setShowSelection(batchMode);
            incomeAdapter.setShowSelection(batchMode);
            incomeAdapter.toggleSelected(account);
            refreshToolbar();
            showMultiChooseBar();
        }
        return true;
    }

    private void onIncomeHeaderClick(int position, MibeTixSection section) {
        // 1 marks the income side for the dialog; the expense header passes 0.
        BudgetDetailDialog.showDialog(1, section, requireContext());
    }

    private void onExpenditureItemClick(int position, MibeTix account) {
        // Mirror of the income tap handler, acting on the expense adapter.
        if (batchMode) {
            expenditureAdapter.toggleSelected(account);
        } else {
            mibeTixPresenter.previewAccounts(position, account);
        }
    }

    private boolean onExpenditureItemLongClick(int position, MibeTix account) {
        // Mirror of the income long-press handler; the pressed expense entry becomes the first
        // selection.
        if (!batchMode) {
            batchMode = true;
            hideBatchAddButtons();
            incomeAdapter.setShowSelection(batchMode);
            expenditureAdapter.setShowSelection(batchMode);
            expenditureAdapter.toggleSelected(account);
            refreshToolbar();
            showMultiChooseBar();
        }
        return true;
    }

    private void onExpenditureHeaderClick(int position, MibeTixSection section) {
        BudgetDetailDialog.showDialog(0, section, requireContext());
    }

    private void onAppWidgetDingClicked(View view) {
        // Clearing the preference stops onViewCreated and the chip-removal handler from showing
        // this card again.
        PrefsHelper.putBoolean("mibeTixAppWidgetDing", false);
        view.setVisibility(View.GONE);
        AppWidgetGuideDialog.showMibeTixGuide(requireContext());
    }

    private static void onSmsPermissionResult(Permission permission) {
        // Only a granted result switches SMS bookkeeping on; a denial leaves the preference as it
        // was. The posted string also reaches onStringEvent here, which refreshes the toolbar.
        if (permission.granted) {
            PrefsHelper.putBoolean("need_to_scanner_sms", true);
            EventBus.getDefault().post("event_switch_sms_broadcast_receiver");
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onSubtotalLoaded(MibeTixSubtotal data) {
        // The pattern always gives two decimals and at least one integer digit, e.g. 1234.5
        // becomes 1234.50 and 0.456 becomes 0.46.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        mTextIncomeTotalView.setText(decimalFormat.format(data.getIncomeAmount().doubleValue()));
        mTextExpenditureTotalView.setText(decimalFormat.format(data.getExpendAmount().doubleValue()));
        // Subtracting in BigDecimal keeps the balance exact until it is formatted.
        BigDecimal balanceAmount = data.getIncomeAmount().subtract(data.getExpendAmount());
        // Only a positive balance gets an explicit plus sign, e.g. income 120.50 and expense 20
        // give +100.50; a negative balance carries the minus from the formatter and zero shows
        // 0.00.
        if (balanceAmount.compareTo(BigDecimal.ZERO) == 1) {
            mTextBalanceView.setText(String.format("+%s", decimalFormat.format(balanceAmount)));
        } else if (balanceAmount.compareTo(BigDecimal.ZERO) == -1) {
            mTextBalanceView.setText(decimalFormat.format(balanceAmount));
        } else {
            mTextBalanceView.setText(decimalFormat.format(balanceAmount));
        }
        if (data.isAllowVisibleBudget()) {
            mBudgetArea.setVisibility(View.VISIBLE);

            MonthBudgetData monthBudgetData = data.getMonthBudgetData();
            // Budget is visible but no budget data came back, so placeholder amounts and an
            // unknown percent are shown.
            if (monthBudgetData == null) {
                mMonthIncomeBudgetView.setText("XXX.xx");
                mMonthIncomeBudgetActualView.setText("XXX.xx");
                mMonthIncomeBudgetPercentView.setText("实际" + "  " + "?%");
                mMonthExpendBudgetView.setText("XXX.xx");
                mMonthExpendBudgetActualView.setText("XXX.xx");
                mMonthExpendBudgetPercentView.setText("实际" + "  " + "?%");
            } else {
                // Each percent is actual over budget times 100, truncated by the int cast, e.g.
                // 1500 of 1000 gives 150 and 999 of 1000 gives 99.
                int incomePercent = (int) ((monthBudgetData.getTotalIncome().floatValue() / monthBudgetData.getTotalBudget().floatValue()) * 100);
                int expendPercent = (int) ((monthBudgetData.getExpenseTotal().floatValue() / monthBudgetData.getMonthlyBudget().floatValue()) * 100);

                // A zero or negative budget would make the float division above give Infinity or
                // NaN, so the percent is forced to 0 in that case.
                if (monthBudgetData.getTotalBudget().doubleValue() <= 0.00d) {
                    incomePercent = 0;
                }
                if (monthBudgetData.getMonthlyBudget().doubleValue() <= 0.00d) {
                    expendPercent = 0;
                }

                // Income compares total income with the total budget, expense compares the expense
                // total with the monthly budget.
                mMonthIncomeBudgetView.setText(decimalFormat.format(monthBudgetData.getTotalBudget()));
                mMonthIncomeBudgetActualView.setText(decimalFormat.format(monthBudgetData.getTotalIncome()));
                SpanUtils.SpanBuilder incomeSpanBuilder = SpanUtils.newBuilder("实际" + "  ", requireContext());
                incomeSpanBuilder.append(incomePercent + "%");
                // Above 100 percent the figure turns red; exactly 100 keeps the default color.
                if (incomePercent > 100) {
                    incomeSpanBuilder.setForegroundColor(Color.parseColor("#ff4d4d"));
                }
                mMonthIncomeBudgetPercentView.setText(incomeSpanBuilder.build());


                mMonthExpendBudgetView.setText(decimalFormat.format(monthBudgetData.getMonthlyBudget()));
                mMonthExpendBudgetActualView.setText(decimalFormat.format(monthBudgetData.getExpenseTotal()));
                SpanUtils.SpanBuilder expendSpanBuilder = SpanUtils.newBuilder("实际" + "  ", requireContext());
                expendSpanBuilder.append(expendPercent + "%");
                if (expendPercent > 100) {
                    expendSpanBuilder.setForegroundColor(Color.parseColor("#ff4d4d"));
                }
                mMonthExpendBudgetPercentView.setText(expendSpanBuilder.build());
            }
        } else {
            mBudgetArea.setVisibility(View.GONE);
        }

        // Set by buildSubtotalList on the worker thread and read in the consumer that runs
        // afterwards on the main thread, so both sides see the same value.
        final AtomicBoolean hasBudget = new AtomicBoolean(false);

        //将收入和支出按预算进行分块
        Schedulers2.fromCallable(() -> buildSubtotalList(data, hasBudget))
                .compose(Schedulers2.ioToMain())
                .subscribe(new Consumer<List<SectionedMibeTixList>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(List<SectionedMibeTixList> list) throws Exception {
                        // Each adapter gets its raw entry list plus the section list at its fixed
                        // index.
                        incomeAdapter.setData(data.getIncomeList(), list.get(0), hasBudget.get());
                        expenditureAdapter.setData(data.getExpendList(), list.get(1), hasBudget.get());
                    }
                });
        // Post event
        MibeTixSubtotalEvent postEvent = new MibeTixSubtotalEvent();
        // Broadcasts the loaded totals together with the current book, fund account, currency and
        // time range to any other subscriber.
        postEvent.subtotal = data;
        postEvent.fundInfo = filterAdapter.getSelectedFundInfo();
        postEvent.book = filterAdapter.getSelectedBook();
        postEvent.currency = mibeTixPresenter.getCurrency();
        // An empty range label is sent as null rather than an empty string; the label is whatever
        // updateTimeRange last wrote.
        if (TextUtils.isEmpty(mTextTimeRangeView.getText())) {
            postEvent.timeRange = null;
        } else {
            postEvent.timeRange = mTextTimeRangeView.getText().toString();
        }
        EventBus.getDefault().post(postEvent);
    }

    @Override
    public void onBookLoaded(List<MibeTixBook> book) {
        // Posts the same event as onSubtotalLoaded but with no subtotal, so subscribers only learn
        // the current filter state.
        bookAdapter.setBooks(book);
        //Post event
        MibeTixSubtotalEvent postEvent = new MibeTixSubtotalEvent();
        postEvent.fundInfo = filterAdapter.getSelectedFundInfo();
        postEvent.book = filterAdapter.getSelectedBook();
        postEvent.currency = mibeTixPresenter.getCurrency();
        if (TextUtils.isEmpty(mTextTimeRangeView.getText())) {
            postEvent.timeRange = null;
        } else {
            postEvent.timeRange = mTextTimeRangeView.getText().toString();
        }
        EventBus.getDefault().post(postEvent);
    }

    /**
     * 取消批量操作
     */
    @Override
    public void onBatchCancelled() {
        // Unlike the back key and the cancel menu item, this path also reloads the list after
        // resetting the selection.
        batchMode = false;
        incomeAdapter.setShowSelection(batchMode);
        expenditureAdapter.setShowSelection(batchMode);
        incomeAdapter.clearSelected();
        expenditureAdapter.clearSelected();
        multiChoosePopup.dismiss();
        showBatchAddButtons();
        //刷新工具栏
        refreshToolbar();
        //刷新列表
        refreshList();
    }

    @Override
    public void onTagsLoaded(List<MibeTixTag> incomeTag, List<MibeTixTag> expenseTag) {
        // Only the choosers are refreshed; chips already in the strip are left as they are.
        incomeTagAdapter.setTags(incomeTag);
        expenditureTagAdapter.setTags(expenseTag);
    }

    /**
     * 批量操作完成
     */
    @Override
    public void onBatchFinished() {
        // Same reset as onBatchCancelled; refreshList then reloads both lists after the batch
        // action.
        batchMode = false;
        incomeAdapter.setShowSelection(batchMode);
        expenditureAdapter.setShowSelection(batchMode);
        incomeAdapter.clearSelected();
        expenditureAdapter.clearSelected();
        multiChoosePopup.dismiss();
        showBatchAddButtons();
        refreshToolbar();
        refreshList();
    }

    /**
     * Returns MibeTixTempDao's pending flag; loadMoreMenu calls it on an IO thread and passes the
     * result to the popup builder.
     */
    private static Boolean loadSmsPermissionFlag() throws Exception {
        //短信入账是否有待办
        return new MibeTixTempDao().hasPending();
    }

    /**
     * Any open batch selection is dropped first, then the strip's conditions are copied into the
     * presenter, and finally the presenter reloads for the selected tab.
     */
    private void refreshList() {

        //退出批量选择状态
        if (batchMode) {
            //显示
            showBatchAddButtons();
            //关闭
            batchMode = false;
            // Both adapters are reset together so no selection survives in either list after a
            // reload.
            incomeAdapter.setShowSelection(batchMode);
            expenditureAdapter.setShowSelection(batchMode);
            incomeAdapter.clearSelected();
            expenditureAdapter.clearSelected();
            multiChoosePopup.dismiss();
            refreshToolbar();
        }

        // filterAdapter is still null when setupTabs selects the default tab during onViewCreated,
        // so that first reload skips the condition step.
        if (filterAdapter != null) {
            //根据类别
            mibeTixPresenter.setKeyword(filterAdapter.getTagNames());
            //根据账本
            mibeTixPresenter.setBook(filterAdapter.getSelectedBook());
            //根据基金账户
            mibeTixPresenter.setFundInfo(filterAdapter.getSelectedFundInfo());
            //根据快账类型
            mibeTixPresenter.setFilterType(filterAdapter.getTypeId());
        }

        //根据时间范围
        switch (mTabLayout.getSelectedTabPosition()) {
            // Tab order is all, 7 days, this month, last month, this year, custom; position 5
            // reopens the date picker instead of reloading a fixed range.
            case 0:
                mibeTixPresenter.refreshTotal();
                break;
            case 1:
                mibeTixPresenter.refreshWeek();
                break;
            case 2:
                mibeTixPresenter.refreshCurrentMonth();
                break;
            case 3:
                mibeTixPresenter.refreshLastMonth();
                break;
            case 4:
                mibeTixPresenter.refreshYear();
                break;
            case 5:
                mibeTixPresenter.chooseCustomDate();
                break;
            // getSelectedTabPosition returns -1 when no tab is selected, which lands here and
            // reloads nothing.
            default:
                break;
        }

    }

    private void showBatchAddButtons() {

        // Re-enabling marks the buttons shown for the scroll listener; the parents grow back to
        // full size and opacity with a decelerating curve.
        ivMibeTixBatchAdd.setEnabled(true);
        ((View) ivMibeTixBatchAdd.getParent()).animate().scaleX(1).scaleY(1).alpha(1)
                .setInterpolator(new DecelerateInterpolator(2)).start();

        fabMibeTixAdd.setEnabled(true);
        ((View) fabMibeTixAdd.getParent()).animate().scaleX(1).scaleY(1).alpha(1)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * 更多功能菜单
     */
    private void loadMoreMenu(View v) {

        // The pending check runs on an IO thread and the popup is built on the main thread with
        // its result; an error is only logged, and then no menu appears.
        RxUtils.runAsync(() -> loadSmsPermissionFlag())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pending -> showMoreMenuPopup(v, pending), Timber::e);
    }

    private void showMoreMenuPopup(View anchor, Boolean hasPending) {
        // Items go in order: reminder, one SMS entry chosen below, desktop widget guide, monthly
        // budget.
        List<PopupMenuHelper.Item> items = new ArrayList<>();
        items.add(new PopupMenuHelper.Item(R.drawable.fast_account_remind, "快账提醒", new PopupMenuHelper.OnItemClickListener() {
            @Override
            public void onClick() {
                MibeTixRemindActivity.launch(getContext());
            }
        }));
        //已授权且已开启短信入账
        boolean smsEnabled = hasSmsPermission() && PrefsHelper.getBooleanOr("need_to_scanner_sms", false);
        // Three SMS states: switched on with pending entries shows a to-do item, switched on
        // without pending offers to switch it off, anything else offers to switch it on.
        if (smsEnabled && hasPending) {
            items.add(new PopupMenuHelper.Item(R.drawable.sms_account_open_num, "短信入账待办",
                    new PopupMenuHelper.OnItemClickListener() {
                        private Boolean loadPending() throws Exception {
                            return new MibeTixTempDao().hasPending();
                        }

                        private void openSmsMibeTix(Boolean pending) {
                            SmsMibetixActivity.start(getContext());
                        }

                        @Override
                        public void onClick() {
                            // Login is required; after that the pending state is read again on an
                            // IO thread before the SMS screen opens, and errors there are dropped
                            // silently.
                            if (!App.getInstance().isLoggedIn()) {
                                ShareHelper.showLoginDialog(requireActivity());
                                return;
                            }
                            RxUtils.runAsync(() -> loadPending())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(pending -> openSmsMibeTix(pending), Actions.empty());
                        }
                    }));
        } else if (smsEnabled) {
            items.add(new PopupMenuHelper.Item(R.drawable.sms_account_open, "关闭短信入账", new PopupMenuHelper.OnItemClickListener() {
                @Override
                public void onClick() {
                    // Switching off only clears the preference and notifies the receiver switch;
                    // granted permissions stay as they are.
                    PrefsHelper.putBoolean("need_to_scanner_sms", false);
                    ToastUtils.showTextAt(App.getInstance(), "关闭短信入账", Toast.LENGTH_SHORT, Gravity.CENTER);
                    EventBus.getDefault().post("event_switch_sms_broadcast_receiver");
                }
            }));
        } else {
            items.add(new PopupMenuHelper.Item(R.drawable.sms_account_close, "开启短信入账", new PopupMenuHelper.OnItemClickListener() {
                @Override
                public void onClick() {
                    // A logged-out user gets the login dialog. With permissions already held the
                    // preference is set at once; otherwise the request flow ends in
                    // onSmsPermissionResult, which sets it only on grant.
                    if (!App.getInstance().isLoggedIn()) {
                        ShareHelper.showLoginDialog(requireActivity());
                        return;
                    }
                    if (hasSmsPermission()) {
                        PrefsHelper.putBoolean("need_to_scanner_sms", true);
                        EventBus.getDefault().post("event_switch_sms_broadcast_receiver");
                    } else {
                        requestSmsPermission();
                    }
                }
            }));
        }
        items.add(new PopupMenuHelper.Item(R.drawable.ic_appwidget, "快账桌面速记", new PopupMenuHelper.OnItemClickListener() {
            @Override
            public void onClick() {
                // Same guide the widget tip card opens, but reachable after that card has been
                // dismissed.
                AppWidgetGuideDialog.showMibeTixGuide(requireContext());
            }
        }));
        items.add(new PopupMenuHelper.Item(R.drawable.ic_mibetix_budget, "月度预算", new PopupMenuHelper.OnItemClickListener() {
            @Override
            public void onClick() {
                // Opens the same budget screen as the onOpenBudget click handler.
                mibeTixPresenter.openBudget();
            }
        }));
        // The anchor is the view handed in by loadMoreMenu, which the menu handler passes as the
        // toolbar.
        PopupMenuHelper.create(requireContext(), anchor, items).show();
    }

    /**
     * 申请短信读取和接收权限
     */
    @SuppressLint("CheckResult")
    private void requestSmsPermission() {
        // Requests READ_SMS and RECEIVE_SMS together, passing a title, explanation and icon for
        // each plus a closing note about what stops working when they are off; the outcome goes to
        // onSmsPermissionResult.
        PermissionHelper.getInstance().requestFromFragment(this, true, false, true, "去授权",
                new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean("[短信读取权限]",
                                "申请[短信读取权限]的目的是为了帮助您便捷地整理短信中的消费短信记录，并实现自动记账功能。",
                                R.drawable.ic_sms_permission),
                        new PermissionBeforeTipDialog.PermissionBean("[短信接收权限]",
                                "申请[短信接收权限]的目的是为了在应用运行时，能够接收到消费短信，这有助于您便捷地整理短信中的消费记录，并实现自动记账功能。",
                                R.drawable.ic_sms_permission)},
                "关闭[短信读取权限]后，将无法实现消费短信记录的自动记账功能。\n关闭[短信接收权限]后，应用在运行时将无法实现消费短信记录的自动记账功能。",
                R.drawable.ic_sms_permission, permission -> onSmsPermissionResult(permission));
    }

    /**
     * 时间范围标签选中样式
     */

    private void setTabSelectedStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are left alone.
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView textView = customView.findViewById(R.id.text);
        AppCompatImageView imageView = customView.findViewById(R.id.image);
        // Selected tabs turn white and others grey, the same grey createTextTab and createIconTab
        // start with; text tabs have no image, hence the null checks.
        if (selected) {
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if (imageView != null) {
                ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        } else {
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
            }
            if (imageView != null) {
                ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(Color.parseColor("#CCCCCC")));
            }
        }
    }

    private void updateDrawerLock() {

        //抽屉点击状态
        if (!App.getInstance().isLoggedIn()) {
            // Logged-out users cannot open the statistics drawer by swiping;
            // onShowReportStatisticsViewClicked shows a login dialog for them instead.
            mDrawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * 初始化时间范围标签
     */
    private void setupTabs(TabLayout tabLayout) {
        //添加监听
        tabLayout.addOnTabSelectedListener(this);
        // Five text ranges come first, so their indexes 0 to 4 match the switch in refreshList.
        String[] tabs = {"全部", "7天", "本月", "上月", "本年"};
        for (int i = 0; i < tabs.length; i++) {
            View customView = createTextTab(tabs[i], tabLayout.getContext());

            TabLayout.Tab tab = tabLayout.newTab()
                    .setCustomView(customView);

            // Passing true for index 2 makes this month the initial tab; that addTab call fires
            // onTabSelected and with it the first refreshList.
            tabLayout.addTab(tab, i == 2);

        }

        // The single icon tab is added last, at position 5, which refreshList and onTabReselected
        // treat as the custom date range.
        Integer[] icons = {
                R.drawable.ic_note_time_picker,
        };
        String[] iconWords = {"自定义"};
        for (int i = 0; i < icons.length; i++) {
            View customView = createIconTab(icons[i], iconWords[i], tabLayout.getContext());
            TabLayout.Tab tab = tabLayout.newTab()
                    .setCustomView(customView);
            tabLayout.addTab(tab);
        }
    }

    private View createIconTab(int iconResId, String word, Context context) {
        // The word, as a text tab shows it, with the picture left of it.
        FrameLayout tabView = (FrameLayout) createTextTab(word, context);
        // 24dp of left padding leaves room for the 20dp icon plus a 4dp gap.
        tabView.findViewById(R.id.text).setPadding(DisplayUtils.dpToPx(context, 24f), 0, 0, 0);

        AppCompatImageView appCompatImageView = new AppCompatImageView(context);
        // Reusing R.id.image lets setTabSelectedStyle find and tint the icon.
        appCompatImageView.setId(R.id.image);
        appCompatImageView.setBackgroundResource(iconResId);
        ViewCompat.setBackgroundTintList(appCompatImageView, ColorStateList.valueOf(Color.parseColor("#CCCCCC")));
        FrameLayout.LayoutParams imagelayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Only vertical gravity is given, so FrameLayout places the icon at the left edge, beside
        // the padded text.
        imagelayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imagelayoutParams.width = DisplayUtils.dpToPx(context, 20f);
        imagelayoutParams.height = DisplayUtils.dpToPx(context, 20f);
        tabView.addView(appCompatImageView, imagelayoutParams);
        return tabView;
    }

    private View createTextTab(String tabText, Context context) {
        // A centered FontTextView with id R.id.text inside a FrameLayout, starting grey so an
        // unselected tab needs no restyling.
        FrameLayout tabView = new FrameLayout(context);

        // Create the TextView
        TextView textView = new FontTextView(context);
        textView.setId(R.id.text);
        textView.setText(tabText);
        textView.setTextColor(Color.parseColor("#CCCCCC"));
        textView.setTextSize(14f);
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.gravity = Gravity.CENTER;  // 确保TextView在FrameLayout中居中
        tabView.addView(textView, textLayoutParams);

        return tabView;
    }

    /**
     * 滚动时显示或隐藏添加按钮
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        // Both callbacks do nothing in batch mode, so the add buttons stay hidden while entries
        // are being selected.
        return new HideOnScrollListener() {

            @Override
            public void onScrollDown() {
                //若为批量选择状态，则不处理
                if (batchMode) {
                    // Batch mode hid the buttons on purpose, so scrolling must not bring them
                    // back.
                    return;
                }

                //若按钮已启用
                if (ivMibeTixBatchAdd.isEnabled()) {
                    // Already enabled means already shown, so the grow animation is not restarted.
                    return;
                }
                showBatchAddButtons();
            }

            @Override
            public void onScrollUp() {
                //若为批量选择状态，则不隐藏
                if (batchMode) {
                    return;
                }
                //若按钮禁用
                if (!ivMibeTixBatchAdd.isEnabled()) {
                    // Already disabled means already hidden, so the shrink animation is not
                    // restarted.
                    return;
                }
                hideBatchAddButtons();
            }
        };
    }

    /**
     * 是否有短信权限
     * */
    private boolean hasSmsPermission() {
        // Used both when building the SMS menu item and when the switch-on item is tapped.
        return PermissionHelper.hasPermissions(requireContext(), Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS);
    }

    private void hideBatchAddButtons() {
        // Disabling makes taps ignored during the shrink animation and marks the buttons hidden
        // for the scroll listener.
        ivMibeTixBatchAdd.setEnabled(false);
        ((View) ivMibeTixBatchAdd.getParent()).animate().scaleX(0).scaleY(0).alpha(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();

        fabMibeTixAdd.setEnabled(false);
        ((View) fabMibeTixAdd.getParent()).animate().scaleX(0).scaleY(0).alpha(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void showMultiChooseBar() {
        // A new popup is built whenever none is showing, replacing the old reference.
        if (multiChoosePopup == null || (!multiChoosePopup.isShowing())) {

            multiChoosePopup = new CustomPopupWindow.Builder(getContext())
                    .setLayoutId(R.layout.fast_account_list_multi_choose_bottom_view)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_size))
                    .setOutsideTouchable(false)
                    .build()
                    .setClickListener(R.id.ll_fast_account_list_multi_choose_bottom_tip,
                            this::onBatchTipClicked);
            // setClickListener returns the popup, so the chain ends by showing it anchored to the
            // fragment's root view.
            multiChoosePopup.setClickListener(R.id.ll_fast_account_list_multi_choose_bottom_fast_account_book,
                    this::onBatchBookClicked);
            multiChoosePopup.setClickListener(R.id.ll_fast_account_list_multi_choose_bottom_delete,
                    this::onBatchDeleteClicked)
                    .showAsDropDown(getView());
        }

    }

    /**
     * 打开首页左侧菜单
     */
    private static void postOpenLeftMenuEvent(View v) {
        // Posts a plain string event; a subscriber elsewhere handles opening the left menu.
        EventBus.getDefault().post("event_main_open_left_menu");
    }

    /**
     * 初始化筛选条件类别
     */
    private void initFilterPopup() {
        // Runs once: both the popup and its view must still be null. The context comes from the
        // fragment, else from a valid activity; with neither, nothing is built and filterPopup
        // stays null.
        if (filterPopup == null && filterView == null) {
            if (getContext() != null) {
                filterView = LayoutInflater.from(getContext())
                        .inflate(R.layout.fast_account_filter_layout, null);
            } else if (getActivity() != null && !ActivityUtils.isInvalid(getActivity())) {
                filterView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.fast_account_filter_layout, null);
            } else {
                Timber.d("初始化筛选布局失败请检查原因！");
            }

            if (filterView != null) {
                // Each chooser list is looked up in the inflated layout and then bound to its
                // adapter, spacing and click handler below.
                bookFilterRecycle = filterView.findViewById(R.id.rv_fast_account_book_filter_recycle);
                fundInfoFilterRecycle = filterView.findViewById(R.id.rv_fast_account_fund_info_filter_recycle);
                incomeTagFilterRecycle = filterView.findViewById(R.id.rv_fast_account_tag_filter_income_recycle);
                expenditureTagFilterRecycle = filterView.findViewById(R.id.rv_fast_account_tag_filter_expenditure_recycle);
                filterTypeRecycle = filterView.findViewById(R.id.rv_fast_account_filter_type_recycle);

                //点击事件
                filterView.findViewById(R.id.tv_fast_account_book_manager).setOnClickListener(this::onBookManagerClicked);
                filterView.findViewById(R.id.tv_fast_account_fund_info_manager).setOnClickListener(this::onFundInfoManagerClicked);

                //book
                bookAdapter = new MibeTixBookSelectAdapter();
                // The book chooser hides its create entry; books are managed through the manager
                // dialog linked above.
                bookAdapter.setShowCreateItem(false);
                bookFilterRecycle.setAdapter(bookAdapter);
                // Horizontal gaps differ per chooser: 15dp for books and tags, 20dp for fund
                // accounts, 12dp for types.
                int horSpace = DisplayUtils.dpToPx(filterView.getContext(), 15);
                bookFilterRecycle.addItemDecoration(new SpaceItemDecoration(horSpace, 0, horSpace, 0));
                bookAdapter.setOnItemClickListener((position, book) -> addBookFilter(position, book));
                //fundInfo
                horSpace = DisplayUtils.dpToPx(filterView.getContext(), 20);
                fundInfoAdapter = new MibeTixFundInfoSelectConditionAdapter();
                fundInfoAdapter.setTextColor("#FFFFFF");
                fundInfoFilterRecycle.setAdapter(fundInfoAdapter);
                fundInfoFilterRecycle.addItemDecoration(new SpaceItemDecoration(horSpace, 0, horSpace, 0));
                // The handler receives only the position; addFundInfoFilter reads the item from
                // fundInfoAdapter itself.
                fundInfoAdapter.setOnItemClickListener((adapter, view, position) -> addFundInfoFilter(adapter, view, position));

                //tag
                incomeTagAdapter = new MibeTixTagSelectAdapter();
                expenditureTagAdapter = new MibeTixTagSelectAdapter();
                incomeTagFilterRecycle.setAdapter(incomeTagAdapter);
                expenditureTagFilterRecycle.setAdapter(expenditureTagAdapter);

                horSpace = DisplayUtils.dpToPx(filterView.getContext(), 15);
                incomeTagFilterRecycle.addItemDecoration(new SpaceItemDecoration(horSpace, 0, horSpace, 0));
                expenditureTagFilterRecycle.addItemDecoration(new SpaceItemDecoration(horSpace, 0, horSpace, 0));
                incomeTagAdapter.setOnItemClickListener((int position, MibeTixTag item) -> addIncomeTagFilter(position, item));
                expenditureTagAdapter.setOnItemClickListener((int position, MibeTixTag item) -> addExpenditureTagFilter(position, item));

                //type
                filterTypeAdapter = new MibeTixFilterTypeAdapter();
                // This adapter binds itself to its RecyclerView instead of being set on it.
                filterTypeAdapter.bindToRecyclerView(filterTypeRecycle);
                horSpace = DisplayUtils.dpToPx(filterView.getContext(), 12);
                filterTypeRecycle.addItemDecoration(new SpaceItemDecoration(horSpace, 0, horSpace, 0));
                filterTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Type chips follow the same add, hide and reload steps as the other
                        // choosers.
                        MibeTixSummary item = (MibeTixSummary) filterTypeAdapter.getItem(position);
                        filterAdapter.addData(new MibeTixItem(item));
                        ViewFadeUtils.hide(mCurrencyChooseAreaView);
                        mAppwidgetDingView.setVisibility(View.GONE);
                        refreshList();
                    }
                });

                // Not focusable and not outside-touchable, so touches outside go on to the screen;
                // onToolbarTouch closes it for taps outside both the strip and the popup.
                filterPopup = new PopupWindow() {
                };
                filterPopup.setContentView(filterView);
                filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                filterPopup.setOutsideTouchable(false);
                filterPopup.setFocusable(false);
                // A zero color gives a fully transparent background, so only the inflated layout
                // is drawn.
                filterPopup.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * 初始化图表统计布局
     * */
    private void initReportStatistics() {
        // A child fragment found by its tag is reused, so a recreated view does not add a second
        // copy.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            //查找报表统计
            MibeTixReportStatisticsFragment fragment =
                    (MibeTixReportStatisticsFragment) fragmentManager.findFragmentByTag("快账报表");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragment == null) {
                fragment = MibeTixReportStatisticsFragment.newInstance();
                transaction.add(mReportStatisticsView.getId(), fragment, "快账报表");
                transaction.show(fragment);
            } else {
                transaction.show(fragment);
            }
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 底部标签
     */
    private void onBatchTipClicked(View view) {
        // Help for the batch bar is shown by the presenter.
        mibeTixPresenter.showTip();
    }

    private void onBatchBookClicked(View view) {
        //账目列表
        List<MibeTix> list = new ArrayList<>();
        // Selections from both lists are combined, income first, and the presenter asks for the
        // target book.
        list.addAll(incomeAdapter.getSelectedAccounts());
        list.addAll(expenditureAdapter.getSelectedAccounts());
        mibeTixPresenter.chooseBookToMove(list);
    }

    private void onBatchDeleteClicked(View view) {
        //选择的收入账和支出账
        List<MibeTix> list = new ArrayList<>();
        // Same gathering as the book move; the combined list goes to the presenter's
        // confirmDelete.
        list.addAll(incomeAdapter.getSelectedAccounts());
        list.addAll(expenditureAdapter.getSelectedAccounts());
        mibeTixPresenter.confirmDelete(list);
    }

    private void onBookManagerClicked(View v) {
        // Rapid repeat taps are ignored; logged-out users get a login prompt instead.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (App.getInstance().isLoggedIn()) {
            // The dialog goes on the parent fragment manager when there is one, otherwise on the
            // child manager.
            if (getFragmentManager() != null) {
                MibeTixBookManagerDialog.newInstance().show(getFragmentManager(), "管理账本");
            } else {
                MibeTixBookManagerDialog.newInstance().show(getChildFragmentManager(), "管理账本");
            }
        } else {
            ShareHelper.showLoginPrompt(requireContext());
        }

    }

    private void onFundInfoManagerClicked(View v) {
        // Same fast-tap and login checks as the book manager; the fund account screen opens from
        // the clicked view's context.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (App.getInstance().isLoggedIn()) {
            MibeTixFundInfoManagerActivity.start(v.getContext());
        } else {
            ShareHelper.showLoginPrompt(requireContext());
        }

    }

    @Override
    public void onFundInfoLoaded(List<MibeTixFundInfo> data) {
        // setNewData replaces the chooser's items; the posted event carries the filter state but
        // no subtotal.
        fundInfoAdapter.setNewData(data);
        // Post event
        MibeTixSubtotalEvent postEvent = new MibeTixSubtotalEvent();
        postEvent.fundInfo = filterAdapter.getSelectedFundInfo();
        postEvent.book = filterAdapter.getSelectedBook();
        postEvent.currency = mibeTixPresenter.getCurrency();
        if (TextUtils.isEmpty(mTextTimeRangeView.getText())) {
            postEvent.timeRange = null;
        } else {
            postEvent.timeRange = mTextTimeRangeView.getText().toString();
        }
        EventBus.getDefault().post(postEvent);
    }

    @Override
    public void onFundInfoError(Throwable error) {
        // Load errors only show a short toast; the error itself is not logged.
        ToastUtils.showText(App.getInstance(), "加载账户数据出错", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBookError(Throwable error) {
        ToastUtils.showText(App.getInstance(), "加载账本数据出错", Toast.LENGTH_SHORT);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Restyles the new tab and reloads for its range; onTabUnselected restyles the previous
        // one.
        setTabSelectedStyle(tab, true);
        refreshList();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabSelectedStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the already selected custom tab fires no selection change, so the picker is
        // reopened here; other reselected tabs do nothing.
        if (tab.getPosition() == 5) {
            mibeTixPresenter.chooseCustomDate();
        }
    }

    @Override
    public void onCurrencyChanged(ItemInfo data) {
        // A user-chosen currency updates the symbol and reloads, while onCurrencyLoaded only shows
        // the default symbol.
        mChooseCurrencySymbolView.setText(data.getSummary());
        refreshList();
    }

    @Override
    public void onDefaultCurrencyError(Throwable error) {
        ToastUtils.showText(App.getInstance(), "加载默认币种出错", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCurrencyLoaded(ItemInfo data) {
        mChooseCurrencySymbolView.setText(data.getSummary());
    }

    @Override
    public void selectBudgetTab() {
        // Index 2 is this month; selecting it triggers onTabSelected and a reload only if it was
        // not selected already.
        TabLayout.Tab tab = mTabLayout.getTabAt(2);
        if (tab != null) {
            tab.select();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixBookEvent(MibeTixBookEvent event) {
        if (event != null) {
            switch (event.action) {
                // Action 1 only reloads the book chooser.
                case 1:
                    mibeTixPresenter.fetchBooks();
                    break;
                case 2:
                    // When the edited book is the one in the strip, a fresh item built from the
                    // event's book is added to the strip before the chooser reloads.
                    if (event.book != null
                            && filterAdapter.getSelectedBook() != null
                            && event.book.getId() == filterAdapter.getSelectedBook().getId()) {
                        filterAdapter.addData(new MibeTixItem(event.book));
                    }
                    mibeTixPresenter.fetchBooks();
                    break;
                case 3:
                    // For a deleted book that is the active condition, the first strip item of
                    // type 1 is removed and the loop stops; if the strip is then empty the
                    // currency chooser reappears.
                    if (event.book != null
                            && filterAdapter.getSelectedBook() != null
                            && event.book.getId() == filterAdapter.getSelectedBook().getId()) {

                        for (int i = 0; i < filterAdapter.getItemCount(); i++) {
                            MibeTixItem item = filterAdapter.getItem(i);
                            if (item != null && item.getItemType() == 1) {
                                filterAdapter.remove(i);
                                if (filterAdapter.getItemCount() <= 0) {
                                    ViewFadeUtils.show(mCurrencyChooseAreaView);
                                }
                                break;
                            }
                        }
                    }
                    mibeTixPresenter.fetchBooks();
                    // The presenter's book is reset from the strip before reloading, so a removed
                    // book no longer filters the list.
                    mibeTixPresenter.setBook(filterAdapter.getSelectedBook());
                    refreshList();
                    break;
            }
        }
    }

    /**
     * 选择币种类别按钮
     */
    @OnClick(R.id.fl_choose_condition_currency)
    public void onChooseCurrencyViewClicked() {
        // Rapid repeat taps are ignored. Both branches open the currency chooser, closing an open
        // filter popup first; with no filter popup built, nothing happens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
                mibeTixPresenter.chooseCurrency();
            } else {
                mibeTixPresenter.chooseCurrency();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fast_account, container, false);
        // Binds the annotated views and click handlers; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onStart; the fragment keeps receiving events while
        // stopped, until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent event) {
        if (event != null) {
            // Same three actions as the book handler, applied to fund accounts; type 2 marks the
            // fund-account chip.
            switch (event.action) {
                case 1:
                    mibeTixPresenter.fetchFundInfos();
                    break;
                case 2:
                    if (event.fundInfo != null
                            && filterAdapter.getSelectedFundInfo() != null
                            && event.fundInfo.getId() == filterAdapter.getSelectedFundInfo().getId()) {
                        filterAdapter.addData(new MibeTixItem(event.fundInfo));
                    }
                    mibeTixPresenter.fetchFundInfos();
                    break;
                case 3:
                    if (event.fundInfo != null
                            && filterAdapter.getSelectedFundInfo() != null
                            && event.fundInfo.getId() == filterAdapter.getSelectedFundInfo().getId()) {
                        for (int i = 0; i < filterAdapter.getItemCount(); i++) {
                            MibeTixItem item = filterAdapter.getItem(i);
                            if (item != null && item.getItemType() == 2) {
                                filterAdapter.remove(i);
                                if (filterAdapter.getItemCount() <= 0) {
                                    ViewFadeUtils.show(mCurrencyChooseAreaView);
                                }
                                break;
                            }
                        }
                    }
                    mibeTixPresenter.fetchFundInfos();
                    mibeTixPresenter.setFundInfo(filterAdapter.getSelectedFundInfo());
                    refreshList();
                    break;
            }
        }
    }

    /**
     * 条件筛选按钮
     */
    @OnClick(R.id.rv_fast_account_filter_recycle)
    public void onFilterViewClicked() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (filterPopup != null) {
            if (!filterPopup.isShowing()) {
                // Toggles the filter popup below the chip strip.
                filterPopup.showAsDropDown(mFilterRecycleView);
            } else {
                filterPopup.dismiss();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Returning from hidden refreshes the tag choosers, re-fetches the other chooser data and
        // reloads; going hidden does nothing.
        if (!hidden) {
            //同步标签
            incomeTagAdapter.notifyDataSetChanged();
            expenditureTagAdapter.notifyDataSetChanged();
            //同步基金账号
            mibeTixPresenter.fetchFundInfos();
            //同步账本数据
            mibeTixPresenter.fetchBooks();
            //同步分类别
            mibeTixPresenter.fetchTypeLists();
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // While hidden the reload is skipped, since onHiddenChanged does it when the fragment is
        // shown again.
        if (!isHidden()) {
            mibeTixPresenter.fetchFundInfos();
            mibeTixPresenter.fetchBooks();
            // 同步子类别
            mibeTixPresenter.fetchTypeLists();
            incomeTagAdapter.notifyDataSetChanged();
            expenditureTagAdapter.notifyDataSetChanged();
            //刷新列表
            refreshList();
        }

        // The drawer lock follows login state, so it is updated whether or not the fragment is
        // visible.
        updateDrawerLock();
    }

    @OnClick({R.id.tv_mibetix_month_budget,
            R.id.tv_mibetix_month_budget_unit})
    public void onOpenBudget() {
        mibeTixPresenter.openBudget();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-time record for this screen with StatService; onResume starts it again.
        StatService.onPageEnd(getActivity(), "快账列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "快账列表");

        // Login state may have changed while paused, so the drawer lock is rechecked on every
        // resume.
        updateDrawerLock();
    }

    /**
     * 报表统计
     */
    @OnClick(R.id.fl_fast_account_report_statistics)
    public void onShowReportStatisticsViewClicked() {
        //判断用户是否登录
        if (App.getInstance().isLoggedIn()) {
            // Opens the statistics drawer from the end edge, the same drawer the back key closes.
            mDrawerLayoutView.openDrawer(Gravity.END);
        } else {
            ShareHelper.showLoginDialog(requireActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids EventBus's error on registering twice when onStart runs again before
        // onDestroy has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String input) {
        // Budget and list refresh strings reload the list, SMS switch and count strings only
        // rebuild the toolbar menu, and a finished sync re-fetches chooser data before reloading.
        // Any other string is ignored.
        switch (input) {
            case "event_refresh_budget":
            case "event_fast_account_list_refresh":
                refreshList();
                break;
            case "event_switch_sms_broadcast_receiver":
            case "event_home_fragment_bottom_sms_fast_account_count_refresh":
                refreshToolbar();
                break;
            case "event_sync_data_refresh_success":
                mibeTixPresenter.fetchFundInfos();
                mibeTixPresenter.fetchBooks();
                mibeTixPresenter.fetchTypeLists();
                //刷新列表
                refreshList();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatusEvent(SyncCountChangedEvent countChangedEvent) {
        if (countChangedEvent != null) {
            // Reloads only once nothing is pending and nothing failed, e.g. pending 0 and failed 0
            // reloads while pending 2 leaves the list as is.
            if (countChangedEvent.pendingCount <= 0 && countChangedEvent.failedCount <= 0) {
                refreshList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginOutEvent(UserLogoutEvent event) {
        // Same visible-only refresh as the login handler, followed by the drawer lock update.
        if (!isHidden()) {
            mibeTixPresenter.fetchFundInfos();
            mibeTixPresenter.fetchBooks();
            mibeTixPresenter.fetchTypeLists();
            incomeTagAdapter.notifyDataSetChanged();
            expenditureTagAdapter.notifyDataSetChanged();
            //刷新列表
            refreshList();
        }

        updateDrawerLock();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the activity and the parent fragment manager, with this fragment as the view
        // it calls back.
        mibeTixPresenter = new MibeTixSubtotalPresenter(getActivity(), getFragmentManager(), this);
        // Must run after the presenter is created: selecting the default tab in setupTabs calls
        // refreshList, which calls into mibeTixPresenter.
        setupTabs(mTabLayout);
        // Must come before the spacing below, which takes its context from filterView.
        initFilterPopup();
        initReportStatistics();
        // The strip and list adapters exist only from here on, after the first reload from
        // setupTabs.
        filterAdapter = new MibeTixFilterAdapter();
        incomeAdapter = new MibeTixAdapter(1);
        expenditureAdapter = new MibeTixAdapter(0);
        int horSpace = DisplayUtils.dpToPx(filterView.getContext(), 15);
        // Every chip gets a 15dp gap on its right and the first also one on its left, e.g. three
        // chips show four 15dp gaps in all.
        mFilterRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                if (itemPosition == 0) {
                    outRect.left = horSpace;
                }
                outRect.right = horSpace;
            }
        });
        filterAdapter.bindToRecyclerView(mFilterRecycleView);
        mIncomeRecycleView.setAdapter(incomeAdapter);
        mExpenditureRecycleView.setAdapter(expenditureAdapter);
        //点击已选条件时将其删除
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View itemView, int position) {
                // Tapping a chip removes that condition; once the strip is empty the currency
                // chooser returns, and the widget tip too unless it was dismissed before.
                filterAdapter.remove(position);
                if (filterAdapter.getItemCount() <= 0) {
                    ViewFadeUtils.show(mCurrencyChooseAreaView);
                    if (PrefsHelper.getBooleanOr("mibeTixAppWidgetDing", true)) {
                        mAppwidgetDingView.setVisibility(View.VISIBLE);
                    }
                }
                refreshList();
            }
        });
        // Each list's taps, long presses and header taps go to the matching income or expense
        // handler.
        incomeAdapter.setOnItemClickListener((position, account) -> onIncomeItemClick(position, account));
        incomeAdapter.setOnItemLongClickListener((position, account) -> onIncomeItemLongClick(position, account));
        incomeAdapter.setOnHeaderClickListener((position, section) -> onIncomeHeaderClick(position, section));
        expenditureAdapter.setOnItemClickListener((position, account) -> onExpenditureItemClick(position, account));
        expenditureAdapter.setOnItemLongClickListener((position, account) -> onExpenditureItemLongClick(position, account));
        expenditureAdapter.setOnHeaderClickListener((position, section) -> onExpenditureHeaderClick(position, section));
        mExpenditureRecycleView.addOnScrollListener(createScrollListener());
        // These fetches fill the choosers and the currency symbol; the totals come from the reload
        // triggered by setupTabs.
        mibeTixPresenter.fetchFundInfos();
        mibeTixPresenter.fetchBooks();
        mibeTixPresenter.fetchTypeLists();
        mibeTixPresenter.fetchCurrency();
        //列表操作提示最多显示3次
        int tipsShownCount = PrefsHelper.getIntOr("fast_account_item_tips", 0);
        // The tip is shown while the stored count is below 3, e.g. count 2 is shown and stored as
        // 3, after which later visits hide it at once.
        if (tipsShownCount < 3) {
            PrefsHelper.putInt("fast_account_item_tips", tipsShownCount + 1);
            // Fades from full to zero opacity over 9.5 seconds, and the listener then sets the tip
            // to GONE so it stops taking space.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(9500L);
            mMibeTixItemTips.clearAnimation();
            mMibeTixItemTips.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mMibeTixItemTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } else {
            ViewFadeUtils.hideForDuration(mMibeTixItemTips, 0L);
        }
        // The widget tip card keeps showing until onAppWidgetDingClicked clears the preference.
        if (PrefsHelper.getBooleanOr("mibeTixAppWidgetDing", true)) {
            mAppwidgetDingView.setVisibility(View.VISIBLE);
            mAppwidgetDingView.setOnClickListener(v -> onAppWidgetDingClicked(v));
        }
        // Sets the drawer lock for the login state at creation time.
        updateDrawerLock();
    }


    /**
     * 根据选择的账号、账本、时间范围导出数据
     */
    public void exportFastAccounts() {
        // 判断用户是否登录
        if (!App.getInstance().isLoggedIn()) {
            // Export needs login; the prompt replaces the export flow entirely.
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }

        //若当前无可导出的数据
        int sizeOfEx = incomeAdapter.getAllAccounts().size() + expenditureAdapter.getAllAccounts().size();
        // Counts entries in both lists; with none, a non-cancellable tip is shown instead of the
        // export dialog.
        if (sizeOfEx <= 0) {
            TipDialog dialog = TipDialog.create(requireContext());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The export dialog receives the range label, the strip's condition names, both entry
            // lists and the symbol and totals as currently displayed by onSubtotalLoaded.
            dialog.showMessageFor("没有可导出的数据", 4, 1000L);
            return;
        }

        //导出
        MibeTixExportDialog.show(requireActivity(),
                mTextTimeRangeView.getText().toString(),
                filterAdapter.getBookName(),
                filterAdapter.getFundInfoName(),
                filterAdapter.getTypeName(),
                filterAdapter.getTagSummary(),
                incomeAdapter.getAllAccounts(),
                expenditureAdapter.getAllAccounts(),
                mChooseCurrencySymbolView.getText().toString(),
                mTextIncomeTotalView.getText().toString(),
                mTextExpenditureTotalView.getText().toString());
    }

    @Override
    public void updateTimeRange(String timeRange) {

        // Presenter results can arrive after the fragment or its views are gone; then the update
        // is skipped.
        if (isDetached() || getToolbar() == null || mTextTimeRangeView == null) {
            return;
        }

        // An empty range restores the default title and hides the label; otherwise the label
        // replaces the title. The label text is what the subtotal events and the export read.
        if (TextUtils.isEmpty(timeRange)) {
            getToolbar().setTitle("快账");
            mTextTimeRangeView.setText("");
            ViewFadeUtils.hideForDuration(mTextTimeRangeView, 0L);
        } else {
            getToolbar().setTitle(null);
            mTextTimeRangeView.setText(timeRange);
            ViewFadeUtils.showForDuration(mTextTimeRangeView, 0L);
        }
    }

    /**
     * 批量记账
     */
    @OnClick(R.id.iv_mibetix_batch_add)
    public void startCreateBatchMibeTix() {
        // Rapid repeat taps are ignored, and login is required before the batch entry screen
        // opens.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }

        //进入
        SubTotalRecActivity.start(requireContext());
    }

    /**
     * FAB添加账目
     */
    @OnClick(R.id.fab_mibetix_add)
    public void startCreateMibeTix() {
        // Same fast-tap and login checks as the batch button, then the edit screen opens with no
        // account passed.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }

        //跳转到添加账目页面
        EditActivity.startWithAccount(getContext(), null);
    }

    @Override
    public boolean onToolbarTouch(MotionEvent ev) {
        // Only while the filter popup shows. Touches right of the strip's left edge and not below
        // its bottom pass through, as do touches within the popup's vertical span, e.g. with the
        // strip at x 0, y 200, height 40, a touch at (50, 230) passes; anything else closes the
        // popup and is consumed.
        if (filterPopup != null && filterPopup.isShowing()) {
            float x1 = ev.getX();
            float y1 = ev.getY();

            Point pointTagRecycle = ViewLocationUtils.getLocationInWindow(mFilterRecycleView);
            Point pointPopupView = ViewLocationUtils.getLocationInWindow(filterView);
            if (x1 > pointTagRecycle.x && y1 <= pointTagRecycle.y + mFilterRecycleView.getMeasuredHeight()) {
                return false;
            }
            if (y1 >= pointPopupView.y && y1 <= pointPopupView.y + filterView.getMeasuredHeight()) {
                return false;
            }
            //非筛选条件区域关闭
            filterPopup.dismiss();
            return true;
        }
        // With no popup showing, the base class decides how the touch is handled.
        return super.onToolbarTouch(ev);
    }

    @Override
    public void onMibeTixError(Throwable error) {
        ToastUtils.showText(App.getInstance(), "加载快账数据出错", Toast.LENGTH_SHORT);
    }

    @Override
    public void onTagError(Throwable error) {
        ToastUtils.showText(App.getInstance(), "加载标签数据出错", Toast.LENGTH_SHORT);
    }

    @Override
    public void initToolbar() {
        try {
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.home_menu_toggle_selector);
            setupToolbar(mToolbar, R.menu.menu_fragment_fast_account);

            //打开首页左侧菜单
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postOpenLeftMenuEvent(v);
                }
            });

            // In batch mode only the cancel item is visible in the toolbar menu.
            if (batchMode) {
                getToolbarMenu().findItem(R.id.menu_mibetix_search).setVisible(false);
                getToolbarMenu().findItem(R.id.menu_more_function).setVisible(false);
                getToolbarMenu().findItem(R.id.menu_more_function_remind).setVisible(false);
                getToolbarMenu().findItem(R.id.menu_mibetix_export).setVisible(false);
                getToolbarMenu().findItem(R.id.menu_mibetix_cancel).setVisible(true);
            } else {
                // Outside batch mode the pending check runs on an IO thread and updateMoreMenu
                // picks which more-menu item shows; errors are only logged.
                RxUtils.runAsync(() -> loadSmsPermissionState())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(remind -> updateMoreMenu(remind), Timber::e);
            }
        } catch (Throwable error) {
        }
    }

    @Override
    public boolean onToolbarKey(int keyCode, KeyEvent event) {
        // Back first leaves batch mode, then closes the end drawer; only if neither applies does
        // the base class handle the key. Leaving batch mode here does not reload the list.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (batchMode) {
                //退出批量选择
                batchMode = false;
                incomeAdapter.setShowSelection(false);
                expenditureAdapter.setShowSelection(false);

                incomeAdapter.clearSelected();
                expenditureAdapter.clearSelected();
                multiChoosePopup.dismiss();
                showBatchAddButtons();

                refreshToolbar();
                return true;
            }

            if (mDrawerLayoutView != null) {
                if (mDrawerLayoutView.isDrawerOpen(Gravity.END)) {
                    //关闭抽屉布局
                    mDrawerLayoutView.closeDrawer(Gravity.END);
                    return true;
                }
            }
        }
        return super.onToolbarKey(keyCode, event);
    }

    /**
     * 工具栏菜单点击
     */
    @Override
    public boolean onToolbarMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            //取消批量选择
            case R.id.menu_mibetix_cancel:
                // Cancel resets the selection without reloading; refreshToolbar below then
                // restores the normal menu.
                showBatchAddButtons();
                batchMode = false;
                incomeAdapter.setShowSelection(false);
                expenditureAdapter.setShowSelection(false);
                incomeAdapter.clearSelected();
                expenditureAdapter.clearSelected();
                multiChoosePopup.dismiss();
                break;
            //导出
            case R.id.menu_mibetix_export:
                exportFastAccounts();
                break;
            //搜索
            case R.id.menu_mibetix_search:
                MibeTixSearchActivity.start(getContext());
                break;
            //更多功能
            case R.id.menu_more_function:
            case R.id.menu_more_function_remind:
                // Both more-menu items open the same popup; updateMoreMenu decides which one is
                // visible.
                loadMoreMenu(mToolbar);
                break;
            default:
                break;
        }
        // Every item, handled or not, ends with a toolbar rebuild and returns true.
        refreshToolbar();
        return true;
    }

    /**
     * 根据短信入账待办切换更多菜单
     */
    private void updateMoreMenu(Boolean aBoolean) {
        // A true pending flag shows the remind variant of the more-menu item in place of the plain
        // one.
        if (aBoolean) {
            getToolbarMenu().findItem(R.id.menu_more_function).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_more_function_remind).setVisible(true);
        } else {
            getToolbarMenu().findItem(R.id.menu_more_function).setVisible(true);
            getToolbarMenu().findItem(R.id.menu_more_function_remind).setVisible(false);
        }
    }

    private static Boolean loadSmsPermissionState() throws Exception {

        // Same pending query as loadSmsPermissionFlag; initToolbar runs it on an IO thread.
        return new MibeTixTempDao().hasPending();
    }
}
