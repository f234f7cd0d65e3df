/*
 * Builds a sectioned list of personal record groups, with a centred header row per section and,
 * for each content row, a tab strip over a ViewPager of child fragments. Each content row loads
 * that group's classifications from PersonalRecordDao. A synthetic "全部" tab is put in front of
 * them, and one YjPersonalChildFragment is created per tab. The pagers get increasing view ids
 * from a counter shared across every bind.
 */
package com.melvoza.obvabex.module.drawer.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;

import com.actionbar.tablayout.SlidingTabLayout;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.personal.fragment.YjPersonalChildFragment;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.PersonalRecordDao;

import entity.PersonalItem;

public class YjPersonalAdapter extends BaseSectionQuickAdapter<PersonalItem, YjBaseViewHolder> {

    private FragmentActivity activity;
    /**
     * Starts at 1 and is never reset, so each bind, including a rebind of a recycled row, gets a
     * new id.
     */
    private int nextViewId = 1;

    public YjPersonalAdapter(List<PersonalItem> data, FragmentActivity activity) {
        super(R.layout.item_personal_main, R.layout.item_top_text_title, data);
        this.activity = activity;
    }

    /**
     * Adds nothing to the superclass; it only returns the holder the base adapter creates.
     */
    @Override
    public YjBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        YjBaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void convertHead(YjBaseViewHolder helper, PersonalItem item) {
        FontTextView headerTitle = helper.getView(R.id.tv_header_title);
        headerTitle.setGravity(Gravity.CENTER);
        headerTitle.setText(item.header);
        helper.setFont(R.id.tv_header_title, "default");
    }

    @Override
    public void convert(YjBaseViewHolder helper, PersonalItem item) {
        PersonalClassification content = item.t;
        helper.setText(R.id.tv_parent_title, content.getTitle());
        helper.setFont(R.id.tv_parent_title, "default");

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) helper.getView(R.id.sleding_tab_layout);
        ViewPager viewPager = (ViewPager) helper.getView(R.id.view_pager);
        // Each pager needs a distinct id so its fragments are not mixed up
        viewPager.setId(nextViewId++);

        // The DAO returns the group's classifications ordered by time; the list is changed in
        // place by the insert below.
        ArrayList<PersonalClassification> persons = PersonalRecordDao.queryClassificationsOrderedByTime(content.getId());
        PersonalClassification personalClassification = new PersonalClassification();
        personalClassification.setParentId(content.getId());
        personalClassification.setTitle("全部");
        personalClassification.setHasDefault(1);
        persons.add(0, personalClassification);
        String[] mTitles = new String[persons.size()];
        ArrayList<Fragment> mFragments = new ArrayList<>();

        for (int j = 0; j < persons.size(); j++) {
            PersonalClassification person = persons.get(j);
            mTitles[j] = person.getTitle();
            mFragments.add(YjPersonalChildFragment.newInstance(person));
        }

        // The activity is passed so the layout can attach the fragments to the pager.
        slidingTabLayout.setViewPager(viewPager, mTitles, activity, mFragments);
        // Forces the first tab to be drawn as selected after the tabs are rebuilt.
        slidingTabLayout.onPageSelected(0);
    }

}
