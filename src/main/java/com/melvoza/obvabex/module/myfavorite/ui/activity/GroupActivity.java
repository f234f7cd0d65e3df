/*
 * Lets the user manage favorite groups or, when launched with a favorite, pick the group to move
 * that favorite into. The two static factory methods build the launching intent, and initData
 * reads its "move" extra to choose single-select move mode or multi-select management mode.
 * reloadGroups refreshes the list from the group store and puts a default group in front. Create,
 * rename and delete each go through a dialog, write to the local store, queue the change with
 * DataOperateIntentService, reload the list and post a FavoriteEntry on the default EventBus. The
 * rename and delete buttons stay disabled until a tap leaves a selection count that allows them.
 */
package com.melvoza.obvabex.module.myfavorite.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.widget.FontEditText;
import com.baidu.mobstat.StatService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.ui.list.FavoriteGroupAdapter;

import favorite.FavoriteStoreFactory;
import favorite.GroupStoreFactory;
import app.favorite.FavoriteEntry;
import app.util2.ToastUtils;

public class GroupActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Replaced by a new edit field each time the create or rename dialog opens. The dialog's
     * confirm callback reads it, so it must be assigned before createGroup or renameGroup runs.
     */
    private EditText nameEditText;
    private Toolbar toolbar;
    private FavoriteGroupAdapter adapter;
    private ListView listView;
    private TextView renameButton;
    private TextView deleteButton;
    /**
     * Target of a rename, taken from the single selection, or of a move, taken from the tapped
     * row. renameGroup and moveFavorite read it without a null check.
     */
    private FavoriteGroup selectedGroup;
    /**
     * True only when the launching intent carried move=true. It makes the list single-select and
     * makes row taps open the move dialog.
     */
    private boolean moveMode = false;
    /**
     * The favorite passed in the "data" extra. It is only set in move mode.
     */
    private Favorite selectedFavorite;

    /**
     * Deletes every group the adapter has selected. Each successful deletion queues the sync
     * delete, reloads the list and posts event code 6. A group whose deleteGroup returns false is
     * skipped without feedback.
     */
    private void deleteSelectedGroups() {
        List<FavoriteGroup> groups = adapter.getSelectedGroups();
        for (FavoriteGroup group : groups) {
            if (GroupStoreFactory.create().deleteGroup(group.getId())) {
                DataOperateIntentService.startFavoriteGroupDelete(this, group);
                reloadGroups();
                EventBus.getDefault().post(new FavoriteEntry(6, null));
            }
        }
    }
    /**
     * Builds the management-mode intent. Because move=false, initData enables multi-select and
     * leaves selectedFavorite null.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("move", false);
        return intent;
    }
    /**
     * Checks run in this order: empty input is ignored silently, then either reserved default name
     * is rejected, then a name equal to any stored group's name is rejected. Because the match is
     * exact, renaming a group to its current name also shows the "already exists" toast.
     */
    private void renameGroup() {
        if (TextUtils.isEmpty(nameEditText.getText())) {
            return;
        }
        String groupName = nameEditText.getText().toString();
        if (groupName.equals("我的收藏") || groupName.equals("全部收藏")) {
            ToastUtils.showShort("该分组已存在");
            return;
        }

        List<FavoriteGroup> groups = GroupStoreFactory.create().getAllGroups();
        for (FavoriteGroup group : groups) {
            if (group.getName().equals(groupName)) {
                ToastUtils.showShort("该分组已存在");
                return;
            }
        }

        selectedGroup.setName(groupName);
        if (GroupStoreFactory.create().updateGroup(selectedGroup)) {
            // A positive sid sends the group as an update. A sid of zero or less sends it as an
            // add.
            if (selectedGroup.getSid() > 0) {
                DataOperateIntentService.startFavoriteGroupUpdate(this, selectedGroup);
            } else {
                DataOperateIntentService.startFavoriteGroupAdd(this, selectedGroup);
            }
            reloadGroups();
            EventBus.getDefault().post(new FavoriteEntry(8, null));
        }
    }
    /**
     * Moves the favorite in the local store, then re-reads it so the sync service receives the
     * stored record. It uses the same rule as renameGroup: sid > 0 means update, otherwise add.
     * The activity finishes whether or not the move succeeded.
     */
    private void moveFavorite() {
        if (FavoriteStoreFactory.create().moveToGroup(selectedFavorite.getId(), selectedGroup)) {
            Favorite favorite = FavoriteStoreFactory.create().getFavorite(selectedFavorite.getId());
            if (favorite.getSid() > 0) {
                DataOperateIntentService.startFavoriteUpdate(this, favorite);
            } else {
                DataOperateIntentService.startFavoriteAdd(this, favorite);
            }
            EventBus.getDefault().post(new FavoriteEntry(7, null));
        }
        finish();
    }

    /**
     * Puts the favorite in the "data" extra, which initData reads back with getSerializableExtra.
     */
    public static Intent createMoveIntent(Context context, Favorite favorite) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("data", favorite);
        intent.putExtra("move", true);
        return intent;
    }

    private void reloadGroups() {
        List<FavoriteGroup> groups = GroupStoreFactory.create().getAllGroups();
        // The default group is not stored; it is shown first with the count of ungrouped favorites
        FavoriteGroup group = new FavoriteGroup();
        group.setName("我的收藏");
        // Group id 0 counts favorites with no custom group. initData uses the same count when a
        // favorite's customGroupId is 0 or less.
        group.setTotalCount(FavoriteStoreFactory.create().countByGroupId(0));
        // Inserting at index 0 requires the store to return a mutable list.
        groups.add(0, group);
        adapter.setGroups(groups);
    }

    /**
     * The LengthFilter caps typed names at 10 characters. Cancel dismisses the dialog without
     * creating anything.
     */
    private void showCreateGroupDialog() {
        nameEditText = null;
        nameEditText = new FontEditText(this);
        nameEditText.setSingleLine(true);
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        new AlertDialog.Builder(this)
                .setTitle("新建分组")
                .setView(nameEditText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createGroup();
                    }
                })
                .show();
    }

    /**
     * Confirming runs deleteSelectedGroups over whatever the adapter has selected at that moment.
     */
    private void showDeleteGroupDialog() {
        new AlertDialog.Builder(this)
                .setTitle("删除分组")
                .setMessage("所选分组将被删除，分组中的全部收藏将移至\"默认分组\"")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedGroups();
                    }
                })
                .show();
    }
    /**
     * Shows the target group's name as the message. Cancelling keeps the activity open so another
     * row can be chosen.
     */
    private void showMoveDialog() {
        new AlertDialog.Builder(this)
                .setTitle("移动到")
                .setMessage(selectedGroup.getName())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveFavorite();
                    }
                })
                .show();
    }

    /**
     * Same input setup as the create dialog, but prefilled with the current name. Confirming lets
     * renameGroup edit selectedGroup.
     */
    private void showRenameDialog(String oldGroupName) {
        nameEditText = null;
        nameEditText = new FontEditText(this);
        nameEditText.setSingleLine(true);
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        nameEditText.setText(oldGroupName);
        new AlertDialog.Builder(this)
                .setTitle("重命名")
                .setView(nameEditText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        renameGroup();
                    }
                })
                .show();
    }

    /**
     * Uses the same validation order as renameGroup.
     */
    private void createGroup() {
        if (TextUtils.isEmpty(nameEditText.getText())) {
            return;
        }
        String groupName = nameEditText.getText().toString();
        if (groupName.equals("我的收藏") || groupName.equals("全部收藏")) {
            ToastUtils.showShort("该分组已存在");
            return;
        }

        List<FavoriteGroup> groups = GroupStoreFactory.create().getAllGroups();
        for (FavoriteGroup group : groups) {
            if (group.getName().equals(groupName)) {
                ToastUtils.showShort("该分组已存在");
                return;
            }
        }
        FavoriteGroup group = new FavoriteGroup();
        group.setName(groupName);
        // insertGroup's result counts as success only when it is positive. The id is copied onto
        // the object before it is queued, so the sync service receives the local id.
        int id = GroupStoreFactory.create().insertGroup(group);
        if (id > 0) {
            group.setId(id);
            DataOperateIntentService.startFavoriteGroupAdd(this, group);
            reloadGroups();
            EventBus.getDefault().post(new FavoriteEntry(5, null));
        }
    }

    /**
     * In move mode the favorite's current group is preselected. A positive customGroupId is looked
     * up in the group store; otherwise a default group is built as reloadGroups builds it. The
     * button panel is hidden because rename and delete do not apply.
     */
    private void initData() {
        Intent intent = getIntent();
        // Only the "move" flag decides the mode. createIntent sets it false, while
        // createMoveIntent sets it true and adds the favorite.
        if (intent.getBooleanExtra("move", false)) {
            selectedFavorite = (Favorite) intent.getSerializableExtra("data");
            moveMode = true;
        }
        if (moveMode) {
            adapter.setMultiSelect(false);
            FavoriteGroup group;
            if (selectedFavorite.getCustomGroupId() > 0) {
                group = GroupStoreFactory.create().getGroup(selectedFavorite.getCustomGroupId());
            } else {
                group = new FavoriteGroup();
                group.setName("我的收藏");
                group.setTotalCount(FavoriteStoreFactory.create().countByGroupId(0));
            }
            adapter.toggleSelect(group);
            findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        } else {
            adapter.setMultiSelect(true);
        }
        reloadGroups();
    }

    private void initViews() {
        adapter = new FavoriteGroupAdapter(this, true, null);
        renameButton = (TextView) findViewById(R.id.rename_group);
        deleteButton = (TextView) findViewById(R.id.delete_group);
        listView = (ListView) findViewById(R.id.group_list);
        listView.setAdapter(adapter);
        // Both buttons start disabled and grey. onItemClick enables them once a selection exists.
        renameButton.setEnabled(false);
        deleteButton.setEnabled(false);
        renameButton.setTextColor(Color.parseColor("#cccccc"));
        deleteButton.setTextColor(Color.parseColor("#cccccc"));
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Runs last because initData configures the adapter assigned above.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rename_group:
                // Rename is enabled only when exactly one group is selected, so index 0 is that
                // group.
                selectedGroup = adapter.getSelectedGroups().get(0);
                showRenameDialog(selectedGroup.getName());
                break;
            case R.id.delete_group:
                showDeleteGroupDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("管理分组");
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs after setContentView so the findViewById calls in initViews can resolve their
        // views.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In move mode every row opens the move dialog, the default group at position 0 included.
        if (moveMode) {
            selectedGroup = (FavoriteGroup) adapter.getItem(position);
            showMoveDialog();
        } else {
            // In management mode, rows whose adapter id is zero or less are ignored.
            if (id <= 0) {
                return;
            }
            adapter.toggleSelect((FavoriteGroup) adapter.getItem(position));
            // Example: with two groups selected, count is 2, so rename is disabled because it acts
            // on one group, while delete stays enabled. Deselecting back to 0 greys out both.
            int count = adapter.getSelectedGroups().size();
            if (count == 1) {
                renameButton.setEnabled(true);
                deleteButton.setEnabled(true);
                renameButton.setTextColor(Color.parseColor("#7cb3f1"));
                deleteButton.setTextColor(Color.parseColor("#ee4242"));
            } else if (count > 1) {
                renameButton.setEnabled(false);
                deleteButton.setEnabled(true);
                renameButton.setTextColor(Color.parseColor("#cccccc"));
                deleteButton.setTextColor(Color.parseColor("#ee4242"));
            } else if (count <= 0) {
                renameButton.setEnabled(false);
                deleteButton.setEnabled(false);
                renameButton.setTextColor(Color.parseColor("#cccccc"));
                deleteButton.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_create_group:
                showCreateGroupDialog();
                break;
        }
        // Returns the superclass result even for the items handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so StatService records the time spent on this page
        // under the same page name.
        StatService.onPageEnd(this, "收藏分组管理");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收藏分组管理");
    }

}
