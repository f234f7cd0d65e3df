/*
 * Connects a DiaryFragment to its inflated layout: the constructor looks up eight views in source
 * by resource id, writes each one to a fragment field, and routes clicks on the search row to
 * onSearchViewClicked. unbind undoes this once by nulling those fields and removing that listener,
 * and any later call throws IllegalStateException.
 */
package com.melvoza.obvabex.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class DiaryFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which treats null here as its
     * already-cleared marker.
     */
    private DiaryFragment target;

    /**
     * A second reference to the search row, needed because unbind nulls target.mDiarySearchView
     * before it removes the listener.
     */
    private View searchViewClickable;

    public DiaryFragment_ViewBinding(final DiaryFragment target, View source) {
        this.target = target;

        target.mDiaryRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_diary_recycle, "field 'mDiaryRecycleView'", RecyclerView.class);
        target.mDiarySwipeRefreshWidget = ViewFinder.findRequiredViewAsType(source, R.id.srl_diary_swipe_refresh_widget, "field 'mDiarySwipeRefreshWidget'", SwipeRefreshLayout.class);
        target.mDiarySearchText = ViewFinder.findRequiredViewAsType(source, R.id.tv_diary_search_text, "field 'mDiarySearchText'", FontTextView.class);
        // Looked up once as a plain View and then cast, so the stored field and the clicked view
        // are the same instance.
        View ll_diary_search_view = ViewFinder.findRequiredView(source, R.id.ll_diary_search_view, "field 'mDiarySearchView' and method 'onSearchViewClicked'");
        target.mDiarySearchView = ViewFinder.castView(ll_diary_search_view, R.id.ll_diary_search_view, "field 'mDiarySearchView'", LinearLayout.class);
        searchViewClickable = ll_diary_search_view;
        // The listener captures the constructor's target parameter, not this.target, so only
        // removing it in unbind stops clicks from reaching the fragment.
        ll_diary_search_view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchViewClicked();
            }
        });
        target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_diary_toolbar, "field 'mToolbar'", Toolbar.class);
        target.fabDiaryAdd = ViewFinder.findRequiredViewAsType(source, R.id.fab_diary_add, "field 'fabDiaryAdd'", FloatingActionButton.class);
        target.mDiaryLockView = ViewFinder.findRequiredViewAsType(source, R.id.fl_diary_password_lock_verification, "field 'mDiaryLockView'", FrameLayout.class);
        target.mIvShorthandToday = ViewFinder.findRequiredViewAsType(source, R.id.iv_shorthand_today, "field 'mIvShorthandToday'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the fields below can still be
        // reached through it.
        DiaryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDiaryRecycleView = null;
        target.mDiarySwipeRefreshWidget = null;
        target.mDiarySearchText = null;
        target.mDiarySearchView = null;
        target.mToolbar = null;
        target.fabDiaryAdd = null;
        target.mDiaryLockView = null;
        target.mIvShorthandToday = null;

        searchViewClickable.setOnClickListener(null);
        searchViewClickable = null;
    }
}
