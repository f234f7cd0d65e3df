/*
 * Shows the alarm list screen. onCreateView binds the views through ButterKnife, and onViewCreated
 * builds an AlarmListPresenter and an AlarmAdapter and sends every row callback, filter choice and
 * history click to the presenter. The class implements AlarmListView, so the presenter can hand
 * rows back through showAlarmList and the history flag through setHasHistory. EventBus events
 * (alarm changes, login, DataChangeEvent2, and a ValueHolder with value 1) reload the list under
 * the stored filterIndex, but only while the fragment is not hidden. Scrolling hides or shows the
 * add buttons and the filter bar, and the speech button's enabled flag records which of the two
 * states is current.
 */
package com.melvoza.obvabex.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import app.database.dao.AlarmDao;
import app.alarm.list.AlarmListPresenter;
import app.ui2.ViewFadeUtils;
import reactive.RxUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.dialog.NotificationSettingDialog;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.alarm.activity.WhiteListActivity;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.widget.EasySwipeMenuLayout;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;

import contract.AlarmListView;

import event.AlarmsChangedEvent;
import event.DataChangeEvent2;
import event.LoginSuccessEvent;

import kotlin.Unit;

import reminder.AlarmItem;

import java.util.List;

import app.aunt.holder.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.almanac.PermissionHelper;

import app.prefs.PrefsHelper;

import app.remind.dialog.AlarmAddDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import scroll.HideOnScrollListener;

import app.share.ShareHelper;

import timber.log.Timber;

/**
 * 提醒
 *
 */
public class AlarmV2Fragment extends CustomToolbarBaseFragment implements AlarmListView {

    @BindView(R.id.tl_alarm_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fab_alarm_add)
    FloatingActionButton fabAlarmAdd;
    @BindView(R.id.ll_alarm_tip_layout)
    LinearLayout mAlarmTipLayout;
    @BindView(R.id.rv_alarm_recycle)
    RecyclerView mAlarmRecycleView;
    @BindView(R.id.iv_alarm_speech_add)
    AppCompatImageView ivAlarmSpeechAdd;
    @BindView(R.id.tv_alarm_list_item_tips)
    AppCompatTextView mAlarmItemTips;
    @BindView(R.id.tv_show_hastory)
    AppCompatTextView mTvShowHistory;
    @BindView(R.id.fml_alarm_filter_menu)
    FilterMarkLayout mFilterMarkLayout;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets every
     * bound view field to null.
     */
    Unbinder unbinder;

    //筛选类型
    private int filterIndex;

    //列表数据对象
    private AlarmAdapter adapter;

    //presenter
    private AlarmListPresenter presenter;

    /**
     * Created in onViewCreated and reused by markAllRead. It is set to type 1 when the work
     * starts, type 2 after completion and type 3 after an error, and after the last two it is
     * dismissed 1000 ms later.
     */
    private TipDialog tipDialog;

    //是否有历史数据
    private Boolean hasHistory = false;

