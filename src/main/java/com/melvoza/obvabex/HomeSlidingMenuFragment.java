/*
 * Drives the app's side menu: it binds the user header, a member benefits panel with a benefits
 * list and a coupon list, a set of feature switches backed by preferences and local storage, and
 * links to help pages, stores and sharing. Each onResume reads current state from PrefsHelper,
 * App.getInstance(), AuntDao and NetworkUtils and pushes it into the views. Clicks go through one
 * onClick switch that writes the new state back and often posts an EventBus event for other
 * screens. Between onStart and onDestroyView, EventBus delivers login, quota, unread-message and
 * aunt-cycle events to the subscriber methods on the main thread. ShareHandler brings share
 * results back to the main thread, and two inner adapters render quota rows and coupon items.
 */
package com.melvoza.obvabex;

import app.util.CollectionUtils;
import app.prefs.AppLockHelper;
import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.share.ui.SharePopup;
import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;
import app.ui2.AppUtils;
import app.ui2.SpanUtils;
import app.ui2.ToastUtils;
import app.widget.PictureGroupHelper;
import config.ApiConfig;
import network.NetworkUtils;
import callback.ResultCallback;
import feature.AudioFeatureSwitch;
import session.UserSession;
import event.MessageEvent;
import event.LoginSuccessEvent;
import event.NoteViewModeEvent;
import event.PictureGroupSwitchEvent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.melvoza.obvabex.database.model.HomeSlidingMemberCoupon;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.NotificationSettingDialog;
import com.melvoza.obvabex.dialog.PromptToLoginDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.account.activity.MyMessageActivity;
import com.melvoza.obvabex.module.account.activity.UserInformationActivity;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.other.AboutActivity;
import com.melvoza.obvabex.module.other.HelperWechatActivity;
import com.melvoza.obvabex.module.other.SettingsLockActivity;
import com.melvoza.obvabex.module.other.SuggestionFeedbackActivity;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;
import com.melvoza.obvabex.widget.loader_view.LoaderTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Side menu showing the user header, the member quota and coupons, the feature toggles and the
 * help links. State is refreshed in onResume, and EventBus events are received from onStart until
 * onDestroyView.
 */
