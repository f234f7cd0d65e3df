/*
 * Shows a reminder list screen with three fixed tabs over a ViewPager. It tracks the selected page
 * in a static field and opens an add dialog whose save callback posts an EventBus string chosen by
 * that field. setupViews builds the tabs and adapter once per onCreate. onResume and onPause
 * report the page to StatService under one label.
 */
package com.melvoza.obvabex.module.alarm.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import app.remind.dialog.AlarmAddDialog;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒管理
 */
public class AlarmActivity extends FragmentActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Filled by setupViews, which appends three titles on each onCreate. Indexes 0 to 2 feed both
     * the tab labels and the adapter's getPageTitle.
     */
    public List<String> tabTitles = new ArrayList<>();
    private TabLayout tabLayout;
    // 当前选中的标签页
    public static int selectedTab;

    /**
     * selectedTab is static, so all instances share it and it keeps its value after the activity
     * is destroyed. setupViews resets it and the page listener updates it. Its reset value of 0
     * matches setCurrentItem(0).
     */
    public static int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        // Both views must exist in activity_alarm, because setupViews calls methods on them with
        // no null check.
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabTitles.add("未查看");
        tabTitles.add("待提醒");
        tabTitles.add("已过期");
        // MODE_FIXED spreads the three tabs across the width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
        // 创建adapter
        final AlarmPagerAdapter adapter = new AlarmPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        selectedTab = 0;
        // SimpleOnPageChangeListener allows overriding only onPageSelected, which keeps
        // selectedTab equal to the page the user moved to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                selectedTab = i;
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        ViewUtils.findView(this, R.id.alarm_add).setOnClickListener(this);
    }

    /**
     * 分发Alarm事件
     */
    private static void dispatchAlarmEvent(final Notes notes) {
        // Posts only when the saved note has a remind whose id is above zero. For example, a
        // remind with id 5 saved while selectedTab is 1 posts "missed". Tab 2 or any other value
        // posts nothing.
        if (notes != null && notes.getRemind() != null && notes.getRemind().getId() > 0) {
            if (selectedTab == 0) {
                EventBus.getDefault().post("unread_messages");
            } else if (selectedTab == 1) {
                EventBus.getDefault().post("missed");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_add) {
            AlarmAddDialog alarmAddDialog = AlarmAddDialog.create(this);
            alarmAddDialog.show();
            // dispatchAlarmEvent is static and reads only static state, so it can be passed as a
            // method reference without binding it to this activity instance.
            alarmAddDialog.setSaveCallback(AlarmActivity::dispatchAlarmEvent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same label, so each visible period is
        // reported as one page view.
        StatService.onPageEnd(this, "提醒列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "提醒列表");
    }

    /**
     * Declared as an inner class so getPageTitle can read the activity's tabTitles. The position
     * passed in indexes both that list and fragments.
     */
    private class AlarmPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        private AlarmPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
