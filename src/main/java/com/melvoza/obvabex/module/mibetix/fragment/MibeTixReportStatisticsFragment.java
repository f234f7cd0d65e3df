/*
 * Shows an income and expense report: a header with a pie chart and totals, and below it a list of
 * spending or income grouped by tag. Data arrives as an EventBus subtotal event. The handler binds
 * the header, stores the subtotal under the fragment's lock, builds both grouped lists on an IO
 * thread, and then redraws on the main thread for the current chart type. The header's switch area
 * flips the chart type and redraws from the stored lists without loading again. When the user's
 * report quota is limited, an upgrade panel is shown. From that panel a reward video can be
 * watched; when it closes, the code reports quota use to the server and saves the result. The
 * header is built in onCreateView and unbound in onDestroyView, before the fragment's own
 * bindings.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chart.PieChart2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.mibetix.MibeTixBookSelectAdapter;

import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MemberQuotaReport;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.RecommendUpgradeMember;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixBalanceAdjustmentRecordActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixFundInfoManagerActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoSelectConditionAdapter;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixReportStatisticsAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBalanceAdjustmentDialogFragment;
import com.melvoza.obvabex.module.mibetix.viewmodel.MibeTixReportStatisticsViewModel;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.view.LoadingView;
import com.melvoza.obvabex.widget.FastReportProgressBar;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import adjustment.MibeTixTagItem;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.share.ShareHelper;

import event.MibeTixFundInfoEvent;
import event.MibeTixSubtotalEvent;

import reactive.RxUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The fragment is itself the ad listener, so every reward video callback below runs against this
 * fragment's state.
 */
public class MibeTixReportStatisticsFragment extends Fragment implements RewardVideoADListener {

    /**
     * 精明会计表格颜色定义
     */
    private final static HashMap<String, String> tagColors = new HashMap<>();

    static {
        // Maps tag icon names to pie slice colors. A tag whose icon is not listed gets a random
        // color from these values, and some icons share a color.
        tagColors.put("kz_tag_icon_20", "#7DD2CF");
        tagColors.put("kz_tag_icon_21", "#97B3B9");
        tagColors.put("kz_tag_icon_22", "#D1C97C");
        tagColors.put("kz_tag_icon_23", "#E38CE5");
        tagColors.put("kz_tag_icon_24", "#D8A58D");
        tagColors.put("kz_tag_icon_25", "#E67DB3");
        tagColors.put("kz_tag_icon_26", "#ED9340");
        tagColors.put("kz_tag_icon_27", "#C77B79");
        tagColors.put("kz_tag_icon_28", "#9F7466");
        tagColors.put("kz_tag_icon_29", "#7DB4F0");
        tagColors.put("kz_tag_icon_30", "#FF8000");
        tagColors.put("kz_tag_icon_31", "#E8D130");
        tagColors.put("kz_tag_icon_32", "#FEC565");
        tagColors.put("kz_tag_icon_33", "#F8825A");
        tagColors.put("kz_tag_icon_34", "#5CBDEF");
        tagColors.put("kz_tag_icon_35", "#AED678");
        tagColors.put("kz_tag_icon_36", "#7DD296");
        tagColors.put("kz_tag_icon_37", "#B0ACF4");
        tagColors.put("kz_tag_icon_38", "#EE8C64");
        tagColors.put("kz_tag_icon_39", "#ED6464");
        tagColors.put("kz_tag_icon_40", "#ED9340");
        tagColors.put("kz_tag_icon_41", "#67A0C9");
        tagColors.put("kz_tag_icon_42", "#67A0C9");
        tagColors.put("kz_tag_icon_43", "#A1B3A5");
        tagColors.put("kz_tag_icon_44", "#97BBA2");
        tagColors.put("kz_tag_icon_45", "#8D9EE7");
        tagColors.put("kz_tag_icon_46", "#C77B79");
    }