public class HomeSlidingMenuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    //最新的tipsDialog
    private TipDialog tipDialog;

    Unbinder unbinder;

    /**
     * The checkboxes below mirror stored switches. refreshSettingStates copies stored values into
     * them on every resume, and onClick writes the user's change back.
     */
    @BindView(R.id.record_checkable)
    CheckBox mRecordCheckBox;

    @BindView(R.id.cb_TuwenGushi_checkable)
    CheckBox mTuwenGushiCheckBox;

    @BindView(R.id.lock_checkable)
    CheckBox mLockCheckBox;


    @BindView(R.id.alarm_resident_checkable)
    CheckBox mResidentNotification;

    @BindView(R.id.cb_count_down_checkable)
    CheckBox mCountDownCheckable;

    @BindView(R.id.HeadImage)
    ImageView mHeadImage;

    @BindView(R.id.txtNickName)
    TextView mNickName;


    @BindView(R.id.txtProfile)
    TextView mProfile;

    @BindView(R.id.action_Password_Lock)
    View mPasswordLockView;


    /**
     * These two radio buttons choose how the main note list is shown. The stored code is 2 for
     * list and 1 for grid.
     */
    @BindView(R.id.rb_main_note_list_ui)
    RadioButton mMainNoteListView;

    @BindView(R.id.rb_main_note_grid_ui)
    RadioButton mMainNoteGridView;

    /**
     * mUseQuotaView (the benefits panel) and mMenuView (the regular menu rows) are shown one at a
     * time; showMenu and hideMenu swap them.
     */
    @BindView(R.id.include_use_quota)
    View mUseQuotaView;

    @BindView(R.id.ll_menu_area)
    LinearLayout mMenuView;

    @BindView(R.id.iv_switch_main_note_image)
    AppCompatImageView mSwitchMainNoteImageView;

    @BindView(R.id.iv_use_quota_toggle)
    AppCompatImageView mUseQuotaToggleView;


    @BindView(R.id.tv_member_name)
    FontTextView mMemberNameView;

    @BindView(R.id.tv_member_quota)
    FontTextView mMemberQuotaView;

    @BindView(R.id.tv_btn_upgrade_vip)
    FontTextView mUpgradeVipView;

    @BindView(R.id.tv_aunt_switch)
    FontTextView mTvAuntSwitch;


    /**
     * rvMemberQuotaView gets quotaAdapter in bindQuota, while rvMemberCouponView gets
     * couponAdapter once in onViewCreated.
     */
    @BindView(R.id.rv_member_quota)
    RecyclerView rvMemberQuotaView;

    @BindView(R.id.rv_member_coupon)
    RecyclerView rvMemberCouponView;

    @BindView(R.id.ll_header_use_quota_area)
    LinearLayout HeaderUseQuotaView;

    @BindView(R.id.header_area)
    FrameLayout mHeaderView;

    //是否需要重新加载会员权限
    private boolean needRefreshQuota;

    @BindView(R.id.ltv_left_menu_lock)
    LoaderTextView mLtvLeftMenuLock;

    @BindView(R.id.setting_voice_to_text)
    TextView setting_voice_to_text;

    @BindView(R.id.ltv_left_menu_to_do)
    LoaderTextView mLtvLeftMenuToDo;

    @BindView(R.id.cb_aunt_switch)
    CheckBox mCbAuntSwitch;


    @BindView(R.id.ltv_left_menu_weixin)
    LoaderTextView mLtvLeftMenuWeixin;
    @BindView(R.id.ltv_left_menu_outpup)
    LoaderTextView mLtvLeftMenuOutpup;
    @BindView(R.id.ltv_left_menu_share)
    LoaderTextView mLtvLeftMenuShare;

    @BindView(R.id.ltv_left_menu_help)
    LoaderTextView mLtvLeftMenuHelp;

    @BindView(R.id.ltv_left_menu_count_down)
    LoaderTextView mLtvLeftMenuCountDown;
    @BindView(R.id.tv_about_contents)
    FontTextView tv_about_contents;

    @BindView(R.id.ltv_left_menu_privacy_statement)
    LoaderTextView mLtv_left_menu_privacy_statement;

    @BindView(R.id.loginTips)
    TextView loginTips;

    @BindDimen(R.dimen.main_left_parallax_image_height)
    int mParallaxImageHeight;

    /**
     * Fixed texts copied into the ShareModel each time the share action is clicked.
     */
    private String shareTitle = "逸记 ";
    private String shareContent = "【逸记】  智能语音优化你的生活";
    private String shareDescription = "智能语音生活记录APP，你的生活优化小助手。";

    @BindView(R.id.left_menu_root)
    LinearLayout left_container;

    @BindView(R.id.iv_notify_state)
    ImageView iv_notify_state;
    @BindView(R.id.iv_notify_red_dot)
    ImageView iv_notify_red_dot;

    @BindView(R.id.iv_red_dot)
    LoaderImageView iv_red_dot;

    @BindView(R.id.tv_no_network)
    FontTextView tvNoNetworkView;

    /**
     * sharePopup is rebuilt on every share click. shareHandler is created in onCreate, so it
     * already exists by the time any share click can happen.
     */
    private SharePopup sharePopup;//分享弹窗
    private ShareHandler shareHandler;
    /**
     * Last logged-in user read by refreshUserInfo; it is only updated while the stored login flag
     * is true.
     */
    private User user;

    /**
     * languageEntries and languageValues are parallel arrays loaded in onViewCreated: index i in
     * one matches index i in the other. languageIndex is the position of the stored preference and
     * is used to pre-check the dialog row.
     */
    private String[] languageEntries;
    private String[] languageValues;
    private int languageIndex;
    @BindView(R.id.iat_language)
    TextView mLanguageView;
    private AlertDialog languageDialog;
    /**
     * Both adapters are created once with the fragment and reused if the view is recreated;
     * bindQuota and loadMemberCoupons replace their data.
     */
    private final QuotaAdapter quotaAdapter = new QuotaAdapter();
    private final MemberCouponAdapter couponAdapter = new MemberCouponAdapter();

    /**
     * Finds the stored language value by linear search over languageValues, with mandarin as the
     * default when nothing is stored. On a match at index i it records i and shows
     * languageEntries[i]. If the stored value is not in the array, the loop reaches the end and
     * returns, leaving languageIndex and the label unchanged. onViewCreated must have loaded both
     * arrays first.
     */
    private void initLanguageSelection() {
        String preference = PrefsHelper.getStringOrLegacy(getActivity(), "iat_language_preference", "mandarin");
        int i = 0;
        while (true) {
            if (i >= languageValues.length) {
                // 未找到匹配的语言，不更新显示
                return;
            }
            if (preference.equals(languageValues[i])) {
                break;
            }
            i++;
        }
        languageIndex = i;
        mLanguageView.setText(languageEntries[i]);
        mLanguageView.setVisibility(View.VISIBLE);
    }

    private void bindQuota(QuotaAndTask quotaAndTask) {
        // A null quota returns early and leaves the previous texts and rows in place.
        if (quotaAndTask == null) {
            return;
        }
        // Level name and expiry text are joined with no separator, so a level name A and expiry
        // text B show as AB.
        mMemberNameView.setText(String.format("%s%s", quotaAndTask.getLevelName(), quotaAndTask.getMemberExpiredText()));
        // The label is underlined through HTML. isDaily picks the per-day wording, otherwise the
        // per-month wording is used.
        mMemberQuotaView.setText(Html.fromHtml(String.format("<u>%s</u>", quotaAndTask.isDaily() ? "今天我的权益" : "本月我的权益")));

        // setAdapter is called on each bind with the same adapter instance. bindTask then rebuilds
        // the rows and notifies the list.
        rvMemberQuotaView.setAdapter(quotaAdapter);
        quotaAdapter.bindTask(quotaAndTask);

        // The upgrade button is hidden unless the member level can still be raised. Its click
        // opens the member page from the quotaAndTask captured by the lambda.
        mUpgradeVipView.setVisibility(!quotaAndTask.isMemberCanUp() ? View.GONE : View.VISIBLE);
        mUpgradeVipView.setOnClickListener(view -> {
            openQuotaDetail(quotaAndTask, view);
        });
    }

    /**
     * Builds a 300 ms slide-down with fade-in. The view starts one full height of its own above
     * its place at alpha 0 and ends in place at alpha 1. AnimationSet(true) makes both children
     * share the set's interpolator, and each call returns a new set.
     */
    private Animation createEnterAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0F, 1F);
        // Only Y moves. X goes from absolute 0 to 0, while Y goes from -1 to 0 times the view's
        // own height, so a 200 px tall view starts 200 px higher.
        Animation transY = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        set.setDuration(300);
        set.addAnimation(alpha);
        set.addAnimation(transY);
        return set;
    }

    /**
     * Mirror of createEnterAnimation: over 300 ms it slides the view up by its own height while
     * fading it from 1 to 0.
     */
    private Animation createExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1F, 0F);
        Animation transY = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        set.setDuration(300);
        set.addAnimation(alpha);
        set.addAnimation(transY);
        return set;
    }


    /**
     * Assigns the fixed texts of the login tip and the menu rows. It runs once per view creation,
     * from onViewCreated.
     */
    private void bindStaticTexts() {
        loginTips.setText("登录后，资料云端保存，多平台查看，永不丢失！");
        mLtvLeftMenuLock.setText("密码锁");
        setting_voice_to_text.setText("语音转文字");
        mLtvLeftMenuToDo.setText("待办通知");
        mLtvLeftMenuWeixin.setText("官网&公众号");
        mLtvLeftMenuOutpup.setText("出门狗");
        mLtvLeftMenuShare.setText("推荐逸记");
        mLtvLeftMenuHelp.setText("帮助");
        mLtvLeftMenuCountDown.setText("倒计时");
        tv_about_contents.setText("关于");
        mLtv_left_menu_privacy_statement.setText("逸记权限隐私声明");
        mTvAuntSwitch.setText("大姨妈");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, because the fragment manager adds
        // the returned view itself. ButterKnife then fills every @BindView field from that view.
        View v = inflater.inflate(R.layout.settings_user_center, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The TipDialog is built non-cancelable, so neither back presses nor touches outside it
        // close it.
        tipDialog = TipDialog.create(getContext());
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);

        // Labels are set before listeners. Every click wired below goes to this fragment's
        // onClick, which dispatches on the view id.
        bindStaticTexts();
        mHeadImage.setOnClickListener(this);
        mPasswordLockView.setOnClickListener(this);
        mLockCheckBox.setOnClickListener(this);
        mResidentNotification.setOnClickListener(this);
        mCountDownCheckable.setOnClickListener(this);


        mMainNoteGridView.setOnClickListener(this);
        mMainNoteListView.setOnClickListener(this);

        mUseQuotaToggleView.setOnClickListener(this);
        HeaderUseQuotaView.setOnClickListener(this);
        mMemberNameView.setOnClickListener(this);

        // These rows are not ButterKnife fields, so they are looked up by id in the inflated view
        // and wired to the same onClick.
        view.findViewById(R.id.cv_greasy_promotion).setOnClickListener(this);

        view.findViewById(R.id.action_Share).setOnClickListener(this);
        view.findViewById(R.id.action_Help).setOnClickListener(this);
        view.findViewById(R.id.action_About).setOnClickListener(this);
        view.findViewById(R.id.action_reviews).setOnClickListener(this);
        view.findViewById(R.id.action_data_safe).setOnClickListener(this);
        view.findViewById(R.id.action_widget).setOnClickListener(this);
        view.findViewById(R.id.action_wechat).setOnClickListener(this);
        view.findViewById(R.id.action_outpup).setOnClickListener(this);
        view.findViewById(R.id.action_feedback).setOnClickListener(this);
        view.findViewById(R.id.action_privacy_statement).setOnClickListener(this);
        view.findViewById(R.id.action_noti_sb).setOnClickListener(this);
        view.findViewById(R.id.action_info_list).setOnClickListener(this);

        // 撤回隐私政策授权
        view.findViewById(R.id.action_withdrawal_privacy_policy_authorization).setOnClickListener(this);

        //通知栏按钮
        iv_notify_state.setOnClickListener(this);


        // get the index selected language
        languageEntries = getResources().getStringArray(R.array.language_entries);
        // The arrays are loaded here, before the first onResume. refreshSettingStates reaches
        // initLanguageSelection and getListView, and both read these arrays.
        languageValues = getResources().getStringArray(R.array.language_values);
        mLanguageView.setOnClickListener(this);
        setting_voice_to_text.setOnClickListener(this);
        mRecordCheckBox.setOnClickListener(this);
        mTuwenGushiCheckBox.setOnClickListener(this);

        mCbAuntSwitch.setOnClickListener(this);

        // 权益 和优惠券的填充
        rvMemberCouponView.setAdapter(couponAdapter);
        // Coupon taps use the adapter's item listener rather than onClick; the tapped position is
        // passed to onCouponClick.
        couponAdapter.setOnItemClickListener(this::onCouponClick);

    }

    private void openQuotaDetail(final QuotaAndTask quotaAndTask, View view) {
        // Opens the member URL carried by the quota in the in-app web view.
        WebViewActivity.start(requireContext(), quotaAndTask.getMemberUrl());
    }

    //通知栏状态改变
    private void refreshSettingStates() {
        // The bell icon follows the remind_sound preference, which counts as on when it was never
        // written.
        if (PrefsHelper.getBooleanOrLegacy(getContext(), "remind_sound", true)) {
            iv_notify_state.setImageResource(R.drawable.ic_notify_msg_on);
        } else {
            iv_notify_state.setImageResource(R.drawable.ic_notify_msg_off);
        }

        // 图文故事
        mTuwenGushiCheckBox.setChecked(PictureGroupHelper.isEnabled(getContext()));

        // When voice-to-text is enabled, getListView is called because it runs
        // initLanguageSelection, which restores the language label.
        if (AudioFeatureSwitch.isEnabled()) {
            mRecordCheckBox.setChecked(true);
            getListView();
        } else {
            mRecordCheckBox.setChecked(false);
        }

        // The lock box is checked only when a user is logged in and a lock password is stored.
        // When logged out it is always unchecked, whatever is stored.
        if (App.getInstance().getLoginUser() != null) {
            if (AppLockHelper.hasAppLockPassword(getContext())) {
                mLockCheckBox.setChecked(true);
            } else {
                mLockCheckBox.setChecked(false);
            }
        } else {
            mLockCheckBox.setChecked(false);
        }

        // The aunt switch is on whenever an open cycle setting exists in local storage.
        AuntCycleParameterSetting settingSlack = AuntDao.queryOpenCycleSetting();
        mCbAuntSwitch.setChecked(settingSlack != null ? true : false);

        //个性化App功能
        if (PrefsHelper.getBooleanOr("resident_notification_flag", false)) {
            mResidentNotification.setChecked(true);
        } else {
            mResidentNotification.setChecked(false);
        }

        // The count-down switch defaults to on when the preference was never written.
        mCountDownCheckable.setChecked(PrefsHelper.getBooleanOr("count_down_switch", true));


        // Stored view mode: 2 (the default) checks the list button and 1 checks the grid button,
        // each with its matching switch icon. Any other value leaves the radio buttons and the
        // icon untouched.
        int flag = PrefsHelper.getIntOr("main_note_switch_show_cache", 2);
        switch (flag) {
            case 2:
                mMainNoteListView.setChecked(true);
                // 切换按钮
                mSwitchMainNoteImageView.setImageResource(R.drawable.ic_main_note_switch_list);
                break;
            case 1:
                mMainNoteGridView.setChecked(true);
                // 切换按钮
                mSwitchMainNoteImageView.setImageResource(R.drawable.ic_main_note_switch_grid);
                break;

        }
    }

    //刷新用户信息
    private void refreshUserInfo() {
        // The stored login flag, not the user object, decides which header state is shown. With
        // the flag set, the login tip is hidden, and the header is filled only when a user with a
        // nonzero id is available; otherwise it keeps its previous content. Without the flag, name
        // and profile are hidden and the login tip is shown.
        if (PrefsHelper.getBooleanOr("had_login_already", false)) {
            user = App.getInstance().getLoginUser();
            loginTips.setVisibility(View.GONE);
            if (user != null && user.getUserId() != 0) {

                if (!TextUtils.isEmpty(user.getNickName())) {
                    mNickName.setVisibility(TextView.VISIBLE);
                    mNickName.setText(user.getNickName());
                } else {
                    // An empty nickname clears the text but keeps the current visibility, so a
                    // name hidden while logged out stays hidden.
                    mNickName.setText("");
                }

                if (!TextUtils.isEmpty(user.getProfile())) {
                    mProfile.setVisibility(TextView.VISIBLE);
                    mProfile.setText(user.getProfile());
                } else {
                    // INVISIBLE rather than GONE keeps the profile line's space in the header.
                    mProfile.setVisibility(TextView.INVISIBLE);
                    mProfile.setText("");
                }
                // The user object loads its own avatar into the head image.
                user.loadHeadImage(mHeadImage);
            }

        } else {
            mNickName.setVisibility(TextView.GONE);
            mProfile.setVisibility(TextView.INVISIBLE);
            loginTips.setVisibility(View.VISIBLE);
        }

    }

    private void refreshQuota() {
        // When logged in, the quota header and toggle are enabled and visible. When logged out
        // they are disabled and INVISIBLE, so they keep their space but cannot be tapped. In both
        // cases the cached quota and the coupons are bound next. bindQuota ignores a null quota,
        // and loadMemberCoupons returns at once when logged out.
        if (App.getInstance().isLoggedIn()) {
            HeaderUseQuotaView.setEnabled(true);
            mUseQuotaToggleView.setEnabled(true);
            HeaderUseQuotaView.setVisibility(View.VISIBLE);
            mUseQuotaToggleView.setVisibility(View.VISIBLE);
        } else {
            HeaderUseQuotaView.setEnabled(false);
            mUseQuotaToggleView.setEnabled(false);
            HeaderUseQuotaView.setVisibility(View.INVISIBLE);
            mUseQuotaToggleView.setVisibility(View.INVISIBLE);

        }
        bindQuota(App.getInstance().getQuota());
        loadMemberCoupons();
    }


    private void toggleUseQuota() {
        // isShown is true only when the panel and all its ancestors are visible and attached. A
        // panel not on screen is opened through hideMenu, and a shown one is closed through
        // showMenu; these names refer to the regular menu, not the panel.
        if (!mUseQuotaView.isShown()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // The early return on an already visible menu keeps repeated calls from restarting the
        // animations.
        if (mMenuView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Switches back from the benefits panel to the menu. It sets the toggle icon to the open
        // state, swaps visibility, restores the header's opacity, then runs the exit animation on
        // the panel and the enter animation on the menu.
        mUseQuotaToggleView.setImageResource(R.drawable.ic_open_use_quota);

        mUseQuotaView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);

        // hideMenu dims the header to 0.2 while the panel is open; this restores full opacity.
        HeaderUseQuotaView.setAlpha(1f);

        mUseQuotaView.startAnimation(createExitAnimation());
        mMenuView.startAnimation(createEnterAnimation());

        mMenuView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds a single-choice list of the language entries. Each entry goes into its own map under
     * the key text1 and is shown with the platform single-choice row. initLanguageSelection runs
     * before setItemChecked so languageIndex is current. If the stored value is unknown, the index
     * recorded earlier is checked, which is 0 on first use. Row clicks go to this fragment's
     * onItemClick.
     */
    private ListView getListView() {
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
        for (String entry : languageEntries) {
            Map<String, String> map = new HashMap<>();
            map.put("text1", entry);
            entries.add(map);
        }
        initLanguageSelection();
        // SimpleAdapter maps the text1 key to android.R.id.text1 in each row, so the entries need
        // no custom layout.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), entries, android.R.layout.simple_list_item_single_choice, new String[]{"text1"}, new int[]{android.R.id.text1});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setItemChecked(languageIndex, true);

        return listView;
    }


    private void hideMenu() {
        // Opens the benefits panel in place of the menu and returns early when the panel is
        // already on screen. The steps mirror showMenu: the icon goes to the close state,
        // visibility is swapped, the header is dimmed to 20% opacity, the panel gets the enter
        // animation and the menu gets the exit animation.
        if (mUseQuotaView.isShown()) {
            return;
        }

        mUseQuotaToggleView.setImageResource(R.drawable.ic_close_use_quota);

        mUseQuotaView.setVisibility(View.VISIBLE);
        mMenuView.setVisibility(View.GONE);

        HeaderUseQuotaView.setAlpha(0.2f);

        mUseQuotaView.startAnimation(createEnterAnimation());
        mMenuView.startAnimation(createExitAnimation());
    }


    /**
     * 密码锁点击事件
     */
    private void onPasswordLockClick() {
        // Shared by the lock row and the lock checkbox. When logged out, a dialog offers login,
        // and both of its dismiss paths uncheck the box. When logged in with a password, the lock
        // is cleared at once, without confirmation. When logged in without one, the lock setup
        // screen opens with request code 20, and onResume later sets the box through
        // refreshSettingStates.
        if (App.getInstance().getLoginUser() == null) {
            // 未登录
            if (getContext() != null) {
                // getContext is null once the fragment is detached, so the dialog is only built
                // while the fragment is attached.
                new MaterialDialog.Builder(getContext())
                        .title("提示？")
                        .content("登录后才可以设置密码锁")
                        .negativeText("取消")
                        .onNegative(this::onLockDialogNegative)
                        .positiveText("登陆")
                        .onPositive(this::onLockDialogPositive)
                        .cancelListener(this::onLockDialogCancel)
                        .backgroundColorRes(R.color.white)
                        .titleColorRes(R.color.content_color)
                        .contentColorRes(R.color.content_color)
                        .positiveColorRes(R.color.repetition_bg)
                        .negativeColorRes(R.color.repetition_bg)
                        .show();
            }
        } else {
            // 已登陆
            if (AppLockHelper.hasAppLockPassword(getContext())) {
                // Unchecked explicitly because this path also runs from the lock row, which is not
                // the checkbox, so clicking it does not toggle the box.
                mLockCheckBox.setChecked(false);
                AppLockHelper.clearAppLock(getContext());
            } else {
                Intent intent = new Intent(getActivity(), SettingsLockActivity.class);
                startActivityForResult(intent, 20);
            }
        }
    }

    public void showLanguageDialog() {
        // Shows a new list from getListView in a dialog with only a cancel button. The dialog is
        // kept in languageDialog so that onItemClick can dismiss it after a choice.
        languageDialog = new AlertDialog.Builder(getActivity()).setView(getListView()).setNegativeButton("取消", null).setTitle("语言设置").show();
    }

    public void toggleRecord() {
        // Turning the feature off needs no confirmation: the feature is disabled, the box
        // unchecked and the language label hidden. Turning it on first shows a dialog about the
        // 60-second recording limit. Only the positive button enables the feature; negative and
        // cancel uncheck the box, which the click had already toggled on.
        if (AudioFeatureSwitch.isEnabled()) {
            AudioFeatureSwitch.disable();
            mRecordCheckBox.setChecked(false);
            mLanguageView.setVisibility(View.INVISIBLE);
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("提示")
                    .content("语音转文字功能打开后\n录音最长录制时间为60秒")
                    .negativeText("取消")
                    .onNegative(this::onRecordDialogNegative)
                    .positiveText("确定")
                    .onPositive(this::onRecordDialogPositive)
                    .cancelListener(this::onRecordDialogCancel)
                    .backgroundColorRes(R.color.white)
                    .titleColorRes(R.color.content_color)
                    .contentColorRes(R.color.content_color)
                    .positiveColorRes(R.color.repetition_bg)
                    .negativeColorRes(R.color.repetition_bg)
                    .show();

        }
    }

    private void onRecordDialogPositive(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Enables the feature, then initLanguageSelection shows the stored language label again,
        // which turning the feature off had hidden.
        AudioFeatureSwitch.enable();
        mRecordCheckBox.setChecked(true);
        initLanguageSelection();
    }

    private void onRecordDialogNegative(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Also hides the language label, matching the disabled state.
        mRecordCheckBox.setChecked(false);
        mLanguageView.setVisibility(View.INVISIBLE);
    }

    private void onRecordDialogCancel(DialogInterface dialogInterface) {
        // A cancel by back press or outside tap only unchecks the box and leaves the label as it
        // is.
        mRecordCheckBox.setChecked(false);
    }

    private void onLockDialogPositive(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Opens login. The lock box stays as toggled until refreshSettingStates runs on resume,
        // which leaves it unchecked while no password is stored.
        LoginActivity.start(getActivity());
    }

    private void onLockDialogNegative(MaterialDialog materialDialog, DialogAction dialogAction) {
        mLockCheckBox.setChecked(false);
    }

    private void onLockDialogCancel(DialogInterface dialogInterface) {
        mLockCheckBox.setChecked(false);
    }

    @Override
    public void onClick(View view) {

        // Every menu click comes through here, and ClickUtils.isFastClick drops rapid repeat taps
        // before dispatch. For checkboxes the platform has already flipped the checked state when
        // this runs. Some cases therefore read isChecked as the new value, while others set the
        // box explicitly from the stored state.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {

            case R.id.action_data_safe:
                // Info pages open in the in-app web view with a title and an address built from
                // ApiConfig.SERVER_URL plus a fixed path.
                WebViewActivity.start(getContext(), "数据安全保障", ApiConfig.SERVER_URL + "help/data_security.html");
                break;
            case R.id.action_About:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.action_wechat:
                startActivity(new Intent(getActivity(), HelperWechatActivity.class));
                break;
            case R.id.action_feedback:
                startActivity(new Intent(getActivity(), SuggestionFeedbackActivity.class));
                break;
            case R.id.action_privacy_statement:
                WebViewActivity.start(getContext(), "权限隐私声明", ApiConfig.PRIVACY_STATEMENT_URL);
                break;
            case R.id.action_info_list:
                WebViewActivity.start(getContext(), "个人信息收集清单", ApiConfig.SERVER_URL + "wap/personal_info_coll_check.aspx");
                break;
            case R.id.action_noti_sb:
                MyMessageActivity.start(requireContext());
                break;
            case R.id.action_outpup:
                //多应用跳转推广
                Intent intentt = new Intent();
                // Opens a fixed web address with ACTION_VIEW, so the system picks the app that
                // views it.
                intentt.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://app.example/index.html");
                intentt.setData(content_url);
                startActivity(intentt);
                break;
            case R.id.action_Share:
                // A new popup is built on every click, and its listener only forwards results to
                // shareHandler. The toasts are then shown by the handler on the thread that
                // created it, whatever thread the share callbacks arrive on.
                sharePopup = new SharePopup(this.getActivity());
                sharePopup.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        android.os.Message msg = shareHandler.obtainMessage();
                        // Message codes shared with ShareHandler: 1 for success, 2 for error with
                        // the platform action code in arg1 and the Throwable in obj, 3 for cancel.
                        msg.what = 1;//success
                        shareHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        android.os.Message msg = shareHandler.obtainMessage();
                        msg.what = 2;//error
                        msg.arg1 = i;
                        msg.obj = throwable;
                        shareHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        android.os.Message msg = shareHandler.obtainMessage();
                        msg.what = 3;//cancel
                        shareHandler.sendMessage(msg);
                    }
                });

                // The model is filled from the three share strings and ApiConfig.SHARE_URL, then
                // applied before preparePopup so the popup is prepared with this content. The
                // popup is shown centered over the menu root.
                ShareModel shareModel = new ShareModel();
                shareModel.setCategory(shareTitle);
                shareModel.setSummary(shareDescription);
                shareModel.setTitle(shareContent);
                shareModel.setUrl(ApiConfig.SHARE_URL);

                sharePopup.applyShareModel(shareModel);
                sharePopup.preparePopup();
                sharePopup.showAtLocation(left_container, Gravity.CENTER, 0, 0);
                break;
            case R.id.action_reviews:
                try {
                    // The market URI names this app's package, so a store opens this app's details
                    // page.
                    Uri marketUrl = Uri.parse("market://details?id=" + App.getInstance().getPackageName());

                    // Matching activities are queried first, so a device with no store gets a
                    // toast instead of a failed launch. The catch blocks still turn a launch
                    // failure or any other exception into a toast.
                    List<ResolveInfo> launchers = requireContext().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, marketUrl),
                            PackageManager.MATCH_DEFAULT_ONLY);

                    if (CollectionUtils.isNotEmpty(launchers)) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        requireContext().startActivity(marketIntent);
                    } else {
                        Toast.makeText(requireContext(), "未找到应用商店", Toast.LENGTH_SHORT).show();
                    }
                } catch (final ActivityNotFoundException e) {
                    ToastUtils.showText(requireContext(), "未找到应用商店", Toast.LENGTH_SHORT);
                } catch (final Exception e) {
                    ToastUtils.showText(requireContext(), "跳转失败", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.action_Help:
                // The version code is appended as a bare query string, so code 57 gives
                // help.html?57 and each build requests its own URL.
                int versionCode = AppUtils.getVersionCode(getContext());
                WebViewActivity.start(getContext(), "帮助", ApiConfig.SERVER_URL + "help/index/help.html?" + versionCode);
                break;
            case R.id.action_widget:
                WebViewActivity.start(getContext(), "小部件介绍", ApiConfig.SERVER_URL + "help/index/widget_helper.html");
                break;
            case R.id.action_Password_Lock:
                onPasswordLockClick();
                break;
            case R.id.HeadImage:
                //已登录进入个人信息，否则跳转登录页面
                if (App.getInstance().getLoginUser() != null) {
                    UserInformationActivity.start(getContext());
                } else {
                    Intent login_intent = new Intent(getContext(), LoginActivity.class);
                    // The login screen receives the host activity's class name under the key
                    // className.
                    login_intent.putExtra("className", getContext().getClass().getName());
                    startActivity(login_intent);
                }
                break;
            case R.id.alarm_resident_checkable:
                // The box has already flipped, so isChecked is the user's new choice and is stored
                // either way. When the switch is turned off, a dialog also tells the user the
                // change only takes effect after the notification bar is closed by hand and
                // restarted.
                if (mResidentNotification.isChecked()) {
                    mResidentNotification.setChecked(true);
                    PrefsHelper.putBooleanLegacy(getContext(), "resident_notification_flag", true);
                } else {
                    new MaterialDialog.Builder(view.getContext())
                            .title("提示")
                            .content("任务栏手动关闭再重启后生效")
                            .positiveText("确定")
                            .onPositive(HomeSlidingMenuFragment::dismissDialog)
                            .backgroundColorRes(R.color.white)
                            .titleColorRes(R.color.content_color)
                            .contentColorRes(R.color.content_color)
                            .positiveColorRes(R.color.repetition_bg)
                            .show();

                    mResidentNotification.setChecked(false);
                    PrefsHelper.putBooleanLegacy(getContext(), "resident_notification_flag", false);
                }

                break;
            case R.id.cb_count_down_checkable:
                // The new state is derived from the stored value rather than from the box. Both
                // are written, then a string event is posted so count-down displays refresh.
                if (PrefsHelper.getBooleanOrLegacy(getContext(), "count_down_switch", true)) {
                    mCountDownCheckable.setChecked(false);
                    PrefsHelper.putBooleanLegacy(getContext(), "count_down_switch", false);
                } else {
                    mCountDownCheckable.setChecked(true);
                    PrefsHelper.putBooleanLegacy(getContext(), "count_down_switch", true);
                }

                EventBus.getDefault().post("event_refresh_count_down");
                break;
            case R.id.cb_aunt_switch:
                // Checked here means the user has just turned the switch on. When logged out, the
                // box is reverted and a login prompt is shown, and the return skips the rest of
                // onClick.
                if (mCbAuntSwitch.isChecked() && !App.getInstance().isLoggedIn()) {
                    mCbAuntSwitch.setChecked(false);
                    ShareHelper.showLoginPrompt(requireActivity());
                    return;
                }
                //如果已开启强制关闭
                AuntCycleParameterSetting settingAuntSlack = AuntDao.queryOpenCycleSetting();
                // An open setting with hasOpen 1 is closed directly, and an event is posted to
                // refresh the home widget. Otherwise the cycle setup screen opens, and the box is
                // corrected later by onAuntEvent or by the next resume.
                if (settingAuntSlack != null && settingAuntSlack.getHasOpen() == 1) {
                    AuntDao.closeOpenCycleSetting();
                    mCbAuntSwitch.setChecked(false);
                    EventBus.getDefault().post("event_refresh_home_aunt_widget");
                } else {
                    YjAuntActivity.start(requireContext());
                }
                break;
            case R.id.cb_TuwenGushi_checkable:
                // As with count-down, the new state comes from PictureGroupHelper rather than the
                // box. The posted event carries the box's resulting state.
                if (PictureGroupHelper.isEnabled(getContext())) {
                    mTuwenGushiCheckBox.setChecked(false);
                    PictureGroupHelper.disable(getContext());
                } else {
                    mTuwenGushiCheckBox.setChecked(true);
                    PictureGroupHelper.enable(getContext());
                }

                // 切换以后发送通知
                EventBus.getDefault().post(new PictureGroupSwitchEvent(mTuwenGushiCheckBox.isChecked()));

                break;

            case R.id.record_checkable:
                toggleRecord();
                break;
            // The language label and the voice-to-text row both open the language dialog.
            case R.id.iat_language:
            case R.id.setting_voice_to_text:
                showLanguageDialog();
                break;
            case R.id.iv_notify_state:
                // The dialog changes the setting itself. On dismiss, the bell icon is re-read from
                // remind_sound so it matches whatever was chosen.
                Dialog dialog = new NotificationSettingDialog(requireContext());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // 通知状态发生改变
                        if (PrefsHelper.getBooleanOrLegacy(getContext(), "remind_sound", true)) {
                            iv_notify_state.setImageResource(R.drawable.ic_notify_msg_on);
                        } else {
                            iv_notify_state.setImageResource(R.drawable.ic_notify_msg_off);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.cv_greasy_promotion:
                // Opens a fixed external video link with ACTION_VIEW.
                Intent intent11 = new Intent("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse("https://v.douyin.com/WNb7PGj1wZA/");
                intent11.setData(contentUrl);
                startActivity(intent11);
                break;
            // Shows a confirmation dialog. Only the positive button runs onWithdrawPrivacyConfirm;
            // the null negative listener just closes the dialog.
            case R.id.action_withdrawal_privacy_policy_authorization:
                //撤回隐私政策授权
                 new AlertDialog.Builder(getActivity())
                        .setTitle("撤回隐私政策授权")
                        .setMessage("撤回隐私政策后，我们将无法在当前设备再为您提供相应的服务，您的登录将被退出，请确认是否撤回？")
                        .setPositiveButton("确认撤回", HomeSlidingMenuFragment::onWithdrawPrivacyConfirm)
                        .setNegativeButton("暂不撤回", null)
                        .create()
                        .show();
                break;
            case R.id.lock_checkable:
                onPasswordLockClick();
                break;
            case R.id.rb_main_note_list_ui:
                // Stores 2 for list mode, swaps the icon and posts the same code, so the main note
                // screen can switch without waiting for a resume.
                PrefsHelper.putInt("main_note_switch_show_cache", 2);
                // 切换按钮
                mSwitchMainNoteImageView.setImageResource(R.drawable.ic_main_note_switch_list);
                EventBus.getDefault().post(new NoteViewModeEvent(2));
                break;
            case R.id.rb_main_note_grid_ui:
                // Same flow as list mode, using code 1 for grid.
                PrefsHelper.putInt("main_note_switch_show_cache", 1);
                // 切换按钮
                mSwitchMainNoteImageView.setImageResource(R.drawable.ic_main_note_switch_grid);
                EventBus.getDefault().post(new NoteViewModeEvent(1));
                break;
            case R.id.ll_header_use_quota_area:
            case R.id.iv_use_quota_toggle:
                toggleUseQuota();
                break;
            case R.id.tv_member_name:
                // needRefreshQuota makes the next onResume run the quota refresh again, so changes
                // made on the member page appear. When logged out, a login prompt is shown
                // instead.
                if (UserSession.isLoggedIn()) {
                    this.needRefreshQuota = true;
                    WebViewActivity.start(getContext(), "逸记会员", ApiConfig.MEMBER_URL);
                } else {
                    PromptToLoginDialog.create(getContext()).show();
                }
                break;
            default:
                break;
        }
    }

    //撤回隐私政策
    private static void onWithdrawPrivacyConfirm(final DialogInterface d, final  int which) {
        // Withdraws consent across the app. It sets the privacy-agreement flag, tells the
        // statistics SDK, the location SDK and MobSDK that consent is withdrawn, clears the login
        // flag, and deauthorizes and stops the audio feature. It then finishes the activities and
        // kills the process 1000 ms later, after they have had that time to finish. It is static
        // because it only touches global state.
        PrefsHelper.putBoolean("show_agreement_privacy_v2", true);
        StatService.setAuthorizedState(App.getInstance(), false);
        // 撤回地图隐私授权
        AMapLocationClient.updatePrivacyShow(App.getInstance(), false, false);
        AMapLocationClient.updatePrivacyAgree(App.getInstance(), false);
        // 退出登录
        PrefsHelper.putBoolean("had_login_already", false);

        MobSDK.submitPolicyGrantResult(false);
        // 停止服务
        AudioFeatureSwitch.setAuthorized(false);
        AudioFeatureSwitch.stop();
        App.getInstance().finishActivitiesUntil(null);
        // 延迟一秒结束进程
        new Handler().postDelayed(HomeSlidingMenuFragment::killApp, 1000);
    }

    private static void killApp() {
        // Kills this process by its own pid and calls System.exit as a second stop; nothing after
        // it runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private static void dismissDialog(final MaterialDialog dialog, final DialogAction which) {
        // Static dialog button callback that only closes the dialog.
        dialog.dismiss();
    }


    /**
     * Receives share results on the thread that created it. onCreate builds it there, so the
     * toasts are shown on that thread too. The fragment is held through a weak reference, so a
     * queued message does not keep a destroyed fragment alive; after the fragment is collected,
     * messages are ignored.
     */
    private static class ShareHandler extends Handler {
        WeakReference<HomeSlidingMenuFragment> activityRef;  //建立弱引用

        public ShareHandler(HomeSlidingMenuFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            HomeSlidingMenuFragment aActivity = activityRef.get();
            if (aActivity != null) {
                switch (msg.what) {
                    case 1:
                        String shareSuccess = aActivity.getResources().getString(R.string.share_completed);
                        Toast.makeText(aActivity.getActivity(), shareSuccess, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        String shareErr;
                        // Error mapping: both WeChat exception types give the client-unavailable
                        // text, and a message containing the duplicate-publication phrase gives
                        // the duplicate text. Any other error gives the generic failure text.
                        if (msg.obj instanceof WechatClientNotExistException) {
                            shareErr = aActivity.getResources().getString(R.string.wechat_client_inavailable);
                        } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                            shareErr = aActivity.getResources().getString(R.string.wechat_client_inavailable);
                        } else if (msg.obj instanceof Throwable && msg.obj.toString() != null && msg.obj.toString().contains("prevent duplicate publication")) {
                            shareErr = aActivity.getResources().getString(R.string.prevent_duplicate);
                        } else if (msg.obj.toString().contains("error")) {
                            shareErr = aActivity.getResources().getString(R.string.share_failed_error);
                        } else {
                            shareErr = aActivity.getResources().getString(R.string.share_failed_error);
                        }
                        Toast.makeText(aActivity.getActivity(), shareErr, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Cancel shows a literal message rather than a string resource.
                        Toast.makeText(aActivity.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, not per view, so it outlives any rebuild of the
        // view.
        shareHandler = new ShareHandler(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private mChildFragmentManager field by reflection after
        // detaching. Any failure, such as the field not existing, is printed and otherwise
        // ignored.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object o) {
        if (o instanceof LoginSuccessEvent) {
            refreshUserInfo();
        } else if (o instanceof String) {
            if ("event_refresh_user_quota".equals(String.valueOf(o))) {
                refreshQuota();
            } else if ("event_main_close_left_menu".equals(String.valueOf(o))) {
                // 关闭左侧菜单时无需处理
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuntEvent(ValueHolder msg) {
        int type = msg.value;
        if (type == 4) {
            mCbAuntSwitch.setChecked(true);
        } else if (type == 3) {
            mCbAuntSwitch.setChecked(false);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrefsHelper.putStringLegacy(getActivity(), "iat_language_preference", languageValues[position]);
        mLanguageView.setText(languageEntries[position]);
        mLanguageView.setVisibility(View.VISIBLE);
        languageDialog.dismiss();
        languageDialog = null;
    }

    @Override
    public void onResume() {
        // Each time the menu resumes, the header, quota panel and switches are refreshed from
        // stored state, so changes made on other screens show up. When needRefreshQuota is set,
        // the quota refresh runs once more and the flag is reset. The no-network banner then
        // follows the current connection.
        super.onResume();
        refreshUserInfo();
        refreshQuota();
        refreshSettingStates();
        if (needRefreshQuota) {
            needRefreshQuota = false;
            onEventMainThread("event_refresh_user_quota");
        }
        if (!NetworkUtils.isConnected(getContext())) {
            tvNoNetworkView.setVisibility(View.VISIBLE);
        } else {
            tvNoNetworkView.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemMessageUnreadCountEvent(MessageEvent event) {
        // Any positive unread count shows the red dot; zero or a negative count hides it.
        if (event.unreadCount > 0) {
            iv_notify_red_dot.setVisibility(ImageView.VISIBLE);

        } else {
            iv_notify_red_dot.setVisibility(ImageView.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, but registration lasts until onDestroyView.
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind stops event handlers from touching the views once
        // ButterKnife has released them.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Plain RecyclerView adapter over a list of title and value rows. bindTask replaces the whole
     * list and calls notifyDataSetChanged, so there are no item-level updates.
     */
    private static class QuotaAdapter extends RecyclerView.Adapter<QuotaViewHolder> {
        private final List<QuotaItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(QuotaViewHolder holder, int position) {
            final QuotaItem item = items.get(position);
            // setUpgradeMode runs first because it resets the visibility of all three views.
            // setValueText then hides the value when it is empty, so the storage row with an empty
            // value shows only its title.
            holder.setUpgradeMode(item.upgradeFlag);
            holder.setTitleText(item.title);
            holder.setValueText(item.value);
        }

        @Override
        public QuotaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuotaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_quota_recycle_item, parent, false));
        }


        /**
         * One benefits row; when upgradeFlag is true, the row shows only the service card instead
         * of its title and value.
         */
        private static class QuotaItem {
            String title;
            String value;
            boolean upgradeFlag = false;

            public QuotaItem() {

            }

            public QuotaItem(String title, String value) {
                this.title = title;
                this.value = value;
            }

            public QuotaItem(String title, String value, boolean upgradeFlag) {
                this.title = title;
                this.value = value;
                this.upgradeFlag = upgradeFlag;
            }

        }

        @SuppressLint("NotifyDataSetChanged")
        public void bindTask(QuotaAndTask task) {
            // Rebuilds the benefits rows in a fixed order. Nine counted benefits come first, each
            // either a limited row or an unlimited row, then the word and font rows, then two
            // extra rows for member group 11. Clearing first means repeated binds never duplicate
            // rows.
            items.clear();
            // countText is the period unit used in every limited title, either per day or per
            // month.
            String countText = task.isDaily() ? "天" : "月";
            // A limited row shows the maximum per period in its title and used/max as its value. A
            // daily limit of 10 images with 3 used gives a title with 10 per day and the value
            // 3/10.
            if (task.isImageSizeLimited()) {
                items.add(new QuotaItem(String.format("图片 %s张/%s", task.getImageMaxNum(), countText), String.format("%s/%s", task.getImageQuotaNum(), task.getImageMaxNum())));
            } else {
                items.add(new QuotaItem("图片", "不限"));
            }

            if (task.isOriginalSizeLimited()) {
                // The original-image, video and file rows use the effective-maximum getters for
                // both title and value; the video title also shows the file-size cap.
                items.add(new QuotaItem(String.format("原图 %s张/%s", task.getEffectiveOriginalImageMaxNum(), countText), String.format("%s/%s", task.getOriginalImageQuotaNum(), task.getEffectiveOriginalImageMaxNum())));
            } else {
                items.add(new QuotaItem("原图", "不限"));
            }
            if (task.isVideoSizeLimited()) {
                items.add(new QuotaItem(String.format("视频 %s个/%s(%sM以下)", task.getEffectiveVideoMaxNum(), countText, task.getVideoFileSize()), String.format("%s/%s", task.getVideoQuotaNum(), task.getEffectiveVideoMaxNum())));
            } else {
                items.add(new QuotaItem("视频", "不限"));
            }
            if (task.isMusicSizeLimited()) {
                items.add(new QuotaItem(String.format("日记背景音乐 %s个/%s", task.getMusicMaxNum(), countText), String.format("%s/%s", task.getMusicQuotaNum(), task.getMusicMaxNum())));
            } else {
                items.add(new QuotaItem("日记背景音乐", "不限"));
            }

            if (task.isFileSizeLimited()) {
                items.add(new QuotaItem(String.format("文档存储 %s个/%s", task.getEffectiveFileMaxNum(), countText), String.format("%s/%s", task.getFileQuotaNum(), task.getEffectiveFileMaxNum())));
            } else {
                items.add(new QuotaItem("文档存储", "不限"));
            }

            if (task.isMibeTixLimited()) {
                items.add(new QuotaItem(String.format("记账条目 %s条/%s", task.getMibeTixMaxNum(), countText), String.format("%s/%s", task.getMibeTixQuotaNum(), task.getMibeTixMaxNum())));
            } else {
                items.add(new QuotaItem("记账条目", "不限"));
            }
            if (task.isContentExportLimited()) {
                items.add(new QuotaItem(String.format("内容导出 %s次/%s", task.getContentExportMaxNum(), countText), String.format("%s/%s", task.getContentExportQuotaNum(), task.getContentExportMaxNum())));
            } else {
                items.add(new QuotaItem("内容导出", "不限"));
            }

            if (task.isMibeTixExportLimited()) {
                items.add(new QuotaItem(String.format("快账导出 %s次/%s", task.getMibeTixExportMaxNum(), countText), String.format("%s/%s", task.getMibeTixExportQuotaNum(), task.getMibeTixExportMaxNum())));
            } else {
                items.add(new QuotaItem("快账导出", "不限"));
            }

            if (task.isOcrLimited()) {
                items.add(new QuotaItem(String.format("OCR文字扫描 %s次/%s", task.getOcrMaxNum(), countText), String.format("%s/%s", task.getOcrQuotaNum(), task.getOcrMaxNum())));
            } else {
                items.add(new QuotaItem("OCR文字扫描", "不限"));
            }

            // These two rows carry no count: a limited feature shows the partial marker, otherwise
            // the unlimited marker.
            items.add(new QuotaItem("单篇记事&日记文字", task.isWordLimited() ? "部分" : "不限"));
            items.add(new QuotaItem("字体开放", task.isFontLimited() ? "部分" : "不限"));

            // Group 11 gets a storage row with an empty value and a service row flagged to show
            // the contact card.
            if (task.getMemberGroupId() == 11) {
                items.add(new QuotaItem("超大容量网盘存储", ""));
                items.add(new QuotaItem("添加专属VIP一对一秘书，随时协助服务\n(客服QQ:100000001 工作时间09:00-21:00)", "", true));

            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }


    /**
     * Holds a row's title, value and service card. The card's click listener is set once in the
     * constructor and only matters on rows where setUpgradeMode shows the card.
     */
    private static class QuotaViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView valueView;
        private CardView serviceCard;

        public QuotaViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_member_quota_title);
            valueView = itemView.findViewById(R.id.tv_member_quota);
            serviceCard = itemView.findViewById(R.id.cv_member_service);
            serviceCard.setOnClickListener(QuotaViewHolder::copyServiceQq);

        }
        private static void copyServiceQq(final View view) {
            // Copies a fixed support contact number to the clipboard and confirms with a toast.
            // Any failure, such as a missing clipboard service, is logged with Timber, and a
            // longer toast says the copy is unavailable.
            try {
                ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("逸记客服QQ", "100000001");
                clipboard.setPrimaryClip(clip);
                ToastUtils.showText(view.getContext(), "复制成功，请到QQ上添加客服", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                Timber.tag("HomeSlidingMenuFragment").e(e);
                ToastUtils.showText(view.getContext(), "抱歉暂不可用", Toast.LENGTH_LONG);
            }
        }
        public void setValueText(String value) {
            // An empty or null value hides the value view instead of showing blank text.
            if (!TextUtils.isEmpty(value)) {
                valueView.setText(value);
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.GONE);
            }
        }


        public void setTitleText(String title) {
            titleView.setText(title);
        }

        public void setUpgradeMode(boolean upgradeFlag) {
            if(upgradeFlag){
                serviceCard.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
            }else{
                serviceCard.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);

            }
        }


    }

    /**
     * Two-layout adapter keyed by item type: type 0 renders a coupon with tips, amount, title and
     * use time, and type 1 renders an upgrade offer. It starts with no data, and loadMemberCoupons
     * supplies the list through setNewData.
     */
    private static class MemberCouponAdapter extends BaseMultiItemQuickAdapter<HomeSlidingMemberCoupon, BaseViewHolder> {

        public MemberCouponAdapter() {
            super(null);
            addItemType(0, R.layout.home_sliding_member_coupon_recycle_item);
            addItemType(1, R.layout.home_sliding_member_upgrade_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, HomeSlidingMemberCoupon item) {
            switch (item.getItemType()) {
                case 0:
                    holder.setText(R.id.tv_member_coupon_limited_time, item.getTips());
                    holder.setText(R.id.tv_member_coupon_limited_money, item.getAmount());
                    holder.setText(R.id.tv_member_coupon_limited_name, item.getTitle());
                    holder.setText(R.id.tv_member_coupon_limited_use_time, item.getUseTime());
                    break;
                case 1:
                    // When unit is above 1, the title goes into the name view and the amount is
                    // followed by X and the unit in a size-8 span, so amount A with unit 3 reads
                    // AX3. Otherwise the title goes into the money view. The two branches set
                    // different name-view visibility and text colors.
                    if (item.getUnit() > 1) {
                        holder.setTextColor(R.id.tv_upgrade_vip_money, Color.parseColor("#91733d"));

                        holder.setGone(R.id.tv_upgrade_vip_name, true);
                        holder.setText(R.id.tv_upgrade_vip_name, item.getTitle());

                        holder.setText(R.id.tv_upgrade_vip_money, SpanUtils.newBuilder(item.getAmount(), holder.itemView.getContext())
                                .append(String.format("X%s", item.getUnit())).setFontSize(8).create());
                    } else {
                        holder.setTextColor(R.id.tv_upgrade_vip_money, Color.parseColor("#594316"));
                        holder.setGone(R.id.tv_upgrade_vip_name, false);
                        holder.setText(R.id.tv_upgrade_vip_money, item.getTitle());
                    }
                    break;
            }
        }
    }

    private void onCouponClick(BaseQuickAdapter adapter, View view, int position) {
        // A null from getItem is skipped; otherwise the coupon's URL opens in the in-app web view.
        final HomeSlidingMemberCoupon item = couponAdapter.getItem(position);
        if (item != null) {
            WebViewActivity.start(requireContext(), item.getUrl());
        }
    }

    private void loadMemberCoupons() {
        // Logged-out users send no request, so the coupons bound earlier stay as they are.
        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        // Only onSuccess is overridden here. The returned list replaces the adapter data, so the
        // current coupons stay until a successful response arrives.
        UserApi.getSlidingMemberCoupons(new ResultCallback<List<HomeSlidingMemberCoupon>>() {
            @Override
            public void onSuccess(List<HomeSlidingMemberCoupon> data) {
                couponAdapter.setNewData(data);
            }
        });
    }
}
