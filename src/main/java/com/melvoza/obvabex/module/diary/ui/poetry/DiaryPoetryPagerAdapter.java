/*
 * Supplies one DiaryPoetryFragment per title, passing the title and index and wiring the shared
 * selection listener. The listener is set both when a fragment is created and whenever one is
 * instantiated, so fragments that the FragmentManager restores on its own still report selections.
 */
package com.melvoza.obvabex.module.diary.ui.poetry;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class DiaryPoetryPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private DiaryPoetryFragment.OnMottoSelectedListener listener;

    public DiaryPoetryPagerAdapter(FragmentManager fm, List<String> titles, DiaryPoetryFragment.OnMottoSelectedListener listener) {
        super(fm);
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One page per title, so the pages follow the size and order of the list given to the
        // constructor.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        DiaryPoetryFragment fragment = DiaryPoetryFragment.Companion.newInstance(titles.get(position), position);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return an existing fragment without calling getItem, for
        // example after the activity is recreated. Setting the listener again here covers that
        // case.
        Object item = super.instantiateItem(container, position);
        if (item instanceof DiaryPoetryFragment) {
            ((DiaryPoetryFragment) item).setListener(listener);
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
