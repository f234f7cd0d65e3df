/*
 * Serves a fixed list of fragments as pager pages, with titles held in an array of the same length
 * that starts all null, so each page title comes back as an empty string.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EducationPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public EducationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = new ArrayList<>(fragments);
        this.titles = new String[this.fragments.size()];
    }

    /**
     * The first fragment is the host whose child fragment manager serves the pages; only the
     * remaining arguments become pages.
     */
    public EducationPagerAdapter(Fragment fragment, Fragment ...fragments) {
        this(fragment.getChildFragmentManager(), Arrays.asList(fragments));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        fragments.get(position).getTag();
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports the fragment's index in the list, or -1 for one not in it.
        return fragments.indexOf(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = this.titles[position];
        return TextUtils.isEmpty(title) ? "" : title;
    }

}
