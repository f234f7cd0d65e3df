/*
 * Bottom dialog offering either a grid of recommended membership upgrades or, in VIP mode, a
 * rewarded video to earn quota. create() must be used so the owner activity and both mode flags
 * are set before onCreate, which reads them in setupViews and loadRecommendations. Watching runs
 * through the ad SDK callbacks: onWatchClicked resets the attempt flags and calls loadAD, onADLoad
 * calls showRewardVideo, onADShow, onReward and onVideoComplete record progress, and onADClose
 * tells the listener only when the video was shown and either rewarded or completed. A separate
 * non-cancelable tip dialog shows progress and errors across these steps.
 */
package com.melvoza.obvabex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.RecommendUpgradeMember;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import databinding.PromptQuotaDialogBinding;

import network.NetworkUtils;
import callback.ResultCallback;

import app.ui2.ToastUtils;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 额度不足提示框：推荐升级会员，或观看激励视频
 */
public class PromptQuotaDialog extends Dialog implements RewardVideoADListener {

    /**
     * Created lazily by obtainRewardVideo and then reused for every later watch attempt.
     */
    private RewardVideoAD rewardVideoAD;
    private TipDialog tipDialog;
    private PromptQuotaDialogBinding binding;
    private QuotaListener listener;

    /**
     * Per-attempt progress flags, cleared in onWatchClicked and set by the ad callbacks; onADClose
     * combines shown, rewarded and videoCompleted.
     */
    private boolean loaded = false;
    private boolean shown = false;
    private boolean rewarded = false;
    private boolean videoCompleted = false;

    /**
     * Decides whether the VIP hint and watch button appear, but only matters when showRecommend is
     * true.
     */
    private boolean vipMode = false;
    private boolean showRecommend = false;

    private final QuotaAdapter adapter = new QuotaAdapter();

    public PromptQuotaDialog(Context context) {
        super(context);
    }

    /**
     * Binds the ad to the owner activity with this dialog as its listener; only create() sets that
     * owner activity.
     */
    private RewardVideoAD obtainRewardVideo() {
        return rewardVideoAD == null
                ? new RewardVideoAD(getOwnerActivity(), "YOUR_REWARD_VIDEO_POS_ID", this)
                : rewardVideoAD;
    }