    /**
     * Keeps the floating controls and the history link in step with scrolling.
     * HideOnScrollListener decides when onScrollUp and onScrollDown fire, and this listener only
     * reacts to them.
     */
    RecyclerView.OnScrollListener scrollListener = new HideOnScrollListener() {
        @Override
        public void onScrollDown() {
            //向下+语音添加按钮隐藏
            if (!ivAlarmSpeechAdd.isEnabled()){
                // The speech button's enabled flag doubles as the shown/hidden state. The show
                // animation therefore runs only when the controls are currently hidden, not on
                // every downward scroll event.
                showActionButtons();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mTvShowHistory != null){
                    // canScrollVertically(-1) is true while the list can still move up, meaning
                    // the first row is not at the top. The history link only appears once
                    // scrolling settles at the very top.
                    if (recyclerView.canScrollVertically(-1)){//还未到达顶部
                        //显示的情况下，隐藏
                        if (mTvShowHistory.getVisibility() == View.VISIBLE){
                            mTvShowHistory.setVisibility(View.GONE);
                        }
                    }else {
                        //有内容再显示
                        if (adapter.getData().size() > 0 && hasHistory){
                            // At the top the link reappears only if the adapter holds at least one
                            // row and hasHistory was set true through setHasHistory. An empty list
                            // or a false flag keeps it hidden.
                            mTvShowHistory.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollUp() {
            // Mirror of onScrollDown. It hides only while the controls are enabled, so repeated
            // upward events do not restart the hide animation.
            if (ivAlarmSpeechAdd.isEnabled()){
                hideActionButtons();
            }
        }
    };

    @Override
    public void setHasHistory(boolean hasHistory) {
        // Only stores the flag. The scroll listener reads it the next time scrolling stops at the
        // top.
        this.hasHistory = hasHistory;
    }

    /**
     * 显示提醒列表
     *
     */
    @Override
    public void showAlarmList(int position, List<AlarmItem> alarmItems) {
        // Replaces all adapter rows. A position above 0 scrolls that row to the top edge with no
        // offset; for example, position 5 puts the sixth row first. Position 0 or less hides the
        // history link instead.
        adapter.setNewData(alarmItems);
        if (position > 0) {
            // The null check covers a RecyclerView that has no layout manager set.
            LinearLayoutManager manager = (LinearLayoutManager) mAlarmRecycleView.getLayoutManager();
            if (manager != null){
                manager.scrollToPositionWithOffset(position,0);
            }
        } else {
            mTvShowHistory.setVisibility(View.GONE);
        }
        // Controls are shown after every refresh, so an earlier upward scroll does not leave them
        // hidden.
        showActionButtons();
    }

    /**
     * 提醒的数据修改通知
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlarmRefreshActionEvent(AlarmsChangedEvent changedEvent) {
        // A hidden fragment skips the reload. onHiddenChanged reloads the full list when the
        // fragment is shown again.
        if (!isHidden()) {
            //刷新数据
            presenter.reloadTodosAsync(adapter, filterIndex);
        }
    }

    /**
     * 创建提醒
     *
     */
    @OnClick(R.id.fab_alarm_add)
    public void startCreateAlarm(View view) {
        //登录判断
        if (!App.getInstance().isLoggedIn()) {
            // Without a login only the prompt appears, and no dialog is created.
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }
        //弹出创建提醒的对话框
        AlarmAddDialog dialog = AlarmAddDialog.create(getActivity());
        dialog.show();
        // openRemindDialog follows show on the same dialog. The save callback is attached
        // afterwards and posts a countdown refresh only when the saved note has a remind time
        // above 0.
        dialog.openRemindDialog();
        //保存回调
        dialog.setSaveCallback(todoTypeParams -> {
            refreshCountDownOnCreate(todoTypeParams);
        });
    }

    /**
     * 语音创建提醒
     *
     */
    @OnClick(R.id.iv_alarm_speech_add)
    public void startCreateSpeechAlarm(View view) {
        //登录判断
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }
        // Asks for RECORD_AUDIO, with a tip built from the audio-record strings and icon. The
        // resulting Permission goes to onSpeechPermissionResult, which acts only if it is granted.
        PermissionHelper.getInstance().requestFromFragment(this,
                true, false, true,
                "去授权",
                new String[]{"android.permission.RECORD_AUDIO"},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(
                                this.getString(R.string.permission_audio_record_name),
                                this.getString(R.string.permission_audio_record_desc),
                                R.drawable.ic_record_audio_permission
                        )
                },
                getString(R.string.permission_audio_record_tip),
                R.drawable.ic_record_audio_permission,
                permission -> {
                    onSpeechPermissionResult(permission);
                });
    }

    @OnClick({R.id.iv_alarm_tip_clock, R.id.tv_alarm_tip_desc, R.id.iv_alarm_tip_close})
    public void onViewClicked(View view) {
        // The clock icon and the description share one branch that opens WhiteListActivity; only
        // the close icon changes stored state.
        switch (view.getId()) {
            case R.id.iv_alarm_tip_clock:
            case R.id.tv_alarm_tip_desc:
                startActivity(new Intent(getContext(), WhiteListActivity.class));
                break;
            case R.id.iv_alarm_tip_close:
                // Storing true under alarm_message_show makes onViewCreated skip this tip layout
                // on later views. The layout is hidden at once, with duration 0.
                PrefsHelper.putBooleanLegacy(getContext(), "alarm_message_show", true);
                ViewFadeUtils.hideForDuration(mAlarmTipLayout, 0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_v2, container, false);
        // The Unbinder must be kept because onDestroyView calls unbind on it. A second unbind on
        // the same binding throws IllegalStateException.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onStop, so the fragment stays subscribed between stop
        // and destroy. In that window the isHidden checks in the handlers are the only gate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound view field is null until onCreateView binds again, which is why
        // the scroll and swipe code test mTvShowHistory and mFilterMarkLayout for null.
        this.unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again reloads the list under the filter the column still marks.
        if (!hidden) {
            presenter.reloadTodosAsync(adapter, filterIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent successEvent) {
        if (!this.isHidden()) {
            presenter.reloadTodosAsync(adapter, filterIndex);
        }
    }

    /**
     * Follows the same rule as the other refresh events: reload under the current filter only
     * while visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainRefreshEventWithPosition(DataChangeEvent2 changeEvent) {
        if (!isHidden()) {
            presenter.reloadTodosAsync(adapter, filterIndex);
        }
    }

    /**
     * 状态为1时刷新内容
     *
     * @param status ValueHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMensesEvent(ValueHolder status) {
        if (isHidden()) {
            return;
        }
        // Only value 1 triggers a reload. Any other value is ignored, and so is every value while
        // the fragment is hidden.
        if (1 == status.value) {
            presenter.reloadTodosAsync(adapter, filterIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for StatService. onResume starts the page and onPause ends it, so both calls
        // must use the same page name string.
        StatService.onPageEnd(getActivity(), "提醒列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "提醒列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in one fragment life. The isRegistered check prevents a
        // second register call, which EventBus rejects for a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        if ("quick_scroll_to_top".equals(event)) {
            if (!isHidden()) {
                // Smoothly scrolls to row 0. Other string events, including the ones this class
                // posts itself, are ignored here.
                mAlarmRecycleView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //dialog
        tipDialog = new TipDialog(view.getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        //控制器
        presenter = new AlarmListPresenter(this, getFragmentManager(), this);
        //数据源
        adapter = new AlarmAdapter();
        // Stable IDs are set before bindToRecyclerView because
        // RecyclerView.Adapter.setHasStableIds throws once the adapter has registered observers.
        adapter.setHasStableIds(true);
        adapter.bindToRecyclerView(mAlarmRecycleView);
        //删除
        adapter.setDeleteListener((position, item) -> {
            // The delete callback goes to onItemEdit, which passes the row to
            // presenter.confirmDelete.
            onItemEdit(position, item);
        });
        //开关提醒
        adapter.setTimeClickListener((position, item) -> {
            // The time click goes to onItemSwitch, which hands the position and row to
            // presenter.onEditItem.
            onItemSwitch(position, item);
        });
        //倒计时
        adapter.setCountDownListener((position, item) -> {
            // The countdown callback goes to onItemRemove, which passes the row to
            // presenter.toggleRemindAt.
            onItemRemove(position, item);
        });
        //完成或取消根据状态
        adapter.setTodoCheckListener((position, item) -> {
            onItemCopy(position, item);
        });
        // Swipe state changes slide the filter bar aside, and item clicks go straight to the
        // presenter.
        adapter.setSwipeStateListener(this::onSwipeStateChanged);
        adapter.setOnItemClickListener(presenter::onItemClick);
        //滚动需要隐藏和显示控件
        mAlarmRecycleView.addOnScrollListener(scrollListener);

        //显示提示
        if (!PrefsHelper.getBooleanOrLegacy(getContext(), "alarm_message_show", false)) {
            // The tip layout keeps appearing until the close icon stores true under
            // alarm_message_show.
            ViewFadeUtils.showForDuration(mAlarmTipLayout, 0);
        }

        //第一次加载
        presenter.reloadTodosAsync(adapter, filterIndex);

        // alarm_item_tips counts how often the item tip has been shown. Stored values 0, 1 and 2
        // fade the tip and are rewritten as 1, 2 and 3. From 3 onward the tip is hidden at once.
        int showAL = PrefsHelper.getIntOrLegacy(getContext(), "alarm_item_tips", 0);
        if (showAL < 3) {
            PrefsHelper.putIntLegacy(getContext(), "alarm_item_tips", showAL + 1);
            // Fades the tip from fully opaque to transparent over 5500 ms.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(5500);//设置动画持续时间
            mAlarmItemTips.clearAnimation();
            mAlarmItemTips.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation without fill-after leaves the view opaque again when it
                    // ends, so setting GONE keeps the tip from reappearing.
                    mAlarmItemTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            ViewFadeUtils.hideForDuration(mAlarmItemTips, 0);
        }

        //显示历史记录
        mTvShowHistory.setOnClickListener(this::onHistoryClick);

        //筛选类型
        mFilterMarkLayout.setTexts(new String[]{
                "全部",
                "提醒",
                "待办",
                "快账",
                "纪念日",
                "健康",
                "个人"
        }, 0);
        mFilterMarkLayout.setOnFilterItemListener(new FilterMarkLayout.OnFilterItemListener() {
            //选择哪一项
            @Override
            public void onItemSelected(int position) {
                // Choosing a filter only stores filterIndex and asks the presenter to update the
                // scroll position for it. Later reloads from events, visibility changes and
                // history clicks all read this stored index.
                filterIndex = position;
                presenter.updateScrollPosition(filterIndex);
            }
        });
    }

    /**
     * 点击显示历史
     *
     * @param view view
     */
    private void onHistoryClick(View view) {
        // The link hides itself, and the list is reloaded through reloadFilteredAsync rather than
        // reloadTodosAsync, under the same filterIndex.
        mTvShowHistory.setVisibility(View.GONE);
        presenter.reloadFilteredAsync(adapter, filterIndex);
    }

    /**
     * 删除
     *
     * @param position int
     * @param item     AlarmItem
     */
    private void onItemEdit(int position, AlarmItem item) {
        // Deletion goes through the presenter's confirmation rather than removing the row here;
        // the position is not used.
        presenter.confirmDelete(item);
    }

    /**
     * 开启或关闭
     *
     * @param position int
     * @param item     AlarmItem
     */
    private void onItemSwitch(int position, AlarmItem item) {
        presenter.onEditItem(position, item);
    }

    /**
     * 完成或取消
     *
     * @param position int
     * @param item     AlarmItem
     */
    private void onItemCopy(int position, AlarmItem item) {
        presenter.toggleTodoStatus(position, item);
    }

    /**
     * 倒计时
     *
     * @param position int
     * @param item     AlarmItem
     */
    private void onItemRemove(int position, AlarmItem item) {
        // Position and row are passed on unchanged; the presenter decides what toggling means for
        // the row.
        presenter.toggleRemindAt(position, item);
    }

    /**
     * 滑动动画同步
     *
     * @param state SwipeState | 左右侧的展开或关闭
     */
    private void onSwipeStateChanged(EasySwipeMenuLayout.SwipeState state) {
        if (mFilterMarkLayout != null) {
            // The width is read when the swipe event arrives. A bar that has not been laid out yet
            // reports 0, and then the animation moves nothing.
            int menuWidth = mFilterMarkLayout.getWidth();
            //如果当状态为切换时
            if (state == EasySwipeMenuLayout.SwipeState.RIGHT_OPEN) {
                // RIGHT_OPEN slides the bar right by its own width over 600 ms; for example, a 320
                // px bar goes from translationX 0 to 320. CLOSE runs the same path back, and other
                // states leave the bar where it is.
                ObjectAnimator animator = new ObjectAnimator()
                        .ofFloat(mFilterMarkLayout, "translationX", new float[]{0.0f, menuWidth});
                animator.setDuration(600);
                animator.start();
            } else if (state == EasySwipeMenuLayout.SwipeState.CLOSE) {
                ObjectAnimator animator = new ObjectAnimator()
                        .ofFloat(mFilterMarkLayout, "translationX", new float[]{menuWidth, 0.0f});
                animator.setDuration(600);
                animator.start();
            }
        }
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("提醒");
        mToolbar.setNavigationIcon(R.drawable.home_menu_toggle_selector);
        // setupToolbar clears the old menu before inflating this one, so running initToolbar again
        // through refreshToolbar does not duplicate items.
        setupToolbar(mToolbar, R.menu.menu_fragment_alarm);
        // Opens the left menu by posting event_main_open_left_menu on EventBus instead of touching
        // a menu view here.
        mToolbar.setNavigationOnClickListener(AlarmV2Fragment::openLeftMenu);
    }

    @Override
    public boolean onToolbarMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_alarm_all_read:
                markAllRead();
                break;
            case R.id.menu_alarm_more_operator:
                new NotificationSettingDialog(requireContext()).show();
                break;
        }
        // Returns true for every item, including ids this switch does not handle, so every toolbar
        // menu click counts as consumed.
        return true;
    }

    /**
     * 标记所有已经运行的提醒为已读
     */
    private void markAllRead() {
        // clearFinishedAlarms runs through RxUtils.runAsync, and the results are observed on the
        // main thread because every handler updates the dialog.
        RxUtils.runAsync(AlarmV2Fragment::clearFinishedAlarms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        tipDialog.setType(2);
                        tipDialog.setMessage("处理成功");
                        tipDialog.dismissDelayed(1000L);
                        // This AlarmsChangedEvent also reaches this fragment's own
                        // onAlarmRefreshActionEvent, which reloads the list if the fragment is
                        // visible. The string event asks countdown listeners to refresh.
                        EventBus.getDefault().post(new AlarmsChangedEvent());
                        EventBus.getDefault().post("event_refresh_count_down");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No refresh events are posted on error, so the list keeps its current
                        // rows.
                        Timber.e(e.getMessage());
                        tipDialog.setType(3);
                        tipDialog.setMessage("抱歉处理失败");
                        tipDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onNext(Boolean unit) {

                    }

                    @Override
                    public void onStart() {
                        // Subscriber.onStart runs when subscribe is called, before any result
                        // arrives, so the type 1 dialog is visible while the reset runs.
                        super.onStart();
                        tipDialog.setType(1);
                        tipDialog.setMessage("处理中...");
                        tipDialog.show();
                    }
                });
    }

    /**
     * 重置已经处理的提醒
     *
     * @return Boolean
     * @throws Exception e
     */
    private static Boolean clearFinishedAlarms() throws Exception {
        // Each alarm from getExecutedAlarms is checked again for getIsexecuter() == 1 before
        // resetAlarmStatus is called, and an empty list changes nothing. The method returns true
        // whenever no exception is thrown; a thrown exception reaches the subscriber's onError.
        AlarmDao dao = new AlarmDao();
        List<Alarm> alarms = dao.getExecutedAlarms();
        if (alarms.size() > 0) {
            //重置所有已处理的提醒状态
            for (Alarm alarm : alarms) {
                if (alarm.getIsexecuter() == 1) {
                    dao.resetAlarmStatus(alarm);
                }
            }
        }
        return true;
    }


    /**
     * 打开左侧菜单
     *
     * @param view View
     */
    private static void openLeftMenu(View view) {
        EventBus.getDefault().post("event_main_open_left_menu");
    }

    /**
     * 显示出添加按钮和筛选栏
     *
     */
    private void showActionButtons() {
        // The enabled flag is set before the animation starts, because the scroll listener reads
        // ivAlarmSpeechAdd.isEnabled() as the current state. Each parent container is scaled and
        // faded back to 1 with a decelerating interpolator.
        ivAlarmSpeechAdd.setEnabled(true);
        ((View) ivAlarmSpeechAdd.getParent()).animate() // with its word
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
        fabAlarmAdd.setEnabled(true);
        ((View) fabAlarmAdd.getParent()).animate() // with its word
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
        mFilterMarkLayout.setEnabled(true);
        mFilterMarkLayout.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
    }

    /**
     * 隐藏添加按钮和筛选栏按钮
     *
     */
    private void hideActionButtons() {
        // The views are scaled and faded to 0 but not set GONE, so they keep their layout space.
        // Disabling them stops clicks on the invisible buttons.
        ivAlarmSpeechAdd.setEnabled(false);
        ((View) ivAlarmSpeechAdd.getParent()).animate() // with its word
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
        fabAlarmAdd.setEnabled(false);
        ((View) fabAlarmAdd.getParent()).animate() // with its word
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
        mFilterMarkLayout.setEnabled(false);
        mFilterMarkLayout.animate()
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2.0F))
                .start();
    }

