/*
 * Shows one notebook, found by the id passed in the intent, as a three-column grid of its notes
 * grouped under month headers. Three header views sit above the grid: a horizontal timeline; the
 * cover, name, total and a six-note catalog; and a row of keyword filters. Queries run through
 * DAOs on the io scheduler, and their results are applied on the main thread. The query and
 * display steps share keyword, pageIndex, totalCount and currentPosition. A long press enters a
 * selection mode whose bottom bar removes, deletes or moves the selected notes, after which the
 * grid and timeline reload.
 */
package com.melvoza.obvabex.module.notebook.activity;

import app.util.DateUtils3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import adapter.CatalogAdapter;
import adapter.FolderAdapter;
import adapter.TimelineAdapter;

import app.database.dao.AlarmDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesNoteBookDao;
import app.prefs.FontCache;
import app.prefs.PrefsHelper;
import app.remind.dialog.AlarmAddDialog;
import app.share.ShareHelper;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import entity.NoteSectionItem;
import entity.TimelineItem;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.myfavorite.ui.dialog.GuidePage;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookNormalShowNoteAdapter;
import com.melvoza.obvabex.module.notebook.fragment.MoveNoteToNoteBookDialogFragment;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import font.FontDownloader;

import reactive.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.DataChangeEvent2;
import event.NoteBookEvent;

import scroll.HideOnScrollListener;

public class NoteBookNormalShowActivity extends AppCompatActivity {

    /**
     * Released in onDestroy, pairing with the bind call in onCreate.
     */
    private Unbinder unbinder;

    /**
     * Floating create button. Its enabled flag also serves as its shown state: hideCreateFab
     * disables it, showCreateFab enables it, and the scroll listener reads that flag.
     */
    @BindView(R.id.note_book_normal_show_note_create_fab)
    View mNoteCreateFabView;

    /**
     * Drives the main grid. Its data mixes month header items with note items from
     * buildTimeLineItems, and its selected positions feed every bulk action.
     */
    private NoteBookNormalShowNoteAdapter noteAdapter;
    /**
     * Filled by refreshTimeLine, which replaces its items on each load.
     */
    private TimelineAdapter timeLineAdapter;
    /**
     * Lists at most six notes in the cover header and is only updated while no keyword filter is
     * active.
     */
    private CatalogAdapter catalogAdapter;
    /**
     * Holds the keyword filter entries, with the "全部" entry always prepended at position 0 by
     * onKeywordsLoaded.
     */
    private FolderAdapter keywordAdapter;

    /**
     * Number of grid spans, shared by createLayoutManager and the spacing math in
     * createItemDecoration so both agree on the column count.
     */
    private int columnCount = 3;
    /**
     * Zero-based page of ten notes last requested. reloadNotes resets it to 0, loadMoreNotes
     * increments it before querying, and onMoreNotesFailed steps it back so a retry asks for the
     * same page.
     */
    private int pageIndex = 0;
    /**
     * Index of the current-time item in the sorted timeline. loadTimelineItems writes it on the io
     * thread, and scrollToCurrent reads it after a post to the main thread.
     */
    private int currentPosition = 0;
    /**
     * Active chapter filter; the "全部" value, or an empty string, means no filter, so queries fall
     * back to the whole notebook.
     */
    private String keyword = "全部";
    /**
     * Set by queryNotes and shown by showNotes as the header total; zero or less clears the text.
     */
    private int totalCount = 0;

    /**
     * Loaded synchronously in onCreate and again on a type 2 NoteBookEvent. Nearly every query and
     * action reads its id, so it must be set before refreshHeader runs.
     */
    private NoteBook noteBook;
    /**
     * Row picked in the delete dialog, or -1 when nothing is picked; 0 and 1 map to the two dialog
     * options.
     */
    private int selectedChoice = -1;
    /**
     * Bottom action bar, visible only while the note adapter is in select mode.
     */
    private View bottomBar;
    private RecyclerView noteListView;
    private RecyclerView timeLineView;
    private AppCompatImageView coverView;
    private AppCompatTextView nameView;
    private AppCompatTextView countView;