    private void bindListeners() {
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.watchButton.setOnClickListener(this::onWatchClicked);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    /**
     * With showRecommend false the list, loading view, hint and watch button are hidden and the
     * empty view shown; so the watch button is visible only when both showRecommend and vipMode
     * are true.
     */
    private void setupViews() {
        binding.recommendList.setAdapter(adapter);
        if (showRecommend) {
            binding.vipHintView.setVisibility(vipMode ? View.VISIBLE : View.GONE);
            binding.watchButton.setVisibility(vipMode ? View.VISIBLE : View.GONE);

        } else {
            binding.loadingView.setVisibility(View.GONE);
            binding.recommendList.setVisibility(View.GONE);
            binding.noRecommendView.setVisibility(View.VISIBLE);
            binding.vipHintView.setVisibility(View.GONE);
            binding.watchButton.setVisibility(View.GONE);
        }
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * Without a network it only shows a short tip. Otherwise the flags are cleared before loadAD
     * so onADClose judges this attempt alone, not a previous one.
     */
    private void onWatchClicked(View v) {
        if (!NetworkUtils.isConnected(getContext())) {
            tipDialog.showMessageFor("抱歉请联网后再试", 4, 1500L);
            return;
        }
        tipDialog.showMessage("赞助视频准备中", 1);

        loaded = false;
        shown = false;
        rewarded = false;
        videoCompleted = false;
        rewardVideoAD = obtainRewardVideo();
        rewardVideoAD.loadAD();
    }

    /**
     * A position with no item does nothing; otherwise the dialog closes before the member's URL
     * opens in a web view.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        RecommendUpgradeMember member = this.adapter.getItem(position);
        if (member != null) {
            dismiss();
            WebViewActivity.start(getContext(), member.getUrl());
        }
    }

    /**
     * Sets the fields onCreate depends on, so call show() only after this.
     */
    public static PromptQuotaDialog create(Activity activity, boolean vipMode, boolean showRecommend) {
        PromptQuotaDialog dialog = new PromptQuotaDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.vipMode = vipMode;
        dialog.showRecommend = showRecommend;
        return dialog;
    }

    /**
     * Checks run in order: not loaded, already shown, then no longer valid; each stops with its
     * own short tip. An exception from showAD is logged and reported instead of propagating.
     */
    private void showRewardVideo() {

        if (!loaded) {
            tipDialog.showMessageFor("赞助视频准备失败", 4, 1200L);
            return;
        }
        if (rewardVideoAD.hasShown()) {
            tipDialog.showMessageFor("赞助视频过于频繁", 4, 1200L);
            return;
        }
        if (!rewardVideoAD.isValid()) {
            tipDialog.showMessageFor("没有可看赞助视频", 4, 1200L);
            return;
        }
        try {
            rewardVideoAD.showAD();
        } catch (Exception e) {
            Timber.tag("PromptQuotaDialog").e(e);
            tipDialog.showMessageFor("抱歉出错了", 3, 2000L);
        }
    }

    /**
     * Guards against overlapping recommendation requests; both callbacks clear it.
     */
    private boolean loading = false;

    /**
     * Skipped when recommendations are off or a request is already running; the watch button stays
     * disabled until a success arrives.
     */
    public void loadRecommendations() {
        if (!showRecommend) return;

        if (loading) return;
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.watchButton.setEnabled(false);
        loading = true;
        UserApi.getRecommendUpgradeMembers(new ResultCallback<List<RecommendUpgradeMember>>() {
            @Override
            public void onError(String s) {
                super.onError(s);
                loading = false;
                ToastUtils.showText(App.getApp(), s, 1);
            }

            @Override
            public void onSuccess(List<RecommendUpgradeMember> members) {
                loading = false;
                // A result arriving after the dialog has closed is dropped, though loading is
                // still cleared.
                if (isShowing()) {
                    GridLayoutManager layoutManager = (GridLayoutManager) binding.recommendList.getLayoutManager();
                    if (layoutManager != null && members != null && !members.isEmpty()) {
                        // At most two columns: one member gives one column, three give two; an
                        // empty or null list leaves the span unchanged.
                        layoutManager.setSpanCount(Math.min(members.size(), 2));
                    }
                    adapter.setNewData(members);
                    binding.loadingView.setVisibility(View.GONE);
                    binding.watchButton.setEnabled(true);
                }
            }
        });
    }

    public void setListener(QuotaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onADLoad() {
        // The SDK calls this when the ad is ready, so the video plays straight after loading with
        // no second tap.
        loaded = true;
        showRewardVideo();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        shown = true;
        // Closes the "preparing" tip once the video is on screen, and marks the attempt as
        // actually displayed.
        tipDialog.dismiss();
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Getting a reward alone is enough, together with shown, for onADClose to notify the
        // listener.
        rewarded = true;
        new StringBuilder()
                .append("onReward ")
                .append(map.get("transId"));
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
        videoCompleted = true;
    }

    @Override
    public void onADClose() {
        // 只有视频确实展示过且获得奖励或播放完成时才回调
        if (shown && (rewarded || videoCompleted)) {
            if (listener != null) {
                listener.onRewardFinished(PromptQuotaDialog.this);
            }
        }
    }

    @Override
    public void onError(AdError adError) {
        Timber.tag("PromptQuotaDialog")
                .e("onError," +
                                "优量汇激励广告-> error code: %s, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
        // Clears loaded so a later showRewardVideo reports failure rather than showing a broken
        // ad.
        loaded = false;
        tipDialog.showMessageFor("赞助视频暂时不可用", 4, 3500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable());
            getWindow().setWindowAnimations(R.style.anim_popup_dir);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setDimAmount(0.3F);
        }
        // Created before any ad callback can fire; not cancelable, so the user cannot hide
        // progress mid-load.
        tipDialog = TipDialog.create(getContext());
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        binding = PromptQuotaDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
        bindListeners();
        loadRecommendations();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applied on each start so the window fills the screen width at the bottom.
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static class QuotaAdapter extends BaseQuickAdapter<RecommendUpgradeMember, BaseViewHolder> {

        public QuotaAdapter() {
            super(R.layout.fast_account_upgrade_vip_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendUpgradeMember item) {
            helper.setText(R.id.tv_upgrade_vip_money, item.getAmount());
            // A unit above 1 shows as a month multiplier, e.g. 3 gives "x3月"; 1 or less shows
            // nothing.
            helper.setText(R.id.tv_upgrade_vip_unit, (item.getUnit() > 1 ? "x" + item.getUnit() + "月" : ""));
            helper.setText(R.id.tv_upgrade_vip_name, item.getMemberName());
        }
    }

    /**
     * Gets the dialog back so the caller can dismiss it or refresh quota after a qualifying video.
     */
    public interface QuotaListener {

        void onRewardFinished(PromptQuotaDialog dialog);
    }
}
