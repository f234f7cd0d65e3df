/*
 * Shows saved favorites as a sectioned grid and lets the user switch between groups through a
 * popup list. onActivityCreated builds the grid adapter, then the popup's group list, then loads
 * group -1. Picking a popup row calls loadGroup, which replaces the adapter data with one header
 * section followed by one section per favorite. A long press opens the shared menu helper, which
 * calls back onAddItem with an action type for edit or view, move or delete. EventBus events with
 * certain indexes rebuild both the group list and the grid, including the event this fragment
 * posts after a delete.
 */
package com.melvoza.obvabex.module.myfavorite.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.adapter.FavoriteAdapter;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.melvoza.obvabex.module.myfavorite.ui.dialog.GetClipboardContentDialog;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import app.share.ShareHelper;
import app.util.GsonUtil;
import app.display.DisplayUtils;
import display.LinkExtractor;
import app.favorite.FavoriteEntry;
import menu.FavoriteActionListener;
import menu.FavoriteMenuHelper;
import section.FavoriteSection;
import app.ui.list.FavoriteGroupAdapter;

import favorite.FavoriteStoreFactory;
import favorite.GroupStoreFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteFragment extends Fragment implements FavoriteActionListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener, AdapterView.OnItemClickListener {

    /**
     * Number of grid columns, set by computeSpanCount; the screen width divided by it gives the
     * item width passed to the adapter.
     */
    private int spanCount;
    private FavoriteAdapter adapter;
    private ClipboardManager clipboardManager;
    private FavoriteGroupAdapter groupAdapter;
    private ListView groupListView;
    /**
     * Popup content, inflated again on each setupGroupList call and reused by every popup that
     * showGroupPopup creates.
     */
    private View groupView;
    /**
     * Anchor passed to showGroupPopup; it stays null until the popup is first shown, which is why
     * the event handler checks it.
     */
    private TextView groupTitle;
    /**
     * Group id to name, rebuilt on each setupGroupList call, including the synthetic ids -1 and
     * -2.
     */
    private SparseArrayCompat<String> groupNames;

    @BindView(R.id.data_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_add)
    FloatingActionButton mFabAdd;

    Unbinder binder;

    /**
     * The flag is stored under the same key that onActivityCreated reads; without arguments
     * getArguments() there would be null.
     */
    public static FavoriteFragment newInstance(boolean showFabAdd) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("showFabAdd", showFabAdd);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so events are delivered for the whole time the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_favorite, parent, false);
        // Kept so onDestroyView can clear the bound view fields.
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean showAdd = getArguments().getBoolean("showFabAdd", false);
        mFabAdd.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        mFabAdd.setOnClickListener(this::onFabAddClick);

        // Hides the add button while the list is dragged or settling and shows it again once
        // scrolling stops; the try blocks exist because both helpers declare Exception.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        showFab();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        hideFab();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Order matters: loadGroup calls adapter.setNewData, so the adapter must exist first.
        setupRecyclerView();
        setupGroupList();
        loadGroup(-1);
    }

    private void showFab() throws Exception {
        mFabAdd.setEnabled(true);
        mFabAdd.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
                .setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    private void hideFab() throws Exception {
        // Disabling as well as shrinking stops taps on the invisible button.
        mFabAdd.setEnabled(false);
        mFabAdd.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
                .setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    /**
     * Only logged-in users reach the clipboard dialog; others get the login prompt.
     */
    private void onFabAddClick(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        showClipboardDialog();
    }

    /**
     * Builds the popup list from the stored groups plus two synthetic rows inserted at the front,
     * which leaves the order -1 (every favorite), -2 (favorites in group 0), then the stored
     * groups; row -1 starts selected.
     */
    private void setupGroupList() {
        groupAdapter = new FavoriteGroupAdapter(getActivity(), false, null);
        groupView = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_group_view, null, false);
        groupListView = (ListView) groupView.findViewById(R.id.group_list);
        View groupManage = groupView.findViewById(R.id.group_manage);
        groupManage.setOnClickListener(view -> {
            onGroupManageClick(view);
        });
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);

        List<FavoriteGroup> groups = GroupStoreFactory.create().getGroups();
        FavoriteGroup favoriteGroup = new FavoriteGroup();
        favoriteGroup.setId(-2);
        favoriteGroup.setName("我的收藏");
        favoriteGroup.setTotalCount(FavoriteStoreFactory.create().countByGroup(0));
        groups.add(0, favoriteGroup);

        FavoriteGroup all = new FavoriteGroup();
        all.setId(-1);
        all.setName("全部收藏");
        all.setTotalCount(FavoriteStoreFactory.create().countAll());
        groups.add(0, all);

        groupAdapter.toggleSelect(all);

        groupAdapter.setGroups(groups);
        // Caps the list at five 46dp rows: 3 stored groups give 5 rows and 230dp, 8 stored groups
        // still give 230dp and the list scrolls.
        int size = groupAdapter.getCount() < 5 ? groupAdapter.getCount() : 5;
        ViewGroup.LayoutParams layoutParams = groupListView.getLayoutParams();
        layoutParams.height = size * DisplayUtils.dpToPxWithContext(getContext(), 46.0f);
        groupListView.setLayoutParams(layoutParams);

        groupNames = new SparseArrayCompat<>();
        for (FavoriteGroup group : groups) {
            groupNames.put(group.getId(), group.getName());
        }
    }

    private void onGroupManageClick(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        startActivity(GroupActivity.createIntent(getActivity()));
    }

    /**
     * A new PopupWindow is created on every showGroupPopup call.
     */
    private PopupWindow groupPopup;

    public void dismissGroupPopup() {
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
        }
    }

    /**
     * Clicking the anchor lets its own click handler react each time the popup closes, whether by
     * row selection or by a touch outside.
     */
    private void onGroupPopupDismiss() {
        groupTitle.performClick();
    }

    /**
     * Does nothing while a popup is already showing.
     */
    public void showGroupPopup(TextView anchor, int direction) {
        if (groupPopup != null && groupPopup.isShowing()) {
            return;
        }
        groupTitle = anchor;
        // A view can have only one parent, so groupView is removed from the previous popup's
        // container before it is reused.
        ViewGroup parent = (ViewGroup) groupView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        groupPopup = new PopupWindow(groupView, DisplayUtils.dpToPxWithContext(getContext(), 200.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        groupPopup.setOnDismissListener(this::onGroupPopupDismiss);
        // A background drawable, outside-touchable and focusable together let a touch outside the
        // popup dismiss it.
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        groupPopup.setOutsideTouchable(true);
        groupPopup.setTouchable(true);
        groupPopup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // The negative x offset centres the popup under the anchor: a 600px popup and a 200px
            // anchor give -(600-200)/2 = -200.
            groupPopup.showAsDropDown(anchor, -(groupPopup.getWidth() - groupTitle.getWidth()) / 2, 0);
        } else {
            groupPopup.showAsDropDown(anchor, -(groupPopup.getWidth() - groupTitle.getWidth()) / 2, 0);
        }

        if (direction == Gravity.CENTER) {
            groupPopup.showAsDropDown(anchor, -(groupPopup.getWidth() - groupTitle.getWidth()) / 2, 0);
        } else if (direction == Gravity.RIGHT) {
            // Width and height of -1 keep the current size while the popup is placed at the
            // anchor's left edge.
            groupPopup.update(anchor, 0, 0, -1, -1);
        }
    }

    /**
     * Selecting a group that is not yet selected reloads the grid and retitles the anchor; any
     * selection closes the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteGroup group = (FavoriteGroup) groupAdapter.getItem(position);
        if (!groupAdapter.isSelected(group)) {
            groupAdapter.toggleSelect(group);
            String groupName = loadGroup(group.getId());
            groupTitle.setText(groupName);
        }
        dismissGroupPopup();
    }

    /**
     * Maps -1 to every favorite and -2 to favorites in group 0; any other id loads that group, and
     * an id with no stored group gives an empty name. The list always starts with one header, so a
     * group with 2 favorites gives 3 sections with items at positions 1 and 2. Returns the name
     * for the caller's title.
     */
    public String loadGroup(int groupId) {
        List<Favorite> files;
        String groupName;
        List<FavoriteSection> sections = new ArrayList<>();

        if (groupId == -1) {
            files = FavoriteStoreFactory.create().getAll();
            groupName = "全部收藏";

        } else if (groupId == -2) {
            files = FavoriteStoreFactory.create().getByGroup(0);
            groupName = "我的收藏";
        } else {
            files = FavoriteStoreFactory.create().getByGroup(groupId);
            FavoriteGroup group = GroupStoreFactory.create().getGroup(groupId);
            groupName = group != null ? group.getName() : "";
        }

        sections.add(new FavoriteSection(true, groupName));
        for (Favorite fileData : files) {
            sections.add(new FavoriteSection(fileData));
        }

        adapter.setNewData(sections);

        return groupName;
    }

    private void setupRecyclerView() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.data_grid_size);
        computeSpanCount(dimensionPixelSize);

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        mRecyclerView.setLayoutManager(manager);

        // Each item is as wide as one column: screen width 1080 with 4 columns gives 270px.
        adapter = new FavoriteAdapter(new ArrayList<>(), App.screenWidth / spanCount);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * Starts at 3 columns and adds columns while a column would be wider than the grid size. With
     * width 1080 and size 300, 3 columns give 360 > 300, and 4 columns give 270, so the result is
     * 4.
     */
    private void computeSpanCount(int dimensionPixelSize) {
        int spanCount = 3;
        int rvWidth = App.screenWidth;
        while (rvWidth / spanCount > dimensionPixelSize) {
            spanCount++;
        }
        this.spanCount = spanCount;
    }

    /**
     * This adapter parameter shadows the field, so the field is used to read the section; header
     * rows are ignored.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FavoriteSection section = this.adapter.getItem(position);
        if (section.isHeader) {
            return;
        }
        Favorite bmocSaveNoteFile = section.t;

        FavoriteContent content = GsonUtil.fromJsonClass(bmocSaveNoteFile.getContentJson(), FavoriteContent.class);
        // Favorites whose content JSON has a file name open ShowActivity; the others open
        // WebScreenshotActivity.
        if (!TextUtils.isEmpty(content.getFileName())) {
            Intent intent = new Intent(getActivity(), ShowActivity.class);
            intent.putExtra("data", bmocSaveNoteFile);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WebScreenshotActivity.class);
            intent.putExtra("data", bmocSaveNoteFile);
            startActivity(intent);
        }
    }

    /**
     * Header rows return false so the long press is not consumed.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        FavoriteSection section = this.adapter.getItem(position);
        if (section.isHeader) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The menu is placed at the item's centre in window coordinates: an item at (100, 400)
        // sized 270x300 gives (235, 550).
        FavoriteMenuHelper.getInstance().show(getContext(), view, position, location[0] + (view.getWidth() / 2), location[1] + (view.getHeight() / 2));
        // Registering this fragment routes the chosen menu action back to onAddItem with the same
        // position.
        FavoriteMenuHelper.getInstance().register(this);
        return true;
    }

    /**
     * Uses the position that onItemLongClick passed to the menu. Type 1 opens the editor, or the
     * screenshot view for favorites without a file name; type 2 moves the favorite to another
     * group; type 3 deletes it after confirmation. Any other type does nothing, and every type
     * requires login.
     */
    @Override
    public void onAddItem(int position, int type) {
        FavoriteSection section = adapter.getItem(position);
        if (section.isHeader) {
            return;
        }
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }

        Favorite favorite = section.t;
        switch (type) {
            case 1:
                FavoriteContent content = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
                if (!TextUtils.isEmpty(content.getFileName())) {
                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("data", favorite);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebScreenshotActivity.class);
                    intent.putExtra("data", favorite);
                    startActivity(intent);
                }
                break;
            case 2:
                startActivity(GroupActivity.createMoveIntent(getActivity(), favorite));
                break;
            case 3:
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("所选数据将被删除，删除后数据将不可恢复！")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The background service and the refresh event run only when the
                                // local delete succeeds; event index 2 makes this fragment rebuild
                                // its groups and reload group -1.
                                if (FavoriteStoreFactory.create().deleteById(favorite.getId())) {
                                    DataOperateIntentService.startFavoriteDelete(getActivity(), favorite);
                                    EventBus.getDefault().post(new FavoriteEntry(2, null));
                                }
                            }
                        }).show();

                break;
        }
    }

    /**
     * Offers the first link found in the first clipboard item, or an empty string when there is no
     * clip, no item or no link; the manager is looked up once and cached.
     */
    public void showClipboardDialog() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }

        String content = "";
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // coerceToText also turns non-text clips such as URIs into text, so the link
                // search gets a string.
                CharSequence text = clipData.getItemAt(0).coerceToText(getActivity());
                if (!LinkExtractor.extractLinks(text.toString()).isEmpty()) {
                    content = LinkExtractor.extractLinks(text.toString()).get(0);
                }
            }
        }

        GetClipboardContentDialog.newInstance(content).showDialog(getChildFragmentManager());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind nulls the bound view fields; a second call throws.
        binder.unbind();
    }

    /**
     * Indexes 1-3 and 5-8 rebuild the group list with fresh counts, which reselects row -1, and
     * reload group -1 so the grid and title agree; other indexes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteEntry entry) {
        switch (entry.index) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                setupGroupList();
                String groupName = loadGroup(-1);
                if (groupTitle != null) {
                    groupTitle.setText(groupName);
                }
                break;
        }
    }
}
