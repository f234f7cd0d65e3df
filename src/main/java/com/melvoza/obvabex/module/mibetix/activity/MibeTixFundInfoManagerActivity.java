/*
 * Shows the user's fund accounts in two tabs, and lets the user create, edit, delete or adjust
 * them. Selecting a tab, including the first tab selected during setup, calls `refreshData`. That
 * method builds a fresh adapter and runs `buildItemList` through an Rx callable whose result is
 * delivered on the main thread. For the first tab, `buildItemList` computes each account's balance
 * as its latest adjustment amount plus income minus expenditure inside that adjustment's time
 * range. It accumulates these into `totalMoney` and `currencySymbol`, which `onResult` then shows
 * in the total area. Creates and deletes post a `MibeTixFundInfoEvent`; this activity receives it
 * through EventBus and reloads.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import adjustment.MibeTixFundSection;

import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.net.api.MibeTixFundInfoApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoManagerAdapter;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import event.MibeTixFundInfoEvent;

/**
 * 快账 - 资金账户管理界面
 */
public class MibeTixFundInfoManagerActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Must exist before `setupTabs` runs, because selecting the first tab starts a load whose
     * `onStart` shows this dialog.
     */
    private TipDialog loadingDialog;
    /**
     * Replaced on every `refreshData`. The item click listener and `onResult` read this field
     * rather than a captured value, so they act on the newest adapter.
     */
    private MibeTixFundInfoManagerAdapter adapter;
    /**
     * The load currently in flight. It is cancelled before a new one starts, so a slower result
     * for a previously selected tab cannot overwrite the current tab's list.
     */
    private Subscription loadSubscription;

    /**
     * Shared state: written by `buildItemList` for each first-tab row and read later on the main
     * thread by `onResult` when it formats the total.
     */
    private String currencySymbol;
    /**
     * Reset at the start of every build and summed only over first-tab rows. `onResult` reads it
     * after the build finishes.
     */
    private BigDecimal totalMoney = BigDecimal.ZERO;

    @BindView(R.id.rv_fast_account_fund_info_manager_recycle)
    RecyclerView mRecycleView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    // 总金额区域布局
    @BindView(R.id.ll_fast_account_fund_info_manager_total_money_area)
    LinearLayout mTotalMoneyAreaView;
    // 总金额展示TextView
    @BindView(R.id.tv_fast_account_fund_info_manager_total_money)
    FontTextView mTotalMoneyView;

    /**
     * 跳转启动方法
     *
     * @param context 上下文环境
     */
    public static void start(Context context) {
        // No extras are added; the activity reads nothing from its intent.
        Intent intent = new Intent(context, MibeTixFundInfoManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_account_fund_info_manager);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // Binding must happen before `setupTabs`, because selecting the first tab calls
        // `refreshData`, which uses `mTotalMoneyAreaView` and `mRecycleView`.
        ButterKnife.bind(this);

        loadingDialog = new TipDialog(this);
        setupTabs(mTabLayout);
    }

    /**
     * 更新Tab选中样式
     *
     * @param tab   选中的Tab对象
     * @param isSelected  选中状态
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // `createTabView` adds only a view with id `text`, so `imgView` is null for these tabs and
        // only the text colour changes. The null checks keep this working for custom views that
        // lack either child.
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = customView.findViewById(R.id.text);
            AppCompatImageView imgView = customView.findViewById(R.id.image);
            if (isSelected) {
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#7CB3F1"));
                }
                if (imgView != null) {
                    ColorStateList colorS = ColorStateList.valueOf(Color.parseColor("#7CB3F1"));
                    ViewCompat.setBackgroundTintList(imgView, colorS);
                }
            } else {
                if (textView != null) {
                    // The unselected colour matches the one `createTabView` sets initially, so a
                    // deselected tab returns to its starting look.
                    textView.setTextColor(Color.parseColor("#313131"));
                }
                if (imgView != null) {
                    ColorStateList colorS = ColorStateList.valueOf(Color.parseColor("#313131"));
                    ViewCompat.setBackgroundTintList(imgView, colorS);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab, true);
        // Every selection reloads, because the tab index decides both the query filter and whether
        // balances and the total are shown.
        refreshData();
    }

    /**
     * Left empty, so tapping the tab that is already selected does not reload.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_fast_account_fund_info_manager_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_fast_account_fund_info_create:
                // The first tab opens the plain create screen and any other tab opens the
                // common-create screen; both pass the same value 3.
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    MibeTixFundInfoCreateOrModifyActivity.startCreate(this, 3);
                } else {
                    MibeTixFundInfoCreateOrModifyActivity.startCommonCreate(this, 3);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "快账账户管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快账账户管理");

        // `onResume` runs each time the screen returns to the foreground, and EventBus throws if
        // the same subscriber registers twice. Registration lasts until `onDestroy`, so events
        // posted while the create/modify screen is in front still reach this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because `refreshData` changes views and replaces the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent event) {
        if (event != null) {
            refreshData();
        }
    }

    private void setupTabs(TabLayout tabLayout) {
        // The listener is added before any tab. Adding the first tab with `setSelected` true then
        // fires `onTabSelected`, which performs the initial load; if the order were reversed,
        // nothing would load on open.
        tabLayout.addOnTabSelectedListener(this);
        String[] titles = {"我的账户", "他人账户"};
        for(int i = 0; i < titles.length; i++) {
            View view = createTabView(titles[i], tabLayout.getContext());
            tabLayout.addTab(tabLayout.newTab().setCustomView(view), i == 0);
        }
    }

    private View createTabView(String text, Context context) {
        FrameLayout customView = new FrameLayout(context);

        TextView textView = new FontTextView(context);
        // The id lets `updateTabStyle` find this text view again when the selection changes.
        textView.setId(R.id.text);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#313131"));
        textView.setTextSize(15);

        FrameLayout.LayoutParams textLp =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER;
        customView.addView(textView, textLp);

        return customView;
    }

    /**
     * 确认删除数据
     * @param fundInfo 需要删除的对象
     */
    private void confirmDelete(final MibeTixFundInfo fundInfo) {
        // Only the positive button deletes. The negative button has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除此账户吗?").setNegativeButton("取消", null).setPositiveButton("确定", (dialogInterface, i) -> deleteFundInfo(fundInfo,dialogInterface, i)).create().show();
    }

    /**
     * 构建Section数据
     *
     * @return 构建完毕的Section列表
     */
    private synchronized List<MibeTixFundSection> buildItemList() throws Exception {
        totalMoney = BigDecimal.ZERO;
        ItemInfo mibeTixCurrencyInfo = MibeTixCurrencyDao.getCommon();

        List<MibeTixFundSection> sectionList = new ArrayList<>();
        List<MibeTixFundInfoTypeInfo> mibeTixFundInfoTypeInfoList = MibeTixFundInfoTypeInfo.getDefaultTypes();

        // Only the first tab gets a leading type 0 entry labelled "未知", which holds a placeholder
        // account.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            MibeTixFundInfoTypeInfo mibeTixFundInfoTypeInfo = new MibeTixFundInfoTypeInfo("未知", 0);

            mibeTixFundInfoTypeInfoList.add(0, mibeTixFundInfoTypeInfo);
        }

        for (MibeTixFundInfoTypeInfo mibeTixFundInfoTypeInfo : mibeTixFundInfoTypeInfoList) {
            List<MibeTixFundInfo> mibeTixFundInfoList =
                    MibeTixFundInfoDao.getByTypeAndCommon(mibeTixFundInfoTypeInfo.getType(), mTabLayout.getSelectedTabPosition());

            // The placeholder account has id 0. On the first tab it guarantees at least one row,
            // so `currencySymbol` is always set before `onResult` reads it.
            if (mibeTixFundInfoTypeInfo.getType() == 0) {
                MibeTixFundInfo mibeTixFundInfo = new MibeTixFundInfo();
                mibeTixFundInfo.setId(0);
                mibeTixFundInfo.setName("未知");
                mibeTixFundInfo.setType(0);
                mibeTixFundInfo.setCommon(0);

                mibeTixFundInfoList.add(0, mibeTixFundInfo);
            }

            // A type with no accounts gets no header at all, so empty types are hidden.
            if (CollectionUtils.isNotEmpty(mibeTixFundInfoList)) {
                MibeTixFundSection sectionData = new MibeTixFundSection(true, mibeTixFundInfoTypeInfo);
                // The header text is the row count including any placeholder. For example, the
                // placeholder plus two stored accounts gives "3".
                sectionData.header = String.valueOf(mibeTixFundInfoList.size());
                sectionList.add(sectionData);
                for (MibeTixFundInfo mibeTixFundInfo : mibeTixFundInfoList) {
                    MibeTixFundSection dataSection = new MibeTixFundSection(mibeTixFundInfo);
                    // Balances are computed only for the first tab; second-tab rows keep the
                    // header they were constructed with.
                    if (mTabLayout.getSelectedTabPosition() == 0) {
                        DecimalFormat df = new DecimalFormat("###,##0.00");
                        List<BalanceAdjustmentRecord> balanceAdjustmentRecords = mibeTixFundInfo.getBalanceAdjustmentRecords();

                        BalanceAdjustmentRecord balanceAdjustmentRecord;
                        // The first adjustment record in the returned list is the baseline.
                        // Without any record, a blank one is built whose amount is the account's
                        // own money and whose range comes from the record's defaults.
                        if (CollectionUtils.isNotEmpty(balanceAdjustmentRecords)) {
                            balanceAdjustmentRecord = balanceAdjustmentRecords.get(0);
                        } else {
                            balanceAdjustmentRecord = new BalanceAdjustmentRecord();
                            balanceAdjustmentRecord.setMoney(mibeTixFundInfo.getMoney()); // the balance typed when it was made
                        }

                        String currencyCode = mibeTixCurrencyInfo == null ? "CNY" : mibeTixCurrencyInfo.getRawText();
                        int fundInfoId = mibeTixFundInfo.getId();
                        long startRangeTime = balanceAdjustmentRecord.getStartRangeTime();
                        // An end time of zero or less is treated as open-ended, so the range runs
                        // up to the current time.
                        long endRangeTime = balanceAdjustmentRecord.getEndRangeTime() > 0 ?
                                balanceAdjustmentRecord.getEndRangeTime() : DateUtils3.getCurrentMillis();
                        // 获取收入总额[调整金额区间内]
                        BigDecimal incomeTotal = MibeTixDao.getIncomeTotal(
                                currencyCode,
                                fundInfoId,
                                startRangeTime,
                                endRangeTime
                        );
                        // 获取支出总额[调整金额区间内]
                        BigDecimal expenditureTotal = MibeTixDao.getExpenditureTotal(
                                currencyCode,
                                fundInfoId,
                                startRangeTime,
                                endRangeTime
                        );
                        BigDecimal money = BigDecimal.ZERO;
                        try {
                            // For example, a baseline of 100.00 plus income of 50.00 minus
                            // expenditure of 30.00 gives 120.00. If this computation throws, the
                            // row shows 0.00.
                            money = balanceAdjustmentRecord.getMoney().add(incomeTotal).subtract(expenditureTotal);
                        } catch (Exception e) {
                        }

                        // Falls back to "￥" with the "CNY" code when no common currency is stored,
                        // the same fallback the money click uses.
                        currencySymbol = mibeTixCurrencyInfo == null ? "￥" : mibeTixCurrencyInfo.getSummary();
                        // The pattern groups thousands and keeps two decimals, so -1234.5 shows as
                        // the symbol followed by "-1,234.50".
                        dataSection.header = String.format("%s %s", currencySymbol, df.format(money));
                        if (mTabLayout.getSelectedTabPosition() == 0) {
                            totalMoney = totalMoney.add(money);
                        }
                    }
                    sectionList.add(dataSection);
                }
            }
        }

        return sectionList;
    }

    /**
     * 重新创建列表适配器并异步加载当前Tab的数据
     */
    private void refreshData() {
        // The total area is visible only on the first tab, the only tab where `totalMoney` is
        // accumulated.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            mTotalMoneyAreaView.setVisibility(View.VISIBLE);
        } else {
            mTotalMoneyAreaView.setVisibility(View.GONE);
        }
        // A new adapter is created and bound on each refresh, so rows from the previous tab are
        // gone before the new data arrives.
        adapter = new MibeTixFundInfoManagerAdapter();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that come too soon after the previous one are ignored, so a double tap
                // cannot open two dialogs or screens.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // The position is resolved against the activity's current adapter field, not the
                // callback's `adapter` parameter.
                MibeTixFundSection item = (MibeTixFundSection) MibeTixFundInfoManagerActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_fast_account_fund_info_manager_recycle_item_delete:
                        // Header rows carry a type, not an account, so delete, modify and money
                        // taps act only on account rows.
                        if (item != null && !item.isHeader) {
                            if (item.t != null) {
                                confirmDelete((MibeTixFundInfo) item.t);
                            }
                        }
                        break;
                    case R.id.tv_fast_account_fund_info_manager_recycle_item_modify:
                        if (item != null && !item.isHeader) {
                            if (item.t != null) {
                                MibeTixFundInfoCreateOrModifyActivity.startModify(view.getContext(), (MibeTixFundInfo) item.t);
                            }
                        }
                        break;
                    case R.id.tv_fast_account_fund_info_manager_recycle_item_money:
                        if (item != null && !item.isHeader) {
                            if (item.t != null) {
                                // The currency is read again at tap time, with the same "CNY"/"￥"
                                // fallback that `buildItemList` uses.
                                ItemInfo commonInfo = MibeTixCurrencyDao.getCommon();
                                if (commonInfo != null) {
                                    MibeTixBalanceAdjustmentRecordActivity.start(view.getContext(),
                                            commonInfo.getRawText(),
                                            commonInfo.getSummary(),
                                            (MibeTixFundInfo) item.t
                                    );
                                } else {
                                    MibeTixBalanceAdjustmentRecordActivity.start(view.getContext(),
                                            "CNY",
                                            "￥",
                                            (MibeTixFundInfo) item.t
                                    );
                                }
                            }
                        }
                        break;
                }
            }
        });
        adapter.bindToRecyclerView(mRecycleView);
        // Cancels the previous load so only the latest tab's result reaches `onResult`.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // The list is built inside the callable, and results are observed on the main thread so
        // `onResult` may change views.
        loadSubscription = RxUtils.fromCallable(() -> MibeTixFundInfoManagerActivity.this.buildItemList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixFundSection>>() {

                    @Override
                    public void onResult(List<MibeTixFundSection> sectionDataList) {
                        adapter.setNewData(sectionDataList);

                        // 修改总金额
                        if (mTabLayout.getSelectedTabPosition() == 0) {
                            // A negative total gets one colour; zero or positive totals get the
                            // other.
                            if (totalMoney.compareTo(BigDecimal.ZERO) < 0) {
                                mTotalMoneyView.setTextColor(Color.parseColor("#f17c7c"));
                            } else {
                                mTotalMoneyView.setTextColor(Color.parseColor("#7cb3f1"));
                            }

                            DecimalFormat df = new DecimalFormat("###,##0.00");
                            // `currencySymbol` and `totalMoney` come from the build that just
                            // finished. For example, 120.00 + (-20.00) displays as the symbol
                            // followed by "100.00".
                            mTotalMoneyView.setText(String.format("%s %s", MibeTixFundInfoManagerActivity.this.currencySymbol, df.format(MibeTixFundInfoManagerActivity.this.totalMoney)));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // A success message replaces the loading text, then the dialog closes
                        // after one second.
                        loadingDialog.setMessage("加载成功").setType(2);
                        loadingDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.setMessage("加载失败").setType(3);
                        loadingDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown only if it is not already visible, so quickly
                        // switching tabs reuses the open dialog.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.setMessage("加载中");
                            loadingDialog.setType(1);
                            loadingDialog.show();
                        }
                    }
                });
    }

    /**
     * 删除数据
     *
     * @param fundInfo 需要删除的对象
     * @param dialog 对话框
     * @param which  点击的按钮
     */
    private void deleteFundInfo(final MibeTixFundInfo fundInfo, DialogInterface dialog, int which) {

        // An account that exists on the server, while the user is logged in, must be deleted
        // through the API first. Any other account is deleted only locally.
        if (App.getInstance().isLoggedIn() && fundInfo.getServerId() > 0) {
            // Without a connection, the delete stops here with a message and nothing changes
            // locally.
            if (!NetworkUtils.isConnected(this)) {
                TipDialog.create(this).showMessageFor("请联网后再试", 4, 4000L);
                return;
            }

            final TipDialog tipDialog = TipDialog.create(this);
            // The dialog cannot be dismissed by tapping outside it while the request runs.
            tipDialog.setCanceledOnTouchOutside(false);
            MibeTixFundInfoApi.delete(fundInfo.getServerId(), new ResultCallback<Boolean>() {
                @Override
                public void onStart() {
                    tipDialog.showMessage("正在删除", 1);
                }

                @Override
                public void onError(String errorMessage) {
                    tipDialog.showMessageFor(errorMessage, 3, 4000L);
                }

                @Override
                public void onSuccess(Boolean success) {
                    // A false result leaves the local row untouched and only shows a failure
                    // message.
                    if (!success) {
                        tipDialog.showMessageFor("删除失败", 4, 1500L);
                        return;
                    }

                    // The local row is removed only after the server confirms. The posted event
                    // then triggers `refreshData` through this activity's subscriber.
                    MibeTixFundInfoDao.deleteById(fundInfo.getId());
                    EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 3));
                    tipDialog.dismiss();
                }
            });
        } else {
            // The id check excludes the placeholder with id 0. The service and event run only when
            // the local delete reports success.
            if (fundInfo.getId() > 0 && MibeTixFundInfoDao.deleteById(fundInfo.getId())) {
                DataOperateIntentService.startMibeTixFundInfoDelete(this, fundInfo);
                EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 3));
            }
        }
    }
}
