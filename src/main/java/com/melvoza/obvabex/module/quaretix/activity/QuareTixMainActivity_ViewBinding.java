/*
 * Connects QuareTixMainActivity to its layout. The constructor looks up each required view in
 * source, stores it in the activity's field, and attaches click listeners that call the activity's
 * handlers. Views that carry a click handler are also kept in fields of this class, and unbind
 * uses them to remove those listeners before dropping them. target marks the binding as live; once
 * unbind sets it to null, a second unbind throws. Missing or wrongly typed views fail at
 * construction rather than at first use.
 */
package com.melvoza.obvabex.module.quaretix.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views and click handlers of QuareTixMainActivity. Each click view is kept in a field
 * so unbind can detach its listener.
 */
public class QuareTixMainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null first, which is how a repeated unbind is
     * detected.
     */
    private QuareTixMainActivity target;

    private View avatarClickView;
    private View memberCloseClickView;
    private View groupListClickView;
    private View diaryClickView;
    private View noteClickView;
    /**
     * Holds the view with id ll_small_nest_main_fast_account.
     */
    private View mibeTixClickView;
    private View drawerClickView;
    private View healthyClickView;
    private View insertClickView;

    /**
     * Every lookup here is required. If source has no view with the id, or the view has the wrong
     * type, Utils throws an IllegalStateException that quotes the description string, such as
     * "field 'mAppBar'".
     */
    public QuareTixMainActivity_ViewBinding(QuareTixMainActivity target, View source) {
        this.target = target;

        target.mQuareTixSwipeLayout = Utils.findRequiredViewAsType(source, R.id.small_nest_swipe_layout, "field 'mQuareTixSwipeLayout'", SwipeRefreshLayout.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        target.mGroupMemberRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_small_nest_group_member_recycle, "field 'mGroupMemberRecycleView'", RecyclerView.class);
        // Views bound to both a field and a method are looked up once, cast for the field, and
        // kept in a click-view field for unbind.
        View avatarView = Utils.findRequiredView(source, R.id.cv_small_nest_group_avatar, "field 'mGroupAvatarView' and method 'onMGroupAvatarViewClicked'");
        target.mGroupAvatarView = Utils.castView(avatarView, R.id.cv_small_nest_group_avatar, "field 'mGroupAvatarView'", CardView.class);
        avatarClickView = avatarView;
        // DebouncingOnClickListener filters rapid repeat taps before forwarding to the activity
        // method.
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMGroupAvatarViewClicked();
            }
        });
        target.mGroupMemberIconView = Utils.findRequiredViewAsType(source, R.id.iv_small_nest_group_member, "field 'mGroupMemberIconView'", AppCompatImageView.class);
        target.mGroupTitleView = Utils.findRequiredViewAsType(source, R.id.tv_small_nest_group_title, "field 'mGroupTitleView'", FontTextView.class);
        View memberCloseView = Utils.findRequiredView(source, R.id.iv_small_nest_group_member_close, "field 'mMemberCloseView' and method 'onMMemberCloseViewClicked'");
        target.mMemberCloseView = Utils.castView(memberCloseView, R.id.iv_small_nest_group_member_close, "field 'mMemberCloseView'", AppCompatImageView.class);
        memberCloseClickView = memberCloseView;
        memberCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMMemberCloseViewClicked();
            }
        });
        View titleView = Utils.findRequiredView(source, R.id.tv_small_nest_group_toolbar_title, "field 'mGroupToolbarTitleView' and method 'onGroupListViewClicked'");
        target.mGroupToolbarTitleView = Utils.castView(titleView, R.id.tv_small_nest_group_toolbar_title, "field 'mGroupToolbarTitleView'", FontTextView.class);
        groupListClickView = titleView;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGroupListViewClicked();
            }
        });
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGroupAvatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_small_nest_group_avatar, "field 'mGroupAvatarImageView'", AppCompatImageView.class);
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctl_small_nest_main_toolbar_layout, "field 'mToolbarLayout'", CollapsingToolbarLayout.class);
        target.mRvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic_recycle, "field 'mRvTopic'", RecyclerView.class);
        // These five tiles have no activity field, so only the click view is kept. All of them
        // route to onViewClicked, which picks the action by view id.
        diaryClickView = Utils.findRequiredView(source, R.id.ll_small_nest_main_diary, "method 'onViewClicked'");
        diaryClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        noteClickView = Utils.findRequiredView(source, R.id.ll_small_nest_main_note, "method 'onViewClicked'");
        noteClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        mibeTixClickView = Utils.findRequiredView(source, R.id.ll_small_nest_main_fast_account, "method 'onViewClicked'");
        mibeTixClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        drawerClickView = Utils.findRequiredView(source, R.id.ll_small_nest_main_drawer, "method 'onViewClicked'");
        drawerClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        healthyClickView = Utils.findRequiredView(source, R.id.ll_small_nest_main_healthy, "method 'onViewClicked'");
        healthyClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The floating insert button opens QuareTixInsertTopicActivity.
        insertClickView = Utils.findRequiredView(source, R.id.fab_activity_small_nest_main_insert, "method 'onInsertViewClick'");
        insertClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInsertViewClick(view);
            }
        });
    }

    /**
     * Clears the activity's view fields so it no longer refers to the layout, then removes each
     * click listener, which would otherwise keep referring to target. Removing a listener needs
     * its stored click view, so each view is set to null only after its listener is removed.
     */
    @Override
    public void unbind() {
        QuareTixMainActivity target = this.target;
        if (target == null) {
            // A second call finds target null and throws here, so unbind must run at most once per
            // binding.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // After this point the activity's bound fields are null, so any activity code that runs
        // later must not use them.
        target.mQuareTixSwipeLayout = null;
        target.mAppBar = null;
        target.mGroupMemberRecycleView = null;
        target.mGroupAvatarView = null;
        target.mGroupMemberIconView = null;
        target.mGroupTitleView = null;
        target.mMemberCloseView = null;
        target.mGroupToolbarTitleView = null;
        target.mToolbar = null;
        target.mGroupAvatarImageView = null;
        target.mToolbarLayout = null;
        target.mRvTopic = null;

        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        memberCloseClickView.setOnClickListener(null);
        memberCloseClickView = null;
        groupListClickView.setOnClickListener(null);
        groupListClickView = null;
        diaryClickView.setOnClickListener(null);
        diaryClickView = null;
        noteClickView.setOnClickListener(null);
        noteClickView = null;
        mibeTixClickView.setOnClickListener(null);
        mibeTixClickView = null;
        drawerClickView.setOnClickListener(null);
        drawerClickView = null;
        healthyClickView.setOnClickListener(null);
        healthyClickView = null;
        insertClickView.setOnClickListener(null);
        insertClickView = null;
    }
}
