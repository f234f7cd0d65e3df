package com.melvoza.obvabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melvoza.obvabex.fragment.AlarmV2Fragment;
import com.melvoza.obvabex.fragment.CustomToolbarBaseFragment;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.fragment.HomeV2Fragment;
import com.melvoza.obvabex.fragment.MibeTixFragment;
import com.melvoza.obvabex.module.other.HomeIndexActivity;
import com.melvoza.obvabex.module.other.UploadFileActivity;
import com.melvoza.obvabex.widget.CustomCommonTabLayout;
import com.melvoza.obvabex.widget.FontTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.alarm.list.MainPresenter;
import app.database.dao.NoteDao;
import app.prefs.PrefsHelper;
import butterknife.Unbinder;
import event.SyncCountChangedEvent;
import n5.MainView;

/**
 * The main screen: the four tabs (home, diary, reminders, bookkeeping) over the bottom tab bar,
 * the drawer (HomeSlidingMenuFragment) on the left, the sync progress bar and the upload counter.
 */
public class MainV2Activity extends BaseV2Activity implements MainView, CustomCommonTabLayout.OnTabSelectListener {

    static final String EXTRA_SWITCH_TO_FAST_ACCOUNT = "event_main_switch_to_fast_account_list";
    static final int TAB_HOME = 0, TAB_DIARY = 1, TAB_ALARM = 2, TAB_MIBETIX = 3;

    FrameLayout mMainFragmentContainer;
    FrameLayout mMainLeftMenu;
    DrawerLayout mMainRootDrawerLayout;
    FrameLayout flMainBottomBarArea;
    CustomCommonTabLayout mBottomCommonTabLayout;
    ProgressBar mSyncProgressView;
    LinearLayout mFileUploadView;
    FontTextView mTvFileUploadWaitCount;

    private Unbinder unbinder;
    private MainPresenter presenter;
    private final CustomToolbarBaseFragment[] tabs = new CustomToolbarBaseFragment[4];
    private int currentTab = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainV2Activity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        unbinder = new MainV2Activity_ViewBinding(this, getWindow().getDecorView());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main_left_menu, new HomeSlidingMenuFragment()).commit();
        }
        mMainRootDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                EventBus.getDefault().post("event_main_close_left_menu");
            }
        });
        mBottomCommonTabLayout.setTabData(getResources().getStringArray(R.array.main_tab_titles));
        mBottomCommonTabLayout.setOnTabSelectListener(this);
        mFileUploadView.setOnClickListener(v -> UploadFileActivity.start(this));
        showTab(getIntent().getBooleanExtra(EXTRA_SWITCH_TO_FAST_ACCOUNT, false) ? TAB_MIBETIX : TAB_HOME);

        EventBus.getDefault().register(this);
        presenter = new MainPresenter(this, getSupportFragmentManager(), this);
        presenter.setCurrentUser(App.getInstance().getLoginUser());
        presenter.syncAlarms();
        presenter.checkPopupAlarms();
        presenter.checkSmsScan();
        presenter.checkNotificationPermission();

        if (!PrefsHelper.getBooleanOrLegacy(this, "isFirstInMainFragment_V2", false)) {
            startActivity(new Intent(this, HomeIndexActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_SWITCH_TO_FAST_ACCOUNT, false)) {
            showTab(TAB_MIBETIX);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refreshAlarmBadge();
        presenter.checkSmsScan();
        showWaitingUploads();
    }

    /** Shows the tab at position, creating its fragment the first time; the others are hidden. */
    void showTab(int position) {
        if (position == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                Fragment added = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
                tabs[i] = (CustomToolbarBaseFragment) added;
            }
            if (i != position && tabs[i] != null) transaction.hide(tabs[i]);
        }
        if (tabs[position] == null) {
            tabs[position] = createTab(position);
            transaction.add(R.id.fl_main_container, tabs[position], "main_tab_" + position);
        } else {
            transaction.show(tabs[position]);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = position;
        mBottomCommonTabLayout.setCurrentTab(position);
    }

    private static CustomToolbarBaseFragment createTab(int position) {
        switch (position) {
            case TAB_DIARY:
                return new DiaryFragment();
            case TAB_ALARM:
                return new AlarmV2Fragment();
            case TAB_MIBETIX:
                return new MibeTixFragment();
            default:
                return new HomeV2Fragment();
        }
    }

    public CustomToolbarBaseFragment getCurrentTabFragment() {
        return currentTab < 0 ? null : tabs[currentTab];
    }

    @Override
    public void onTabSelect(int position) {
        showTab(position);
    }

    @Override
    public void onTabReselect(int position) {
        EventBus.getDefault().post("quick_scroll_to_top");
    }

    @Override
    public void showAlarmCount(int count) {
        mBottomCommonTabLayout.showMsg(TAB_ALARM, count);
    }

    @Override
    public void showSmsCount(int count) {
        mBottomCommonTabLayout.showMsg(TAB_MIBETIX, count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        if ("event_main_open_left_menu".equals(event)) {
            mMainRootDrawerLayout.openDrawer(GravityCompat.START);
        } else if ("firstLogin".equals(event)) {
            presenter.setCurrentUser(App.getInstance().getLoginUser());
            presenter.checkNotificationPermission();
        }
    }

    /** The sync bar shows while downloads run; the counter shows the files waiting, those UploadFileActivity lists. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncCountChanged(SyncCountChangedEvent event) {
        mSyncProgressView.setVisibility(event.downloadCount > 0 ? View.VISIBLE : View.GONE);
        showWaitingUploads();
    }

    private void showWaitingUploads() {
        int waiting = NoteDao.queryPending().size();
        mFileUploadView.setVisibility(waiting > 0 ? View.VISIBLE : View.GONE);
        mTvFileUploadWaitCount.setText(String.valueOf(waiting));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        CustomToolbarBaseFragment tab = getCurrentTabFragment();
        if (tab != null && tab.onToolbarKey(event.getKeyCode(), event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        CustomToolbarBaseFragment tab = getCurrentTabFragment();
        if (tab != null && tab.onToolbarTouch(event)) return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (mMainRootDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mMainRootDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.dismissDialog();
        unbinder.unbind();
        super.onDestroy();
    }
}