    /**
     * Shown while recommended members are being fetched. showUpgradeVipList hides it again.
     */
    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rv_fast_account_report_statistics_recycle)
    RecyclerView mReportStatisticsRecycleView;
    @BindView(R.id.upgrade_vip_view)
    FrameLayout upgradeVipView;
    @BindView(R.id.rv_upgrade_vip_recycle)
    RecyclerView upgradeVipRecycleView;
    @BindView(R.id.tv_btn_show_reward_ad)
    TextView tvBtnShowRewardAd;

    /**
     * A new header is created for each created view. Its root view becomes the report adapter's
     * header row.
     */
    private ReportHeader reportHeader;
    Unbinder unbinder;

    private MibeTixReportStatisticsAdapter reportAdapter;
    private UpgradeVipAdapter upgradeVipAdapter;
    private MibeTixReportStatisticsViewModel viewModel;

    /**
     * The latest subtotal from an event. It is written on the main thread and read on the IO
     * thread, so every access holds this fragment's lock.
     */
    private MibeTixSubtotal subtotal;
    /**
     * Null until the first load finishes. Replaced together with expenseItems, under the lock, by
     * loadStatisticsData.
     */
    private List<MultiItemEntity> incomeItems; // 收入
    private List<MultiItemEntity> expenseItems; // 支出

    /**
     * Flipped by onSwitchChartView. refreshChart draws nothing for any value other than 1 or 2,
     * while showTotalMoney treats any value except 2 as income.
     */
    private int chartType = 2;// 1 表示收入  2表示支出
    /**
     * These four flags are reset on each ad button click and set by the ad callbacks. onADClose
     * reports quota use only when the ad was shown and was either rewarded or watched to the end.
     */
    private boolean rewardVideoLoaded = false;
    private boolean rewardVideoShown = false;
    private boolean rewardEarned = false;
    private boolean rewardVideoCompleted = false;

    /**
     * Created once, when first needed, and reused for later loads.
     */
    private RewardVideoAD rewardVideoAd;
    private TipDialog tipDialog;
    /**
     * The current statistics load. It is cancelled before a new load starts and in onDestroyView.
     */
    private Subscription statisticsSubscription;

    public static MibeTixReportStatisticsFragment newInstance() {
        return new MibeTixReportStatisticsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the fetched member list survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(MibeTixReportStatisticsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is built before the fragment's own ButterKnife bind. It inflates with
        // getContext, which is available once the fragment is attached.
        reportHeader = new ReportHeader(R.layout.layout_fast_account_report_statistics_header_recycle_item);
        View view = inflater.inflate(R.layout.fragment_fast_account_report_statistics, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog cannot be cancelled by the user. It closes only when onADShow dismisses it or
        // when a timed message ends.
        tipDialog = TipDialog.create(requireContext());
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);

        // Recycle
        reportAdapter = new MibeTixReportStatisticsAdapter();
        upgradeVipAdapter = new UpgradeVipAdapter();

        // The header must be added before the adapter is set, so that the first layout already
        // includes the header row.
        reportAdapter.addHeaderView(reportHeader.rootView);
        mReportStatisticsRecycleView.setAdapter(reportAdapter);

        upgradeVipRecycleView.setAdapter(upgradeVipAdapter);

        reportAdapter.setOnItemClickListener((adapter, view1, position) -> onMibeTixItemClick(adapter, view1, position));
        upgradeVipAdapter.setOnItemClickListener(((adapter, view1, position) -> onUpgradeVipItemClick(adapter, view1, position)));
        // Each list the view model emits refills the upgrade grid and re-enables the ad button.
        viewModel.recommendMembers.observe(this, recommendUpgradeMembers -> showUpgradeVipList(recommendUpgradeMembers));
        // Also called in onResume, so the panel follows a quota that changed while the fragment
        // was hidden.
        refreshUpgradeVipView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause. The page name string must match in both calls.
        StatService.onPageStart(getActivity(), "快账统计列表");
        refreshUpgradeVipView();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "快账统计列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, but unregister happens only in
        // onDestroy. EventBus throws if the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending load stops onStatisticsLoaded from touching views after they are
        // unbound.
        if (statisticsSubscription != null) {
            statisticsSubscription.unsubscribe();
        }
        // The header's views are unbound before the fragment's own bindings are released.
        reportHeader.release();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixReportStatisticsEvent(MibeTixSubtotalEvent event) {
        // Runs before the null checks, so any event, even a null one, refreshes the upgrade panel.
        refreshUpgradeVipView();

        // upgradeVipView is null while no view is bound, so it serves as a check that the view
        // still exists.
        if (event == null || upgradeVipView == null) {
            return;
        }

        if (event.fundInfo != null) {
            reportHeader.bindHeader(event.timeRange, event.fundInfo, event.book, event.currency);
        }

        if (event.subtotal != null) {
            // Written under the lock because loadStatisticsData reads this field on the IO thread.
            synchronized (this) {
                this.subtotal = event.subtotal;
            }
            // Only the latest event's load may call refreshChart, so any load still running is
            // cancelled first.
            if (statisticsSubscription != null) {
                statisticsSubscription.unsubscribe();
            }
            // loadStatisticsData runs on the IO scheduler and its result arrives on the main
            // thread. Errors are only logged.
            statisticsSubscription = RxUtils.fromCallable(this::loadStatisticsData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onStatisticsLoaded, Timber::e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        if ("event_refresh_user_quota".equals(event)) {
            refreshUpgradeVipView();
        }
    }

    /**
     * Takes a snapshot of the subtotal under the lock and builds both lists without holding it.
     * The lists are published only if no newer subtotal arrived in the meantime, so stale results
     * are dropped. Expects a non-null subtotal, which the event handler ensures. Always returns
     * true.
     */
    private Boolean loadStatisticsData() throws Exception {
        MibeTixSubtotal subtotal;
        synchronized (this) {
            subtotal = this.subtotal;
        }
        List<MultiItemEntity> expense = buildReportItems(subtotal.getExpendAmount(), subtotal.getExpendList());
        List<MultiItemEntity> income = buildReportItems(subtotal.getIncomeAmount(), subtotal.getIncomeList());
        synchronized (this) {
            // Reference equality: a different object, even one with equal contents, counts as
            // newer.
            if (subtotal == this.subtotal) {
                expenseItems = expense;
                incomeItems = income;
            }
        }
        return true;
    }

    /**
     * The Boolean argument is ignored. Redrawing reads the published lists directly.
     */
    private void onStatisticsLoaded(Boolean aBoolean) {
        refreshChart();
    }

    private void onMibeTixItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Precondition: the row at position holds a MibeTix. The cast throws
        // ClassCastException for any other item type.
        MibeTix item = (MibeTix) reportAdapter.getItem(position);
        // Opens a preview screen for the tapped item, launched from the hosting activity.
        MibeTixPreviewActivity.launchWithAccount(getActivity(), item);
    }

    private void onUpgradeVipItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item at this position is skipped, so no web page opens.
        RecommendUpgradeMember item = upgradeVipAdapter.getItem(position);
        if (item != null) {
            WebViewActivity.start(requireContext(), item.getUrl());
        }
    }

    private void showUpgradeVipList(List<RecommendUpgradeMember> members) {

        // Columns are capped at two. One member (or none) gives one column, three members give two.
        GridLayoutManager layoutManager = (GridLayoutManager) upgradeVipRecycleView.getLayoutManager();
        // When members is null the span count stays as it was, but setNewData still runs.
        if (layoutManager != null && members != null) {
            layoutManager.setSpanCount(Math.max(1, Math.min(members.size(), 2)));
        }
        upgradeVipAdapter.setNewData(members);
        // Undoes the loading state that refreshUpgradeVipView set: hides the spinner and
        // re-enables the ad button.
        loadView.setVisibility(View.GONE);
        tvBtnShowRewardAd.setEnabled(true);
    }

    private static class UpgradeVipAdapter extends BaseQuickAdapter<RecommendUpgradeMember, BaseViewHolder> {

        public UpgradeVipAdapter() {
            super(R.layout.fast_account_upgrade_vip_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendUpgradeMember item) {
            helper.setText(R.id.tv_upgrade_vip_money, item.getAmount());
            // Shows a multiplier with a month suffix only when the unit is above 1. For example,
            // unit 3 gives "x3月", while unit 1 or 0 gives an empty label.
            helper.setText(R.id.tv_upgrade_vip_unit, (item.getUnit() > 1) ? "x" + item.getUnit() + "月" : "");
            helper.setText(R.id.tv_upgrade_vip_name, item.getMemberName());
        }
    }

    /**
     * Groups accounts by tag id into one MibeTixTagItem per tag. Each item carries the summed
     * amount, its percentage of total and its accounts, newest first. Items are sorted by
     * percentage, largest first. An empty list gives an empty result. Every account needs a tag
     * and an amount.
     */
    private List<MultiItemEntity> buildReportItems(BigDecimal total, List<MibeTix> originItems) {

        // First pass: keeps the first tag object seen for each tag id. SparseArray then iterates
        // in ascending id order, which is the order before sorting.
        SparseArray<MibeTixTag> mibeTixTags = new SparseArray<>(); // 分类
        for (MibeTix item : originItems) {// 找出涉及到的所有分类
            if (mibeTixTags.get(item.getFTag().getId()) == null) {
                mibeTixTags.put(item.getFTag().getId(), item.getFTag());
            }
        }
        List<MibeTixTagItem> formattedData = new ArrayList<>();
        // Second pass: each tag scans every account, so the cost is the number of tags times the
        // number of accounts.
        for (int i = 0; i < mibeTixTags.size(); i++) {

            MibeTixTag tag = mibeTixTags.valueAt(i);
            MibeTixTagItem formattedItem = new MibeTixTagItem();
            formattedItem.setTag(tag);

            // The slice color is stored in the item's name field. renderChart later parses it with
            // Color.parseColor.
            if (!TextUtils.isEmpty(tag.getTagIcon())
                    && !TextUtils.isEmpty(tagColors.get(tag.getTagIcon()))) {

                formattedItem.setName(tagColors.get(tag.getTagIcon()));
            } else {
                // The random index is round(random × (n−1)), which stays within 0..n−1. The color
                // can therefore change from one load to the next.
                List<String> colors = new ArrayList<>(tagColors.values());
                double ran = Math.random() * (colors.size() - 1) + 0;
                int index = (int) Math.round(ran);
                formattedItem.setName(colors.get(index));
            }

            // Amount and percentage are reset on every matching account, so they end up holding
            // the full tag sum. For example, a sum of 1 over a total of 3 gives 33.333…, stored as
            // 33.33.
            BigDecimal moneySum = BigDecimal.ZERO;
            for (MibeTix item : originItems) {
                if (tag.getId() == item.getFTag().getId()) {
                    moneySum = moneySum.add(item.getAmount());
                    formattedItem.setAmount(moneySum);
                    // When the total is zero or negative, no percentage is set, and the ratio sort
                    // compares default values.
                    if (total.floatValue() > 0) {
                        float ratio = (moneySum.floatValue() * 100) / total.floatValue();//占比
                        float format = new BigDecimal(ratio).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        formattedItem.setValue(format);
                    }
                    formattedItem.addSubItem(item);
                }
            }

            // Accounts inside a group are ordered newest first.
            if (formattedItem.getSubItems().size() > 1) {
                Collections.sort(formattedItem.getSubItems(), (f, s) -> compareAccountsByDate(f, s));
            }
            formattedData.add(formattedItem);
        }

        // Groups are ordered by percentage, largest first.
        if (formattedData.size() > 1) {
            Collections.sort(formattedData, (f, s) -> compareItemsByRatio(f, s));
        }

        // Copied into a list of the base type that the adapter and chart accept.
        return new ArrayList<MultiItemEntity>(formattedData);
    }

    /**
     * Sorts by insert time, newest first. For example, f at 100 and s at 200 returns 1, so s comes
     * first.
     */
    private static int compareAccountsByDate(MibeTix f, MibeTix s) {
        long a = f.getInsertTime();
        long b = s.getInsertTime();
        if (a == b) return 0;
        return a < b ? 1 : -1;
    }

    /**
     * Sorts in descending order, with the same sign rule as compareAccountsByDate.
     */
    private static int compareItemsByRatio(MibeTixTagItem f, MibeTixTagItem s) {
        double a = f.getValue();
        double b = s.getValue();
        if (a == b) return 0;
        return a < b ? 1 : -1;
    }

    /**
     * Without a network, only a message is shown. Otherwise a loading message appears, the flags
     * are reset and the ad is loaded. onADLoad or onError continues the flow.
     */
    @OnClick(R.id.tv_btn_show_reward_ad)
    public void onViewClicked() {
        if (!NetworkUtils.isConnected(requireContext())) {
            tipDialog.showMessageFor("抱歉请联网后再试", 4, 1500L);
            return;
        }
        tipDialog.showMessage("赞助视频准备中", 1);
        // Resetting the flags keeps a previous ad's reward or completion from counting for this
        // one.
        rewardVideoLoaded = false;
        rewardVideoShown = false;
        rewardEarned = false;
        rewardVideoCompleted = false;
        // Reuses the same ad object. loadAD answers through onADLoad or onError.
        rewardVideoAd = getRewardVideoAd();
        rewardVideoAd.loadAD();
    }

    private RewardVideoAD getRewardVideoAd() {
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAD(getActivity(), "YOUR_REWARD_VIDEO_POS_ID", this);
        }
        return rewardVideoAd;
    }

    /**
     * The ad is shown as soon as it loads, with no second tap needed.
     */
    @Override
    public void onADLoad() {
        rewardVideoLoaded = true;
        showRewardVideo();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        // The loading dialog is dismissed only here, once the ad is actually on screen.
        rewardVideoShown = true;
        tipDialog.dismiss();
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Only this flag affects behavior. The transaction id is appended to a builder that is not
        // used afterwards.
        rewardEarned = true;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onReward ").append(map.get("transId"));
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {
        rewardVideoCompleted = true;
    }

    @Override
    public void onADClose() {
        // Quota use is reported only when the ad was shown and either a reward or completion
        // callback arrived. Closing the ad early without either does nothing.
        if (rewardVideoShown && (rewardEarned || rewardVideoCompleted)) {
            tipDialog.showMessage("处理中", 1);
            MemberQuotaReport memberQuotaReport = new MemberQuotaReport();
            memberQuotaReport.setMibeTixReportLimited(true);
            UserApi.addQuotaDetail(memberQuotaReport, new ResultCallback<QuotaAndTask>() {
                @Override
                public void onError(String message) {
                    tipDialog.showMessageFor(message, 3, 2500L);
                }

                @Override
                public void onSuccess(QuotaAndTask quotaAndTask) {
                    if (quotaAndTask == null) {
                        tipDialog.showMessageFor("数据异常请重试", 3, 3000L);
                    } else {
                        tipDialog.showMessageFor("完成", 2, 2000L);
                        // The limit flag is cleared on the returned quota before saving, so the
                        // next refreshUpgradeVipView hides the panel.
                        quotaAndTask.setMibeTixReportLimited(false);
                        App.getInstance().saveQuota(quotaAndTask);
                    }
                }
            });
        }
    }

    @Override
    public void onError(AdError adError) {
        // Logs the ad error and clears the loaded flag, so a stale load cannot be shown.
        Timber.tag("快账报表").e("onError,优量汇激励广告-> error code: %s, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        rewardVideoLoaded = false;
        tipDialog.showMessageFor("赞助视频暂时不可用", 4, 3500L);
    }

    /**
     * Checks in order: loaded, not already shown, still valid. Each failed check shows its own
     * message and stops. An exception from showAD is caught and shown as a generic error.
     */
    private void showRewardVideo() {
        if (!rewardVideoLoaded) {
            tipDialog.showMessageFor("赞助视频准备失败", 4, 1200L);
            return;
        }

        if (rewardVideoAd.hasShown()) {
            tipDialog.showMessageFor("赞助视频过于频繁", 4, 1200L);
            return;
        }

        if (!rewardVideoAd.isValid()) {
            tipDialog.showMessageFor("没有可看赞助视频", 4, 1200L);
            return;
        }

        try {
            rewardVideoAd.showAD();
        } catch (Exception e) {
            Timber.tag("快账报表").e(e);
            tipDialog.showMessageFor("抱歉出错了", 3, 2000L);
        }
    }

    /**
     * Uses the application context, so the toast does not hold on to the fragment.
     */
    private static void showToast(String msg) {
        ToastUtils.showText(App.getInstance(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Synchronized on the same lock that loadStatisticsData uses to publish, so both lists and the
     * subtotal are read as one consistent set. It is reached from a finished load and from the
     * chart switch.
     */
    private synchronized void refreshChart() {
        MibeTixSubtotal subtotal = this.subtotal;
        reportHeader.showSubtotal(subtotal);
        switch (chartType) {
            case 1: {
                reportHeader.renderChart(incomeItems);
                reportAdapter.setNewData(incomeItems);
                break;
            }
            case 2: {
                reportHeader.renderChart(expenseItems);
                reportAdapter.setNewData(expenseItems);
                break;
            }
        }
    }

    // 报表次数受限时显示升级会员区域
    public void refreshUpgradeVipView() {
        // Null while no view is bound. In that case there is nothing to update.
        if (upgradeVipView == null) {
            return;
        }
        boolean limited = App.getInstance().getQuota().isMibeTixReportLimited();
        // When limited, the panel, spinner and disabled button are shown until the view model's
        // member list arrives. Fetch errors appear as a toast.
        if (limited) {
            upgradeVipView.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.VISIBLE);
            tvBtnShowRewardAd.setEnabled(false);
            viewModel.fetchRecommendMembers(message -> showToast(message));
        } else {
            upgradeVipView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's chartType, refreshChart, context
     * and child fragment manager.
     */
    class ReportHeader {
        View rootView;

        @BindView(R.id.fl_fast_account_report_statistics_header_total_switch_area)
        FrameLayout mTotalSwitchAreaView;

        @BindView(R.id.fl_fast_account_report_statistics_header_chart_area)
        FrameLayout mChartAreaView;

        @BindView(R.id.progress_bar_fast_account_report_statistics_header_expenditure)
        FastReportProgressBar mProgressBarExpenditureView;

        @BindView(R.id.progress_bar_fast_account_report_statistics_header_income)
        FastReportProgressBar mProgressBarIncomeView;

        @BindView(R.id.tv_fast_account_report_statistics_header_time_range)
        FontTextView mTimeRangeView;

        @BindView(R.id.tv_fast_account_report_statistics_header_total_money)
        FontTextView mTotalMoneyView;

        @BindView(R.id.tv_fast_account_report_statistics_header_total_money_type)
        FontTextView mMoneyTypeView;

        @BindView(R.id.rv_fast_account_report_statistics_header_fund_info_select_condition_recycle)
        RecyclerView mFundInfoSelectConditionRecycleView;

        @BindView(R.id.rv_fast_account_report_statistics_header_book_select_condition_recycle)
        RecyclerView mBookSelectConditionRecycleView;

        @BindView(R.id.fl_fast_account_report_statistics_header_fund_info_balance)
        FrameLayout mFundInfoMoneyAreaView;

        @BindView(R.id.tv_fast_account_report_statistics_header_fund_info_balance_money)
        FontTextView mBalanceMoneyView;

        @BindView(R.id.ll_fast_account_my_fund_info_all_total_money_area)
        LinearLayout mAllFundInfoTotalMoneyAreaView;

        @BindView(R.id.tv_fast_account_fund_info_manager_total_money)
        FontTextView mAllFundInfoTotalMoneyView;

        Unbinder unbinder;

        private MibeTixFundInfoSelectConditionAdapter fundInfoConditionAdapter;
        private MibeTixBookSelectAdapter bookConditionAdapter;

        /**
         * The currency from the last bindHeader call. Null falls back to CNY and ￥ in every use
         * below.
         */
        private ItemInfo currency;

        ReportHeader(int layoutResId) {
            // Inflated without a parent because the adapter adds it as a header row.
            rootView = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
            unbinder = ButterKnife.bind(this, rootView);

            fundInfoConditionAdapter = new MibeTixFundInfoSelectConditionAdapter();
            bookConditionAdapter = new MibeTixBookSelectAdapter();
            // The book list here is only a filter display, so its create item is hidden.
            bookConditionAdapter.setShowCreateItem(false);
            mFundInfoSelectConditionRecycleView.setAdapter(fundInfoConditionAdapter);
            mBookSelectConditionRecycleView.setAdapter(bookConditionAdapter);
        }

        void release() {
            unbinder.unbind();
        }

        /**
         * With data, adds one slice per tag group, colored from the item's stored color. With null
         * or empty data, adds a single grey slice with a transparent label. Either way the old
         * chart is removed and the switch area stays hidden until the chart reports its bounds.
         */
        void renderChart(List<MultiItemEntity> formattedData) {
            if (formattedData != null && formattedData.size() > 0) {
                mChartAreaView.removeAllViews();
                mTotalSwitchAreaView.setVisibility(View.GONE);

                PieChart2 chart;
                CategorySeries dataset = new CategorySeries("");
                for (MultiItemEntity entity : formattedData) {
                    // Both loops skip anything that is not a tag item, so each kept item adds
                    // exactly one slice and one renderer.
                    if (entity instanceof MibeTixTagItem) {
                        MibeTixTagItem item = (MibeTixTagItem) entity;
                        dataset.add(item.getTag().getName(), item.getAmount().doubleValue());
                    }
                }

                DefaultRenderer renderer = new DefaultRenderer();
                renderer.setShowLegend(false);
                renderer.setZoomEnabled(false);
                renderer.setChartTitleTextSize(0);
                renderer.setChartTitle("");
                renderer.setLabelsTextSize(20);
                renderer.setLabelsColor(Color.parseColor("#333333"));
                renderer.setPanEnabled(false);
                renderer.setClickEnabled(false);
                renderer.setMargins(new int[]{0, 0, 0, 0});

                for (MultiItemEntity entity : formattedData) {
                    if (entity instanceof MibeTixTagItem) {
                        MibeTixTagItem item = (MibeTixTagItem) entity;
                        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
                        r.setColor(Color.parseColor(item.getName()));
                        renderer.addSeriesRenderer(r);
                    }
                }

                // On a mismatch, the method returns with the chart area emptied and the switch
                // area hidden.
                if (dataset.getItemCount() != renderer.getSeriesRendererCount()) {
                    //数据不同步
                    return;
                }

                chart = new PieChart2(dataset, renderer);
                // Each chart is a 250 dp square view, inserted at index 0 so it sits beneath the
                // area's other children.
                View view = new GraphicalView(getContext(), chart);
                int width = DisplayUtils.dpToPx(getContext(), 250);
                int height = DisplayUtils.dpToPx(getContext(), 250);
                view.setLayoutParams(new AbsListView.LayoutParams(width, height));
                mChartAreaView.addView(view, 0);

                // The chart calls back with its bounds, and the switch area is then positioned
                // over the chart.
                chart.setListener(rect -> layoutSwitchArea(rect));
            } else {
                mChartAreaView.removeAllViews();
                mTotalSwitchAreaView.setVisibility(View.GONE);

                PieChart2 chart;
                CategorySeries dataset = new CategorySeries("");
                // A single value of 100 fills the whole circle as a placeholder.
                dataset.add("none", 100d);

                DefaultRenderer renderer = new DefaultRenderer();
                renderer.setShowLegend(false);
                renderer.setZoomEnabled(false);
                renderer.setChartTitleTextSize(0);
                renderer.setChartTitle("");
                renderer.setLabelsTextSize(20);
                renderer.setLabelsColor(Color.TRANSPARENT);//透明色
                renderer.setPanEnabled(false);
                renderer.setClickEnabled(false);
                renderer.setMargins(new int[]{0, 0, 0, 0});

                SimpleSeriesRenderer r = new SimpleSeriesRenderer();
                r.setColor(Color.parseColor("#E2E6E8"));
                renderer.addSeriesRenderer(r);

                chart = new PieChart2(dataset, renderer);
                View view = new GraphicalView(getContext(), chart);
                int width = DisplayUtils.dpToPx(getContext(), 250);
                int height = DisplayUtils.dpToPx(getContext(), 250);
                view.setLayoutParams(new AbsListView.LayoutParams(width, height));
                mChartAreaView.addView(view, 0);

                chart.setListener(rect -> layoutSwitchAreaEmpty(rect));
            }
        }

        void showSubtotal(MibeTixSubtotal subtotal) {
            // The int sum truncates, so combined totals below 1 take the else branch. For example,
            // 0.3 plus 0.4 gives 0.
            int all = subtotal.getIncomeAmount().add(subtotal.getExpendAmount()).intValue();
            if (all > 0) {
                // Whole-number percentages, so they may not add up to 100. For example, income 1
                // and expense 2 give 100/3 = 33 and 200/3 = 66.
                int incomePercent = subtotal.getIncomeAmount()
                        .multiply(new BigDecimal(100))
                        .divideToIntegralValue(subtotal.getIncomeAmount().add(subtotal.getExpendAmount()))
                        .intValue();

                int expenditurePercent = subtotal.getExpendAmount()
                        .multiply(new BigDecimal(100))
                        .divideToIntegralValue(subtotal.getIncomeAmount().add(subtotal.getExpendAmount()))
                        .intValue();
                mProgressBarIncomeView.setProgress(incomePercent);
                mProgressBarIncomeView.setText(subtotal.getIncomeAmount().intValue());
                mProgressBarExpenditureView.setProgress(expenditurePercent);
                mProgressBarExpenditureView.setText(subtotal.getExpendAmount().intValue());
            } else {
                // Only the progress is zeroed. The bars' texts keep their previous values.
                mProgressBarIncomeView.setProgress(0);
                mProgressBarExpenditureView.setProgress(0);
            }
            // The total line is updated in both branches, for whichever chart type is current.
            showTotalMoney(subtotal.getExpendAmount(), subtotal.getIncomeAmount());
        }

        /**
         * Stores the currency and shows the time range, then fills single-item book and fund
         * filters. The fund balance area depends on the fund type: above 0 shows one fund's
         * balance, -1 or 0 shows a summed total across funds, and any other type hides both areas.
         * Runs its DAO queries on the calling thread.
         */
        void bindHeader(String timeRange, MibeTixFundInfo info, MibeTixBook book, ItemInfo currency) {
            this.currency = currency;
            mTimeRangeView.setText(timeRange);
            if (book != null) {
                List<MibeTixBook> books = new ArrayList<>();
                books.add(book);
                bookConditionAdapter.setBooks(books);
                bookConditionAdapter.setSelectedBook(book);
            }
            if (info != null) {
                List<MibeTixFundInfo> fundInfos = new ArrayList<>();
                fundInfos.add(info);
                fundInfoConditionAdapter.setNewData(fundInfos);
                fundInfoConditionAdapter.setSelectedInfo(info);

                // Balance = base money + income − expenditure within the record's time range. For
                // example, a base of 1000 with 200 income and 50 expenditure shows 1,150.00.
                if (info.getType() > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

                    List<BalanceAdjustmentRecord> adjustmentRecords = info.getBalanceAdjustmentRecords();

                    BalanceAdjustmentRecord adjustmentRecord;
                    if (CollectionUtils.isNotEmpty(adjustmentRecords)) {
                        // Index 0 is taken as the current record. adjustBalance always inserts the
                        // newest record at index 0.
                        adjustmentRecord = adjustmentRecords.get(0);
                    } else {
                        adjustmentRecord = new BalanceAdjustmentRecord();
                        adjustmentRecord.setMoney(info.getMoney()); // the balance typed when it was made
                    }

                    String code = currency != null ? currency.getRawText() : "CNY";
                    int fundId = info.getId();
                    long st = adjustmentRecord.getStartRangeTime();
                    // An end time of 0 or less means the range is still open and runs until now,
                    // which matches the record adjustBalance creates with end 0.
                    long et = adjustmentRecord.getEndRangeTime() > 0
                            ? adjustmentRecord.getEndRangeTime()
                            : DateUtils3.getCurrentMillis();

                    BigDecimal incomeTotal = MibeTixDao.getIncomeTotal(code, fundId, st, et);
                    BigDecimal expenditureTotal = MibeTixDao.getExpenditureTotal(code, fundId, st, et);
                    BigDecimal money;

                    // Any failure, such as a null base amount, shows a balance of zero instead of
                    // crashing.
                    try {
                        money = adjustmentRecord.getMoney().add(incomeTotal).subtract(expenditureTotal);
                    } catch (Exception e) {
                        money = BigDecimal.ZERO;
                    }

                    String symbol = currency != null ? currency.getSummary() : "￥";
                    mBalanceMoneyView.setText(String.format("%s %s", symbol, decimalFormat.format(money)));
                    mFundInfoMoneyAreaView.setVisibility(View.VISIBLE);
                    mAllFundInfoTotalMoneyAreaView.setVisibility(View.GONE);
                } else if (info.getType() == -1 || info.getType() == 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

                    BigDecimal totalMoney = BigDecimal.ZERO;

                    // The fund list from the DAO gets an extra entry with id 0 and type 0, so
                    // totals recorded under id 0 join the sum.
                    List<MibeTixFundInfo> fundInfos2 = MibeTixFundInfoDao.getByCommon(0);

                    // 额外添加未设定
                    MibeTixFundInfo unset = new MibeTixFundInfo();
                    unset.setId(0);
                    unset.setName("未知");
                    unset.setType(0);
                    unset.setCommon(0);
                    fundInfos2.add(unset);
                    if (CollectionUtils.isNotEmpty(fundInfos2)) {
                        for (MibeTixFundInfo item : fundInfos2) {

                            List<BalanceAdjustmentRecord> adjustmentRecords = item.getBalanceAdjustmentRecords();

                            BalanceAdjustmentRecord record;
                            if (CollectionUtils.isNotEmpty(adjustmentRecords)) {
                                record = adjustmentRecords.get(0);
                            } else {
                                record = new BalanceAdjustmentRecord();
                                record.setMoney(item.getMoney()); // the balance typed when it was made
                            }
                            String code = currency == null ? "CNY" : currency.getRawText();
                            int fundId = item.getId();
                            long st = record.getStartRangeTime();
                            long et = record.getEndRangeTime() > 0 ? record.getEndRangeTime() : DateUtils3.getCurrentMillis();
                            BigDecimal incomeTotal = MibeTixDao.getIncomeTotal(code, fundId, st, et);
                            BigDecimal expenditureTotal = MibeTixDao.getExpenditureTotal(code, fundId, st, et);

                            BigDecimal money;
                            try {
                                money = record.getMoney().add(incomeTotal).subtract(expenditureTotal);
                            } catch (Exception e) {
                                money = BigDecimal.ZERO;
                            }

                            totalMoney = totalMoney.add(money);
                        }
                    }

                    String symbol = currency != null ? currency.getSummary() : "￥";
                    mAllFundInfoTotalMoneyView.setText(String.format("%s %s", symbol, decimalFormat.format(totalMoney)));
                    mFundInfoMoneyAreaView.setVisibility(View.GONE);
                    mAllFundInfoTotalMoneyAreaView.setVisibility(View.VISIBLE);
                } else {
                    mFundInfoMoneyAreaView.setVisibility(View.GONE);
                    mAllFundInfoTotalMoneyAreaView.setVisibility(View.GONE);
                }
            } else {
                mFundInfoMoneyAreaView.setVisibility(View.GONE);
                mAllFundInfoTotalMoneyAreaView.setVisibility(View.GONE);
            }
        }

        /**
         * Each handler ignores fast repeat taps and asks the user to log in before acting.
         */
        @OnClick(R.id.tv_fast_account_fund_info_manager_total_money)
        public void onFundInfoManagerViewClicked(View view) {
            if (ClickUtils.isFastClick()) {
                return;
            }

            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(requireActivity());
                return;
            }
            MibeTixFundInfoManagerActivity.start(view.getContext());
        }

        @OnClick(R.id.ll_fast_account_report_statistics_header_fund_info_real_time_balance)
        public void onMibeTixBalanceAdjustmentRecordViewClicked() {
            if (ClickUtils.isFastClick()) {
                return;
            }

            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(requireActivity());
                return;
            }

            String currencyName = this.currency == null ? "CNY" : this.currency.getRawText();
            String currencySymbol = this.currency == null ? "￥" : this.currency.getSummary();

            // Passes the fund currently selected in the condition adapter, which bindHeader set.
            MibeTixBalanceAdjustmentRecordActivity.start(getContext(), currencyName, currencySymbol, fundInfoConditionAdapter.getSelectedInfo());
        }

        @OnClick(R.id.tv_fast_account_report_statistics_header_fund_info_balance_adjustment)
        public void onAdjustmentBalanceViewClicked() {
            if (ClickUtils.isFastClick()) {
                return;
            }

            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(requireActivity());
                return;
            }
            // The dialog returns the entered amount, and adjustBalance turns it into a new record.
            MibeTixBalanceAdjustmentDialogFragment.newInstance()
                    .setCallback(money -> adjustBalance(money))
                    .showDialog(getChildFragmentManager());
        }

        /**
         * Sorts newest adjustment first by swapping the arguments in Long.compare.
         */
        private int compareRecordsByTime(BalanceAdjustmentRecord f, BalanceAdjustmentRecord s) {
            return Long.compare(s.getAdjustmentTime(), f.getAdjustmentTime());
        }

        /**
         * Closes the current open range at now and inserts, at index 0, a new open record that
         * starts then and holds the entered amount. With no records, a closed record from the
         * earliest account time until now is inserted first. The fund is saved, and only on
         * success is a sync started and a fund event posted.
         */
        private void adjustBalance(BigDecimal money) {
            MibeTixFundInfo currentInfo = fundInfoConditionAdapter.getSelectedInfo();

            List<BalanceAdjustmentRecord> records;
            // A null list is replaced with a new one, which setBalanceAdjustmentRecords later
            // stores on the fund.
            if (currentInfo.getBalanceAdjustmentRecords() == null) {
                records = new ArrayList<>();
            } else {
                records = currentInfo.getBalanceAdjustmentRecords();
            }

            if (CollectionUtils.isEmpty(records)) {
                BalanceAdjustmentRecord record = new BalanceAdjustmentRecord();

                ItemInfo commonCurrency = MibeTixCurrencyDao.getCommon();
                String currencyName = commonCurrency == null ? "CNY" : commonCurrency.getRawText();
                int fundId = currentInfo.getId();
                long st = MibeTixDao.getEarliestInsertTime(currencyName, fundId, 0, -1, null);
                long et = DateUtils3.getCurrentMillis();
                record.setStartRangeTime(st);
                record.setEndRangeTime(et);
                record.setAdjustmentTime(DateUtils3.getCurrentMillis());
                records.add(0, record);

                BalanceAdjustmentRecord currentRecord = new BalanceAdjustmentRecord();
                currentRecord.setStartRangeTime(et);
                currentRecord.setEndRangeTime(0);
                currentRecord.setAdjustmentTime(DateUtils3.getCurrentMillis());
                currentRecord.setMoney(money);

                records.add(0, currentRecord);
            } else {
                // Sorting first makes index 0 the most recently adjusted record, and that record
                // is the one closed below.
                Collections.sort(records, (f, s) -> compareRecordsByTime(f, s));
                BalanceAdjustmentRecord record = records.get(0);
                record.setEndRangeTime(DateUtils3.getCurrentMillis());
                record.setAdjustmentTime(DateUtils3.getCurrentMillis());

                BalanceAdjustmentRecord newest = new BalanceAdjustmentRecord();
                // The new range starts exactly where the closed one ends, so the ranges leave no
                // gap.
                newest.setStartRangeTime(record.getEndRangeTime());
                newest.setEndRangeTime(0);
                newest.setAdjustmentTime(DateUtils3.getCurrentMillis());
                newest.setMoney(money);

                records.add(0, newest);
            }
            currentInfo.setBalanceAdjustmentRecords(records);
            // Sync and the event happen only after a successful local update.
            boolean success = MibeTixFundInfoDao.update(currentInfo);
            if (success) {
                DataOperateIntentService.startMibeTixFundInfoUpdate(getContext(), currentInfo);
                EventBus.getDefault().post(new MibeTixFundInfoEvent(currentInfo, 2));
            }
        }

        /**
         * Makes a square as wide as the chart bounds minus 35 dp, inset by half that padding. For
         * example, width 700 px with 105 px of padding gives a 595 px square at left + 52.
         */
        private void layoutSwitchArea(RectF rect) {
            float padding = DisplayUtils.dpToPx(getContext(), 35);
            int w = (int) (rect.width() - padding);
            int h = (int) (rect.width() - padding);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = (int) (rect.left + padding / 2);
            layoutParams.topMargin = (int) (rect.top + padding / 2);
            mTotalSwitchAreaView.setLayoutParams(layoutParams);
            mTotalSwitchAreaView.setVisibility(View.VISIBLE);
        }

        /**
         * Same placement as layoutSwitchArea, used for the empty placeholder chart.
         */
        private void layoutSwitchAreaEmpty(RectF rect) {
            float padding = DisplayUtils.dpToPx(getContext(), 35);
            int w = (int) (rect.width() - padding);
            int h = (int) (rect.width() - padding);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = (int) (rect.left + padding / 2);
            layoutParams.topMargin = (int) (rect.top + padding / 2);
            mTotalSwitchAreaView.setLayoutParams(layoutParams);
            mTotalSwitchAreaView.setVisibility(View.VISIBLE);
        }

        void showTotalMoney(BigDecimal totalExpenseAmount,
                            BigDecimal totalIncomeAmount) {

            // No grouping separators: 1234.5 shows as 1234.50.
            DecimalFormat df3 = new DecimalFormat("#0.00");
            if (chartType == 2) {
                // BigDecimal.equals also compares scale, so 0.00 fails this check, but the
                // formatter still prints it as 0.00.
                if (totalExpenseAmount == null
                        || totalExpenseAmount.equals(BigDecimal.ZERO)) {
                    mTotalMoneyView.setText("0.00");
                } else {
                    mTotalMoneyView.setText(df3.format(totalExpenseAmount));
                }
                mMoneyTypeView.setText("总支出");
            } else {
                if (totalIncomeAmount == null
                        || totalIncomeAmount.equals(BigDecimal.ZERO)) {
                    mTotalMoneyView.setText("0.00");
                } else {
                    mTotalMoneyView.setText(df3.format(totalIncomeAmount));
                }
                mMoneyTypeView.setText("总收入");
            }
        }

        /**
         * Flips between 2 and 1; any other value becomes 2. Redraws from the stored lists without
         * loading again.
         */
        @OnClick(R.id.fl_fast_account_report_statistics_header_total_switch_area)
        public void onSwitchChartView() {
            chartType = (chartType == 2) ? 1 : 2;
            refreshChart();
        }
    }
}
