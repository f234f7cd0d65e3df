/*
 * Three-tab album screen (photos, videos, documents) whose filter is a month from a picker plus a
 * position in a spinner. Every filter change, either a spinner selection or a confirmed month, is
 * posted on EventBus as a DateFilterEvent carrying the spinner position, year and month. The
 * activity also subscribes to DateFilterEvent and re-posts the current filter when an event asks
 * for a refresh. year and month start at the current date and change only when the picker is
 * confirmed.
 */
package com.melvoza.obvabex.module.photo.activity;

import app.util.DateUtils3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.MonthPickerDialog;
import com.melvoza.obvabex.module.photo.fragment.PhotoAlbumGridViewFragment;
import com.melvoza.obvabex.module.photo.fragment.PhotoInnerDocumentFragment;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.ui.FontArrayAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.DateFilterEvent;

public class PhotoAlbumActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.dateSearch)
    FontTextView mDateSearch;
    @BindView(R.id.whereSearch)
    AppCompatSpinner mWhereSearch;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * The current filter month. It is parsed from "yyyy" and "MM" in onCreate, so month starts in
     * the range 1–12. After a pick, the label shows the numbers unpadded, for example 3 where the
     * first label showed 03.
     */
    private int year, month;

    private void onDateSelected(MonthPickerDialog dialog, DialogInterface di, int which) {
        // Only the positive button applies the pick; any other button leaves the filter and label
        // unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int year = dialog.getYear();
            int month = dialog.getMonth();
            mDateSearch.setText(String.format("%s 年 %s 月", year, month));
            this.year = year;
            this.month = month;
            postFilterChange();
        }
    }

    private void showDatePicker(View v) {
        // The picker opens on the filter that is currently active.
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(this, year, month);
        monthPickerDialog.setPositiveListener((dialog, which) -> onDateSelected(monthPickerDialog, dialog, which));
        monthPickerDialog.show();
    }

    private void postFilterChange() {
        EventBus.getDefault().post(new DateFilterEvent(mWhereSearch.getSelectedItemPosition(), year, month));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setSupportActionBar(mToolbar);
        setContentView(R.layout.activity_photo_album);
        ButterKnife.bind(this);
        mTabLayout.setupWithViewPager(mViewPager);
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all three pages alive, so every fragment exists to receive filter
        // events.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        ArrayAdapter sp = FontArrayAdapter.createFromResource(this, R.array.photo_album_wheres, R.layout.show_spinner_layout);
        sp.setDropDownViewResource(R.layout.spinner_layout);
        mWhereSearch.setAdapter(sp);
        mWhereSearch.setOnItemSelectedListener(this);
        mDateSearch.setOnClickListener(this::showDatePicker);
        long ms = DateUtils3.getCurrentMillis();
        year = Integer.parseInt(DateUtils3.formatMillis("yyyy", ms).toString());
        month = Integer.parseInt(DateUtils3.formatMillis("MM", ms).toString());
        mDateSearch.setText(DateUtils3.formatMillis("yyyy 年 MM 月", ms));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching the activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DateFilterEvent event) {
        // Only events that ask for a refresh cause the current filter to be posted again.
        if (event == null) return;
        if (event.shouldRefresh())
            postFilterChange();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        postFilterChange();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The spinner is hidden on the documents tab (index 2) and shown on the photo and
            // video tabs.
            mWhereSearch.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的相册");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "我的相册");
    }

    /**
     * Fixed set of three pages. getItem returns null outside 0–2, but getCount keeps the pager
     * from asking for any other position.
     */
    private static class AlbumPagerAdapter extends FragmentStatePagerAdapter {

        AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return PhotoAlbumGridViewFragment.newInstance("photos");
                case 1:
                    return PhotoAlbumGridViewFragment.newInstance("videos");
                case 2:
                    return PhotoInnerDocumentFragment.newInstance();
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "照 片";
                case 1:
                    return "视 频";
                case 2:
                    return "文 档";
                default:
                    break;
            }
            return "";
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        this.finish();
    }
}
