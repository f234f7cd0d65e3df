/*
 * Runs the group home screen: a collapsing header that shows either the group avatar or a member
 * strip, a paged topic feed, and shortcut tiles into the sharing pager. onCreate binds the views,
 * wires the listeners, and seeds 10 members and 10 topics locally. Further topics arrive in pages
 * of 10 through scheduleLoadMore and loadMoreData until the adapter count passes 200. The
 * swipe-refresh enabled flag is shared state written by both the app bar offset listener and the
 * member list scroll listener, so whichever fires last decides it. Changes to a row from likes and
 * dialogs are shown with notifyItemChanged on the topic adapter.
 */
package com.melvoza.obvabex.module.quaretix.activity;

import app.demo.RandomProfile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixMainTopicAdapter;
import com.melvoza.obvabex.module.quaretix.fragment.QuareTixGroupMemberSettingDialogFragment;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.OnItemClickListener;
import app.ui.SpaceItemDecoration;

import app.nest.member.MemberListAdapter;

import app.ui2.ViewFadeUtils;

import app.quaretix.dialog.QuareTixTopicDialog;

public class QuareTixMainActivity extends AppCompatActivity {
    /**
     * Created in onCreate; holds the member strip rows and reports member clicks.
     */
    private MemberListAdapter memberAdapter;
    /**
     * Created in onCreate before any load-more callback can reach loadMoreData, which depends on
     * it.
     */
    private QuareTixMainTopicAdapter topicAdapter;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then; the
     * binding's unbind sets them back to null.
     */
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.small_nest_swipe_layout)
    SwipeRefreshLayout mQuareTixSwipeLayout;
    @BindView(R.id.rv_small_nest_group_member_recycle)
    RecyclerView mGroupMemberRecycleView;
    @BindView(R.id.cv_small_nest_group_avatar)
    CardView mGroupAvatarView;
    @BindView(R.id.iv_small_nest_group_member)
    AppCompatImageView mGroupMemberIconView;
    @BindView(R.id.tv_small_nest_group_title)
    FontTextView mGroupTitleView;
    @BindView(R.id.iv_small_nest_group_member_close)
    AppCompatImageView mMemberCloseView;
    @BindView(R.id.tv_small_nest_group_toolbar_title)
    FontTextView mGroupToolbarTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_small_nest_group_avatar)
    AppCompatImageView mGroupAvatarImageView;
    @BindView(R.id.ctl_small_nest_main_toolbar_layout)
    CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.rv_topic_recycle)
    RecyclerView mRvTopic;

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Appends one page of 10 new profiles, then calls loadMoreComplete so the adapter leaves
        // its loading state and can request the next page.
        List<RandomProfile> entityList = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            entityList.add(new RandomProfile());
        }
        topicAdapter.addData(entityList);
        topicAdapter.loadMoreComplete();
        // Once the count passes 200, loadMoreEnd stops further requests; for example, 10 seeded
        // rows plus 20 pages of 10 give 210 data rows, past the limit. The check runs after the
        // page is added, so the final page is still shown.
        if (topicAdapter.getItemCount() > 200) {
            topicAdapter.loadMoreEnd();
        }
    }

    /**
     * 稍后加载数据
     */
    private void scheduleLoadMore() {
        // Runs loadMoreData one second later on the calling thread's looper; during that second
        // the adapter stays in its loading state.
        new Handler().postDelayed(this::loadMoreData, 1000);
    }

    /**
     * 当Dialog消失时，刷新Item
     */
    private static void refreshItemOnDismiss(BaseQuickAdapter adapter, int position, DialogInterface dialogInterface) {
        // Rebinds only the row whose dialog closed, so any change to the item that was passed to
        // the dialog is redrawn.
        adapter.notifyItemChanged(position);
    }

    /**
     * Item子控件的点击事件
     */
    private void onTopicChildClick(BaseQuickAdapter<RandomProfile, BaseViewHolder> adapter, View view, int position) {
        // The add view opens a QuareTixTopicDialog for the clicked item. The position is captured
        // now and reused on dismiss, so the row at that index is the one refreshed, even if the
        // list changed in the meantime.
        if (view.getId() == R.id.ll_small_nest_main_topic_recycle_item_add) {
            Dialog dialog = new QuareTixTopicDialog(this, adapter.getItem(position));
            dialog.setOnDismissListener((dialogInterface) -> refreshItemOnDismiss(adapter, position, dialogInterface));
            dialog.show();
        }

        // Toggling like flips the flag and moves the count by one: a count of 5 that is not liked
        // becomes liked with 6, and a second tap returns it to 5. The null check skips positions
        // that have no item.
        if (view.getId() == R.id.tv_small_nest_main_topic_recycle_item_zan) {
            RandomProfile randomProfile = adapter.getItem(position);
            if (randomProfile != null) {
                randomProfile.setLiked(!randomProfile.isLiked());
                randomProfile.setCount(randomProfile.getCount() +
                        (randomProfile.isLiked() ? 1 : -1));
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Item的点击事件
     */
    private void onTopicItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Shows only a short toast with the tapped position, such as "position:3"; no navigation
        // happens.
        Toast.makeText(this, "position:" + position, Toast.LENGTH_SHORT).show();
    }

    /**
     * AppBarLayout 偏移量改变
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 仅当到达顶部时才能让SwipeLayout使用顶部刷新手势操作
        mQuareTixSwipeLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Order matters here. setContentView must come before ButterKnife.bind, and bind must come
     * before any use of the bound fields. The topic adapter is bound to mRvTopic before its first
     * data is added, and the load-more listener is set last, after the first 10 topics exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_nest_main);
        ButterKnife.bind(this);
        mToolbar.setTitle(null);

        // 使用AppCompatActivity的特性，并隐藏默认的标题
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 监听AppBar的偏移改变
        mAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> this.onAppBarOffsetChanged(appBarLayout, verticalOffset));

        // Pull to refresh only stops the spinner at once; no data is reloaded.
        mQuareTixSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mQuareTixSwipeLayout.setRefreshing(false);
            }
        });

        // 初始Adapter
        topicAdapter = new QuareTixMainTopicAdapter();
        // Whole-row taps go to onTopicItemClick, while taps on child views go to
        // onTopicChildClick, which tells them apart by view id.
        topicAdapter.setOnItemClickListener((adapter, view, position) -> this.onTopicItemClick(adapter, view, position));
        topicAdapter.setOnItemChildClickListener((adapter, view, position) -> this.onTopicChildClick(adapter, view, position));
        topicAdapter.bindToRecyclerView(mRvTopic);

        // requireNonNull throws if the RecyclerView has no animator, and the cast expects a
        // DefaultItemAnimator. Turning off change animations keeps notifyItemChanged, which like
        // toggles use, from cross-fading the row.
        RecyclerView.ItemAnimator itemAnimator = mRvTopic.getItemAnimator();
        Objects.requireNonNull(itemAnimator);
        ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        memberAdapter = new MemberListAdapter();
        mGroupMemberRecycleView.addItemDecoration(new SpaceItemDecoration(9));
        mGroupMemberRecycleView.setAdapter(memberAdapter);
        // Every click with a non-negative position opens the same member settings dialog; the
        // clicked User is not passed to it.
        memberAdapter.setItemClickListener(new OnItemClickListener<User>() {
            @Override
            public void onItemClick(int position, User item) {
                if (position >= 0) {
                    QuareTixGroupMemberSettingDialogFragment.newInstance()
                            .showDialog(getSupportFragmentManager());
                }
            }
        });
        // While the member list is dragged, swipe refresh is off so the refresh layout does not
        // take the gesture. On idle it is turned back on even if the app bar is collapsed, until
        // the next offset change; the settling state leaves the flag unchanged.
        mGroupMemberRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mQuareTixSwipeLayout.setEnabled(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mQuareTixSwipeLayout.setEnabled(false);
                        break;
                }
            }
        });

        mGroupAvatarImageView.setImageResource(R.drawable.plan_person_icon);

        // Seeds 10 members with ids 1 to 10 and matching nicknames; index 0 gives id 1 and the
        // nickname "1 号".
        List<User> members = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            User user = new User();
            user.setUserID(index + 1);
            user.setNickname(String.format("%s 号", index + 1));
            members.add(user);
        }
        memberAdapter.setMembers(members);

        // The first 10 topics are added directly here; later pages come from loadMoreData.
        List<RandomProfile> entityList = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            entityList.add(new RandomProfile());
        }
        topicAdapter.addData(entityList);
        // Each load-more request from mRvTopic schedules one delayed page.
        topicAdapter.setOnLoadMoreListener(() -> this.scheduleLoadMore(), mRvTopic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds this screen's menu items and returns whatever the superclass returns.
        getMenuInflater().inflate(R.menu.activity_small_nest_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Tapping the toolbar title opens the group list screen.
     */
    @OnClick(R.id.tv_small_nest_group_toolbar_title)
    public void onGroupListViewClicked() {
        QuareTixGroupListActivity.start(this);
    }

    /**
     * Switches the header to the member strip: the avatar, member icon and title fade out while
     * the member list and its close button fade in. onMMemberCloseViewClicked does the exact
     * reverse, so the two sets of views must be kept in step.
     */
    @OnClick(R.id.cv_small_nest_group_avatar)
    public void onMGroupAvatarViewClicked() {
        ViewFadeUtils.hide(mGroupAvatarView);
        ViewFadeUtils.hide(mGroupMemberIconView);
        ViewFadeUtils.hide(mGroupTitleView);

        ViewFadeUtils.show(mGroupMemberRecycleView);
        ViewFadeUtils.show(mMemberCloseView);
    }

    @OnClick(R.id.iv_small_nest_group_member_close)
    public void onMMemberCloseViewClicked() {
        ViewFadeUtils.show(mGroupAvatarView);
        ViewFadeUtils.show(mGroupMemberIconView);
        ViewFadeUtils.show(mGroupTitleView);

        ViewFadeUtils.hide(mGroupMemberRecycleView);
        ViewFadeUtils.hide(mMemberCloseView);
    }

    @OnClick(R.id.fab_activity_small_nest_main_insert)
    public void onInsertViewClick(View view) {
        startActivity(new Intent(QuareTixMainActivity.this, QuareTixInsertTopicActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create item opens group creation and the home button opens the message screen; in
        // every case the superclass result is returned.
        switch (item.getItemId()) {
            case R.id.small_nest_group_create:
                startActivity(new Intent(QuareTixMainActivity.this, QuareTixGroupCreateActivity.class));
                break;
            case android.R.id.home:
                QuareTixMessageActivity.start(QuareTixMainActivity.this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.ll_small_nest_main_diary, R.id.ll_small_nest_main_note, R.id.ll_small_nest_main_fast_account
            , R.id.ll_small_nest_main_drawer, R.id.ll_small_nest_main_healthy})
    public void onViewClicked(View view) {
        // Index 0 starts with the default transition, while indexes 1 to 4 start with no
        // animation, as startAtTab decides.
        switch (view.getId()) {
            case R.id.ll_small_nest_main_diary:
                // Tab indexes 0 to 4 must match the fragment order in QuareTixSharingActivity's
                // pager: diary, note, fast account, drawer, healthy.
                QuareTixSharingActivity.startAtTab(this, 0);
                break;
            case R.id.ll_small_nest_main_note:
                QuareTixSharingActivity.startAtTab(this, 1);
                break;
            case R.id.ll_small_nest_main_fast_account:
                QuareTixSharingActivity.startAtTab(this, 2);
                break;
            case R.id.ll_small_nest_main_drawer:
                QuareTixSharingActivity.startAtTab(this, 3);
                break;
            case R.id.ll_small_nest_main_healthy:
                QuareTixSharingActivity.startAtTab(this, 4);
                break;
            default:
                break;
        }
    }
}