    /**
     * Called by the dialog list's item listener; it only records the position, and the action
     * waits for the positive button.
     */
    private void onChoiceItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.selectedChoice = position;
    }

    /**
     * Clears the pick so a cancelled dialog leaves no choice behind for the next one.
     */
    private void onChoiceCancelled(DialogInterface dialogInterface, int i) {
        this.selectedChoice = -1;
    }

    /**
     * Applies the delete dialog choice to every selected note. Option 0 unlinks each note from
     * this notebook only, and option 1 soft-deletes the notes. Any other value, including -1 when
     * confirm is pressed without a pick, only shows a toast. Both actions end by leaving select
     * mode and reloading page 0.
     */
    private void onDeleteChoiceConfirmed(DialogInterface dialogInterface, int i) {
        if (this.selectedChoice == 0) {
            ArrayList<Notes> noteList = new ArrayList<>();
            ArrayList<Notes> mList = new ArrayList<>();
            ArrayList<Integer> mNotesID = new ArrayList<>();
            List<Integer> selectedPositions = noteAdapter.getSelectedPositions();
            for (Integer mInteger : selectedPositions) {
                NoteSectionItem mItem = (NoteSectionItem) noteAdapter.getItem(mInteger);
                // Selected positions index adapter data, which mixes month headers with notes;
                // header items carry no note, so this check skips them.
                if (mItem.t != null) {
                    Notes mNotes = mItem.t;
                    // Notes with a positive SID are queued for an update by id and the rest are
                    // queued as additions, the same split used by removeNotesFromBook and
                    // moveNotesToBooks.
                    if (mNotes.getSID() > 0) {
                        mList.add(mNotes);
                        mNotesID.add(mNotes.getNotesID());
                    } else {
                        noteList.add(mNotes);
                    }
                    // The link row is removed right here on the calling thread, before the service
                    // calls below start.
                    NotesNoteBookDao.deleteByNoteAndNoteBook(mNotes.getNotesID(), noteBook.getId());
                }
            }
            if (noteList.size() > 0) {
                DataOperateIntentService.startNotesListAdd(NoteBookNormalShowActivity.this, noteList);
            }
            if (mNotesID.size() > 0) {
                DataOperateIntentService.startNotesListUpdate(NoteBookNormalShowActivity.this, mNotesID);
            }
            exitEditMode();
            reloadNotes();
        } else if (this.selectedChoice == 1) {
            ArrayList<Notes> notesArrayList = new ArrayList<>();
            List<Integer> selectedPositions = noteAdapter.getSelectedPositions();
            for (Integer mInteger : selectedPositions) {
                NoteSectionItem mItem = (NoteSectionItem) noteAdapter.getItem(mInteger);
                if (mItem.t != null) {
                    notesArrayList.add(mItem.t);
                }
            }
            if (notesArrayList.size() > 0) {
                NotesDao mDao = new NotesDao();
                // The service delete starts only when the soft delete reports success; on failure
                // the view still leaves select mode and reloads.
                if (mDao.softDeleteAll(notesArrayList)) {
                    DataOperateIntentService.startNotesListDelete(NoteBookNormalShowActivity.this, notesArrayList);
                }
            }
            // Posted whether or not anything was deleted, so subscribers to this string refresh
            // either way.
            EventBus.getDefault().post("event_home_fragment_refresh");
            exitEditMode();
            reloadNotes();
        } else {
            ToastUtils.showWithGravity(getBaseContext(), "抱歉！请选择要执行的操作后再试", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Adds every notebook picked in the move dialog to each selected note. A note that already has
     * notebooks keeps them and gains only the picked books whose id it does not hold yet. For
     * example, a note in books 3 and 5 moved to books 5 and 7 ends with 3, 5 and 7. A note with no
     * notebooks is given the picked list as its list. All touched notes then go to
     * syncDeleteState, followed by the add and update services by the SID split.
     */
    private void moveNotesToBooks(List<NoteBook> list) {
        ArrayList<Notes> noteList = new ArrayList<>();
        ArrayList<Notes> mList = new ArrayList<>();
        ArrayList<Integer> mNotesID = new ArrayList<>();
        List<Integer> selectedPositions = noteAdapter.getSelectedPositions();
        for (Integer mInteger : selectedPositions) {
            NoteSectionItem mItem = (NoteSectionItem) noteAdapter.getItem(mInteger);
            Notes mNotes = mItem.t;
            if (mNotes != null && mNotes.getNoteBooks() != null && mNotes.getNoteBooks().size() > 0) {
                List<NoteBook> NoteBookList = new ArrayList<>();
                for (NoteBook mB : list) {
                    boolean isContain = false;
                    for (NoteBook mInBook : mNotes.getNoteBooks()) {
                        if (mB.getId() == mInBook.getId()) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        NoteBookList.add(mB);
                    }
                }
                mNotes.getNoteBooks().addAll(NoteBookList);
            } else if (mNotes != null) {
                mNotes.setNoteBooks(list);
            }
            if (mNotes != null && mNotes.getSID() > 0) {
                mList.add(mNotes);
                mNotesID.add(mNotes.getNotesID());
            } else if (mNotes != null) {
                noteList.add(mNotes);
            }
        }

        // Notes without a positive SID come first in mAllList, followed by those with one.
        ArrayList<Notes> mAllList = new ArrayList<>();
        if (noteList.size() > 0) {
            mAllList.addAll(noteList);
        }
        if (mList.size() > 0) {
            mAllList.addAll(mList);
        }
        if (mAllList.size() > 0) {
            NotesDao mDao = new NotesDao();
            mDao.syncDeleteState(mAllList);
        }
        if (noteList.size() > 0) {
            DataOperateIntentService.startNotesListAdd(NoteBookNormalShowActivity.this, noteList);
        }
        if (mNotesID.size() > 0) {
            DataOperateIntentService.startNotesListUpdate(NoteBookNormalShowActivity.this, mNotesID);
        }
        // 退出编辑状态
        exitEditMode();
        // 刷新
        reloadNotes();
    }

    /**
     * Unlinks the selected notes from this notebook after the move-out confirmation. It does the
     * same work as option 0 of the delete dialog, including the SID split between the add and
     * update service calls.
     */
    private void removeNotesFromBook(DialogInterface dialogInterface, int i) {
        ArrayList<Notes> noteList = new ArrayList<>();
        ArrayList<Notes> mList = new ArrayList<>();
        ArrayList<Integer> mNotesID = new ArrayList<>();
        List<Integer> selectedPositions = noteAdapter.getSelectedPositions();
        for (Integer mInteger : selectedPositions) {
            NoteSectionItem mItem = (NoteSectionItem) noteAdapter.getItem(mInteger);
            if (mItem.t != null) {
                Notes mNotes = mItem.t;
                if (mNotes.getSID() > 0) {
                    mList.add(mNotes);
                    mNotesID.add(mNotes.getNotesID());
                } else {
                    noteList.add(mNotes);
                }
                NotesNoteBookDao.deleteByNoteAndNoteBook(mNotes.getNotesID(), noteBook.getId());
            }
        }
        if (noteList.size() > 0) {
            DataOperateIntentService.startNotesListAdd(NoteBookNormalShowActivity.this, noteList);
        }
        if (mNotesID.size() > 0) {
            DataOperateIntentService.startNotesListUpdate(NoteBookNormalShowActivity.this, mNotesID);
        }
        exitEditMode();
        reloadNotes();
    }

    /**
     * Save callback of the reminder dialog opened by createNote. The saved note itself is not
     * used; the timeline and the first page are both reloaded.
     */
    private void onNoteBookChanged(Notes notes) {
        // 刷新时间轴
        refreshTimeLine();
        // 刷新
        reloadNotes();
    }

    @OnClick(R.id.choose_note_delete)
    public void onChooseNoteDeleteClicked() {
        // Reset before the dialog opens so an earlier pick cannot carry over into this one.
        this.selectedChoice = -1;
        ListView dialogList = new ListView(this);
        dialogList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        List<Map<String, Object>> dialogItems = new ArrayList<>();
        String[] options = {"从本合集里移除", "元数据从系统彻底删除"};
        for (String option : options) {
            Map<String, Object> item = new HashMap<>();
            item.put("text1", option);
            dialogItems.add(item);
        }

        // SimpleAdapter maps each row map's "text1" key onto the text view of the platform
        // single-choice row.
        String[] from = {"text1"};
        int[] to = {android.R.id.text1};
        SimpleAdapter adapter = new SimpleAdapter(this, dialogItems,
                android.R.layout.simple_list_item_single_choice, from, to);
        dialogList.setAdapter(adapter);
        dialogList.setOnItemClickListener((parent, view, position, id) -> onChoiceItemSelected(parent, view, position, id));

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setView(dialogList)
                .setNegativeButton("取消", (dialog, which) -> onChoiceCancelled(dialog, which))
                .setPositiveButton("确定", (dialog, which) -> onDeleteChoiceConfirmed(dialog, which))
                .create()
                .show();
    }

    @OnClick(R.id.choose_note_move_other)
    public void onChooseNoteMoveOtherClicked() {
        // Does nothing when no note is selected; the dialog's select listener hands the picked
        // notebooks to moveNotesToBooks.
        if (noteAdapter.getSelectedPositions().size() > 0) {
            MoveNoteToNoteBookDialogFragment
                    .newInstance()
                    .setSelectListener(list -> moveNotesToBooks(list))
                    .show(getSupportFragmentManager(), "MoveNoteToNoteBookDialogFragment");
        }
    }

    @OnClick(R.id.choose_note_move_out_note_book)
    public void onChooseNoteMoveOutNoteBookClicked() {
        // There is no check for an empty selection here; with nothing selected, confirming only
        // leaves select mode and reloads.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认将所选笔记移出合集吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> removeNotesFromBook(dialog, which))
                .create()
                .show();
    }

    /**
     * 加载下一页笔记
     */
    private List loadMoreNotes() throws Exception {
        // Runs on the io scheduler. Advances pageIndex, then queries the next ten notes, for the
        // active chapter keyword or for the whole notebook, in the notebook's own order. Returns
        // them already grouped by buildTimeLineItems, so the list starts with a month header.
        ArrayList<Notes> mData;
        pageIndex++;
        if (!TextUtils.isEmpty(keyword) && !keyword.equals("全部")) {
            NotesDao mDao = new NotesDao();
            ArrayList<Notes> mList = new ArrayList<>(mDao.queryByChapterPage(noteBook.getId(), keyword, pageIndex, 10, noteBook.getOrderBy()));
            mData = mList;
        } else {
            NotesDao mDao2 = new NotesDao();
            ArrayList<Notes> mList2 = new ArrayList<>(mDao2.queryByNoteBookPage(noteBook.getId(), pageIndex, 10, noteBook.getOrderBy()));
            mData = mList2;
        }
        return buildTimeLineItems(mData);
    }

    /**
     * Appends a page from loadMoreNotes. Index 1 of the page is its first note, since index 0 is
     * the header. If that note and the last existing item fall in the same year and month, the
     * page's leading header is dropped so the section continues without a repeated heading.
     */
    private void onMoreNotesLoaded(List t) {
        List originList = noteAdapter.getData();
        // Appending happens only when both lists hold more than one item and both compared items
        // are notes rather than headers.
        if (t.size() > 1 && originList.size() > 1) {
            Notes firstNote = ((NoteSectionItem) t.get(1)).t;
            Notes lastNote = ((NoteSectionItem) originList.get(originList.size() - 1)).t;
            if (firstNote != null && lastNote != null) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(lastNote.getInsertTime());
                int mYear1 = mCalendar.get(Calendar.YEAR);
                int mMonth1 = mCalendar.get(Calendar.MONTH);
                mCalendar.setTimeInMillis(firstNote.getInsertTime());
                int mYear2 = mCalendar.get(Calendar.YEAR);
                int mMonth2 = mCalendar.get(Calendar.MONTH);
                if (mYear1 == mYear2 && mMonth1 == mMonth2) {
                    // Removing the header also shrinks t, so the size check below sees the trimmed
                    // page.
                    t.remove(0);
                }
                noteAdapter.addData(t);
            }
        }
        noteAdapter.loadMoreComplete();
        // A page with no items marks loading as ended, so the adapter stops asking for more.
        if (t.size() <= 0) {
            noteAdapter.loadMoreEnd(true);
        }
    }

    private void onMoreNotesFailed(Throwable throwable) {
        // Undoes the increment from loadMoreNotes so the next attempt requests the same page.
        pageIndex--;
        noteAdapter.loadMoreFail();
    }

    private ArrayList queryNotes() throws Exception {
        // 加载列表
        ArrayList<Notes> mList;
        // Runs on the io scheduler for page pageIndex (0 after reloadNotes) with the same keyword
        // rule as loadMoreNotes. The matching total is stored in totalCount for showNotes to
        // display.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals("全部")) {
            NotesDao mDao = new NotesDao();
            mList = new ArrayList<>(mDao.queryByChapterPage(noteBook.getId(), keyword, pageIndex, 10, noteBook.getOrderBy()));
            totalCount = new NotesDao().countWordsInChapter(noteBook.getId(), keyword);
        } else {
            NotesDao mDao2 = new NotesDao();
            mList = new ArrayList<>(mDao2.queryByNoteBookPage(noteBook.getId(), pageIndex, 10, noteBook.getOrderBy()));
            totalCount = new NotesDao().countWordsInNoteBook(noteBook.getId());
        }
        return mList;
    }

    private void showNotes(ArrayList notesList) {
        // 目录
        ArrayList<Notes> subList;
        // A page of ten notes gives a catalog of six, and a page of four gives all four.
        if (notesList.size() >= 6) {
            subList = new ArrayList<>(notesList.subList(0, 6));
        } else {
            subList = new ArrayList<>(notesList);
        }
        // Main-thread step after queryNotes: the grid data is replaced, not appended, with
        // month-grouped items.
        List<NoteSectionItem> tNoteSectionItemList = buildTimeLineItems(notesList);
        // 刷新目录
        if (keyword.isEmpty() || keyword.equals("全部")) {
            // A filtered page does not replace the catalog, so the catalog keeps its previous
            // unfiltered notes.
            catalogAdapter.setNotes(subList);
        }
        // 刷新笔记列表
        noteAdapter.setNewData(tNoteSectionItemList);
        // The footer is removed before being set again so repeated reloads do not stack footers.
        noteAdapter.removeAllFooterView();
        noteAdapter.setFooterView(createFooterView());
        // 总字数变更
        if (totalCount > 0) {
            countView.setText(String.format("共%s字", totalCount));
        } else {
            countView.setText("");
        }
        // The create button is shown again after every reload, even if scrolling had hidden it.
        showCreateFab();
    }

    private void loadKeywords() {
        // Fetches the notebook's chapter keywords on the io scheduler; an error is only logged and
        // leaves the filter row as it was.
        RxUtils.create(
                this::queryKeywords
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        keywords -> onKeywordsLoaded(keywords),
                        Timber::e);
    }

    private List queryKeywords() throws Exception {
        return NotesNoteBookDao.getChaptersByNoteBookId(noteBook.getId());
    }

    private void onKeywordsLoaded(List t) {
        // Prepending the "全部" entry puts the unfiltered choice at position 0, so real keywords
        // start at position 1.
        t.add(0, "全部");
        keywordAdapter.setNewData(t);
    }

    private void onKeywordSelected(int position, String item) {
        // The keyword is stored before reloadNotes so queryNotes sees it; the grid restarts from
        // page 0 of the filtered query.
        keyword = item;
        reloadNotes();

        keywordAdapter.setSelectedPosition(position);
    }

    private void onCoverClick(View view) {
        // Data index 1 is the first note, because buildTimeLineItems places a month header at
        // index 0. An empty notebook has no note there, so a toast is shown instead. This call
        // passes true as the last argument, while the other openFirstNoteInBook calls pass false.
        NoteSectionItem item = (NoteSectionItem) noteAdapter.getItem(1);
        if (item != null && item.t != null) {
            Notes mNotes = item.t;
            NoteDisplayKt.openFirstNoteInBook(
                    this,
                    mNotes.getNotesID(),
                    noteBook.getId(),
                    true
            );
        } else {
            ToastUtils.showText(this, "还没有写记事哦\n快去写一篇吧", Toast.LENGTH_SHORT);
        }
    }

    private void onAlarmIconClick(View view) {
        // Both timeline reminder controls start the same reminder-note flow.
        createNote();
    }

    private void onAlarmTextClick(View view) {
        createNote();
    }

    private void onCatalogMoreClick(View view) {
        // Both catalog controls open the full catalog for this notebook with false as the third
        // argument.
        startActivity(NoteBookNormalCatalogActivity.createIntent(this, noteBook.getId(), false));
    }

    private void onCatalogConstraintClick(View view) {
        startActivity(NoteBookNormalCatalogActivity.createIntent(this, noteBook.getId(), false));
    }

    private void onShareClick(View view) {
        ShareHelper.shareNoteBook(noteBook, NoteBookNormalShowActivity.this);
    }

    private void onExportClick(View view) {
        // Opens the export help page in the in-app web view, at a path under ApiConfig.BASE_URL.
        WebViewActivity.start(this, "导出笔记", ApiConfig.BASE_URL + "help/exportNotes.htm");
    }

    private void hideCreateFab() {
        // Disabling marks the button as hidden for the scroll listener and stops clicks while it
        // is scaled to zero.
        mNoteCreateFabView.setEnabled(false);
        mNoteCreateFabView.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator(2.f))
                .start();
    }

    private void showCreateFab() {
        // Reverses hideCreateFab, animating scale and alpha back to 1 with the same interpolator.
        mNoteCreateFabView.setEnabled(true);
        mNoteCreateFabView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator(2.f))
                .start();
    }

    private void createNote() {
        // Requires login. It then builds an unsaved note already linked to this notebook and opens
        // the reminder dialog for it; the dialog's save callback reloads the timeline and the
        // grid.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        List<NoteBook> noteBooks = new ArrayList<>();
        noteBooks.add(noteBook);
        Notes notes = new Notes();
        notes.setNoteBooks(noteBooks);

        AlarmAddDialog dialog = AlarmAddDialog.createWithNote(this, notes);
        dialog.setSaveCallback(notes1 -> onNoteBookChanged(notes1));
        dialog.show();
    }

    private void exitEditMode() {
        // Clears selection and hides the bottom bar, then rebuilds the options menu so
        // onCreateOptionsMenu shows settings and the create button again, and reloads the
        // timeline.
        bottomBar.setVisibility(View.GONE);
        noteAdapter.setSelectMode(false);
        noteAdapter.clearSelection();
        supportInvalidateOptionsMenu();
        refreshTimeLine();
    }

    private boolean enterEditMode(BaseQuickAdapter adapter, View view, int position) {
        // The first long press enters select mode with the pressed item selected; later long
        // presses while selecting change nothing. Returning true consumes the event so the plain
        // click handler does not also run.
        if (!noteAdapter.isSelectMode()) {
            supportInvalidateOptionsMenu();
            bottomBar.setVisibility(View.VISIBLE);
            noteAdapter.setSelectMode(true);
            noteAdapter.toggleSelection(position);
        }
        return true;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In select mode a tap toggles the item. Otherwise a tap on a note opens it within this
        // notebook, and a tap on a month header, which has no note, does nothing.
        if (noteAdapter.isSelectMode()) {
            noteAdapter.toggleSelection(position);
        } else {
            NoteSectionItem item = (NoteSectionItem) noteAdapter.getItem(position);
            Notes notes = item.t;
            if (notes == null) {
                return;
            }
            NoteDisplayKt.openFirstNoteInBook(this, notes.getNotesID(), noteBook.getId(), false);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child-view taps: the edit icon requires login and opens the editor for the note, and the
        // audio icon opens the note at this adapter position with the auto-next flag set. Header
        // items are ignored.
        NoteSectionItem item = (NoteSectionItem) noteAdapter.getItem(position);
        Notes notes = item.t;
        if (notes == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_item_note_book_normal_show_note_data_edit) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            NoteEditV3Activity.launchNote(this, notes.getNotesID(), 0);
        } else if (id == R.id.iv_audio) {
            NoteDisplayKt.openNoteAtPositionAutoNext(notes.getNotesID(), this, position, true);
        }
    }

    private void onLoadMoreRequested() {
        // Load-more callback of the note adapter. The query runs on io, and its result or failure
        // is handled on the main thread.
        RxUtils.create(
                this::loadMoreNotes
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> onMoreNotesLoaded(list),
                        throwable -> onMoreNotesFailed(throwable));
    }

    private void openNote(int position, Notes notes) {
        // Catalog row tap; a null note is ignored.
        if (notes == null) {
            return;
        }
        NoteDisplayKt.openFirstNoteInBook(this, notes.getNotesID(), noteBook.getId(), false);
    }

    private void onTimelineItemClick(int position, TimelineItem item) {
        Notes notes = null;
        if (item != null) {
            notes = item.getNotes();
        }
        // The timeline may hold a synthetic item at the current time with no note; taps on it, or
        // on a null item, are ignored.
        if (notes == null) {
            return;
        }
        NoteDisplayKt.openFirstNoteInBook(NoteBookNormalShowActivity.this, notes.getNotesID(), noteBook.getId(), false);
    }

    private View createHeaderView() {
        // Assigns catalogAdapter, coverView, nameView and countView, which refreshHeader and
        // showNotes write to later, so this must run before either of them.
        catalogAdapter = new CatalogAdapter();
        catalogAdapter.setListener((i, notes) -> openNote(i, notes));
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_note_book_normal_show_header_layout, null, false);
        coverView = headerView.findViewById(R.id.iv_note_book_normal_show_cover);
        nameView = headerView.findViewById(R.id.tv_note_book_normal_show_name);
        nameView.setTypeface(FontCache.getAssetTypeface(getApplicationContext(), "default"));
        countView = headerView.findViewById(R.id.tv_note_book_normal_show_count);
        RecyclerView catalogListView = headerView.findViewById(R.id.rv_note_book_normal_show_catalog_list);
        catalogListView.setAdapter(catalogAdapter);
        catalogListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 封面图片点击事件
        coverView.setOnClickListener(v -> onCoverClick(v));
        // 更多目录
        View catalogMoreView = headerView.findViewById(R.id.tv_note_book_normal_show_catalog_more);
        catalogMoreView.setOnClickListener(v -> onCatalogMoreClick(v));
        View catalogConstraintView = headerView.findViewById(R.id.tv_note_book_normal_show_catalog_constraint);
        catalogConstraintView.setOnClickListener(v -> onCatalogConstraintClick(v));
        // 分享
        View shareView = headerView.findViewById(R.id.iv_note_book_normal_show_share);
        shareView.setOnClickListener(v -> onShareClick(v));
        return headerView;
    }

    private View createFooterView() {
        View mFooterView = LayoutInflater.from(this)
                .inflate(R.layout.item_note_book_normal_show_footer_layout, null, false);
        mFooterView.setOnClickListener(v -> onExportClick(v));
        return mFooterView;
    }

    private View createKeywordHeader() {
        // Builds the horizontal keyword row and assigns keywordAdapter, which loadKeywords fills.
        RecyclerView keywordListView = new RecyclerView(this);
        keywordListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        keywordAdapter = new FolderAdapter();
        keywordAdapter.setListener((i, item) -> {
            onKeywordSelected(i, item);
        });
        keywordListView.setAdapter(keywordAdapter);
        return keywordListView;
    }

    private View createTimeLineHeader() {
        // header
        timeLineAdapter = new TimelineAdapter();
        timeLineAdapter.setClickListener((i, item) -> {
            onTimelineItemClick(i, item);
        });
        View timeLineHeaderView = LayoutInflater.from(this).inflate(R.layout.item_note_book_normal_show_header_time_line_layout, null, false);
        timeLineView = timeLineHeaderView.findViewById(R.id.rv_item_main_note_book_normal_show_time_line_list);
        timeLineView.setAdapter(timeLineAdapter);
        timeLineView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // 调整宽度
        RecyclerView.ItemDecoration timeLineItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int p = parent.getWidth();
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                // Each timeline item gets a fifth of the list's width, so five fit across; a 1080
                // px list gives 216 px items. The offsets stay at the default.
                mLayoutParams.width = p / 5;
            }
        };
        timeLineView.addItemDecoration(timeLineItemDecoration);
        View alarmIconView = timeLineHeaderView.findViewById(R.id.iv_item_main_note_book_normal_show_time_line_alarm);
        alarmIconView.setOnClickListener(v -> onAlarmIconClick(v));
        View alarmTextView = timeLineHeaderView.findViewById(R.id.iv_item_main_note_book_normal_show_time_line_alarm_text);
        alarmTextView.setOnClickListener(v -> onAlarmTextClick(v));

        return timeLineHeaderView;
    }

    private List<NoteSectionItem> buildTimeLineItems(ArrayList notes) {
        // Turns notes, in the order given, into section items. It adds a header for the first
        // note's month, then a new header whenever the year or month differs from the previous
        // note. Notes in months A, A, B, A give header A, note, note, header B, note, header A,
        // note. An empty list gives an empty result.
        List<NoteSectionItem> tNoteSectionItemList = new ArrayList<>();
        if (notes.size() > 0) {
            // header
            long mTime = ((Notes) notes.get(0)).getInsertTime();
            String mHeader = DateUtils3.formatMillis("yyyy年MM月", mTime);
            NoteSectionItem mHeaderItem = new NoteSectionItem(true, mHeader);
            tNoteSectionItemList.add(mHeaderItem);
            tNoteSectionItemList.add(new NoteSectionItem((Notes) notes.get(0)));
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(mTime);
            int mCurrentYear = mCalendar.get(Calendar.YEAR);
            int mCurrentMonth = mCalendar.get(Calendar.MONTH);
            for (int position = 1; position < notes.size(); position++) {
                Notes mNotes = (Notes) notes.get(position);
                long timestamp = mNotes.getInsertTime();
                mCalendar.setTimeInMillis(timestamp);
                int mYear = mCalendar.get(Calendar.YEAR);
                int mMonth = mCalendar.get(Calendar.MONTH);
                if (mCurrentYear != mYear || mCurrentMonth != mMonth) {
                    tNoteSectionItemList.add(new NoteSectionItem(true, DateUtils3.formatMillis("yyyy年MM月", timestamp)));
                    mCurrentYear = mYear;
                    mCurrentMonth = mMonth;
                }
                NoteSectionItem item = new NoteSectionItem(mNotes);
                tNoteSectionItemList.add(item);
            }
        }
        return tNoteSectionItemList;
    }

    private void reloadNotes() {
        // 初始化页数为0
        pageIndex = 0;
        // 加载列表
        RxUtils.create(
                this::queryNotes
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        notesList -> showNotes(notesList),
                        Timber::e);
    }

    private void refreshTimeLine() {
        // Registers a one-shot layout listener on the timeline list. The data load starts on the
        // next layout pass, and the listener removes itself first, so each call yields one load.
        timeLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除视图观察者监听器
                timeLineView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RxUtils.create(
                        this::loadTimelineItems
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                items -> applyTimeline(items),
                                Timber::e);
            }

            private List loadTimelineItems() throws Exception {
                // Runs on io and builds one timeline item per note, then picks one item as
                // current, sorts by time and records the current index.
                Calendar mCal = Calendar.getInstance();
                // Seconds and milliseconds are zeroed, so now has minute precision in this
                // calendar.
                mCal.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                mCal.set(Calendar.SECOND, 0);
                mCal.set(Calendar.MILLISECOND, 0);
                long now = mCal.getTimeInMillis();
                NotesDao mDao = new NotesDao();
                List<Notes> notesList = mDao.queryByNoteBook(noteBook.getId());
                List<TimelineItem> items = new ArrayList<>();
                boolean hasCurrentMonth = false;
                for (int k = 0; k < notesList.size(); k++) {
                    Notes notes = notesList.get(k);
                    TimelineItem item = new TimelineItem();
                    long time = 0;
                    // The note's time is the first alarm time of its reminder's alarm when that
                    // alarm has times, and its insert time otherwise. The exception is an alarm
                    // still active (outdate 0, switch 1) with no times, which leaves the time at
                    // 0.
                    if (notes.getNotesRemind() != null) {
                        AlarmDao alarmDao = new AlarmDao();
                        Alarm alarm = alarmDao.getAlarmByRelation(notes.getNotesRemind().getId(), 0);
                        if (alarm != null) {
                            if (alarm.getOutdate() == 0 && alarm.getRemindSwitch() == 1) {
                                if (alarm.getListAlarmTimes() != null && alarm.getListAlarmTimes().size() > 0) {
                                    time = ((AlarmTime) alarm.getListAlarmTimes().get(0)).getTime();
                                }
                            } else {
                                if (alarm.getListAlarmTimes() != null && alarm.getListAlarmTimes().size() > 0) {
                                    time = ((AlarmTime) alarm.getListAlarmTimes().get(0)).getTime();
                                } else {
                                    time = notes.getInsertTime();
                                }
                            }
                        } else {
                            time = notes.getInsertTime();
                        }
                    } else {
                        time = notes.getInsertTime();
                    }
                    // The first item, in query order, that is later than now and on the same day
                    // as now becomes current.
                    if (!hasCurrentMonth && time > now && DateUtils3.isSameDay(time, now)) {
                        item.setCurrent(true);
                        hasCurrentMonth = true;
                    }
                    item.setTime(time);
                    item.setNotes(notes);
                    items.add(item);
                }
                // With no such item, the last same-day item in query order is moved to now and
                // marked current. With none at all, a note-less item at now is appended, so the
                // timeline always has a current point.
                if (!hasCurrentMonth) {
                    List<TimelineItem> newitems = new ArrayList<>();
                    for (TimelineItem item : items) {
                        if (DateUtils3.isSameDay(item.getTime(), now)) {
                            newitems.add(item);
                        }
                    }
                    if (newitems.size() > 0) {
                        TimelineItem item = newitems.get(newitems.size() - 1);
                        item.setTime(now);
                        item.setCurrent(true);
                    } else {
                        TimelineItem nowItem = new TimelineItem();
                        nowItem.setTime(now);
                        nowItem.setCurrent(true);
                        items.add(nowItem);
                    }
                }
                // 排序
                if (items.size() >= 2) {
                    // Sorted ascending by time. The comparator compares the longs directly, so
                    // large gaps cannot overflow the way a subtraction cast to int could.
                    Collections.sort(items, (o1, o2) -> compareItems(o1, o2));
                }
                // Only the first current item counts; with exactly one marked, this is its sorted
                // index.
                for (int i = 0; i < items.size(); i++) {
                    TimelineItem item = items.get(i);
                    if (item.isCurrent()) {
                        currentPosition = i;
                        break;
                    }
                }
                return items;
            }

            private void applyTimeline(List items) {
                timeLineAdapter.setItems(items);
                if (timeLineView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Scrolling is posted so it runs after the list has taken in the new items.
                    timeLineView.post(() -> scrollToCurrent(items));
                }
            }

            private void scrollToCurrent(List items) {
                // With 10 items and the current item at 3, six follow, so the list scrolls to 5
                // and two items after the current one show. With the current item at 8, one
                // follows and the list scrolls to the last item, 9. Lists of five or fewer always
                // scroll to the end.
                int nextPosition = items.size() - 1 - currentPosition;
                if (items.size() > 5 && nextPosition >= 2) {
                    timeLineView.scrollToPosition(currentPosition + 2);
                } else {
                    timeLineView.scrollToPosition(items.size() - 1);
                }
            }

            private int compareItems(TimelineItem o1, TimelineItem o2) {
                return o1.getTime() == o2.getTime() ? 0 : o1.getTime() > o2.getTime() ? 1 : -1;
            }
        });
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing unit for the note grid, 10 dp in pixels; the screen width is read once when the
        // decoration is made.
        final int b = DisplayUtils.dpToPx(getApplicationContext(), 10.0F);
        final int screenWidth = DisplayUtils.getScreenWidth(this);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // 只处理笔记条目
                int type = parent.getAdapter().getItemViewType(position);
                // Only view type 1 gets a height and spacing; other types keep default offsets.
                if (type != 1) {
                    return;
                }
                ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
                // Cells of that type are a quarter of the screen width tall, for example 270 px on
                // a 1080 px screen.
                mLayoutParams.height = screenWidth / 2 / 2;
                int hdc = noteAdapter.getHeaderLayoutCount();
                int p = position - hdc;
                // p counts adapter items after the header views. The column is the note's span
                // index in the grid, so full-span month headers are not counted. With b = 30 px and
                // three columns, columns 0, 1 and 2 get left/right of 30/10, 20/20 and 10/30. Every
                // gap between neighbours is then 30, and the outer edges also get 30.
                int columnPosition = ((GridLayoutManager) parent.getLayoutManager())
                        .getSpanSizeLookup().getSpanIndex(position, columnCount);
                outRect.left = b - columnPosition * b / columnCount;
                outRect.right = (columnPosition + 1) * b / columnCount;
                // Items whose index after the header views is below columnCount also get top
                // spacing b.
                if (p < columnCount) {
                    outRect.top = b;
                }
                outRect.bottom = b;
            }
        };
    }

    private GridLayoutManager createLayoutManager() {
        // Uses the same columnCount that the decoration uses for its span math.
        return new GridLayoutManager(this, columnCount);
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        // Hides the create button when scrolling up and shows it when scrolling down. The enabled
        // flag avoids restarting an animation that has already been applied.
        return new HideOnScrollListener() {
            @Override
            public void onScrollUp() {
                if (mNoteCreateFabView.isEnabled()) {
                    hideCreateFab();
                }
            }

            @Override
            public void onScrollDown() {
                if (!mNoteCreateFabView.isEnabled()) {
                    showCreateFab();
                }
            }
        };
    }

    @OnClick(R.id.create_note)
    public void onCreateNoteClicked() {
        // Requires login, then opens the editor for a new note in this notebook.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        NoteEditV3Activity.launchNoteInBook(this, noteBook);
    }

    private void refreshHeader() {
        // Type 4 notebooks show a guide page while the preference flag is unset; this method reads
        // the flag but does not write it.
        if (noteBook.getBookType() == 4) {
            // 首次进入时显示引导
            if (!PrefsHelper.getBooleanLegacy(this, "first_note_book_qq_wechat_guide")) {
                GuidePage.newInstance(6).show(getSupportFragmentManager(), "ShowPageGuide");
            }
        }
        // 合集名字
        nameView.setText(noteBook.getName());
        // The action bar title is set only when the name is non-empty.
        if (getSupportActionBar() != null && !TextUtils.isEmpty(noteBook.getName())) {
            // 加载当前活动标题
            getSupportActionBar().setTitle(String.format("%s-合集", noteBook.getName()));
        }
        // 加载封面
        if (!TextUtils.isEmpty(noteBook.getCustomCover())) {
            // A custom cover is read from the resource directory by its local name. If that file
            // is not readable, it is downloaded from the custom cover URL by its server name and
            // saved under the local name.
            final String mNotebookCoverPath = FileUtils.getResourceDir() + File.separator + noteBook.getCustomCover();
            if (FileUtils.isFileReadable(mNotebookCoverPath)) {
                Glide.with(coverView.getContext())
                        .load(new File(mNotebookCoverPath))
                        .into(coverView);
            } else {
                final String finalImgUrl = ApiConfig.CUSTOM_COVER_URL + File.separator + noteBook.getServerCustomCover();
                FontDownloader.downloadFile(finalImgUrl, FileUtils.getResourceDir(), noteBook.getCustomCover(),
                        new FontDownloader.EmptyDownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                Glide.with(coverView.getContext())
                                        .load(file)
                                        .into(coverView);
                            }

                            @Override
                            public void onError(String error) {
                                // If the download fails, Glide loads the remote URL directly.
                                super.onError(error);
                                Glide.with(coverView.getContext())
                                        .load(finalImgUrl)
                                        .into(coverView);
                            }
                        });
            }
        } else {
            // Without a custom cover, the system cover follows the same steps with the cover
            // directory and the system cover URL, using one name for both the local file and the
            // remote path.
            final String mNotebookCoverPath = FileUtils.getCoverDir() + File.separator + noteBook.getSystemCover();
            if (FileUtils.isFileReadable(mNotebookCoverPath)) {
                Glide.with(coverView.getContext())
                        .load(new File(mNotebookCoverPath))
                        .into(coverView);
            } else {
                final String finalImgUrl = ApiConfig.SYSTEM_COVER_URL + File.separator + noteBook.getSystemCover();
                FontDownloader.downloadFile(finalImgUrl, FileUtils.getCoverDir(), noteBook.getSystemCover(),
                        new FontDownloader.EmptyDownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                Glide.with(coverView.getContext())
                                        .load(file)
                                        .into(coverView);
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                                Glide.with(coverView.getContext())
                                        .load(finalImgUrl)
                                        .into(coverView);
                            }
                        });
            }
        }

        // 加载时间轴
        refreshTimeLine();
        // 加载列表
        reloadNotes();
        // 加载关键词
        loadKeywords();
    }

    public static Intent newIntent(Context packageContext, int bookId) {
        // The id goes under "note_book_id", which onCreate and the type 2 event handler read back.
        Intent intent = new Intent(packageContext, NoteBookNormalShowActivity.class);
        intent.putExtra("note_book_id", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_book_normal_show);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // Binds the create button and the click handlers before the adapter and headers are set
        // up.
        unbinder = ButterKnife.bind(this);
        bottomBar = findViewById(R.id.cl_note_book_normal_show_bottom_bar);
        noteListView = findViewById(R.id.rv_note_book_normal_show_note_data);
        noteAdapter = new NoteBookNormalShowNoteAdapter(new ArrayList<>());
        // The header indexes fix the order: timeline at 0, cover header at 1, keyword row at 2.
        noteAdapter.setHeaderView(createTimeLineHeader(), 0);
        noteAdapter.setHeaderView(createHeaderView(), 1);
        noteAdapter.setHeaderView(createKeywordHeader(), 2);
        // The long-press handler, which enters select mode, returns true so it wins over the plain
        // click listener below.
        noteAdapter.setOnItemLongClickListener((adapter, view, position) -> enterEditMode(adapter, view, position));
        noteAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        noteAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        noteAdapter.setOnLoadMoreListener(() -> onLoadMoreRequested(), noteListView);
        noteListView.setLayoutManager(createLayoutManager());
        noteListView.addItemDecoration(createItemDecoration());
        noteListView.setAdapter(noteAdapter);
        noteListView.addOnScrollListener(createScrollListener());
        // A missing extra gives id 0, which is passed to the DAO unchanged.
        int noteBookId = getIntent().getIntExtra("note_book_id", 0);
        noteBook = new NoteBookDao().getById(noteBookId);
        // Runs after the headers exist, because it writes into their views and starts the first
        // loads.
        refreshHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_note_book_normal_show, menu);
        // Runs again after each supportInvalidateOptionsMenu from enterEditMode and exitEditMode.
        // Select mode shows cancel, hides settings and hides the create button; normal mode does
        // the reverse.
        if (!noteAdapter.isSelectMode()) {
            menu.findItem(R.id.action_cancel).setVisible(false);
            menu.findItem(R.id.action_note_book_settings).setVisible(true);
            showCreateFab();
        } else {
            menu.findItem(R.id.action_cancel).setVisible(true);
            menu.findItem(R.id.action_note_book_settings).setVisible(false);
            hideCreateFab();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back while selecting leaves select mode and consumes the key instead of closing the
            // screen.
            if (noteAdapter.isSelectMode()) {
                // 退出编辑状态
                exitEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 相关数据发生改变时的事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainRefreshEventThread(DataChangeEvent2 event) {
        // Types 0, 1 and 2 reload the timeline and page 0; any other type is ignored.
        switch (event.getType()) {
            case 0:
            case 1:
            case 2:
                // 刷新时间轴
                refreshTimeLine();
                // 刷新
                reloadNotes();
                break;
        }
    }

    /**
     * 笔记本更改事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteBookEventThread(NoteBookEvent event) {
        // Type 2 reloads the notebook from the DAO by the intent id before refreshing, and type 3
        // closes the screen. Type 4 refreshes the header from the notebook already held, without
        // reloading it.
        if (event.getType() == 2) {// 更新自己
            // 合集id
            int mNoteBookID = getIntent().getIntExtra("note_book_id", 0);
            noteBook = new NoteBookDao().getById(mNoteBookID);
            refreshHeader();
        } else if (event.getType() == 3) {// 删除自己
            // 销毁当前活动
            finish();
        }
        if (event.getType() == 4) {
            // 更新自己
            refreshHeader();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_cancel:
                exitEditMode();
                break;
            case (R.id.action_note_book_settings):
                // Settings require login; without it only the prompt is shown.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return super.onOptionsItemSelected(item);
                }
                startActivity(NoteBookCreateOrModifyActivity.createIntent(this, noteBook.getId()));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics page span opened in onResume under the same page name.
        StatService.onPageEnd(this, "合集详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "合集详情");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check prevents a second registration when onStart runs again before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
