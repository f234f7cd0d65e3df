/*
 * Drives a home screen that lists notes and default info entries and shows side panels: reminders,
 * countdowns, a cycle tip, a weekly class grid, tools, banners, shortcuts and a draft flag.
 * Loaders run off the main thread through RxUtils.fromCallable, and their results reach HomeView
 * on the Android main thread. Shared state is the shown list, the checked rows, the page index and
 * a tag or keyword filter; setting one filter clears the other. The batch actions (move to
 * notebooks, add tags, delete) read the checked rows and then clear them, so rows must be toggled
 * first.
 */
package app.alarm.list;

import app.util.GsonUtil;
import app.util.CategoryTagUtils;
import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import reminder.AlarmItem;
import entity.CountDownItem;
import entity.DisplayItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.Index_DefaultInfo;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.SystemMessage;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.view.CostOfLivingRenewalDialog;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixRemindCreateOrModifyActivity;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.notebook.fragment.MoveNoteToNoteBookDialogFragment;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.notes.view.TagSelectPopupWindow;
import com.melvoza.obvabex.module.other.IndexDefaultDetailActivity;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.aunt.SelectItem;

import app.draftbox.DraftBox;

import app.database.dao.AlarmDao;
import app.database.dao.AuntDao;
import app.database.dao.NoteBookDao;
import app.database.dao.CategoryTagDao;
import app.database.dao.IndexDefaultInfoDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.TodoDao;
import app.database.dao.TodoListDao;

import app.draftbox.DraftBoxAdapter;

import app.education.ClassScheduleDao;
import app.education.CourseDao;

import cycle.AuntCycleHelper;

import event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import contract.HomeView;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import network.NetworkUtils;
import callback.ResultCallback;
import app.net.api.VersionCheckApi;

import app.prefs.PrefsHelper;

import reactive.RxUtils;

import app.share.ShareHelper;

import app.sync2.ChannelHelper;

import app.widget.PictureGroupHelper;
import app.widget.WidgetUpdater;

import app.ui2.AppUtils;

