package com.melvoza.obvabex.module.todolist.activity;

import app.util.ReminderParser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import app.todo.TodoTreeItem;

import app.almanac.PermissionHelper;

import app.prefs.PrefsHelper;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;

import app.ui2.KeyboardVisibilityWatcher;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import app.widget.WidgetUpdater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import event.TodoChosenEvent;
import event.FontStyleChangedEvent;
import event.TodoSaveEvent;
import event.TodoListDataEvent;

import network.NetworkUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.AlbumData;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.SpeechRecognizerDialog;
import com.melvoza.obvabex.dialog.VoiceRecordDialog;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.todolist.adapter.TodoListExpandableAdapter;
import com.melvoza.obvabex.module.todolist.dialog.TodoChooseDateTimeDialog;
import com.melvoza.obvabex.module.todolist.dialog.TodoFontAndStyleChooseDialog;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tbruyelle.rxpermissions2.Permission;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.joda.time.format.DateTimeFormat;

import event.DataChangeEvent2;

import feature.AudioFeatureSwitch;

/**
 * State shared across callbacks: focusPosition says where voice input lands and which row gets
 * focus, editingPosition links the font menu to its later event, and fontName/fontStyle seed every
 * new row. All of these are adapter positions in the flattened list, where an expanded parent's
 * children follow it directly.
 */
public class TodoListActivity extends AppCompatActivity {

    @BindView(R.id.done) AppCompatButton mTodoListDoneView;
    @BindView(R.id.tv_todo_list_item_tips) AppCompatTextView mTodoItemTips;
    @BindView(R.id.et_todo_list_title) AppCompatEditText mTodoListTitleView;
    @BindView(R.id.rv_todo_list_recycle) RecyclerView mTodoListRecycleView;

    /**
     * Shown only while the soft keyboard is hidden, via toggleRecorderArea; tapping it starts the
     * permission chain that ends in voice input.
     */
    @BindView(R.id.cl_todo_list_recorder_area) FrameLayout mTodoListRecorderAreaView;

    /**
     * Started in onResume and stopped in onPause; its listener is detached in onDestroy. It
     * reports keyboard visibility, which drives toggleRecorderArea and the drag-to-hide logic in
     * the scroll listener.
     */
    private KeyboardVisibilityWatcher softInputHelper;

    /**
     * Adapter position of the row whose font is being changed; -1 means no change is pending. It
     * is set when the style menu opens and reset once the matching FontStyleChangedEvent is
     * applied.
     */
    private int editingPosition = -1;
    /**
     * Flattened adapter position used by applyPickedFile to decide where a voice clip goes, and by
     * focusCurrentItem/focusEditingItem to pick the row to focus. Every add path reassigns it to
     * the new row's position.
     */
    private int focusPosition = 0;

    /**
     * The field is read only when the runnable runs, so it sees the adapter assigned later in
     * onCreate. Being a single instance lets toggleRecorderArea and onDestroy cancel it with
     * removeCallbacks.
     */
    private final Runnable clearFocusRunnable = () -> this.adapter.clearFocusedView();

    private TodoListExpandableAdapter adapter;

    /**
     * Stays null for a brand-new list; set from the sticky event in modify mode. onDoneViewClicked
     * creates one if it is still null.
     */
    private TodoList todoList;
    private boolean isNewList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        // Binding needs the layout inflated first, so it must follow setContentView.
        ButterKnife.bind(this);

        // 打开ToolBar的返回
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        softInputHelper = new KeyboardVisibilityWatcher(this);
        // The keyboard height is passed along but toggleRecorderArea only uses the visibility
        // flag.
        softInputHelper.setListener((isVisible, displayHeight) -> {
            toggleRecorderArea(isVisible, displayHeight);
        });

        // 设置RecycleView
        adapter = new TodoListExpandableAdapter();
        // The footer carries the add button wired to onAddItemClicked, so a new top-level row can
        // be added below the last item.
        adapter.setFooterView(createFooterView(this));
        adapter.bindToRecyclerView(mTodoListRecycleView);
        mTodoListRecycleView.addOnScrollListener(createScrollListener());

        // 处理其他初始化
        initFromIntent();

        // 处理View事件监听
        bindListeners();

