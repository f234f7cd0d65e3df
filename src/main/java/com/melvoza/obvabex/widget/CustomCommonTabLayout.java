package com.melvoza.obvabex.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The main screen's bottom tab bar: one text tab a title, a count badge per tab, and a listener
 * told of a selected and of a reselected tab.
 */
public class CustomCommonTabLayout extends TabLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    private String[] titles = new String[0];
    private int[] counts = new int[0];

    public CustomCommonTabLayout(Context context) {
        super(context);
    }

    public CustomCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        this.titles = titles;
        this.counts = new int[titles.length];
        removeAllTabs();
        for (String title : titles) {
            addTab(newTab().setText(title), false);
        }
    }

    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        clearOnTabSelectedListeners();
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelect(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselect(tab.getPosition());
            }
        });
    }

    public void setCurrentTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    public int getCurrentTab() {
        return getSelectedTabPosition();
    }

    /** A count above 0 shows after the tab's title; 0 hides it. */
    public void showMsg(int position, int count) {
        Tab tab = getTabAt(position);
        if (tab == null) return;
        counts[position] = count;
        tab.setText(count > 0 ? titles[position] + " " + count : titles[position]);
    }

    public int getMsg(int position) {
        return counts[position];
    }
}
