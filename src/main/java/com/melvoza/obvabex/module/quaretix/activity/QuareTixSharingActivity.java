/*
 * Shows five sharing pages in a ViewPager with a linked tab bar and opens on the tab passed in
 * through startAtTab. startAtTab writes the tab index into the "currentItem" extra. onCreate
 * colors the system bars by API level, inflates and binds the layout, and attaches the pager
 * adapter and tabs; 200 ms later, applyCurrentItem reads the extra and scrolls the pager to that
 * tab.
 */
package com.melvoza.obvabex.module.quaretix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixSharingDiaryFragment;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixSharingDrawerFragment;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixSharingMibeTixFragment;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixSharingHealthyFragment;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixSharingNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class QuareTixSharingActivity extends AppCompatActivity {
    @BindView(R.id.tl_activity_small_nest_sharing_navigation)
    TabLayout mTlNavigation;
    @BindView(R.id.vp_activity_small_nest_sharing)
    ViewPager mViewPager;

    /**
     * 应用当前所在位置
     */
    private void applyCurrentItem() {
        Intent intent = getIntent();
        // A missing extra gives tab 0. ViewPager clamps out-of-range values, so 7 lands on the
        // last page, index 4, and -1 lands on index 0.
        int item = intent.getIntExtra("currentItem", 0);
        mViewPager.setCurrentItem(item, true);
    }

    /**
     * 在指定的Tab启动
     */
    public static void startAtTab(Context context, int position) {
        Intent intent = new Intent(context, QuareTixSharingActivity.class);
        intent.putExtra("currentItem", position);
        // Positive positions start with makeCustomAnimation(context, 0, 0), which names no enter
        // or exit animation resource; position 0 and negative positions use the default
        // transition.
        if (position > 0) {
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @OnClick(R.id.ib_activity_small_nest_sharing_back)
    public void onBackViewClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call is gated by the API level that introduced it: light status bar icons need M,
        // light navigation bar icons need O, and the navigation divider color needs P. On O and
        // above both light flags are set in one call, because setSystemUiVisibility replaces the
        // whole flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            // 设置状态栏字体为深色
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                // 设置底部导航栏
                getWindow().setNavigationBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    getWindow().setNavigationBarDividerColor(ContextCompat.getColor(this, R.color.color_eaeaea));
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#60000000"));
        }

        setContentView(R.layout.activity_small_nest_sharing);
        ButterKnife.bind(this);

        mViewPager.setAdapter(new SharingPagerAdapter(getSupportFragmentManager()));
        // With autoRefresh set to true, the tabs are rebuilt when the adapter's data changes; tab
        // labels come from getPageTitle.
        mTlNavigation.setupWithViewPager(mViewPager, true);
        // Posted after setAdapter and setupWithViewPager, so the pages exist when applyCurrentItem
        // scrolls, and the move is animated.
        mViewPager.postDelayed(this::applyCurrentItem, 200);
    }

    /**
     * All five fragments are created once in the constructor, in the order diary, note, MibeTix,
     * drawer, healthy; this order fixes the tab indexes that startAtTab callers pass.
     */
    private class SharingPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments;

        SharingPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(new QuareTixSharingDiaryFragment());
            fragments.add(new QuareTixSharingNoteFragment());
            fragments.add(new QuareTixSharingMibeTixFragment());
            fragments.add(new QuareTixSharingDrawerFragment());
            fragments.add(new QuareTixSharingHealthyFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab label is the fragment's toString result.
            return fragments.get(position).toString();
        }
    }
}