        // Counts how many times the scroll hint has been shown. Values 0, 1 and 2 show it with a
        // fade, so it appears on the first three opens; from the fourth open on it is hidden at
        // once.
        int tipsShowCount = PrefsHelper.getIntOrLegacy(this, "todo_item_tips", 0);
        // 滚动提示
        if(tipsShowCount < 3) {
            // The count is bumped before the animation, so an open counts even if the activity
            // closes mid-fade.
            PrefsHelper.putIntLegacy(this, "todo_item_tips", tipsShowCount + 1);
            // Fades from fully opaque to invisible over 5.5 seconds; the end callback then sets
            // GONE so the hint stops taking layout space.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(5500);
            mTodoItemTips.clearAnimation();
            mTodoItemTips.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationRepeat(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) { mTodoItemTips.setVisibility(View.GONE); }
            });
        } else {
            // A zero duration hides the hint immediately, without a visible fade.
            ViewFadeUtils.hideForDuration(mTodoItemTips, 0L);
        }
    }

    /**
     * Inflated with no parent, because the adapter places the footer itself.
     */
    private View createFooterView(Context context) {
        View todoListRecycleFooter = LayoutInflater.from(context)
                .inflate(R.layout.todo_list_rectcle_footer_view_item, null, false);
        View todoItemAddView = todoListRecycleFooter
                .findViewById(R.id.iv_todo_recycle_footer_view_item_add);
        todoItemAddView.setOnClickListener(this::onAddItemClicked);
        return todoListRecycleFooter;
    }

    /**
     * Acts only when a drag starts, not on every scroll frame, so a focused row loses focus and
     * the keyboard closes as soon as the user starts dragging the list.
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //只有在滚动状态改变的时候 去主动隐藏键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (adapter.hasFocusedView()) {
                        if(softInputHelper.isKeyboardOpen()) {
                            // The service lookup and the focus and window-token checks guard
                            // against a missing input method or a view that has already detached.
                            InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethod != null) {
                                if (inputMethod.isActive() && getCurrentFocus() != null
                                        && getCurrentFocus().getWindowToken() != null) {
                                    inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                        }
                        // Focus is cleared even when the keyboard is already closed, so no row
                        // stays in edit state after a drag.
                        adapter.clearFocusedView();
                    }
                }
            }
        };
    }

    /**
     * Routes row buttons to onItemChildClick and enter presses to addSubItemAt.
     */
    private void bindListeners() {
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));
        // The adapter reports the parent's position, the index the new child should take, and the
        // clicked row's position; addSubItemAt uses all three.
        adapter.setEnterListener((parentPosition, subItemSize, clickedPosition) -> addSubItemAt(parentPosition, subItemSize,clickedPosition));
    }

    private String fontName;
    private String fontStyle;
    /**
     * Only "is_modify" set without "is_main_to_create" enters modify mode. Every other
     * combination, including no extras at all, is treated as a new list.
     */
    private void initFromIntent() {
        if (getIntent().getExtras() != null) {
            boolean isCreateWithNoList = getIntent().getExtras().getBoolean("is_main_to_create");
            boolean isModifyTodoList = getIntent().getExtras().getBoolean("is_modify");
            if(isCreateWithNoList && !isModifyTodoList) {
                isNewList = true;
            } else if(isModifyTodoList && !isCreateWithNoList){
                TodoTreeItem item = new TodoTreeItem(true);
                item.setSubItems(new ArrayList<>());
                adapter.addData(item);
                adapter.expandAll();
            } else {
                isNewList = true;
            }
        } else {
            isNewList = true;
        }
    }

    /**
     * The list travels as a sticky bus event rather than in the intent. Because it is posted
     * before startActivity, it is waiting when the new activity registers. A null list posts
     * nothing.
     */
    public static void startForModify(Context context, TodoList list) {
        Intent intent = new Intent(context, TodoListActivity.class);
        intent.putExtra("is_modify", true);
        if (list != null) {
            EventBus.getDefault().postSticky(new TodoListDataEvent(list));
        }
        context.startActivity(intent);
    }

    /**
     * Opens a blank editor; initFromIntent sees "is_main_to_create" and sets isNewList.
     */
    public static void startCreate(Context context) {
        Intent intent = new Intent(context, TodoListActivity.class);
        intent.putExtra("is_main_to_create", true);
        context.startActivity(intent);
    }

    /**
     * Inserts an empty child under the parent at parentPosition. If subItemSize is smaller than
     * the current child count, the child goes at that index; otherwise it is appended. For
     * example, with 3 children and subItemSize 1, the new child becomes index 1 and the old
     * children 1 and 2 shift down.
     */
    private void addSubItemAt(int parentPosition, int subItemSize, int clickedPosition) {
        TodoTreeItem todoTreeItem = (TodoTreeItem) adapter.getItem(parentPosition);
        if(todoTreeItem != null) {
            Todo todo = new Todo();
            todo.setFontName(fontName);
            todo.setTextColor(fontStyle);
            if(subItemSize < todoTreeItem.getSubItems().size()) {
                todoTreeItem.addSubItem(subItemSize, todo);
            } else {
                todoTreeItem.addSubItem(todo);
            }
            // Collapsing and re-expanding makes the adapter rebuild the flattened rows for this
            // parent, so the new child shows up in the list.
            adapter.collapse(parentPosition);
            adapter.expand(parentPosition);
            adapter.notifyDataSetChanged();
            // Children follow their parent directly. With the parent at 4 and the child at index
            // 1, the new row sits at 4 + 1 + 1 = 6.
            focusPosition = parentPosition + 1 + todoTreeItem.getSubItems().indexOf(todo);
            mTodoListRecycleView.scrollToPosition(subItemSize + 1);
            // The 200 ms delay lets the layout pass bind the new rows; focusItemAt then focuses
            // the row just after the clicked one.
            mTodoListRecycleView.postDelayed(() -> focusItemAt(clickedPosition), 200);
        }
    }

    /**
     * Focuses the text field of the row at focusPosition. If that row has no laid-out view holder,
     * for example because it is off screen, nothing happens.
     */
    private void focusCurrentItem() {
        RecyclerView.ViewHolder viewHolder = mTodoListRecycleView.findViewHolderForLayoutPosition(focusPosition);
        View itemView = viewHolder != null ? viewHolder.itemView : null;
        if(itemView != null) {
            AppCompatEditText etTodoRecycleItemContent = itemView.findViewById(R.id.et_todo_recycle_item_enter_content);
            etTodoRecycleItemContent.requestFocus();
        }
    }

    /**
     * Used after adding a child from a row's button. It uses the same focusPosition lookup as
     * focusCurrentItem, and does nothing if the row is not laid out.
     */
    private void focusEditingItem() {
        RecyclerView.ViewHolder viewHolder = mTodoListRecycleView.findViewHolderForLayoutPosition(focusPosition);
        View itemView = viewHolder != null ? viewHolder.itemView : null;
        if(itemView != null) {
            AppCompatEditText etTodoRecycleItemContent = itemView.findViewById(R.id.et_todo_recycle_item_enter_content);
            etTodoRecycleItemContent.requestFocus();
        }
    }

    /**
     * The +1 targets the row after the given position, which is where addSubItemAt's new child
     * appears relative to the clicked row.
     */
    private void focusItemAt(int position) {
        RecyclerView.ViewHolder viewHolder = mTodoListRecycleView.findViewHolderForLayoutPosition(position +1);
        View itemView = viewHolder != null ? viewHolder.itemView : null;
        if(itemView != null) {
            AppCompatEditText etTodoRecycleItemContent = itemView.findViewById(R.id.et_todo_recycle_item_enter_content);
            etTodoRecycleItemContent.requestFocus();
        }
    }

    /**
     * The recorder area and the keyboard never show together: hiding the keyboard reveals the
     * recorder, and showing it hides the recorder.
     */
    private void toggleRecorderArea(boolean isVisible, int displayHeight) {
        if(!isVisible) {
            mTodoListRecorderAreaView.setVisibility(View.VISIBLE);
            // 打开录音区域定时器
            mTodoListRecycleView.removeCallbacks(clearFocusRunnable);
            // The removeCallbacks just before this means repeated keyboard-hide reports schedule
            // only one focus clear, 300 ms after the latest one.
            mTodoListRecycleView.postDelayed(clearFocusRunnable, 300);
        } else {
            mTodoListRecorderAreaView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a two-step permission chain: storage first, then audio from
     * onStoragePermissionResult. Only a granted audio permission leads to a recording dialog.
     */
    @OnClick(R.id.cl_todo_list_recorder_area)
    @SuppressLint("CheckResult")
    public void onRecorderViewClicked() {
        PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionBeforeTipDialog.PermissionBean[]{new PermissionBeforeTipDialog.PermissionBean(
                        getString(R.string.permission_external_storage_name),
                        getString(R.string.permission_external_storage_desc),
                        R.drawable.ic_storage_permission)},
                getString(R.string.permission_external_storage_refuse_tip),
                R.drawable.ic_storage_permission,
                permission -> {
                    onStoragePermissionResult(permission);
                });
    }

    /**
     * Applies a recorded clip and its recognised text to the list. An optional date and time is
     * derived from the parsed text first. The target then depends on the type of row at
     * focusPosition: a blank focused row is filled in place, otherwise a new row is added. The new
     * row is a child when a child row is focused and the top-level row in every other case.
     */
    private void applyPickedFile(File file, int duration, String result) {
        AlbumData iAlbumResult = ReminderParser.getInstance().parse(result); // 解析到语义
        DateTime builder = null;
        // A time is built only when all four parsed parts are present and the count equals 16;
        // otherwise builder stays null and no custom time is set.
        if (!TextUtils.isEmpty(iAlbumResult.getCover()) && iAlbumResult.getCount() == 16 &&
                iAlbumResult.getPhotos().size() > 0 && !TextUtils.isEmpty(iAlbumResult.getTitle())) {
            // The colon count in the time part picks the pattern: "08:30" splits into 2 pieces, so
            // minutes precision is used, while "08:30:15" splits into 3, so seconds are included.
            String pattern = iAlbumResult.getTitle().split(":").length > 2 ?
                    "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            org.joda.time.format.DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(pattern);
            // The date taken from the first element of getPhotos() and the time from getTitle()
            // are joined with a space and parsed together, giving a single instant whose millis
            // become the custom date and time.
            builder = dateFormatter.parseDateTime(
                    String.format("%s %s", iAlbumResult.getPhotos().get(0), iAlbumResult.getTitle()));
        }

        // Type 1 is a top-level row and type 2 a child row. Any other type, such as the footer or
        // an empty list, falls to default and appends a new top-level row.
        switch (adapter.getItemViewType(focusPosition)) {
            case 1:
                TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(focusPosition);
                if(treeItem != null) {
                    // A blank top-level row takes the clip directly, so the user is not left with
                    // an empty row above the recorded one.
                    if (treeItem.getTodo().isBlank()) {
                        treeItem.getTodo().setVoiceDuration(duration);
                        treeItem.getTodo().setVoiceFileName(file.getName());
                        treeItem.getTodo().setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                        if (!TextUtils.isEmpty(result)) {
                            treeItem.getTodo().setContent(String.format("%s", result));
                        }
                        if (builder != null) {
                            treeItem.getTodo().setCustomDateTime(builder.getMillis());
                        }
                        // The expandable adapter expects a non-null child list on top-level rows,
                        // hence this guard before the row is updated.
                        if (treeItem.getSubItems() == null) {
                            treeItem.setSubItems(new ArrayList<>());
                        }
                        adapter.setData(focusPosition, treeItem);
                        mTodoListRecycleView.scrollToPosition(focusPosition);
                    } else {
                        // The focused row already has content, so a new top-level row carrying the
                        // clip and the default style is appended at the end.
                        TodoTreeItem todoTreeItem = new TodoTreeItem(true);
                        todoTreeItem.getTodo().setFontName(fontName);
                        todoTreeItem.getTodo().setTextColor(fontStyle);
                        todoTreeItem.getTodo().setVoiceDuration(duration);
                        todoTreeItem.getTodo().setVoiceFileName(file.getName());
                        todoTreeItem.getTodo().setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                        if (!TextUtils.isEmpty(result)) {
                            todoTreeItem.getTodo().setContent(String.format("%s", result));
                        }
                        if (builder != null) {
                            todoTreeItem.getTodo().setCustomDateTime(builder.getMillis());
                        }
                        if (todoTreeItem.getSubItems() == null) {
                            todoTreeItem.setSubItems(new ArrayList<>());
                        }
                        adapter.addData(todoTreeItem);
                        // focusPosition moves to the new row, so the next clip lands after it
                        // instead of overwriting the one before.
                        focusPosition = adapter.getData().indexOf(todoTreeItem);
                        mTodoListRecycleView.scrollToPosition(focusPosition);
                    }
                } else {
                    // No tree row exists at focusPosition, so the clip starts a new top-level row.
                    TodoTreeItem todoTreeItem = new TodoTreeItem(true);
                    todoTreeItem.getTodo().setFontName(fontName);
                    todoTreeItem.getTodo().setTextColor(fontStyle);
                    todoTreeItem.getTodo().setVoiceDuration(duration);
                    todoTreeItem.getTodo().setVoiceFileName(file.getName());
                    todoTreeItem.getTodo().setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                    if (!TextUtils.isEmpty(result)) {
                        todoTreeItem.getTodo().setContent(String.format("%s", result));
                    }
                    if (builder != null) {
                        todoTreeItem.getTodo().setCustomDateTime(builder.getMillis());
                    }
                    if (todoTreeItem.getSubItems() == null) {
                        todoTreeItem.setSubItems(new ArrayList<>());
                    }
                    adapter.addData(todoTreeItem);
                    focusPosition = adapter.getData().indexOf(todoTreeItem);
                    mTodoListRecycleView.scrollToPosition(focusPosition);
                }
                break;
            case 2:
                Todo todo = (Todo) adapter.getItem(focusPosition);
                // Finds the top-level row that owns the focused child, so a new child can be
                // appended under the same parent.
                int parentPosition = adapter.getParentPosition(todo);
                TodoTreeItem parent = (TodoTreeItem) adapter.getItem(parentPosition);
                if(parent != null) {
                    // A blank child is filled in place, just like a blank top-level row.
                    if (todo.isBlank()) {
                        todo.setVoiceDuration(duration);
                        todo.setVoiceFileName(file.getName());
                        todo.setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                        if (!TextUtils.isEmpty(result)) {
                            todo.setContent(String.format("%s", result));
                        }
                        if (builder != null) {
                            todo.setCustomDateTime(builder.getMillis());
                        }
                        adapter.setData(focusPosition, todo);
                        mTodoListRecycleView.scrollToPosition(focusPosition);
                    } else {
                        Todo subTodo = new Todo();
                        subTodo.setFontName(fontName);
                        subTodo.setTextColor(fontStyle);
                        subTodo.setVoiceDuration(duration);
                        subTodo.setVoiceFileName(file.getName());
                        subTodo.setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                        if (!TextUtils.isEmpty(result)) {
                            subTodo.setContent(String.format("%s", result));
                        }
                        if (builder != null) {
                            subTodo.setCustomDateTime(builder.getMillis());
                        }
                        // A non-blank focused child leads to a new child appended at the end of
                        // the parent's children, not directly after the focused one.
                        parent.addSubItem(subTodo);
                        adapter.collapse(parentPosition);
                        adapter.expand(parentPosition);
                        adapter.notifyDataSetChanged();
                        // Taking the parent at 2 with 3 children after the add, the last child
                        // sits at 2 + 3 = 5, which becomes focusPosition and the scroll target.
                        focusPosition = parentPosition + parent.getSubItems().size();
                        mTodoListRecycleView.scrollToPosition(parentPosition + parent.getSubItems().size());
                    }
                } else {
                    // The parent could not be resolved, so the clip starts a new top-level row
                    // instead.
                    TodoTreeItem todoTreeItem = new TodoTreeItem(true);
                    todoTreeItem.getTodo().setFontName(fontName);
                    todoTreeItem.getTodo().setTextColor(fontStyle);
                    todoTreeItem.getTodo().setVoiceDuration(duration);
                    todoTreeItem.getTodo().setVoiceFileName(file.getName());
                    todoTreeItem.getTodo().setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                    if (!TextUtils.isEmpty(result)) {
                        todoTreeItem.getTodo().setContent(String.format("%s", result));
                    }
                    if (builder != null) {
                        todoTreeItem.getTodo().setCustomDateTime(builder.getMillis());
                    }
                    if (todoTreeItem.getSubItems() == null) {
                        todoTreeItem.setSubItems(new ArrayList<>());
                    }
                    adapter.addData(todoTreeItem);
                    focusPosition = adapter.getData().indexOf(todoTreeItem);
                    mTodoListRecycleView.scrollToPosition(focusPosition);
                }
                break;
            default:
                TodoTreeItem todoTreeItem = new TodoTreeItem(true);
                todoTreeItem.getTodo().setFontName(fontName);
                todoTreeItem.getTodo().setTextColor(fontStyle);
                todoTreeItem.getTodo().setVoiceDuration(duration);
                todoTreeItem.getTodo().setVoiceFileName(file.getName());
                todoTreeItem.getTodo().setServerVoiceFileName(FileUtils.getVoiceServerPath() + file.getName());
                if (!TextUtils.isEmpty(result)) {
                    todoTreeItem.getTodo().setContent(String.format("%s", result));
                }
                if (builder != null) {
                    todoTreeItem.getTodo().setCustomDateTime(builder.getMillis());
                }
                if (todoTreeItem.getSubItems() == null) {
                    todoTreeItem.setSubItems(new ArrayList<>());
                }
                adapter.addData(todoTreeItem);
                focusPosition = adapter.getData().indexOf(todoTreeItem);
                mTodoListRecycleView.scrollToPosition(focusPosition);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view timing opened in onResume.
        StatService.onPageEnd(this,"待办清单编辑");
        // The keyboard watcher stops while paused and restarts in onResume.
        softInputHelper.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"待办清单编辑");
        softInputHelper.start();
        // onResume runs on every return to the screen, so the check avoids registering twice.
        // Registering here is also what delivers the sticky list event posted by startForModify.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stores the chosen font as the new default. If the style menu recorded an editingPosition,
     * that row is restyled too. Without one, only rows created later pick up the new style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoFontAndStyleChooseEvent(FontStyleChangedEvent event) {
        if(event != null) {
            fontName = event.fontName;
            fontStyle = event.fontStyle;
            if(editingPosition >= 0) {
                switch (adapter.getItemViewType(editingPosition)) {
                    case 1:
                        TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(editingPosition);
                        if(treeItem != null) {
                            treeItem.getTodo().setFontName(fontName);
                            treeItem.getTodo().setTextColor(fontStyle);
                            adapter.setData(editingPosition, treeItem);
                        }
                        break;
                    case 2:
                        Todo subTodo = (Todo) adapter.getItem(editingPosition);
                        if(subTodo != null) {
                            subTodo.setFontName(fontName);
                            subTodo.setTextColor(fontStyle);
                            adapter.setData(editingPosition, subTodo);
                        }
                        break;
                }
                // Resets the marker so a later event, not opened from the menu for this row, does
                // not restyle it.
                editingPosition = -1;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoChooseDateTimeEvent(TodoChosenEvent event) {
        if(event != null) {
            switch(adapter.getItemViewType(event.position)) {
                case 1:
                    TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(event.position);
                    if(treeItem != null) {
                        treeItem.setTodo(event.todo);
                        adapter.setData(event.position, treeItem);
                    }
                    break;
                case 2:
                    Todo subTodo = (Todo) adapter.getItem(event.position);
                    if(subTodo != null) {
                        adapter.setData(event.position, subTodo);
                    }
                    break;
            }
        }
    }

    /**
     * A denied audio permission does nothing. When granted, a working network and the enabled
     * feature switch lead to the privacy prompt and then the online recogniser. Otherwise the
     * local recorder is used. Both paths pass their result to applyPickedFile.
     */
    private void onAudioPermissionResult(Permission permissionResult) {
        if (permissionResult.granted) {
            if (NetworkUtils.isNetworkAvailable(this) &&
                    AudioFeatureSwitch.isEnabled()) {
                PrivacyDialog.showPrivacyDialog(this, () ->
                                showRecordDialog(),
                        () -> noOp());
            } else {
                // Records to a fresh PCM path; the listener gets the file, its duration and any
                // text.
                VoiceRecordDialog recordDialog =
                        VoiceRecordDialog.createWithAudioSource(
                                this, R.style.dialogTransparent, FileUtils.createPcmPath());

                recordDialog.setOnRecordListener((sourceFile, duration, text) -> {
                    applyPickedFile(sourceFile, duration, text);
                });
                recordDialog.show();
            }
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin-style confirm callback of the privacy dialog. It
     * opens the recogniser with a fresh PCM path and routes its result to applyPickedFile.
     */
    private Unit showRecordDialog() {
        SpeechRecognizerDialog speechRecognizerDialog =
                SpeechRecognizerDialog.newInstance(TodoListActivity.this,
                        R.style.dialogTransparent, FileUtils.createPcmPath());

        speechRecognizerDialog.setResultCallback((sourceFile, duration,  text) -> {
            applyPickedFile(sourceFile, duration, text);
        });
        speechRecognizerDialog.show();
        return Unit.INSTANCE;
    }

    /**
     * Cancel callback for the privacy dialog: it does nothing and returns Unit.
     */
    private static Unit noOp() {
        return Unit.INSTANCE;
    }

    /**
     * Only a granted storage permission moves on to the audio request; a denial ends the chain
     * here.
     */
    private void onStoragePermissionResult(Permission permissionResult) {
        if (permissionResult.granted) {
            PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                    new String[] {Manifest.permission.RECORD_AUDIO},
                    new PermissionBeforeTipDialog.PermissionBean[]{new PermissionBeforeTipDialog.PermissionBean(
                            getString(R.string.permission_audio_record_name),
                            getString(R.string.permission_audio_record_desc),
                            R.drawable.ic_record_audio_permission)},
                    getString(R.string.permission_audio_record_tip),
                    R.drawable.ic_record_audio_permission,
                    permission -> {
                        onAudioPermissionResult(permission);
                    });
        }
    }

    /**
     * Adds an empty top-level row with the default style and an empty child list at the end, and
     * makes it the focus target.
     */
    private void onAddItemClicked(View view) {
        TodoTreeItem addTodoTreeItem = new TodoTreeItem(true);
        addTodoTreeItem.getTodo().setFontName(fontName);
        addTodoTreeItem.getTodo().setTextColor(fontStyle);
        addTodoTreeItem.setSubItems(new ArrayList<>());
        adapter.addData(addTodoTreeItem);
        focusPosition = adapter.getData().indexOf(addTodoTreeItem);
        // The row is only focused when the keyboard is already open. The 200 ms delay gives the
        // new row time to be laid out.
        if(softInputHelper.isKeyboardOpen()) {
            mTodoListRecycleView.postDelayed(this::focusCurrentItem, 200);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_todo_list_activity, menu);
        return true;
    }

    /**
     * The text-style item opens the font dialog. Every other item, including the toolbar back
     * arrow, shows the save-or-discard prompt.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_todo_text_style) {
            if(adapter.hasFocusedView()) {
                // Remembering the focused row here lets the later FontStyleChangedEvent apply to
                // it.
                editingPosition = adapter.getFocusedPosition();
                Todo todo = null;
                switch (adapter.getItemViewType(editingPosition)) {
                    case 1:
                        TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(editingPosition);
                        if(treeItem != null) {
                            todo = treeItem.getTodo();
                        }
                        break;
                    case 2:
                        todo = (Todo) adapter.getItem(editingPosition);
                        break;
                }
                if(todo != null) {
                    TodoFontAndStyleChooseDialog.newInstance(todo.getFontName(), todo.getTextColor()).showFontChooser(getSupportFragmentManager());
                } else {
                    TodoFontAndStyleChooseDialog.newInstance(fontName, fontStyle).showFontChooser(getSupportFragmentManager());
                }
            } else {
                TodoFontAndStyleChooseDialog.newInstance(fontName, fontStyle).showFontChooser(getSupportFragmentManager());
            }
            return true;
        }
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否保存数据？")
                .setNegativeButton("不保存", (dialog, which) -> {
                    onDiscardExitOption(dialog, which);
                })
                .setPositiveButton("保存", (dialog, which) -> {
                    onSaveExitOption(dialog, which);
                })
                .create()
                .show();
        // The prompt is already shown; the default handling still runs and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Discard choice from the menu prompt: the activity closes without saving.
     */
    private void onDiscardExitOption(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Save choice from the menu prompt: it runs the same validation and save as the done button.
     */
    private void onSaveExitOption(DialogInterface dialog, int which) {
        onDoneViewClicked();
    }

    /**
     * Save choice from the back-key prompt; the save goes through onDoneViewClicked.
     */
    private void onSaveExit(DialogInterface dialog, int which) {
        onDoneViewClicked();
    }

    /**
     * Discard choice from the back-key prompt: the activity closes without saving.
     */
    private void onDiscardExit(DialogInterface dialog, int which) {
        finish();
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onTodoListDataPostStickyEvent(TodoListDataEvent event) {
        // The sticky event is removed as soon as it arrives, so a later screen does not receive
        // the same list again.
        EventBus.getDefault().removeStickyEvent(event);
        todoList = event.getTodoList();
        mTodoListTitleView.setText(this.todoList.getTitle());
        List<MultiItemEntity> data = new ArrayList<>();
        for (Todo todo : this.todoList.getTodos()) {
            TodoTreeItem treeItem = new TodoTreeItem(true);
            if(todo.getChildTodos() != null) {
                treeItem.setSubItems(todo.getChildTodos());
                todo.setChildTodos(null);
            } else {
                treeItem.setSubItems(new ArrayList<>());
            }
            treeItem.setTodo(todo);
            data.add(treeItem);
        }
        // Replaces any placeholder row from initFromIntent; expanding every parent puts each child
        // right after its parent in the flattened list.
        adapter.setNewData(data);
        adapter.expandAll();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Todo todo = null;
        switch (adapter.getItemViewType(position)) {
            case 1:
                TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(position);
                if(treeItem != null) {
                    todo = treeItem.getTodo();
                }
                break;
            case 2:
                todo = (Todo) adapter.getItem(position);
                break;
        }
        switch (view.getId()) {
            // The time area and the clock icon both open the date/time dialog for this row.
            case R.id.ll_todo_recycle_item_time_area:
                if(todo != null) {
                    TodoChooseDateTimeDialog
                            .newInstance(position, todo)
                            .show(getSupportFragmentManager(), "选择时间");
                }
                break;
            // Appends a new empty child to the tapped top-level row and points focusPosition at
            // it. The row is focused after a short delay, but only while the keyboard is open.
            case R.id.fl_todo_recycle_item_enter_sub_item:
                TodoTreeItem parent = (TodoTreeItem) adapter.getItem(position);
                if(parent != null) {
                    Todo subTodo = new Todo();
                    subTodo.setFontName(fontName);
                    subTodo.setTextColor(fontStyle);
                    parent.addSubItem(subTodo);
                    adapter.collapse(position);
                    adapter.expand(position);
                    adapter.notifyDataSetChanged();
                    // For a parent at 1 that now has 2 children, the new child sits at 1 + 2 = 3.
                    focusPosition = position + parent.getSubItems().size();
                    mTodoListRecycleView.scrollToPosition(position + parent.getSubItems().size());
                    if(softInputHelper.isKeyboardOpen()) {
                        mTodoListRecycleView.postDelayed(this::focusEditingItem, 200);
                    }
                }
                break;
            case R.id.iv_alarm_recycle_item_setup_clock:
                if(todo != null) {
                    TodoChooseDateTimeDialog
                            .newInstance(position, todo)
                            .show(getSupportFragmentManager(), "选择时间");
                }
                break;
            // Deleting a top-level row that has children needs confirmation, since they are
            // removed with it. Rows without children, and child rows, are removed at once.
            case R.id.tv_todo_recycle_item_delete:
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        TodoTreeItem treeItem = (TodoTreeItem) adapter.getItem(position);
                        if (treeItem != null) {
                            if (treeItem.hasSubItem()) {
                                new AlertDialog.Builder(this)
                                        .setTitle("提示")
                                        .setMessage("删除一级数据时，同时二级数据也会被删除！")
                                        .setNegativeButton("取消删除", null)
                                        .setPositiveButton("确定删除",
                                                (dialog, which) -> removeItemOnConfirm(position, dialog, which))
                                        .show();
                            } else {
                                adapter.remove(position);
                            }
                        }
                        break;
                    case 2:
                        this.adapter.remove(position);
                        break;
                }
                break;
            // Priority works as two flags: important counts 1, urgent counts 2, and both together
            // give 3. Ticking urgent turns 1 into 3 and anything else into 2. Unticking turns 2
            // into 0 and 3 into 1.
            case R.id.cb_todo_recycle_item_priority_level_urgent:
                if(todo != null) {
                    if (((AppCompatCheckBox) view).isChecked()) {
                        if (todo.getPriorityLevel() == 1) {
                            todo.setPriorityLevel(3);
                        } else {
                            todo.setPriorityLevel(2);
                        }
                    } else {
                        if (todo.getPriorityLevel() == 2) {
                            todo.setPriorityLevel(0);
                        } else if (todo.getPriorityLevel() == 3) {
                            todo.setPriorityLevel(1);
                        }
                    }
                }
                adapter.refreshNotifyItemChanged(position);
                break;
            // Ticking important turns 2 into 3 and anything else into 1. Unticking turns 1 into 0
            // and 3 into 2.
            case R.id.cb_todo_recycle_item_priority_level_important:
                if(todo != null) {
                    if (((AppCompatCheckBox) view).isChecked()) {
                        if (todo.getPriorityLevel() == 2) {
                            todo.setPriorityLevel(3);
                        } else {
                            todo.setPriorityLevel(1);
                        }
                    } else {
                        if (todo.getPriorityLevel() == 1) {
                            todo.setPriorityLevel(0);
                        } else if (todo.getPriorityLevel() == 3) {
                            todo.setPriorityLevel(2);
                        }
                    }
                }
                adapter.refreshNotifyItemChanged(position);
                break;
        }
    }

    /**
     * Called from the delete confirmation; removing the top-level row also takes its children out
     * of the list.
     */
    private void removeItemOnConfirm(int position, DialogInterface dialog, int which) {
        adapter.remove(position);
    }

    /**
     * Validates the list and then saves it. An existing list left with no title and no rows is
     * sent back as a null save and closed. A title with no rows, or a new list with neither, shows
     * an alert. Any row with empty content blocks the save.
     */
    @OnClick(R.id.done)
    public void onDoneViewClicked() {
        if(!isNewList && TextUtils.isEmpty(mTodoListTitleView.getText().toString())
                && adapter.getData().isEmpty()) {
            EventBus.getDefault().post(new TodoSaveEvent(null));
            finish();
            return;
        }
        if(!TextUtils.isEmpty(mTodoListTitleView.getText().toString())
                && adapter.getData().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("必须添加待办事项后才能保存！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
            return;
        }
        if(isNewList
                && TextUtils.isEmpty(mTodoListTitleView.getText().toString())
                && adapter.getData().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("必须添加待办事项后才能保存！")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
            return;
        }
        // Both top-level rows and the expanded children are checked, so a single empty child also
        // blocks saving.
        for (MultiItemEntity multiItemEntity : adapter.getData()) {
            boolean isEmptyData = false;
            switch (multiItemEntity.getItemType()) {
                case 1:
                    Todo todo0 = ((TodoTreeItem) multiItemEntity).getTodo();
                    isEmptyData = TextUtils.isEmpty(todo0.getContent());
                    break;
                case 2:
                    Todo todo1 = ((Todo) multiItemEntity);
                    isEmptyData = TextUtils.isEmpty(todo1.getContent());
                    break;
            }
            if(isEmptyData) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("抱歉！不能存在空的待办事项，请编辑后再试！")
                        .setPositiveButton("确定", null)
                        .create()
                        .show();
                return;
            }
        }

        // Plain-text form of the list, one line per row in flattened order, stored as the note's
        // text content.
        String todoContentText = "";
        // Reuses the list received in modify mode, so its existing fields survive; a new list
        // starts empty.
        todoList = todoList != null ? todoList : new TodoList();
        todoList.setTitle(mTodoListTitleView.getText().toString());
        // The title takes its own line. Example: title "A" with items "x" and "y" gives "A\nx\ny\n".
        todoContentText += (TextUtils.isEmpty(todoList.getTitle()) ? "" : todoList.getTitle() + "\n");
        List<Todo> todos = new ArrayList<>();
        for (MultiItemEntity multiItemEntity : adapter.getData()) {
            switch (multiItemEntity.getItemType()) {
                case 1:
                    TodoTreeItem treeItem = (TodoTreeItem) multiItemEntity;
                    treeItem.getTodo().setChildTodos(treeItem.getSubItems());
                    todos.add(treeItem.getTodo());
                    todoContentText += String.format("%s\n",treeItem.getTodo().getContent()) ;
                    break;
                case 2:
                    todoContentText += String.format("%s\n",((Todo) multiItemEntity).getContent()) ;
                    break;
            }
        }
        todoList.setTodos(todos);

        if(isNewList) {
            List<NoteBook> noteBooks = new ArrayList<>();
            NoteBook noteBook = new NoteBookDao().getDefaultByType(0);
            if (noteBook != null) {
                noteBooks.add(noteBook);
            }
            Notes notes = new Notes();
            notes.setWebHtmlContent("<p><br/></p><todo class=\"todo\" contenteditable=\"false\"></todo><p><br/></p>");
            notes.setTextContent(todoContentText);
            notes.setNoteBooks(noteBooks);
            notes.setTodoList(todoList);
            int notesID = new NotesDao().insert(notes);
            if (notesID <= 0) {
                ToastUtils.showText(this, "添加失败" , 0);
                return;
            }
            notes.setNotesID(notesID);

            // After the insert, the note is put into the shared cache under "note", the add
            // service is started, a change event carrying the note is posted, and the note is
            // opened.
            WeakReferenceCache.getInstance().put("note", notes);
            DataOperateIntentService.startNotesAdd(this);
            DataChangeEvent2 event = new DataChangeEvent2(0, 0);
            event.setNotes(notes);
            EventBus.getDefault().post(event);
            NoteDisplayKt.openNote(notes.getNotesID(), this);
        } else {
            EventBus.getDefault().post(new TodoSaveEvent(todoList));
        }

        // The widget refresh runs 3 seconds later on the main looper. The static method reference
        // holds no reference to this activity, which is already finished by then.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(TodoListActivity::updateWidgets, 3000);
        finish();
    }

    /**
     * Uses the application context because the activity is gone by the time this runs.
     */
    private static void updateWidgets() {
        WidgetUpdater.updateAllWidgets(App.getInstance().getApplicationContext());
    }

    /**
     * Back shows the save-or-discard prompt and consumes the key, so the screen never closes
     * straight away. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否保存数据？")
                    .setNegativeButton("不保存", (dialog, which) -> {
                        onDiscardExit(dialog, which);
                    })
                    .setPositiveButton("保存", (dialog, which) -> {
                        onSaveExit(dialog, which);
                    })
                    .create()
                    .show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus subscription stays active from onResume until here, so dialog events still
        // arrive while the activity is paused.
        EventBus.getDefault().unregister(this);
        softInputHelper.detachListener();
        // Cancels any pending focus clear so it cannot run after the activity is destroyed.
        mTodoListRecycleView.removeCallbacks(clearFocusRunnable);
    }
}