    /**
     * 创建后刷新倒计时
     *
     * @param todoTypeParams Notes
     */
    private static void refreshCountDownOnCreate(Notes todoTypeParams) {
        // Posts event_refresh_count_down only when the note and its remind are non-null and the
        // remind time is above 0. A null note, a null remind or a time of 0 posts nothing.
        if (todoTypeParams != null && todoTypeParams.getNotesRemind() != null) {
            if (todoTypeParams.getNotesRemind().getRemindTime() > 0) {
                EventBus.getDefault().post("event_refresh_count_down");
            }
        }
    }

    private static Unit emptyResult() {
        // Passed to PrivacyDialog as the second callback. It does nothing and returns
        // Unit.INSTANCE, because the callback must return a value.
        return Unit.INSTANCE;
    }

    /**
     * 权限请求结果处理
     *
     * @param permission Permission
     */
    private void onSpeechPermissionResult(Permission permission) {
        // A denied permission ends here with nothing shown. When it is granted, showPrivacyDialog
        // receives startSpeechRecognition and emptyResult as its two callbacks.
        if (permission.granted) {
            PrivacyDialog.showPrivacyDialog(requireActivity(),
                    this::startSpeechRecognition, AlarmV2Fragment::emptyResult);
        }
    }

    /**
     * 保存后刷新倒计时
     *
     * @param todoTypeParams Notes
     */
    private static void refreshCountDownOnNotes(Notes todoTypeParams) {
        // Same check as refreshCountDownOnCreate, used by the save callback of the speech-created
        // dialog.
        if (todoTypeParams != null && todoTypeParams.getNotesRemind() != null) {
            if (todoTypeParams.getNotesRemind().getRemindTime() > 0) {
                EventBus.getDefault().post("event_refresh_count_down");
            }
        }
    }

    /**
     * 开始语音创建提醒
     *
     */
    private Unit startSpeechRecognition() {
        // Unlike startCreateAlarm, this calls requestRecordPermission instead of openRemindDialog
        // after show. The login check has already run in startCreateSpeechAlarm, before the
        // permission request.
        AlarmAddDialog dialog = AlarmAddDialog.create(getActivity());
        dialog.show();
        dialog.requestRecordPermission();
        //保存回调
        dialog.setSaveCallback(todoTypeParams -> {
            refreshCountDownOnNotes(todoTypeParams);
        });
        // Returns Unit.INSTANCE because it is passed as a callback that must return a value.
        return Unit.INSTANCE;
    }

}