import tags.TagSections;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class HomePresenter {
    /**
     * Rows the view currently shows. toggleSelection and openItemAt index it by adapter position,
     * so it is replaced in the same step as each view.setItems call.
     */
    private List<HomeInfo> infos = new ArrayList<>();
    /**
     * Rows checked through toggleSelection, held as the same HomeInfo objects found in infos. The
     * batch actions read it and clearSelection empties it.
     */
    private List<HomeInfo> selectedInfos = new ArrayList<>();
    /**
     * Zero-based page passed to NotesDao.queryPage. reload, loadByTag and loadByKeyword set it to
     * 0, and loadMoreNotes raises it by one before each fetch.
     */
    private int page = 0;
    /**
     * Rows per query page. loadHomeEntries compares the returned count against it to decide
     * whether default entries follow the notes.
     */
    private int pageSize = 20;
    /**
     * Active tag filter. loadByTag sets it and clears keyword, loadByKeyword clears it, and reload
     * checks it before keyword.
     */
    private CategoryTags tag;
    private String keyword;
    private HomeView view;
    private AppCompatActivity activity;
    private FragmentManager fm;
    /**
     * Written by loadCycleTip on a background thread each time the cycle tip is refreshed; no
     * other method here assigns it.
     */
    private AuntCycleParameterSetting auntCycleParameterSetting;

    /**
     * Only stores the collaborators and loads nothing; the caller starts each refresh.
     */
    public HomePresenter(AppCompatActivity activity, FragmentManager fm, HomeView view) {
        this.activity = activity;
        this.fm = fm;
        this.view = view;
    }

    /**
     * Used by the unfiltered reload path. Unlike the tag and keyword publishers, it also starts a
     * banner refresh before handing the rows to the view.
     */
    private void updateItems(List<HomeInfo> items) {
        infos = items;
        refreshBanners();
        view.setItems(infos);
    }

    /**
     * Runs on a background thread and reads page and tag at call time, so tag must be non-null,
     * which loadByTag ensures. Each note becomes a HomeInfo of type 3 whose message id is the note
     * id; an empty query gives an empty list.
     */
    private List<HomeInfo> loadTagItems() throws Exception {
        List<HomeInfo> infos = new ArrayList<>();

        NotesDao notesDao = new NotesDao();
        List<Notes> notesList = notesDao.queryPage(page, pageSize, null, tag.getTagID());

        if (CollectionUtils.isNotEmpty(notesList)) {
            for (Notes notes : notesList) {
                HomeInfo homeInfo = new HomeInfo();
                homeInfo.setInfoType((byte) 3);
                homeInfo.setMessage(notes);
                homeInfo.setMessageID(notes.getNotesID());
                infos.add(homeInfo);
            }
        }

        return infos;
    }

    private void publishTagItems(List<HomeInfo> items) {
        infos = items;
        view.setItems(infos);
    }

    /**
     * Merges two queries for the same page. The first is notes matching the keyword text. If a tag
     * is named exactly as the keyword, that tag's notes are added unless their id is already
     * present. Example: text hits ids 4 and 7 and tag hits 7 and 9, giving 4, 7, 9. The result can
     * hold more than pageSize rows.
     */
    private List<HomeInfo> loadKeywordItems() throws Exception {
        List<HomeInfo> infos = new ArrayList<>();

        NotesDao notesDao = new NotesDao();
        List<Notes> notesList = notesDao.queryPage(page, pageSize, keyword, 0);

        CategoryTagDao categoryTagDao = new CategoryTagDao();
        CategoryTags keywordTag = categoryTagDao.getTagByName(keyword);
        // A tag id of 0 means no tag carries this name, so the second query is skipped.
        int tagId = keywordTag != null ? keywordTag.getTagID() : 0;
        if (tagId > 0) {
            NotesDao notesDaos = new NotesDao();
            List<Notes> tagNotes = notesDaos.queryPage(page, pageSize, null, tagId);
            if (tagNotes != null && tagNotes.size() > 0) {
                for (Notes tagNote : tagNotes) {
                    boolean isHas = false;
                    // Matching is by note id, because the two queries return separate Notes
                    // instances for the same row.
                    for (Notes notes : notesList) {
                        if (tagNote.getNotesID() == notes.getNotesID()) {
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        notesList.add(tagNote);
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(notesList)) {
            for (Notes notes : notesList) {
                HomeInfo homeInfo = new HomeInfo();
                homeInfo.setInfoType((byte) 3);
                homeInfo.setMessage(notes);
                homeInfo.setMessageID(notes.getNotesID());
                infos.add(homeInfo);
            }
        }

        return infos;
    }

    /**
     * Replaces the shown rows without the banner refresh that updateItems performs.
     */
    private void publishKeywordItems(List<HomeInfo> items) {
        infos = items;
        view.setItems(infos);
    }

    private Boolean completeTodo(DisplayItem item) throws Exception {
        Todo todo = item.alarmItem.getTodo();
        if (todo.getStatus() > 0) {
            todo.setStatus(0);
        } else {
            todo.setStatus(1);
        }

        if (todo.getNormalType() == 3) {
            todo.setCustomDateTime(DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis());
            todo.setNormalType(0);
        }

        if (TodoDao.update(todo)) {
            TodoList todoList = TodoListDao.findById(todo.getTodoListId());
            if (todoList != null) {
                NotesDao notesDao = new NotesDao();
                Notes notes = notesDao.findById(todoList.getNoteId());
                if (notes != null) {
                    if (notes.getSID() > 0) {
                        // The cache entries are written before the service is started, and the
                        // same note object is stored under both keys.
                        WeakReferenceCache.getInstance().put("curNote", notes);
                        WeakReferenceCache.getInstance().put("oldNote", notes);
                        DataOperateIntentService.startNotesUpdate(activity);
                    } else {
                        WeakReferenceCache.getInstance().put("note", notes);
                        DataOperateIntentService.startNotesAdd(activity);
                    }
                }
            }
        }

        return true;
    }

    private void refreshAfterComplete(Boolean result) {
        refreshReminders();
    }

    /**
     * Finds today's timeline entry and returns an unchecked tip when there is none. Otherwise it
     * walks back and forth from that entry across neighbours of the same group to get the range's
     * first and last dates and, for some groups, the day number. The groups are types 1, 2 and 6;
     * types 5 and 3; type 4 alone; and type 3 on its own day. Any other type returns a checked tip
     * with no label.
     */
    private SelectItem buildCycleTip(List<AuntTimeSpeed> items) {
        SelectItem tip = new SelectItem();

        AuntTimeSpeed curItem = AuntCycleHelper.findByTime(items, DateUtils3.getTodayStartMillis());
        if (curItem == null) {
            tip.checked = false;
            return tip;
        }

        tip.checked = true;
        String startDate;
        String endDate = "";
        int periodDayCount = 0;
        switch (curItem.getItemType()) {
            case 1:
            case 2:
            case 6:
                startDate = new DateTime(curItem.getDate()).toString("MM.dd");
                // The backward walk starts at today, so today counts. Example: types [4,1,1,1,1,4]
                // with today at index 3 visit indices 3, 2 and 1, giving a count of 3 and
                // startDate from index 1.
                int curIndex = items.indexOf(curItem);
                while (curIndex >= 0) {
                    AuntTimeSpeed tempItem = items.get(curIndex);
                    if (tempItem.getItemType() != 1
                            && tempItem.getItemType() != 2
                            && tempItem.getItemType() != 6) {
                        break;
                    }
                    periodDayCount++;
                    startDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndex--;
                }

                // The forward walk also starts at today and keeps the date of the last matching
                // neighbour; in the example it visits 3 and 4, so endDate comes from index 4.
                curIndex = items.indexOf(curItem);
                while (curIndex < items.size()) {
                    AuntTimeSpeed tempItem = items.get(curIndex);
                    if (tempItem.getItemType() != 1
                            && tempItem.getItemType() != 2
                            && tempItem.getItemType() != 6) {
                        break;
                    }
                    endDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndex++;
                }
                tip.label = String.format("%s(%s-%s)", curItem.getTitle(), startDate, endDate);
                // The count includes today's own entry, so it is at least 1 here. The end date is
                // reformatted from MM.dd to MM/dd for the detail text.
                tip.detail = String.format("月经第%s天，预计%s结束", periodDayCount == 0 ? 1 : periodDayCount, endDate.replace(".", "/"));
                tip.position = R.drawable.ic_home_v3_06_02;
                // Today's note is looked up by local midnight millis together with the id of the
                // open cycle setting.
                AuntNote todayNote = AuntDao.queryNoteByTimeAndCycleId(LocalDate.now().toDateTime(LocalTime.MIDNIGHT).getMillis(), AuntDao.queryOpenCycleSetting().getId());
                if (todayNote != null) {
                    // The record JSON is read as a map from 1-based field number to the chosen
                    // text; an empty or null map keeps the date-range label.
                    HashMap<Integer, String> choice = GsonUtil.fromJsonType(todayNote.getRecordJson(), new TypeToken<HashMap<Integer, String>>() {
                    });
                    if (choice != null && choice.size() > 0) {
                        String[] recordNames = {"流量", "痛经", "血色"};
                        StringBuilder recordText = new StringBuilder();
                        // Record keys are 1-based: key i + 1 is labelled recordNames[i]. For example,
                        // {1:"多", 2:"轻"} gives "流量多，痛经轻". The comma goes between entries, never
                        // after the last one. The joined text replaces the date-range label only
                        // when it is non-empty.
                        for (int i = 0; i < recordNames.length; i++) {
                            if (choice.containsKey(i + 1)) {
                                if (recordText.length() > 0) {
                                    recordText.append("，");
                                }
                                recordText.append(recordNames[i]).append(choice.get(i + 1));
                            }
                        }
                        if (!TextUtils.isEmpty(recordText.toString())) {
                            tip.label = recordText.toString();
                        }
                    }
                }
                break;
            // Uses the same walk over types 5 and 3. The detail names the date of the entry that
            // AuntCycleHelper.findOvulationDay returns, and that entry is used without a null
            // check.
            case 5:
                startDate = new DateTime(curItem.getDate()).toString("MM.dd");
                int curIndexA = items.indexOf(curItem);
                while (curIndexA >= 0) {
                    AuntTimeSpeed tempItem = items.get(curIndexA);
                    if (tempItem.getItemType() != 5
                            && tempItem.getItemType() != 3) {
                        break;
                    }
                    periodDayCount++;
                    startDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndexA--;
                }

                curIndexA = items.indexOf(curItem);
                while (curIndexA < items.size()) {
                    AuntTimeSpeed tempItem = items.get(curIndexA);
                    if (tempItem.getItemType() != 5
                            && tempItem.getItemType() != 3) {
                        break;
                    }
                    endDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndexA++;
                }
                tip.label = String.format("%s(%s-%s)", curItem.getTitle(), startDate, endDate);
                AuntTimeSpeed ovulationDay = AuntCycleHelper.findOvulationDay(items);
                tip.detail = String.format("危险期第%s天，%s为排卵日", periodDayCount == 0 ? 1 : periodDayCount, new DateTime(ovulationDay.getDate()).toString("MM/dd"));
                tip.position = R.drawable.ic_home_v3_06_03;
                break;
            // Type 4 runs are measured without a day count, and the detail shows the date of the
            // entry from findNextPeriod.
            case 4:
                startDate = new DateTime(curItem.getDate()).toString("MM.dd");
                int curIndexB = items.indexOf(curItem);
                while (curIndexB >= 0) {
                    AuntTimeSpeed tempItem = items.get(curIndexB);
                    if (tempItem.getItemType() != 4) {
                        break;
                    }
                    startDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndexB--;
                }
                curIndexB = items.indexOf(curItem);
                while (curIndexB < items.size()) {
                    AuntTimeSpeed tempItem = items.get(curIndexB);
                    if (tempItem.getItemType() != 4) {
                        break;
                    }
                    endDate = new DateTime(tempItem.getDate()).toString("MM.dd");
                    curIndexB++;
                }
                tip.label = String.format("%s(%s-%s)", curItem.getTitle(), startDate, endDate);
                AuntTimeSpeed nextItem = AuntCycleHelper.findNextPeriod(items);
                tip.detail = String.format("预计%s来大姨妈", new DateTime(nextItem.getDate()).toString("MM/dd"));
                tip.position = R.drawable.ic_home_v3_06_01;
                break;
            // A type 3 day gets a one-date label and fixed detail text, with no walk.
            case 3:
                tip.label = String.format("%s(%s)", curItem.getTitle(), new DateTime(curItem.getDate()).toString("MM.dd"));
                tip.detail = "注意今天的特殊日子哦！";
                tip.position = R.drawable.ic_home_v3_06_04;
                break;
        }

        return tip;
    }

    /**
     * True when at least one draft row belongs to the current user id; refreshDraftState calls it
     * off the main thread.
     */
    private static Boolean hasDraftData() throws Exception {
        return SQLite.select()
                .from(DraftBox.class)
                .where(DraftBoxAdapter.USER_ID.eq(App.getInstance().getUserId()))
                .hasData();
    }

    private void showDraftState(Boolean hasDrafts) {
        view.setDraftState(hasDrafts);
    }

    /**
     * For each selected note row, the note is read again from the database by id. The picked
     * notebooks are added to the ones it already has, matched by id, or set as its list when it
     * has none. Notes with SID above 0 are collected as synced (ids only), and the others as
     * unsynced (whole objects). Rows of other types are ignored.
     */
    private void moveNotesToNoteBooks(List<NoteBook> noteBooks) {
        List<HomeInfo> items = selectedInfos;

        ArrayList<Notes> unsyncedNotes = new ArrayList<>();
        ArrayList<Notes> syncedNotes = new ArrayList<>();
        ArrayList<Integer> syncedNoteIds = new ArrayList<>();

        // 遍历修改后的数据集合，设置至笔记中
        NotesDao notesDao = new NotesDao();
        for (HomeInfo info : items) {
            if (info.getInfoType() == 3) {
                Notes notes = notesDao.findById(((Notes) info.getMessage()).getNotesID());
                if (notes != null) {
                    if (notes.getNoteBooks() != null && notes.getNoteBooks().size() > 0) {
                        // Example: a note in notebooks {2,5} with {5,8} picked gains only 8 and
                        // ends in {2,5,8}.
                        List<NoteBook> noteBookListMerge = new ArrayList<>();
                        for (NoteBook noteBook : noteBooks) {
                            boolean isHas = false;
                            for (NoteBook noteBook2 : notes.getNoteBooks()) {
                                if (noteBook.getId() == noteBook2.getId()) {
                                    isHas = true;
                                    break;
                                }
                            }
                            if (!isHas) {
                                noteBookListMerge.add(noteBook);
                            }
                        }

                        notes.getNoteBooks().addAll(noteBookListMerge);
                    } else {
                        notes.setNoteBooks(noteBooks);
                    }

                    // The SID decides the service path: a note with SID above 0 is sent as an
                    // update by id, and any other note as an add of the full object.
                    if (notes.getSID() > 0) {
                        syncedNotes.add(notes);
                        syncedNoteIds.add(notes.getNotesID());
                    } else {
                        unsyncedNotes.add(notes);
                    }
                }
            }
        }

        // Every changed note has its notebook and tag links written (syncDeleteState) before either service call is started.
        ArrayList<Notes> allNotes = new ArrayList<>();
        if (unsyncedNotes.size() > 0) {
            allNotes.addAll(unsyncedNotes);
        }
        if (syncedNotes.size() > 0) {
            allNotes.addAll(syncedNotes);
        }
        if (allNotes.size() > 0) {
            NotesDao notesDao2 = new NotesDao();
            notesDao2.syncDeleteState(allNotes);
        }

        // 保存修改后的数据
        if (unsyncedNotes.size() > 0) {
            // Unsynced notes go to the add service with their objects, while synced notes go to
            // the update service with ids only.
            DataOperateIntentService.startNotesListAdd(activity, unsyncedNotes);
        }

        if (syncedNoteIds.size() > 0) {
            DataOperateIntentService.startNotesListUpdate(activity, syncedNoteIds);
        }

        // The selection is cleared only after both services are started; then the view is told
        // that notes changed.
        clearSelection();
        view.notifyNotesChanged();
    }

    /**
     * Unlike moveNotesToNoteBooks, it edits the Notes objects held in the selected rows and does
     * not re-read them. Each note's new tag list is its existing tags followed by the picked tags
     * it lacks, deduplicated with CategoryTagUtils.containsTag. Example: existing [A,B] with [B,C]
     * picked becomes [A,B,C].
     */
    private void addTagsToNotes(List<CategoryTags> tags) {
        List<HomeInfo> items = selectedInfos;

        ArrayList<Notes> unsyncedNotes = new ArrayList<>();
        ArrayList<Notes> syncedNotes = new ArrayList<>();
        ArrayList<Integer> syncedNoteIds = new ArrayList<>();

        // 遍历修改后的数据集合，设置至笔记中
        for (int i = 0; i < items.size(); i++) {
            HomeInfo info = items.get(i);
            if (info.getInfoType() == 3) {
                Notes notes = (Notes) info.getMessage();
                List<CategoryTags> categoryTagsAdd = new ArrayList<>();
                // A null note or a null tag list starts from an empty list; a null note is then
                // skipped at the null check below.
                List<CategoryTags> categoryTagsLast = notes != null && notes.getListTag() != null ? notes.getListTag() : new ArrayList<CategoryTags>();

                // Inside these loops, tag is the loop variable and not the filter field.
                for (CategoryTags tag : categoryTagsLast) {
                    if (!CategoryTagUtils.containsTag(categoryTagsAdd, tag)) {
                        categoryTagsAdd.add(tag);
                    }
                }

                for (CategoryTags tag : tags) {
                    if (!CategoryTagUtils.containsTag(categoryTagsAdd, tag)) {
                        categoryTagsAdd.add(tag);
                    }
                }

                if (notes != null) {
                    notes.setListTag(categoryTagsAdd);
                    if (notes.getSID() > 0) {
                        syncedNotes.add(notes);
                        syncedNoteIds.add(notes.getNotesID());
                    } else {
                        unsyncedNotes.add(notes);
                    }
                }
            }
        }

        ArrayList<Notes> allNotes = new ArrayList<>();
        if (unsyncedNotes.size() > 0) {
            allNotes.addAll(unsyncedNotes);
        }
        if (syncedNotes.size() > 0) {
            allNotes.addAll(syncedNotes);
        }
        if (allNotes.size() > 0) {
            NotesDao notesDao = new NotesDao();
            notesDao.syncDeleteState(allNotes);
        }

        // 保存修改后的数据
        if (unsyncedNotes.size() > 0) {
            DataOperateIntentService.startNotesListAdd(activity, unsyncedNotes);
        }

        if (syncedNoteIds.size() > 0) {
            DataOperateIntentService.startNotesListUpdate(activity, syncedNoteIds);
        }

        clearSelection();
        view.notifyTagsChanged();
    }

    /**
     * The dialog arguments are not used. Selected rows leave infos before any deletion, so the
     * view gets the shortened list whatever softDeleteAll returns.
     */
    private void deleteSelectedItems(MaterialDialog materialDialog, DialogAction dialogAction) {
        List<HomeInfo> items = selectedInfos;
        infos.removeAll(items);

        if (items.size() > 0) {
            NotesDao notesDao = new NotesDao();
            ArrayList<Notes> notesArrayList = new ArrayList<>();

            for (HomeInfo item : items) {
                Object obj = item.getMessage();
                if (obj instanceof Notes) {
                    notesArrayList.add((Notes) obj);
                }
            }

            // Widgets are refreshed and the service is started only when there are notes to delete
            // and softDeleteAll returns true. Selected rows of other message types leave the list but
            // are not deleted.
            if (notesArrayList.size() > 0 && notesDao.softDeleteAll(notesArrayList)) {
                WidgetUpdater.updateAllWidgets(activity.getApplicationContext());
                DataOperateIntentService.startNotesListDelete(activity, notesArrayList);
            }
        }

        // The selection is cleared before the view refresh, since the removed rows are no longer
        // in infos.
        clearSelection();
        view.setItemsAfterDelete(infos);
    }

    /**
     * Negative-button handler; it closes the dialog and leaves the selection as it is.
     */
    private static void dismissDialog(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
    }

    /**
     * Returns null, which hides the tip, when there is no open cycle setting, no tip flags or no
     * timeline. Otherwise it rebuilds the timeline from the next period's date, fills it up to
     * today's start and picks a case by flag character. "3" shows the tip at once. "1" shows it
     * near the next record. "2" shows it on a type 5 or 3 day. Flags are matched with contains, so
     * a value such as "12" checks both.
     */
    private SelectItem loadCycleTip() throws Exception {
        auntCycleParameterSetting = AuntDao.queryOpenCycleSetting();
        if (auntCycleParameterSetting == null)return null;

        String tipFlags = auntCycleParameterSetting.getTipFlags();
        if (TextUtils.isEmpty(tipFlags)) return null;

        List<AuntTimeSpeed> items;
        items = auntCycleParameterSetting.getTimeSpeeds();
        if (items == null) return null;

        AuntTimeSpeed nextPeriod = AuntCycleHelper.findNextPeriod(items);
        if (nextPeriod != null) {
            AuntCycleHelper.rebuildFrom(items, nextPeriod.getDate());
        }
        AuntCycleHelper.fillCycle(items, auntCycleParameterSetting, DateUtils3.getTodayStartMillis());

        // With "3" set, the built tip is returned even when buildCycleTip marked it unchecked.
        if (tipFlags.contains("3")) {
            return buildCycleTip(items);
        } else {
            // When the "1" conditions fail, control falls through to the "2" check below.
            if (tipFlags.contains("1")) {
                AuntTimeSpeed nextRecord = AuntCycleHelper.findNextRecord(items);
                if (nextRecord != null) {
                    if (nextRecord.getItemType() == 2) {
                        return buildCycleTip(items);
                    } else {
                        //获取预期记录日期前3天
                        long startRemindTime = nextRecord.getDate() - (1000 * 60 * 60 * 24 * 3);
                        // Three days in millis is 259,200,000, which fits in an int. With the next
                        // record at day D midnight, the tip shows from D minus 2 onward, because
                        // today's start must be strictly greater than D minus 3 days.
                        if (DateUtils3.getTodayStartMillis() > startRemindTime) {
                            return buildCycleTip(items);
                        }
                    }
                }
            }
        }

        if (tipFlags.contains("2")) {
            AuntTimeSpeed currentEntry = AuntCycleHelper.findByTime(items, DateUtils3.getTodayStartMillis());
            if (currentEntry != null && (currentEntry.getItemType() == 5
                    || currentEntry.getItemType() == 3)) {
                return buildCycleTip(items);
            }
        }

        return null;
    }

    /**
     * A null tip hides the card with an unchecked state, null texts and icon 0.
     */
    private void showCycleTip(SelectItem tip) {
        if(tip != null){
            view.setCycleTip(tip.checked, tip.label, tip.detail, tip.position);
        }else{
            view.setCycleTip(false, null, null, 0);
        }
    }

    /**
     * Returns null when the home preference is off. Otherwise it returns seven arrays, one per day
     * starting at week value 1, each indexed by lesson number minus 1. Each array's length is the
     * larger of 6 and the highest lesson number. With no schedule, or a schedule without courses,
     * it returns seven empty arrays of length 6.
     */
    private static List<Course[]> loadEduHome() throws Exception {
        boolean showEdu = PrefsHelper.getBooleanOr("edu_home_quick", false);
        if (!showEdu) return null;
        List<Course[]> items = new ArrayList<>();

        ClassScheduleDao scheduleDao = new ClassScheduleDao();
        ClassSchedule schedule = scheduleDao.findLatest();
        if (null == schedule) {
            while (items.size() < 7) {
                items.add(new Course[6]);
            }
            return items;
        }
        CourseDao courseDao = new CourseDao();
        List<Course> courses = courseDao.findOrderedByScheduleId(schedule.getId());
        if (courses.size() == 0) {
            while (items.size() < 7) {
                items.add(new Course[6]);
            }
            return items;
        }
        // The comparator orders by lesson number, so this picks the course with the highest one;
        // the list is non-empty here because the empty case has already returned.
        Course maxIndexCourse = Collections.max(courses, (o1, o2) -> compareCourses(o1, o2));
        // Example: a highest lesson of 8 gives arrays of length 8, while a highest lesson of 4
        // still gives length 6.
        int maxIndex = maxIndexCourse == null ? 6 : Math.max(maxIndexCourse.getLessonNum(), 6);
        Course[] dayCourses = new Course[maxIndex];

        int dayIndex = 1;
        Course course;
        // The walk needs courses sorted by week. Example: courses in weeks 1 and 3 emit day 1 and
        // then an empty day 2 before week 3 is filled. After the loop, day 3 is added and the list
        // is padded to seven.
        for (int i = 0; i < courses.size(); i++) {
            course = courses.get(i);
            while (course.getWeek() > dayIndex) {
                items.add(dayCourses);
                dayCourses = new Course[maxIndex];
                dayIndex++;
            }
            // Two courses with the same week and lesson share a slot, and the later one replaces
            // the earlier.
            dayCourses[course.getLessonNum() - 1] = course;
        }

        items.add(dayCourses);
        while (items.size() < 7) {
            items.add(new Course[maxIndex]);
        }
        return items;
    }

    /**
     * Ascending by lesson number; subtraction is fine for small lesson counts.
     */
    private static int compareCourses(Course o1, Course o2) {
        return o1.getLessonNum() - o2.getLessonNum();
    }

    private void showEduHome(List<Course[]> courses) {
        // The second argument is passed as null.
        view.setEduItems(courses, null);
    }

    // 设置提醒集合
    private static List<DisplayItem> loadReminders() throws Exception {
        List<AlarmItem> list = new ArrayList<>();

        // The two-day window runs from just after today 00:00 to tomorrow 23:59:59, and the 14-day
        // window from 14 days ago at midnight to 14 days ahead at 23:59:59.
        long startTimeInTwoDays = DateTime.now().withTime(0, 0, 0, 0).getMillis();
        long endTimeInTwoDays = DateTime.now().plusDays(1).withTime(23, 59, 59, 0).getMillis();

        // 计算14天时间
        long startTimeIn14Days = DateTime.now().minusDays(14).withTime(LocalTime.MIDNIGHT).getMillis();
        long endTimeIn14Days = DateTime.now().plusDays(14).withTime(23, 59, 59, 0).getMillis();

        // 两日内分组标题
        DisplayItem inTwoDaysTitle = new DisplayItem(true, "这两天");
        // 14日内分组标题
        DisplayItem inTwoWeekTitle = new DisplayItem(true, "近期");

        AlarmDao alarmDao = new AlarmDao();
        List<Alarm> alarms = alarmDao.queryAll();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            long time = 0;
            // The first AlarmTime gives the time. If it is missing or not positive and the alarm
            // belongs to a Notes_Remind, that remind's time is used and written back to the
            // in-memory alarm as its single AlarmTime.
            if (alarm.getAlarmTimes().size() > 0) {
                time = ((AlarmTime) alarm.getAlarmTimes().get(0)).getTime();
            }
            if (time <= 0 && alarm.getRelationObject() instanceof Notes_Remind) {
                time = ((Notes_Remind) alarm.getRelationObject()).getRemindTime();
                AlarmTime at = new AlarmTime();
                at.setAlarmId(alarm.getId());
                at.setTime(time);
                List<AlarmTime> times = new ArrayList<>();
                times.add(at);
                alarm.setAlarmTimes(times);
            }

            AlarmItem it = new AlarmItem();
            it.setAlarm(alarm);
            it.setTime(time);

            // Alarms stay only if their time is after today's midnight and after now, so past
            // alarms and alarms with time 0 drop out.
            if (time > startTimeInTwoDays && time > DateUtils3.getCurrentMillis()) {
                list.add(it);
            }
        }

        //添加到todo列表
        List<AlarmItem> tip = new ArrayList<>();
        List<Todo> todoList = TodoDao.getAll();
        for (Todo todo : todoList) {
            if (todo.getStatus() > 0) {
                continue;
            }

            if (todo.getRemindTime() <= 0 && todo.getDeadline() <= 0) {
                final int type = todo.getNormalType();
                if (type == 1 || type == 2) {
                    AlarmItem model = new AlarmItem();
                    model.setTodo(todo);
                    model.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                    list.add(model);
                }
                else if (type == 3) {
                    AlarmItem model = new AlarmItem();
                    model.setTodo(todo);
                    model.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                    tip.add(model);
                }
            } else {
                AlarmItem model = new AlarmItem();
                model.setTodo(todo);
                model.setTime(todo.getRemindTime() > 0 ? todo.getRemindTime() : todo.getDeadline());
                list.add(model);
            }
        }

        if (list.size() > 1) {
            Collections.sort(list, (o1, o2) -> compareReminderTimes(o1, o2));
        }

        // 两日内提醒
        List<DisplayItem> inTwoDaysItems = new ArrayList<>();
        // 14日内提醒
        List<DisplayItem> in14DaysItems = new ArrayList<>();

        for (AlarmItem it : list) {
            // Example: an item due tomorrow at 23:59:59 is in the two-day group, while one due
            // exactly at today 00:00 fails the strict check and falls to the recent group.
            if (it.getTime() > startTimeInTwoDays && it.getTime() <= endTimeInTwoDays) {
                inTwoDaysItems.add(new DisplayItem(it));
            } else if ((it.getTime() > startTimeIn14Days && it.getTime() <= endTimeIn14Days) || (it.getTime() <= 0)) {
                in14DaysItems.add(new DisplayItem(it));
            }
        }

        // Both group sorts order by ascending time, the same order the main list was given above.
        if (inTwoDaysItems.size() > 1) {
            Collections.sort(inTwoDaysItems, (o1, o2) -> compareTodoTimes(o1, o2));
        }
        if (inTwoDaysItems.size() > 0) {
            // Titles are inserted after sorting so they stay at index 0.
            inTwoDaysItems.add(0, inTwoDaysTitle);
        }

        if (in14DaysItems.size() > 1) {
            Collections.sort(in14DaysItems, (o1, o2) -> compareTodoTimesReverse(o1, o2));
        }
        if (in14DaysItems.size() > 0) {
            in14DaysItems.add(0, inTwoWeekTitle);
        }

        for (AlarmItem it : tip) {
            in14DaysItems.add(new DisplayItem(it));
        }

        List<DisplayItem> showed = new ArrayList<>();
        showed.addAll(inTwoDaysItems);
        showed.addAll(in14DaysItems);

        return showed;
    }

    //时间排序
    private static int compareReminderTimes(AlarmItem o1, AlarmItem o2) {
        // Ascending by time. Comparing the longs directly avoids the overflow that casting their
        // difference to int could cause.
        long time1 = o1.getTime();
        long time2 = o2.getTime();

        return time1 == time2 ? 0 : time1 > time2 ? 1 : -1;
    }

    //并列日程按顺序排列
    private static int compareTodoTimes(DisplayItem o1, DisplayItem o2) {
        // Ascending by time, with equal times returning 0.
        long time1 = o1.alarmItem.getTime();
        long time2 = o2.alarmItem.getTime();

        return time1 == time2 ? 0 : time1 > time2 ? 1 : -1;
    }

    private static int compareTodoTimesReverse(DisplayItem o1, DisplayItem o2) {
        // Returns the same ascending order as compareTodoTimes.
        long time1 = o1.alarmItem.getTime();
        long time2 = o2.alarmItem.getTime();

        return time1 == time2 ? 0 : time1 > time2 ? 1 : -1;
    }

    private void showReminders(List<DisplayItem> items) {
        view.setReminders(items);
    }

    /**
     * Takes the page as a parameter, so a delayed run still fetches the page it was asked for. It
     * reads tag, keyword and infos from a background thread. When the page is empty and no filter
     * is set, default entries are added unless the last shown row is already one, which stops them
     * being added twice while scrolling past the end.
     */
    private List<HomeInfo> loadNotesPage(int page) throws Exception {
        List<HomeInfo> items = new ArrayList<>();

        NotesDao notesDao = new NotesDao();
        // 0 is the tag id that the unfiltered queries in this class pass.
        int tagId = tag != null ? tag.getTagID() : 0;
        List<Notes> notesList = notesDao.queryPage(page, pageSize, keyword, tagId);
        if (CollectionUtils.isNotEmpty(notesList)) {
            for (Notes notes : notesList) {
                HomeInfo homeInfo = new HomeInfo();
                homeInfo.setInfoType((byte) 3);
                homeInfo.setMessage(notes);
                homeInfo.setMessageID(notes.getNotesID());
                items.add(homeInfo);
            }
        } else {
            if (TextUtils.isEmpty(keyword) && tag == null) {
                if (CollectionUtils.isNotEmpty(infos) && (infos.get(infos.size() - 1)).getInfoType() == 4) {
                    return items;
                }
                List<Index_DefaultInfo> infoList = new IndexDefaultInfoDao().queryAll();
                if (CollectionUtils.isNotEmpty(infoList)) {
                    for (Index_DefaultInfo defaultInfo : infoList) {
                        HomeInfo homeInfo = new HomeInfo();
                        homeInfo.setInfoType((byte) 4);
                        homeInfo.setMessage(defaultInfo);
                        homeInfo.setMessageID(defaultInfo.getId());
                        items.add(homeInfo);
                    }
                }
            }
        }

        return items;
    }

    private void showNotesPage(List<HomeInfo> items) {
        view.setNotesPage(items);
    }

    private void showLoadError(Throwable error) {
        view.showError(error);
    }

    private List loadShortcuts() throws Exception {
        // Asks PictureGroupHelper for recent pictures with a count argument of 4; the result is
        // passed to the view unchanged.
        return PictureGroupHelper.getRecentPictures(activity, 4);
    }

    private void showShortcuts(List list) {
        view.setShortcuts(list);
    }

    /**
     * Loads the tool list and marks the first entry coded "drafts_box" as selected when the
     * current user has drafts. A fixed "note" entry is then inserted at index 0. A null list stays
     * null and gets no entry.
     */
    private static List<SolveVik.AppListBean> loadToolList() throws Exception {
        List<SolveVik.AppListBean> items = SolveVik.loadAppList();

        boolean hasDraft = SQLite.select()
                .from(DraftBox.class)
                .where(DraftBoxAdapter.USER_ID.eq(App.getInstance().getUserId()))
                .hasData();
        if (CollectionUtils.isNotEmpty(items)) {
            for (SolveVik.AppListBean appListBean : items) {
                if (appListBean.getCode().equals("drafts_box")) {
                    appListBean.setSelected(hasDraft);
                    break;
                }
            }
        }

        if (items != null) {
            SolveVik.AppListBean appListBean = new SolveVik.AppListBean();
            appListBean.setImageRes(R.drawable.tool_icon_note);
            appListBean.setName("逸记便签");
            appListBean.setCode("note");
            items.add(0, appListBean);
        }
        return items;
    }

    private void showToolList(List<SolveVik.AppListBean> items) {
        view.setToolList(items);
    }

    /**
     * Builds countdowns only from alarms whose relation is a Notes_Remind with countDown above 0.
     * The remind must also have repeat mode 0 or an alarm remind type of 1 or less. Example:
     * repeat mode 2 with remind type 1 is kept, but repeat mode 2 with remind type 3 is not. There
     * is no time window, and the result is sorted ascending by time.
     */
    private static List<CountDownItem> loadCountDowns() throws Exception {
        List<CountDownItem> countDownItems = new ArrayList<>();

        AlarmDao alarmDao = new AlarmDao();
        List<Alarm> alarms = alarmDao.queryAll();
        for (Alarm alarm : alarms) {
            long time = 0;
            if (alarm.getAlarmTimes().size() > 0) {
                time = ((AlarmTime) alarm.getAlarmTimes().get(0)).getTime();
            }
            // The same time fallback as in loadReminders, including the write-back to the
            // in-memory alarm.
            if (time <= 0 && alarm.getRelationObject() instanceof Notes_Remind) {
                time = ((Notes_Remind) alarm.getRelationObject()).getRemindTime();
                AlarmTime at = new AlarmTime();
                at.setAlarmId(alarm.getId());
                at.setTime(time);
                List<AlarmTime> times = new ArrayList<>();
                times.add(at);
                alarm.setAlarmTimes(times);
            }

            if (alarm.getRelationObject() instanceof Notes_Remind) {
                Notes_Remind remind = (Notes_Remind) alarm.getRelationObject();

                int notesId = remind.getNotesId();
                if (remind.getCountDown() > 0 && (remind.getRepeatMode() == 0 || alarm.getRemindType() <= 1)) {
                    CountDownItem item = new CountDownItem();
                    item.setType(1);
                    item.setNotesId(notesId);
                    item.setTime(time);
                    item.setContent(alarm.getContent());
                    countDownItems.add(item);
                }
            }
        }

        if (countDownItems.size() > 1) {
            Collections.sort(countDownItems, (o1, o2) -> compareCountDowns(o1, o2));
        }

        return countDownItems;
    }

    private static int compareCountDowns(CountDownItem o1, CountDownItem o2) {
        // Ascending by time, compared as longs.
        long time1 = o1.getTime();
        long time2 = o2.getTime();

        return time1 == time2 ? 0 : time1 > time2 ? 1 : -1;
    }

    private void showCountDowns(List<CountDownItem> items) {
        view.setCountDowns(items);
    }

    private static List loadBanners() throws Exception {
        // Banners are all notebooks from NoteBookDao, handed to the view as a raw list.
        return new NoteBookDao().getAllNoteBooks();
    }

    private void showBanners(List items) {
        view.setBanners(items);
    }

    /**
     * Loads one page of notes with no keyword or tag, using the current page field, which reload
     * sets to 0 first. Default entries follow when the page is short. Example: 12 notes give 12
     * note rows and then the defaults; a full page of 20 gives none, and loadMoreNotes adds them
     * once a page comes back empty.
     */
    private List<HomeInfo> loadHomeEntries() throws Exception {
        List<HomeInfo> entries = new ArrayList<>();

        NotesDao notesDao = new NotesDao();
        List<Notes> noteList = notesDao.queryPage(page, pageSize, null, 0);
        if (CollectionUtils.isNotEmpty(noteList)) {
            for (Notes notes : noteList) {
                HomeInfo homeInfo = new HomeInfo();
                homeInfo.setInfoType((byte) 3);
                homeInfo.setMessage(notes);
                homeInfo.setMessageID(notes.getNotesID());
                entries.add(homeInfo);
            }
        }

        if (CollectionUtils.isEmpty(noteList) || noteList.size() < pageSize) {
            List<Index_DefaultInfo> defaultInfoList = new IndexDefaultInfoDao().queryAll();
            if (CollectionUtils.isNotEmpty(defaultInfoList)) {
                for (Index_DefaultInfo defaultInfo : defaultInfoList) {
                    HomeInfo homeInfo = new HomeInfo();
                    homeInfo.setInfoType((byte) 4);
                    homeInfo.setMessage(defaultInfo);
                    homeInfo.setMessageID(defaultInfo.getId());
                    entries.add(homeInfo);
                }
            }
        }

        return entries;
    }

    /**
     * Each refresh follows the same pattern: load off the main thread, deliver on the main thread,
     * and on error only log, leaving the view unchanged.
     */
    public void refreshCycleTip() {
        RxUtils.fromCallable(() -> loadCycleTip())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tip -> showCycleTip(tip), error -> Timber.e(error));
    }

    public void refreshEduHome() {
        RxUtils.fromCallable(() -> loadEduHome())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> showEduHome(items), error -> Timber.e(error));
    }

    public void refreshReminders() {
        RxUtils.fromCallable(() -> loadReminders())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> showReminders(items), error -> Timber.e(error));
    }

    /**
     * Raises page before fetching, so the first call after a reload asks for page 1. A later call
     * that raises page further does not discard an earlier result: with request 2 pending and page
     * now 3, page 2 is still shown. Errors reach showLoadError, unlike the other loaders.
     */
    public void loadMoreNotes() {
        page++;
        int requested = page; // a reload meanwhile (page back to 0) makes this page stale: it is dropped
        RxUtils.fromCallable(() -> loadNotesPage(requested))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> { if (page >= requested) showNotesPage(items); }, error -> showLoadError(error));
    }

    public void refreshShortcuts() {
        RxUtils.fromCallable(() -> loadShortcuts())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showShortcuts(list), error -> Timber.e(error));
    }

    /**
     * Starts two independent calls with no set order of replies. The unread count is posted on the
     * default EventBus, and a failure posts a MessageEvent with no count. The latest system
     * message goes to the view, or null on failure.
     */
    public void fetchMessages() {
        UserApi.getUnreadMessageCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().post(new MessageEvent(count));
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                EventBus.getDefault().post(new MessageEvent());
            }
        });

        UserApi.getLatestMessage(new ResultCallback<SystemMessage>() {
            @Override
            public void onSuccess(SystemMessage message) {
                view.setSystemMessage(message);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                view.setSystemMessage(null);
            }
        });
    }

    /**
     * Stops with a network error when offline. Otherwise it shows the checking state and returns
     * silently when the version code is not positive or the channel meta-data is empty. The dialog
     * needs flag 0, needUpdate equal to "true", the same channel, a positive server version above
     * the installed one and a non-empty apk url. Example: installed 120 and server 121 shows it,
     * while server 120 does not.
     */
    public void checkAppUpdate() {
        if (!NetworkUtils.isConnected(activity)) {
            view.showNetworkError();
            return;
        }
        view.showCheckingUpdate();

        int versionCode = AppUtils.getVersionCode(activity);
        String channelId = AppUtils.getMetaData(activity, "IFLYTEK_CHANNEL");
        if (versionCode <= 0 || TextUtils.isEmpty(channelId)) {
            return;
        }

        VersionCheckApi.checkVersion(String.valueOf(versionCode), channelId, new ResultCallback<CheckVersionMessage>() {
            @Override
            public void onSuccess(CheckVersionMessage message) {
                if (null == message) return;
                int newVersionCode = message.getVersionCode();
                String newChannelId = message.getChannelid();
                final boolean tested = message.getFlag() == 0;
                final boolean needUpdate = TextUtils.equals("true", message.getNeedUpdate());
                if (tested && needUpdate && TextUtils.equals(newChannelId, channelId)
                        && newVersionCode > 0
                        && newVersionCode > versionCode
                        && !TextUtils.isEmpty(message.getApkUrl())) {
                    view.showUpdateDialog(message);
                }
            }
        });
    }

    public void refreshToolList() {
        RxUtils.fromCallable(() -> loadToolList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> showToolList(items), error -> Timber.e(error));
    }

    public void refreshDraftState() {
        RxUtils.fromCallable(() -> hasDraftData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasDrafts -> showDraftState(hasDrafts), error -> Timber.e(error));
    }

    /**
     * The count_down_switch preference defaults to true. When it is off, the view gets null at
     * once on the calling thread with no background load.
     */
    public void refreshCountDowns() {
        boolean showCountDowns = PrefsHelper.getBooleanOrLegacy(activity, "count_down_switch", true);
        if (showCountDowns) {
            RxUtils.fromCallable(() -> loadCountDowns())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> showCountDowns(items), error -> Timber.e(error));
        } else {
            view.setCountDowns(null);
        }
    }

    public void startPictureGrouping() {
        // Starts background picture grouping with a null second argument and does not wait for it.
        PictureGroupHelper.runInBackground(activity, null);
    }

    public void refreshBanners() {
        RxUtils.fromCallable(() -> loadBanners())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> showBanners(items), error -> Timber.e(error));
    }

    /**
     * The position must be a valid index into infos. The row's checked flag and its membership in
     * selectedInfos change together, so the two stay in step.
     */
    public void toggleSelection(int position) {
        HomeInfo item = infos.get(position);
        if (item.isItemChecked()) {
            item.setItemChecked(false);
            selectedInfos.remove(item);
        } else {
            item.setItemChecked(true);
            selectedInfos.add(item);
        }
    }

    /**
     * The tag filter wins over the keyword; both filtered paths reset page inside their load
     * methods. The unfiltered path resets page itself and uses updateItems, which also refreshes
     * banners.
     */
    public void reload() {
        if (null != tag) {
            loadByTag(tag);
        } else if (!TextUtils.isEmpty(keyword)) {
            loadByKeyword(keyword);
        } else {
            page = 0;
            RxUtils.fromCallable(() -> loadHomeEntries())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> updateItems(list), error -> Timber.e(error));
        }
    }

    /**
     * Rows must be selected first; the notebooks picked in the dialog are passed to
     * moveNotesToNoteBooks.
     */
    public void showMoveNoteDialog() {
        MoveNoteToNoteBookDialogFragment moveNoteToNoteBookDialogFragment = MoveNoteToNoteBookDialogFragment.newInstance();
        moveNoteToNoteBookDialogFragment.setSelectListener(list -> moveNotesToNoteBooks(list));
        moveNoteToNoteBookDialogFragment.show(fm, "MoveNoteToNoteBookDialogFragment");
    }

    /**
     * A null tag is ignored and leaves the current filter. The fields are set before the load
     * starts, so loadTagItems reads the new tag and page 0.
     */
    public void loadByTag(CategoryTags tag) {
        if(null == tag) return;
        page = 0;
        this.tag = tag;
        keyword = null;
        RxUtils.fromCallable(() -> loadTagItems())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> publishTagItems(list), error -> Timber.e(error));
    }

    public void showTagPicker() {
        // Picked tags go to addTagsToNotes; the second callback goes to ignoreTags, which does
        // nothing, and its lambda parameter hides the tag field.
        TagSelectPopupWindow tagSelectPopupWindow = new TagSelectPopupWindow(activity, null, pickedTags -> addTagsToNotes(pickedTags), tag -> ignoreTags(tag));
        tagSelectPopupWindow.setEmoticonBuilder(TagSections.buildSections(activity));
        tagSelectPopupWindow.toggle();
    }

    private static void ignoreTags(CategoryTags tag) {
        // 此回调无需处理
    }

    /**
     * An empty keyword is ignored. Otherwise the keyword is set, the tag cleared and page reset
     * before loadKeywordItems runs.
     */
    public void loadByKeyword(String keyword) {
        if(TextUtils.isEmpty(keyword)) return;
        page = 0;
        this.keyword = keyword;
        tag = null;

        RxUtils.fromCallable(() -> loadKeywordItems())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> publishKeywordItems(list), error -> Timber.e(error));
    }

    /**
     * Confirming runs deleteSelectedItems; cancelling only closes the dialog and keeps the
     * selection.
     */
    public void showDeleteConfirm() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("提示");
        builder.content("彻底删除选中的数据");
        builder.positiveText("确定")
                .onPositive((materialDialog, dialogAction) -> deleteSelectedItems(materialDialog, dialogAction));
        builder.negativeText("取消")
                .onNegative((materialDialog, dialogAction) -> dismissDialog(materialDialog, dialogAction));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.negativeColorRes(R.color.repetition_bg);
        builder.show();
    }

    public void onReminderClicked(int position, DisplayItem data) {
        if (data.alarmItem != null && data.alarmItem.getAlarm() != null) {
            Alarm alarm = data.alarmItem.getAlarm();
            switch (alarm.getRelationType()) {
                case 0: {
                    Notes_Remind remind = (Notes_Remind) alarm.getRelationObject();
                    // Returning here, like the login returns below, leaves the alarm unhandled.
                    if (remind == null || remind.getId() <= 0) return;
                    NotesRemindDao remindDao = new NotesRemindDao();
                    // The remind is read again by id, so the note id comes from stored data and
                    // not from the object held on the alarm.
                    remind = remindDao.getRemindById(remind.getId());
                    if (remind != null) {
                        int notesId = remind.getNotesId();
                        NotesDao notesDao = new NotesDao();
                        Notes notes = notesDao.findById(notesId);
                        if (notes != null) {
                            NoteDisplayKt.openNote(notes.getNotesID(), activity);
                        }
                    }
                }
                break;

                case 1: {
                    if (!App.getInstance().isLoggedIn()) {
                        ShareHelper.showLoginPrompt(activity);
                        return;
                    }
                    MibeTix_Remind remind = (MibeTix_Remind) alarm.getRelationObject();
                    if (remind != null) {
                        if (alarm.getRemindType() != 1) {
                            MibeTixRemindCreateOrModifyActivity.startForEdit(activity, remind.getRemindId());
                            return;
                        } else {
                            // With remind type 1, a new MibeTix is filled from the remind's
                            // fields, stamped with the current time for insert and update, and
                            // passed to the editor without being saved here.
                            MibeTix account = new MibeTix();
                            account.setAmount(remind.getAmount());
                            account.setAmountType(remind.getAmountType());
                            account.setMemo(remind.getRemark());
                            account.setFTag(remind.getFTag());
                            account.setPairingCode(remind.getPairingCode());
                            account.setCurrencyCode(remind.getCurrencyCode());
                            account.setCurrencySymbol(remind.getCurrencySymbol());
                            account.setToAccountFundInfo(remind.getToAccountFundInfo());
                            account.setFromAccountFundInfo(remind.getFromAccountFundInfo());
                            account.setInsertTime(DateUtils3.getCurrentMillis());
                            account.setUpdateTime(DateUtils3.getCurrentMillis());
                            EditActivity.startWithAccount(activity, account);
                        }
                    }
                }
                break;

                case 3:
                case 4: {
                    if (!App.getInstance().isLoggedIn()) {
                        ShareHelper.showLoginPrompt(activity);
                        return;
                    }
                    YjAuntActivity.start(activity);
                }
                break;

                case 5: {
                    if (!App.getInstance().isLoggedIn()) {
                        ShareHelper.showLoginPrompt(activity);
                        return;
                    }
                    PersonalMessage message = (PersonalMessage) alarm.getRelationObject();
                    if (null == message) return;
                    PersonalClassification classification = message.getClassification();
                    // The renewal dialog opens when the classification name or its parent name
                    // matches; other messages open the preview card with a one-item list.
                    if ("生活费用".equals(classification.getName()) || "保险".equals(classification.getParentName())) {
                        new CostOfLivingRenewalDialog(activity, message, true).show();
                    } else {
                        YjPersonalPreviewCardActivity.startWithMessages(new ArrayList<>(Collections.singletonList(message)), activity);
                    }
                }
                break;
            }

            // Reached for types without a case as well, and for type 0 even when no note was
            // found.
            AlarmDao alarmDao = new AlarmDao();
            alarmDao.markHandled(alarm);

            WidgetUpdater.updateAllWidgets(activity.getApplicationContext());
            refreshReminders();
        }
        else if (data.alarmItem != null && data.alarmItem.getTodo() != null) {
            Todo todo = data.alarmItem.getTodo();
            NoteDisplayKt.openNoteWithTodo(TodoDao.getNoteIdByTodoId(todo.getId()), todo.getId(), activity);
        }
    }

    /**
     * Unchecking each row before clearing keeps rows that stay in infos from showing as checked.
     */
    public void clearSelection() {
        for (HomeInfo item : selectedInfos) {
            item.setItemChecked(false);
        }
        selectedInfos.clear();
    }

    /**
     * Only type 1 countdowns react. The note opens at position 0, then the note's remind and its
     * alarm are looked up and marked handled, and countdowns reload; the remind found is used
     * without a null check.
     */
    public void onCountDownClicked(CountDownItem item) {
        if (item.getType() == 1) {
            NoteDisplayKt.openNoteAtPosition(item.getNotesId(), activity, 0);

            NotesRemindDao notesRemindDao = new NotesRemindDao();
            Notes_Remind remind = notesRemindDao.queryByNotesId(item.getNotesId());
            AlarmDao alarmDao = new AlarmDao();
            Alarm alarm = alarmDao.findByMessage(remind.getId(), 0);
            alarmDao.markHandled(alarm);

            refreshCountDowns();
        }
    }

    /**
     * Clearing both filters makes reload take the unfiltered path, which resets page to 0.
     */
    public void resetFilter() {
        this.tag = null;
        keyword = null;
        reload();
    }

    public void openItem(int position) {
        openItemAt(position, false);
    }

    /**
     * Note rows open with the active tag's id when a tag filter is set, and otherwise by message
     * id with the intoNext flag. Default entry rows open their detail screen, and other types do
     * nothing. openItem passes false for intoNext.
     */
    public void openItemAt(int position, boolean intoNext) {
        HomeInfo homeInfo = infos.get(position);
        byte infoType = homeInfo.getInfoType();
        if (infoType == 3) {
            if (tag != null) {
                Notes notes = (Notes) homeInfo.getMessage();
                NoteDisplayKt.openNoteWithTag(activity, notes.getNotesID(), tag.getTagID(), position);
            } else {
                NoteDisplayKt.openNoteAtPositionAutoNext(homeInfo.getMessageID(), activity, position, intoNext);
            }
        } else if (infoType == 4) {
            Index_DefaultInfo defaultInfo = (Index_DefaultInfo) homeInfo.getMessage();
            IndexDefaultDetailActivity.start(activity, position, defaultInfo);
        }
    }

    /**
     * The sync round starts only when no tag or keyword filter is active.
     */
    public void startSyncWhenUnfiltered() {
        if (tag == null && TextUtils.isEmpty(keyword)) {
            ChannelHelper.startSync(activity.getApplicationContext());
        }
    }

    public void completeReminder(DisplayItem item) {
        if ((ClickUtils.isFastClick())) {
            return;
        }

        RxUtils.fromCallable(() -> completeTodo(item))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> refreshAfterComplete(result), Throwable::printStackTrace);
    }
}
