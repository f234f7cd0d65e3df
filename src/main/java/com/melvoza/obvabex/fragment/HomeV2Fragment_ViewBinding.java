package com.melvoza.obvabex.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class HomeV2Fragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind, and a null here is what makes a repeat call throw.
     */
    private HomeV2Fragment target;

    /**
     * Second references to the four clickable views, kept because unbind nulls the fragment's
     * fields first and still has to reach these views to remove their listeners.
     */
    private View searchView;
    private View todoView;
    private View audioView;
    private View moreFabView;

    public HomeV2Fragment_ViewBinding(final HomeV2Fragment target, View source) {
        this.target = target;

        // Stored as a plain View with no cast, unlike the other lookups.
        target.mRootContentView = ViewFinder.findRequiredView(source, R.id.root_content, "field 'mRootContentView'");
        target.mAppBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        // A second AppBarLayout, bound from a different id than mAppBarLayout, so the fragment
        // holds two separate bars.
        target.mHeaderBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.abl_home_v3_header_bar, "field 'mHeaderBarLayout'", AppBarLayout.class);
        target.mHomeGridView = ViewFinder.findRequiredViewAsType(source, R.id.rv_home_grid_view, "field 'mHomeGridView'", RecyclerView.class);
        target.mHomeSwipeRefreshWidget = ViewFinder.findRequiredViewAsType(source, R.id.srl_home_swipe_refresh_widget, "field 'mHomeSwipeRefreshWidget'", SwipeRefreshLayout.class);
        target.mHomeSearchTagImage = ViewFinder.findRequiredViewAsType(source, R.id.iv_home_search_tag_image, "field 'mHomeSearchTagImage'", CircleImageView.class);
        target.mHomeSearchText = ViewFinder.findRequiredViewAsType(source, R.id.tv_home_search_text, "field 'mHomeSearchText'", FontTextView.class);
        // Each clickable view follows the same pattern: it is looked up once as View, cast into
        // its field, kept uncast in a reference, and then given a listener, so the field, the
        // reference and the listener all point at one instance.
        View ll_home_search_view = ViewFinder.findRequiredView(source, R.id.ll_home_search_view, "field 'mHomeSearchView' and method 'onSearchViewClicked'");
        target.mHomeSearchView = ViewFinder.castView(ll_home_search_view, R.id.ll_home_search_view, "field 'mHomeSearchView'", LinearLayout.class);
        searchView = ll_home_search_view;
        // The listener captures the final target parameter rather than this.target, so it keeps
        // reaching the fragment until unbind removes it.
        ll_home_search_view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchViewClicked();
            }
        });
        target.mToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_home_toolbar, "field 'mToolbar'", Toolbar.class);
        View iv_home_todo = ViewFinder.findRequiredView(source, R.id.iv_home_todo, "field 'mHomeTodoView' and method 'startCreateNoteTodo'");
        target.mHomeTodoView = ViewFinder.castView(iv_home_todo, R.id.iv_home_todo, "field 'mHomeTodoView'", AppCompatImageView.class);
        todoView = iv_home_todo;
        iv_home_todo.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateNoteTodo();
            }
        });
        View iv_home_audio = ViewFinder.findRequiredView(source, R.id.iv_home_audio, "field 'mHomeAudioView' and method 'startCreateNoteRecorder'");
        target.mHomeAudioView = ViewFinder.castView(iv_home_audio, R.id.iv_home_audio, "field 'mHomeAudioView'", AppCompatImageView.class);
        audioView = iv_home_audio;
        iv_home_audio.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateNoteRecorder();
            }
        });
        View fab_home_more = ViewFinder.findRequiredView(source, R.id.fab_home_more, "field 'mHomeMoreView' and method 'startCreateNote'");
        target.mHomeMoreView = ViewFinder.castView(fab_home_more, R.id.fab_home_more, "field 'mHomeMoreView'", FloatingActionButton.class);
        moreFabView = fab_home_more;
        fab_home_more.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.startCreateNote();
            }
        });
        target.headerBgImageView = ViewFinder.findRequiredViewAsType(source, R.id.iv_home_v3_header_bg, "field 'headerBgImageView'", AppCompatImageView.class);
        // mMoreView is an ImageView that gets no click listener here, and the clickable more
        // control is the floating button bound above.
        target.mMoreView = ViewFinder.findRequiredViewAsType(source, R.id.iv_more, "field 'mMoreView'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeV2Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRootContentView = null;
        target.mAppBarLayout = null;
        target.mHeaderBarLayout = null;
        target.mHomeGridView = null;
        target.mHomeSwipeRefreshWidget = null;
        target.mHomeSearchTagImage = null;
        target.mHomeSearchText = null;
        target.mHomeSearchView = null;
        target.mToolbar = null;
        target.mHomeTodoView = null;
        target.mHomeAudioView = null;
        target.mHomeMoreView = null;
        target.headerBgImageView = null;
        target.mMoreView = null;

        // Listeners are removed only after the fields are nulled, which is why the separate
        // references are needed, and each removal drops a listener that still holds the fragment.
        searchView.setOnClickListener(null);
        searchView = null;
        todoView.setOnClickListener(null);
        todoView = null;
        audioView.setOnClickListener(null);
        audioView = null;
        moreFabView.setOnClickListener(null);
        moreFabView = null;
    }
}
