/*
 * Shows the education books of one type in a three-column grid, grouped under headers built from
 * their class schedules, and lets the user open, merge or delete them. Tapping a book gathers its
 * entries by book type into an EducationQuery and opens the details screen. Long-pressing enters a
 * selection mode that shows a cancel menu item and an operation bar. Deleting and merging write
 * through the DAOs, queue server syncs with DataOperateIntentService for books that have a server
 * id, and post BookChangeEvents on EventBus. This activity subscribes from onCreate to onDestroy
 * and updates its adapter from those events.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.EducationBookAdapter2;
import com.melvoza.obvabex.module.drawer.education.dialog.SelectBookDialog;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.services.DataOperateIntentService;

import java.util.ArrayList;
import java.util.List;

import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.EducationBookDao;
import app.education.ProblemSetDao;

import event.BookChangeEvent;

import education.EducationQuery;

import app.listener.ItemClickBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.ToastUtils;

public class EducationManagerActivity extends BaseEduActivity {

    /**
     * Holds header strings and EducationBook items in one list. Each item's view type decides its
     * span size and which gestures it reacts to.
     */
    private EducationBookAdapter2 adapter;
    /**
     * Saved in onCreateOptionsMenu so that selection mode can show and hide the cancel item. It
     * stays null until the menu has been created.
     */
    private Menu                  menu;
    /**
     * Bottom bar with the merge and delete buttons, shown while books are selected.
     */
    private LinearLayout          operationLayout;

    private void hideOperationLayout() {
        // The visibility check stops the slide animation from replaying when the bar is already in
        // the requested state.
        if (operationLayout.getVisibility() != View.GONE) {
            operationLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out));
            operationLayout.setVisibility(View.GONE);
        }
    }

    private void showOperationLayout() {
        if (operationLayout.getVisibility() != View.VISIBLE) {
            operationLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
            operationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only rows of view type 3 or 4 react, and other rows fall through. A click on the checkbox
     * toggles selection, and any other click on the row opens the book.
     */
    private void onItemClick(View view, int position) {
        int viewType = adapter.getItemViewType(position);
        if (viewType == 3 || viewType == 4) {
            if (view.getId() == R.id.cb_choice) {
                CheckBox checkBox = (CheckBox) view;
                boolean isChecked = checkBox.isChecked();
                adapter.setChecked(position, isChecked);
                // Unchecking hides the bar only when nothing is left selected. With two books
                // checked, unchecking one keeps the bar.
                if (!isChecked) {
                    if (adapter.getSelectedBooks().size() == 0 && operationLayout.getVisibility() == View.VISIBLE) {
                        hideOperationLayout();
                    }
                } else {
                    showOperationLayout();
                }
            } else {
                //跳转
                EducationQuery.Builder builder = new EducationQuery.Builder();
                EducationBook book = (EducationBook) adapter.getItem(position);
                builder.setBook(book);
                // Each book type value loads a different kind of child data. A type outside 1 to 4
                // opens the details screen with only the book set.
                if (book.getType() == 1) {
                    builder.setHomeworks(EduHomeworkDao.getHomeworksByBookId(book.getId()));
                }
                if (book.getType() == 2) {
                    builder.setNotes(EduNoteDao.queryNotesByBookId(book.getId()));
                }
                if (book.getType() == 3) {
                    builder.setProblemSets(ProblemSetDao.listByBookId(book.getId()));
                }
                if (book.getType() == 4) {
                    builder.setTranscripts(EduTranscriptDao.getTranscriptsByBookId(book.getId()));
                }
                EducationDetailsActivity.start(getContext(), builder.build());
            }
        }
    }

    /**
     * Returning true consumes the long press, so the row's ordinary click does not also fire. Rows
     * of any other view type return false.
     */
    private boolean onItemLongClick(View view, int position) {
        int viewType = adapter.getItemViewType(position);
        if (viewType == 4) {
            // Enters selection mode with the pressed item already checked, so the first long press
            // both starts selecting and selects.
            adapter.setSelectionModeWithChecked(true, position);
            if (menu != null) {
                menu.findItem(0).setVisible(true);
            }
            showOperationLayout();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs from the dialog's confirm button and handles only types 2 and 3. Child rows are removed
     * through their DAO, then the book is marked deleted. If marking succeeded and the book has a
     * server id, a server delete is queued.
     */
    private void deleteSelectedBooks(DialogInterface dialog, int which) {
        List<EducationBook> bookList = adapter.getSelectedBooks();
        for (EducationBook book : bookList) {
            int id = book.getId();
            if (book.getType() == 2) {
                EduNoteDao.softDeleteByBookId(id);
                EducationBookDao bookDao = new EducationBookDao();
                boolean result = bookDao.markDeleted(id);
                if (result && book.getServerId() > 0) {
                    DataOperateIntentService.deleteEducationBook(EducationManagerActivity.this, book);
                }
                // The adapter is not edited here. The event reaches onEducationBookChange, whose
                // code 202 branch removes the book from the list.
                EventBus.getDefault().post(new BookChangeEvent(202, book));
            }
            if (book.getType() == 3) {
                ProblemSetDao.deleteByBookId(id);
                EducationBookDao bookDao = new EducationBookDao();
                boolean result = bookDao.markDeleted(id);
                if (result && book.getServerId() > 0) {
                    DataOperateIntentService.deleteEducationBook(EducationManagerActivity.this, book);
                }
                EventBus.getDefault().post(new BookChangeEvent(202, book));
            }
        }
        Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
        hideOperationLayout();
    }

    private static void hideView(TextView textView) {
        textView.setVisibility(View.GONE);
    }

    /**
     * An AlphaAnimation does not keep its end state, so the view would snap back to fully opaque.
     * Hiding it after the same 3500 ms makes it disappear just as the fade ends.
     */
    private static void fadeOutView(final TextView view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(3500);
        view.clearAnimation();
        view.startAnimation(animation);
        view.postDelayed(() -> hideView(view), 3500);
    }

    private void showDeleteDialog(View view) {
        new AlertDialog.Builder(getContext()).setTitle("提示")
                                             .setMessage("是否删除该本子的所有数据 ?")
                                             .setPositiveButton("确定", (dialog, which) -> deleteSelectedBooks(dialog, which))
                                             .setNegativeButton("取消", null)
                                             .show();
    }


    /**
     * 合并笔记本
     */
    private void mergeSelectedBooks(View view) {
        // A merge needs at least two selected books of the same subject. A null or shorter list
        // only shows a toast.
        final List<EducationBook> books = adapter.getSelectedBooksSameSubject();
        if (books != null && books.size() >= 2) {
            SelectBookDialog dialog = new SelectBookDialog(this, books);
            dialog.setTitleText("合并至");
            dialog.setConfirmText("合并");
            dialog.show();
            // The dialog reports which of the listed books is the merge target through
            // getSelectedId.
            dialog.setOnConfirmListener(new SelectBookDialog.OnConfirmListener() {
                @Override
                public void onConfirm(SelectBookDialog selectBookDialog) {
                    int selectedId = selectBookDialog.getSelectedId();
                    EducationBookDao bookDao = new EducationBookDao();
                    final EducationBook selectedBook = bookDao.findById(selectedId);
                    // Stays 0 when the target cannot be loaded, and the moved rows then carry a
                    // server book id of 0.
                    int selectedBookServerId = 0;
                    if (selectedBook != null) {
                        selectedBookServerId = selectedBook.getServerId();
                    }
                    for (EducationBook book : books) {
                        // Every other selected book hands its notes or problem sets to the target.
                        // Each row gets the target's local and server book ids and a fresh update
                        // time, is saved, and is sent to the server if it already has a server id.
                        if (book.getId() != selectedId) {
                            int type = book.getType();
                            if (type == 2) {
                                List<EduNote> notes = EduNoteDao.queryNotesByBookId(book.getId());
                                for (EduNote note : notes) {
                                    note.setBookId(selectedId);
                                    note.setBookServerId(selectedBookServerId);
                                    note.setUpdateTime(System.currentTimeMillis());
                                    boolean result = EduNoteDao.updateNote(note);
                                    if (result && note.getServerId() > 0) {
                                        DataOperateIntentService.updateEduNote(EducationManagerActivity.this, note, note);
                                    }
                                }
                                // The emptied source book is removed from the adapter and
                                // announced with code 204 only if marking it deleted succeeded.
                                // Otherwise it stays in the list with no children.
                                boolean result = new EducationBookDao().markDeleted(book.getId());
                                if (result) {
                                    if (book.getServerId() > 0) {
                                        DataOperateIntentService.deleteEducationBook(EducationManagerActivity.this, book);
                                    }
                                    adapter.removeItem(book);
                                    EventBus.getDefault().post(new BookChangeEvent(204, book));
                                }
                            }
                            if (type == 3) {
                                List<EduProblemSet> problemSets = ProblemSetDao.listByBookId(book.getId());
                                for (EduProblemSet problemSet : problemSets) {
                                    problemSet.setBookId(selectedId);
                                    problemSet.setBookServerId(selectedBookServerId);
                                    problemSet.setUpdateTime(System.currentTimeMillis());
                                    boolean result = ProblemSetDao.updateProblemSet(problemSet);
                                    if (result && problemSet.getServerId() > 0) {
                                        DataOperateIntentService.updateEduProblemSet(EducationManagerActivity.this, problemSet, problemSet);
                                    }
                                }
                                boolean result = new EducationBookDao().markDeleted(book.getId());
                                if (result) {
                                    if (book.getServerId() > 0) {
                                        DataOperateIntentService.deleteEducationBook(EducationManagerActivity.this, book);
                                    }
                                    adapter.removeItem(book);
                                    EventBus.getDefault().post(new BookChangeEvent(204, book));
                                }
                            }
                        }
                    }
                    // Posted once, after all source books are handled, and carries the target book
                    // as loaded above.
                    EventBus.getDefault().post(new BookChangeEvent(203, selectedBook));
                }
            });
        } else {
            ToastUtils.showText(EducationManagerActivity.this, "多个相同名称的笔记本才可合并", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fades the tip in over 1500 ms and starts the 3500 ms fade-out 3000 ms later, so the tip is
     * gone about 6.5 s after this runs.
     */
    private void showTips() {
        final TextView tvTips = findViewById(R.id.tv_edu_activity_note_manager_tips);
        tvTips.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1500);
        tvTips.startAnimation(animation);
        tvTips.setVisibility(View.VISIBLE);
        tvTips.postDelayed(() -> fadeOutView(tvTips), 3000);
    }

    /**
     * The type is stored under the key "extra_data_", which onCreate reads with a default of -1
     * when it is absent.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, EducationManagerActivity.class);
        starter.putExtra("extra_data_", type);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves selection mode and hides the cancel item and the bar. Only a
        // second back press closes the screen.
        if (adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            menu.getItem(0).setVisible(false);
            hideOperationLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so book events are handled only while the
        // activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.edu_activity_note_manager);
        operationLayout = findViewById(R.id.ll_operation);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        setSupportActionBar(toolbar);

        // Books are grouped under a header string made of their schedule's grade, semester and
        // title. A header is added the first time it appears, and later books in the same group go
        // right after it. Example: A and C in schedule S1, B in S2 give [S1, A], then [S1, A, S2,
        // B], then C inserted at index 1 gives [S1, C, A, S2, B].
        List<Object> dataList = new ArrayList<>();
        Intent intent = getIntent();
        int type = intent.getIntExtra("extra_data_", -1);
        List<EducationBook> bookList = new EducationBookDao().listByType(type);
        for (EducationBook book : bookList) {
            ClassSchedule schedule = new ClassScheduleDao().findById(book.getClassScheduleId());
            String scheduleName = schedule.getGrade() + schedule.getSemester() + schedule.getTitle();
            if (!dataList.contains(scheduleName)) {
                dataList.add(scheduleName);
                dataList.add(book);
            } else {
                //获取scheduleName的索引位置
                int index = dataList.indexOf(scheduleName);
                //加在index+1的位置
                dataList.add(index + 1, book);
            }
        }

        adapter = new EducationBookAdapter2(dataList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // View types up to 2 take all three columns, so headers fill a full row while books sit
        // three to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) <= 2) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        // The extra id makes clicks on a row's checkbox reach onItemClick with the checkbox as the
        // view.
        new ItemClickBinder(recyclerView)
                .bindClick((view, position) -> onItemClick(view, position), R.id.cb_choice)
                .bindLongClick((view, position) -> onItemLongClick(view, position));
        findViewById(R.id.btn_merge).setOnClickListener(view -> mergeSelectedBooks(view));
        findViewById(R.id.btn_delete).setOnClickListener(view -> showDeleteDialog(view));

        // The tip appears 1000 ms after creation, and only for types 2 and 3. The list must also
        // hold more than one entry, meaning at least a header and a book.
        if ((type == 3 || type == 2) && adapter.getItemCount() > 1) {
            new Handler().postDelayed(() -> showTips(), 1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel item starts hidden and onItemLongClick shows it. onOptionsItemSelected
        // matches it by id 0, and onBackPressed reaches it as the menu's first item.
        menu.add(Menu.NONE, 0, Menu.NONE, "取消")
            .setVisible(false)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it edits the adapter. Code 201 replaces a book's entry, code
     * 202 removes it, and other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        if (event.getCode() == 201) {   //更新
            adapter.updateItem(event.getBook());
        }
        if (event.getCode() == 202) {    //删除
            adapter.removeItem(event.getBook());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through onBackPressed, so it also leaves selection mode
        // before closing the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == 0) {
            adapter.setSelectionMode(false);
            item.setVisible(false);
            hideOperationLayout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
