/*
 * Connects the eight view fields of YjDiaryMusicActivity to views found by id under a source view,
 * and clears them on unbind.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class YjDiaryMusicActivity_ViewBinding implements Unbinder {
    private YjDiaryMusicActivity target;

    /**
     * Each field is filled through ViewFinder.findRequiredViewAsType with its id, a quoted field
     * description and the expected view class.
     */
    public YjDiaryMusicActivity_ViewBinding(YjDiaryMusicActivity target, View source) {
        this.target = target;

        target.mViewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mStvTop = ViewFinder.findRequiredViewAsType(source, R.id.stv_top, "field 'mStvTop'", SuperTextView.class);
        target.mIvIcon = ViewFinder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvName = ViewFinder.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvSingerName = ViewFinder.findRequiredViewAsType(source, R.id.tv_singer_name, "field 'mTvSingerName'", TextView.class);
        target.mIvDelete = ViewFinder.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        target.mWvMusic = ViewFinder.findRequiredViewAsType(source, R.id.wv_music, "field 'mWvMusic'", WebView.class);
    }

    @Override
    public void unbind() {
        YjDiaryMusicActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws IllegalStateException.
        // Nulling every field afterwards stops the activity from holding the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.mStvTop = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvSingerName = null;
        target.mIvDelete = null;
        target.mWvMusic = null;
    }
}
