/*
 * Runs a reminder list that mixes alarms and to-dos, splitting it by type and sending taps,
 * toggles, edits and deletes to the DAOs and screens behind each row. Each load builds the full
 * list of items on a background thread through RxUtils.runAsync, stores it in the volatile items
 * field, filters it by typePosition and hands it to the view on the main thread. Alarms are told
 * apart by their relation type: 0 note reminder, 1 MibeTix reminder, 2 hidden, 3 and 4 cycle tips,
 * 5 personal message. Writes usually post "event_refresh_count_down" on EventBus and start
 * DataOperateIntentService to sync the note involved, then call refreshData to rebuild the list.
 * The loading flag guards the two reload entry points, and items and typePosition carry state from
 * one call to the next.
 */
package app.alarm.list;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import reminder.AlarmItem;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.view.CostOfLivingRenewalDialog;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixRemindCreateOrModifyActivity;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.todolist.dialog.TodoChooseDateTimeDialog;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.database.dao.AlarmDao;
import app.database.dao.AuntDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.PersonalRecordDao;
import app.database.dao.TodoDao;
import app.database.dao.TodoListDao;

import app.dialog.background.NoteRemindDialog;

import app.share.ShareHelper;

import app.widget.WidgetUpdater;

import app.util2.ToastUtils;

import reactive.RxUtils;

import contract.AlarmListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class AlarmListPresenter {
    /**
     * Read once in the constructor through Fragment.getActivity(), which returns null before the
     * fragment is attached, so the presenter must be built after attachment; it is used to open
     * screens and dialogs and to start the sync service.
     */
    private FragmentActivity activity;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private AlarmListView view;
    /**
     * Set by reloadTodosAsync and reloadFilteredAsync and cleared in their callbacks; refreshData
     * and the toggle methods neither check nor set it.
     */
    private boolean loading;
    /**
     * Written on background threads by reloadTodos, loadFilteredItems and loadAllItems and read on
     * the main thread, hence volatile; it is replaced by a new list rather than cleared and
     * refilled.
     */
    private volatile List<AlarmItem> items = new ArrayList<>();
    /**
     * Values 0 to 6 as listed on filterByType, starting at 0 (all). It is set by
     * updateScrollPosition and by a successful filtered reload, and reused by showList and
     * showListAt.
     */
    private int typePosition; // the filter the list shows

    /**
     * fragmentManager is used only to show the to-do date and time dialog in onEditItem.
     */
    public AlarmListPresenter(Fragment fragment, FragmentManager fragmentManager, AlarmListView view) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        this.view = view;
    }

    /**
     * The row is looked up in the adapter's own data, not in items, so position must be an index
     * into what the adapter currently shows.
     */
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        List<AlarmItem> data = ((AlarmAdapter) adapter).getData();
        // An empty list or an out-of-range position does nothing; for example, position 5 against
        // five rows returns here.
        if (CollectionUtils.isEmpty(data) || position < 0 || position >= data.size()) {
            return;
        }
        // 处理点击事件
        AlarmItem alarmItem = data.get(position);
        // When an item carries an alarm, the to-do branch below is never reached for it.
        if (alarmItem != null && alarmItem.getAlarm() != null) {
            Alarm alarm = alarmItem.getAlarm();
            if (alarm.getRelationType() == 0) {
                Notes_Remind notes_remind = (Notes_Remind) alarm.getRelationObject();
                // A missing reminder or a remind id of zero or less returns before the status
                // reset below, so the alarm keeps its state.
                if (notes_remind == null || notes_remind.getRemindID() <= 0) {
                    return;
                }
                // The reminder is read again by id, so the note id comes from the stored row and
                // not from the object held in the list.
                Notes_Remind remind = new NotesRemindDao().getRemindById(notes_remind.getRemindID());
                if (remind != null) {
                    int notesID = remind.getNotesID();
                    Notes notes = new NotesDao().findById(notesID);
                    if (notes != null) {
                        NoteDisplayKt.openNote(notes.getNotesID(), activity);
                    }
                }
            } else if (alarm.getRelationType() == 1) {
                // A logged-out user gets the login prompt, and the early return skips the status
                // reset and refresh at the end.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(activity);
                    return;
                }
                MibeTix_Remind mibeTix_remind = (MibeTix_Remind) alarm.getRelationObject();
                if (mibeTix_remind != null) {
                    // getIsexecuter() equal to 1 selects the recording path; any other value opens
                    // the reminder editor.
                    boolean isExecuter = alarm.getIsexecuter() == 1;
                    if (isExecuter == false) {
                        MibeTixRemindCreateOrModifyActivity.startForEdit(activity, mibeTix_remind.getRemindID());
                        // This return also skips resetAlarmStatus, the widget update and
                        // refreshData.
                        return;
                    } else {
                        // Builds an unsaved entry pre-filled from the reminder's amount, type,
                        // memo, tag, pairing code, currency and both account infos, stamped with
                        // the current time, and opens the editor with it.
                        MibeTix mibeTix = new MibeTix();
                        mibeTix.setAmount(mibeTix_remind.getAmount());
                        mibeTix.setAmountType(mibeTix_remind.getAmountType());
                        mibeTix.setMemo(mibeTix_remind.getRemark());
                        mibeTix.setFTag(mibeTix_remind.getFTag());
                        mibeTix.setPairingCode(mibeTix_remind.getPairingCode());
                        mibeTix.setCurrencyCode(mibeTix_remind.getCurrencyCode());
                        mibeTix.setCurrencySymbol(mibeTix_remind.getCurrencySymbol());
                        mibeTix.setToAccountFundInfo(mibeTix_remind.getToAccountFundInfo());
                        mibeTix.setFromAccountFundInfo(mibeTix_remind.getFromAccountFundInfo());
                        mibeTix.setInsertTime(DateUtils3.getCurrentMillis());
                        mibeTix.setUpdateTime(DateUtils3.getCurrentMillis());
                        EditActivity.startWithAccount(activity, mibeTix);
                    }
                }
            } else if (alarm.getRelationType() == 3
                    || alarm.getRelationType() == 4) {
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(activity);
                    return;
                }
                YjAuntActivity.start(activity);
            } else if (alarm.getRelationType() == 5) {
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(activity);
                    return;
                }
                // The preview opens first, then the alarm's schedule is updated through a fresh
                // AlarmDao.
                openPersonalPreview(alarm);
                new AlarmDao().updateAlarmSchedule(alarm);
            }
            // Reached by every alarm branch that did not return early, including relation types
            // with no branch of their own such as 2; for type 0 it runs even when the reminder or
            // note lookup above found nothing.
            AlarmDao alarmDao = new AlarmDao();
            alarmDao.resetAlarmStatus(alarm);
            // Widgets are redrawn after the status reset so they show the same state as the
            // refreshed list.
            WidgetUpdater.updateAllWidgets(activity.getApplicationContext());
            //完成后刷新列表
            refreshData();
        } else if (alarmItem != null && alarmItem.getTodo() != null) {
            Todo todo = alarmItem.getTodo();
            // The to-do row opens the note that owns it, passing the to-do id as well.
            int noteIdByTodoId = TodoDao.getNoteIdByTodoId(todo.getId());
            NoteDisplayKt.openNoteWithTodo(noteIdByTodoId, todo.getId(), activity);
        }

    }

    public void reloadTodosAsync(AlarmAdapter adapter, int typePosition) {
        // loading blocks overlapping reloads. It is cleared in the success and error callbacks on
        // the main thread.
        if (loading) {
            return;
        }
        // Runs synchronously on the adapter's current data before the background load starts.
        adapter.notifyDataSetChanged();

        loading = true;
        // reloadTodos builds the list off the main thread; observeOn moves both callbacks to the
        // main thread, where the view and loading are touched.
        RxUtils.runAsync(this::reloadTodos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // This path marks the view as having history; reloadFilteredAsync passes
                    // false.
                    view.setHasHistory(true);
                    // updateScrollPosition stores typePosition, filters the new items and shows
                    // them at the computed position.
                    updateScrollPosition(typePosition);
                    loading = false;
                }, throwable -> {
                    loading = false;
                    Timber.e(throwable);
                });
    }

    /**
     * The Boolean only gives the stream a value to emit; the list itself reaches the callback
     * through the items field.
     */
    private Boolean reloadTodos() throws Exception {
        // items is replaced with a freshly built list. Callers read the field to see the new
        // contents.
        items = buildDisplayItems();
        return Boolean.TRUE;
    }

    /**
     * Unlike reloadTodosAsync, this path builds with buildAllItems, which reads getActiveAlarms
     * and leaves normal-type 0 to-dos without a date out of the list.
     */
    public void reloadFilteredAsync(AlarmAdapter adapter, int typePosition) {
        if (loading) {
            return;
        }
        adapter.notifyDataSetChanged();

        loading = true;
        // The typePosition argument is captured here; the field is only updated once the load
        // succeeds, so a failed load leaves showList filtering by the previous value.
        RxUtils.runAsync(() -> loadFilteredItems(typePosition))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    view.setHasHistory(false);
                    this.typePosition = typePosition;

                    // adapter.getData() still holds the rows shown before this load, so
                    // findMatchingIndex looks for the old first row inside the new filtered list.
                    int position = findMatchingIndex(it, adapter.getData());
                    view.showAlarmList(position, it);

                    loading = false;
                }, throwable -> {
                    loading = false;
                    Timber.e(throwable);
                });
    }

    /**
     * items gets the full unfiltered list, so later refreshes and updates filter again from every
     * item; only the filtered list returned here goes to the view.
     */
    private List loadFilteredItems(int typePosition) throws Exception {
        List<AlarmItem> all = buildAllItems();
        items = all;

        return filterByType(all, typePosition);
    }

    /**
     * Rebuilds with buildDisplayItems and shows the result under the stored filter; errors are
     * logged with Timber.
     */
    public void refreshData() {
        RxUtils.runAsync(this::loadAllItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showList, Timber::e);
    }

    /**
     * Uses the same builder as reloadTodos, so both paths produce the same kind of list.
     */
    private List loadAllItems() throws Exception {
        List<AlarmItem> list = buildDisplayItems();
        items = list;
        // The returned list is items itself, not a copy. A later rebuild replaces items with a
        // new list instead of refilling this one.
        return list;
    }

    private void showList(List list) {
        // Passes -1 as the position, where the other callers pass a computed index.
        view.showAlarmList(-1, filterByType(list, typePosition));
    }

    /**
     * isFastClick drops rapid repeat taps; the toggle runs in the background, and the result is
     * shown at the tapped position under the current filter.
     */
    public void toggleRemindAt(int position, AlarmItem alarmItem) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        RxUtils.runAsync(() -> toggleRemindEnabled(position, alarmItem))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> showListAt(position, list), Throwable::printStackTrace);
    }

    private List toggleRemindEnabled(int position, AlarmItem alarmItem) throws Exception {
        if (position >= 0) {
            // alarmItem is the tapped row, so a filtered list toggles the reminder shown there.
            if (alarmItem != null && alarmItem.getAlarm() != null) {
                Alarm alarm = alarmItem.getAlarm();
                if (alarm.getRelationType() == 0) {
                    Object relationObject = alarm.getRelationObject();
                    if (relationObject instanceof Notes_Remind) {
                        Notes_Remind notes_remind = (Notes_Remind) relationObject;
                        // Flips the countdown flag: any value above 0 becomes 0 and 0 or less
                        // becomes 1, so 2 becomes 0 and 0 becomes 1.
                        notes_remind.setCountDown(notes_remind.getCountDown() > 0 ? 0 : 1);
                        NotesDao notesDao = new NotesDao();
                        final Notes oldNote = notesDao.findById(notes_remind.getNotesID());
                        // The note is read twice; only the second result, newNote, has its
                        // reminder's countdown set before being written, while oldNote is read
                        // before that change.
                        Notes newNote = notesDao.findById(notes_remind.getNotesID());
                        // newNote and its reminder are dereferenced directly, so the note row and
                        // its reminder are expected to exist.
                        newNote.getNotesRemind().setCountDown(notes_remind.getCountDown());
                        if (notesDao.update(newNote)) {
                            // A note with an SID above 0 goes through the update sync with both
                            // current and old versions cached; otherwise it goes through the add
                            // sync with only the new note.
                            if (newNote.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curNote", newNote);
                                WeakReferenceCache.getInstance().put("oldNote", oldNote);
                                DataOperateIntentService.startNotesUpdate(activity);
                            } else {
                                WeakReferenceCache.getInstance().put("note", newNote);
                                DataOperateIntentService.startNotesAdd(activity);
                            }
                        }

                        // Posted whether or not the update above succeeded.
                        EventBus.getDefault().post("event_refresh_count_down");
                    }
                }
            }
        }
        // items is returned as it stands, without a rebuild.
        return items;
    }

    private void showListAt(int position, List list) {
        view.showAlarmList(position, filterByType(list, typePosition));
    }

    /**
     * Type 0 opens the reminder dialog with the note read by the reminder's note id, type 1 opens
     * the MibeTix reminder editor, and other relation types do nothing; a to-do row opens the date
     * and time picker.
     */
    public void onEditItem(int position, AlarmItem alarmItem) {
        if (alarmItem != null && alarmItem.getAlarm() != null) {
            Alarm alarm = alarmItem.getAlarm();
            switch (alarm.getRelationType()) {
                case 0:
                    Object relationObject = alarm.getRelationObject();
                    if (relationObject instanceof Notes_Remind) {
                        Notes_Remind notes_remind = (Notes_Remind) relationObject;
                        Notes notes = new NotesDao().findById(notes_remind.getNotesID());
                        showRemindDialog(notes_remind, notes);
                    }

                    break;
                case 1:
                    MibeTix_Remind mibeTix_remind = (MibeTix_Remind) alarm.getRelationObject();
                    MibeTixRemindCreateOrModifyActivity.startForEdit(activity, mibeTix_remind.getRemindID());
                    break;
            }
        } else if (alarmItem != null && alarmItem.getTodo() != null) {
            // The position goes into the dialog and comes back to onTodoDateTimeChosen with the
            // chosen to-do.
            TodoChooseDateTimeDialog.newInstance(position, alarmItem.getTodo())
                    .setTodoChosenListener(this::onTodoDateTimeChosen)
                    .show(fragmentManager, "选择时间");
        }


    }

    private void showRemindDialog(Notes_Remind notes_remind, Notes notes) {
        NoteRemindDialog dialog = NoteRemindDialog.newInstanceWithCountDown(notes_remind, true, activity);
        dialog.show();
        // The listener is set after show(); the NoteRemindDialog itself is passed on so the edited
        // reminder can be read from it when a button is pressed.
        dialog.setResultListener((dialog1, which) -> onRemindDialogClick(dialog, notes, dialog1, which));
    }

    /**
     * Only the positive button acts. notes is the note as read when the dialog opened and serves
     * as the old version for the update sync.
     */
    private void onRemindDialogClick(NoteRemindDialog dialog, Notes notes, DialogInterface dialog1, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (dialog.getNotesRemind() != null) {
                    Notes_Remind notes_remind = dialog.getNotesRemind();
                    int notesID = notes_remind.getNotesID();
                    NotesDao notesDao = new NotesDao();
                    Notes newNote = notesDao.findById(notesID);
                    // If the note is gone by the time the user confirms, nothing is saved or
                    // refreshed.
                    if (newNote == null) {
                        break;
                    }
                    // The edited reminder replaces the note's reminder before the note is written
                    // back.
                    newNote.setNotesRemind(notes_remind);

                    if (notesDao.update(newNote)) {
                        if (newNote.getSID() > 0) {
                            WeakReferenceCache.getInstance().put("curNote", newNote);
                            WeakReferenceCache.getInstance().put("oldNote", notes);
                            DataOperateIntentService.startNotesUpdate(activity);
                        } else {
                            WeakReferenceCache.getInstance().put("note", newNote);
                            DataOperateIntentService.startNotesAdd(activity);
                        }

                        // The refresh and countdown event happen only when the update succeeded.
                        refreshData();
                        EventBus.getDefault().post("event_refresh_count_down");
                    }
                }
                break;
        }
    }

    private void onTodoDateTimeChosen(int position, Todo todo) {
        // Status is set to 0 whatever it was before, so choosing a new time reopens a finished
        // to-do.
        todo.setStatus(0);
        if (TodoDao.update(todo)) {
            //处理计时更新，通知计时更新
            EventBus.getDefault().post("event_refresh_count_down");

            // The matching item in items gets the new to-do right away, ahead of the rebuilt list
            // from refreshData; only the first item with that id is replaced.
            for (AlarmItem item : items) {
                if (item.getTodo() != null && item.getTodo().getId() == todo.getId()) {
                    item.setTodo(todo);
                    break;
                }
            }

            // 刷新列表
            refreshData();
            // refreshData is asynchronous, so this sync of the owning note starts before the
            // rebuilt list arrives; here the same note object is cached as both current and old.
            TodoList todoList = TodoListDao.getById(todo.getTodoListId());
            if (todoList != null) {
                Notes notes = new NotesDao().findById(todoList.getNoteId());
                if (notes != null) {
                    if (notes.getSID() > 0) {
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

    }

    /**
     * isFastClick drops rapid repeat taps; after the background toggle, onTodoUpdated rebuilds the
     * list.
     */
    public void toggleTodoStatus(int position, AlarmItem alarmItem) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        RxUtils.runAsync(() -> toggleTodoDone(position, alarmItem))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onTodoUpdated(list), Throwable::printStackTrace);
    }

    private List toggleTodoDone(int position, AlarmItem alarmItem) throws Exception {
        // alarmItem must not be null; a negative position or an item without a to-do changes
        // nothing.
        if (position >= 0 && alarmItem.getTodo() != null) {
            Todo targetTodo = null;
            // The to-do is looked up in items by id so the change lands on the object held in the
            // current list, not only on the tapped row's copy.
            for (AlarmItem item : items) {
                if (item.getTodo() != null && item.getTodo().getId() == alarmItem.getTodo().getId()) {
                    targetTodo = item.getTodo();
                    break;
                }
            }

            if (targetTodo != null) {
                // A status above 0 becomes 0 and 0 or less becomes 1.
                if (targetTodo.getStatus() > 0) {
                    targetTodo.setStatus(0);
                } else {
                    targetTodo.setStatus(1);
                }
                // Normal types 3 and 0 get a custom time of now cut to the minute, e.g.
                // 14:37:52.410 becomes 14:37:00.000, and type 0; with a custom time above 0, the
                // builders put the to-do in the sorted part instead of the undated tail.
                if (targetTodo.getNormalType() == 3 || targetTodo.getNormalType() == 0) {
                    targetTodo.setCustomDateTime(DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).getMillis());
                    targetTodo.setNormalType(0);
                }
                if (TodoDao.update(targetTodo)) {
                    //处理计时更新，通知计时更新
                    EventBus.getDefault().post("event_refresh_count_down");
                    // The note that owns the to-do list is synced after the to-do is saved,
                    // choosing update or add by its SID.
                    TodoList todoList = TodoListDao.getById(targetTodo.getTodoListId());
                    if (todoList != null) {
                        Notes notes = new NotesDao().findById(todoList.getNoteId());
                        if (notes != null) {
                            if (notes.getSID() > 0) {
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
            }
        }
        // The returned list is ignored by onTodoUpdated, which rebuilds instead.
        return items;
    }

    /**
     * The list argument is unused; refreshData reads everything again from the DAOs.
     */
    private void onTodoUpdated(List it) {
        refreshData();

    }

    public void confirmDelete(AlarmItem alarmItem) {
        // Only the positive button leads to onDeleteConfirmed; the negative button has no listener
        // and just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("执行删除操作会把提醒时间删除，记事卡片内容保留")
                .setPositiveButton("确定", (dialog1, which) -> onDeleteConfirmed(alarmItem, dialog1, which))
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    private void onDeleteConfirmed(AlarmItem alarmItem, DialogInterface dialog1, int which) {
        // alarmItem must not be null. An alarm row is deleted by alarm id; the cleanup of linked
        // data only runs when at least one row was removed.
        if (alarmItem.getAlarm() != null) {
            Alarm alarm = alarmItem.getAlarm();
            boolean alarmSuccess = new AlarmDao().deleteAlarm(alarm.getId()) > 0;
            if (alarmSuccess) {
                // 还要删除其关联的日期数据
                if (alarm.getRelationType() == 0 && alarm.getRelationObject() != null) {
                    // For a note reminder, the note loses its reminder and is synced by update or
                    // add depending on its SID.
                    Notes_Remind removeObject = (Notes_Remind) alarm.getRelationObject();
                    Notes notes = new NotesDao().findById(removeObject.getNotesID());
                    if (notes != null) {
                        notes.setNotesRemind(null);
                        boolean success = new NotesDao().update(notes);
                        if (success) {
                            if (notes.getSID() > 0) {
                                WeakReferenceCache.getInstance().put("curNote", notes);
                                WeakReferenceCache.getInstance().put("oldNote", notes);
                                DataOperateIntentService.startNotesUpdate(activity);
                            } else {
                                WeakReferenceCache.getInstance().put("note", notes);
                                DataOperateIntentService.startNotesAdd(activity);
                            }
                        }
                    }
                } else if (alarm.getRelationType() == 1 && alarm.getRelationObject() != null) {
                    // For a MibeTix reminder, the reminder row is deleted, RemindFragmentUpdateUi
                    // is posted, and the delete is sent to the sync service with the removed
                    // reminder.
                    MibeTix_Remind removeObject = (MibeTix_Remind) alarm.getRelationObject();
                    boolean success1 = new MibeTixRemindDao().delete(removeObject.getRemindID());
                    if (success1) {
                        //通知fragment 刷新提醒列表
                        EventBus.getDefault().post("RemindFragmentUpdateUi");

                        DataOperateIntentService.startMibeTixRemindDelete(activity, removeObject);
                    }
                } else if (alarm.getRelationType() == 3) {
                    // Type 3 zeroes the menses advance-tip days in the open cycle setting, and
                    // type 4 below zeroes the ovulation days; nothing happens when no open setting
                    // exists.
                    AuntCycleParameterSetting setting = AuntDao.queryOpenCycleSetting();
                    if (setting != null) {
                        setting.setMensesAdvanceTipDays(0);
                        AuntDao.updateCycleSetting(setting);
                    }
                } else if (alarm.getRelationType() == 4) {
                    AuntCycleParameterSetting setting = AuntDao.queryOpenCycleSetting();
                    if (setting != null) {
                        setting.setOvulationAdvanceTipDays(0);
                        AuntDao.updateCycleSetting(setting);
                    }
                } else if (alarm.getRelationType() == 5) {
                    PersonalMessage personalMessage = (PersonalMessage) alarm.getRelationObject();
                    if (personalMessage != null) {
                        // A personal message has its early-reminder count set to 0 and its modify
                        // time set to now; the sync service starts only if the update changed at
                        // least one row.
                        personalMessage.setEarlyReminderCount(0);
                        personalMessage.setModifyTime(System.currentTimeMillis());
                        int cnt = PersonalRecordDao.updatePersonalMessage(personalMessage);
                        if (cnt > 0) {
                            DataOperateIntentService.startPersonalMessageUpdate(activity, personalMessage);
                        }
                    }
                }
                WidgetUpdater.updateAllWidgets(activity.getApplicationContext());
            }

            //处理计时更新，通知计时更新
            EventBus.getDefault().post("event_refresh_count_down");

        } else if (alarmItem.getTodo() != null) {
            // A to-do row is deleted by id; the owning note is synced only if that delete
            // succeeded.
            Todo removeObject = alarmItem.getTodo();
            boolean success = TodoDao.deleteById(removeObject.getId());
            if (success) {
                // Its sub-items go with it, as in the list editor.
                TodoDao.deleteByParentId(removeObject.getId());
                TodoList todoList = TodoListDao.getById(removeObject.getTodoListId());
                if (todoList != null) {
                    Notes notes = new NotesDao().findById(todoList.getNoteId());
                    if (notes != null) {
                        if (notes.getSID() > 0) {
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
        }

        // Runs for alarm rows, to-do rows and rows with neither.
        refreshData();
    }


    /**
     * 隐私内容预览
     */
    private void openPersonalPreview(Alarm alarm) {
        // The relation object must be a PersonalMessage with a classification. A parent title of
        // "生活费用" or a title of "保险" opens the renewal dialog; anything else opens the preview
        // screen with a one-item list.
        PersonalMessage personalMessage = (PersonalMessage) alarm.getRelationObject();
        PersonalClassification personalClassification = personalMessage.getPersonalClassification();

        //生活费用与保险，弹出专属提醒框
        if ("生活费用".equals(personalClassification.getParentTitle())
                || "保险".equals(personalClassification.getTitle())) {

            new CostOfLivingRenewalDialog(fragment.getActivity(), personalMessage, true).show();
        } else {

            ArrayList<PersonalMessage> personalMessages = new ArrayList<>();
            personalMessages.add(personalMessage);
            YjPersonalPreviewCardActivity.startWithMessages(personalMessages, fragment.getActivity());
        }

    }

    /**
     * 对应展示列表，创建显示时需要的对象(这是处理所有类型的数据对象)
     */
    private List<AlarmItem> buildAllItems() {
        // Alarms come from getActiveAlarms. Dated to-dos and normal types 1 and 2 are sorted by
        // time, type 3 goes to an unsorted tail, and any other undated type, including 0, is left
        // out.
        List<AlarmItem> mDisplays = new ArrayList<>();
        //所有可能提醒的数据集
        //先添加ALARM列表
        List<Alarm> alarms = new AlarmDao().getActiveAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            long remindTime = 0;
            // The first AlarmTime in the alarm's list gives the next remind time; with no entries
            // it stays 0.
            if (alarm.getListAlarmTimes().size() > 0) {
                AlarmTime alarmTime = alarm.getListAlarmTimes().get(0);
                //下次提醒时间
                remindTime = alarmTime.getRemindTime();
            }
            //没有下次提醒时间时，取记事提醒的时间
            if (remindTime <= 0 && alarm.getRelationObject() instanceof Notes_Remind) {
                Notes_Remind notes_remind = (Notes_Remind) alarm.getRelationObject();
                remindTime = notes_remind.getReminderTime();
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(alarm.getId());
                alarmTime.setRemindTime(remindTime);
                List<AlarmTime> alarmTimes = new ArrayList<>();
                alarmTimes.add(alarmTime);
                alarm.setListAlarmTimes(alarmTimes);
            }
            AlarmItem item = new AlarmItem();
            item.setAlarm(alarm);
            item.setRemindTime(remindTime);
            mDisplays.add(item);
        }
        List<AlarmItem> unlock = new ArrayList<>();
        //添加Todo列表
        List<Todo> todoList = TodoDao.getAll();
        for (int j = 0; j < todoList.size(); j++) {
            Todo todo = todoList.get(j);
            if (todo.getCustomDateTime() > 0 || todo.getNormalDateTime() > 0) {
                AlarmItem item = new AlarmItem();
                item.setTodo(todo);
                // A custom time above 0 wins over the normal time.
                item.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                mDisplays.add(item);
            } else {
                switch (todo.getNormalType()) {
                    case 3:
                        AlarmItem item = new AlarmItem();
                        item.setTodo(todo);
                        item.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                        unlock.add(item);
                        break;
                    case 1:
                    case 2:
                        AlarmItem item1 = new AlarmItem();
                        item1.setTodo(todo);
                        // Both dates are 0 or less in this branch, so the remind time is the
                        // normal time; for example, a type 1 to-do with both dates at 0 gets 0 and
                        // sorts ahead of every positive time.
                        item1.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                        mDisplays.add(item1);
                        break;
                }
            }

        }

        // Lists of zero or one item need no sort.
        if (mDisplays.size() > 1) {

            //默认排序采用升序方式
            Collections.sort(mDisplays, (o1, o2) -> {
                long remindTime1 = o1.getRemindTime();

                long remindTime2 = o2.getRemindTime();

                if (remindTime1 == remindTime2) {
                    return 0;
                } else if (remindTime1 > remindTime2) {
                    return 1;
                }
                return -1;
            });
        }
        // The tail goes after the sorted part whatever its remind times are.
        mDisplays.addAll(unlock);
        return mDisplays;
    }

    /**
     * 对应展示列表，创建显示时需要的对象(这是处理所有类型的数据对象)
     */
    private List<AlarmItem> buildDisplayItems() {
        // Same as buildAllItems except that alarms come from getValidAlarms and undated
        // normal-type 0 to-dos also go to the unsorted tail; other undated types outside 0 to 3
        // are left out.
        List<AlarmItem> mDisplays = new ArrayList<>();
        //所有可能提醒的数据集
        //先添加ALARM列表
        List<Alarm> alarms = new AlarmDao().getValidAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            Alarm alarm = alarms.get(i);
            long remindTime = 0;
            if (alarm.getListAlarmTimes().size() > 0) {
                AlarmTime alarmTime = alarm.getListAlarmTimes().get(0);
                //下次提醒时间
                remindTime = alarmTime.getRemindTime();
            }
            //没有下次提醒时间时，取记事提醒的时间
            if (remindTime <= 0 && alarm.getRelationObject() instanceof Notes_Remind) {
                Notes_Remind notes_remind = (Notes_Remind) alarm.getRelationObject();
                remindTime = notes_remind.getReminderTime();
                AlarmTime alarmTime = new AlarmTime();
                alarmTime.setAlarmId(alarm.getId());
                alarmTime.setRemindTime(remindTime);
                List<AlarmTime> alarmTimes = new ArrayList<>();
                alarmTimes.add(alarmTime);
                alarm.setListAlarmTimes(alarmTimes);
            }
            AlarmItem item = new AlarmItem();
            item.setAlarm(alarm);
            item.setRemindTime(remindTime);
            mDisplays.add(item);
        }
        List<AlarmItem> unlock = new ArrayList<>();
        //添加所有Todo列表
        List<Todo> todoList = TodoDao.getAll();
        for (int j = 0; j < todoList.size(); j++) {
            Todo todo = todoList.get(j);
            if (todo.getCustomDateTime() > 0 || todo.getNormalDateTime() > 0) {
                AlarmItem item = new AlarmItem();
                item.setTodo(todo);
                item.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                mDisplays.add(item);
            } else {
                switch (todo.getNormalType()) {
                    case 0:
                        AlarmItem item = new AlarmItem();
                        item.setTodo(todo);
                        item.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                        unlock.add(item);
                        break;
                    case 3:
                        AlarmItem item1 = new AlarmItem();
                        item1.setTodo(todo);
                        item1.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                        unlock.add(item1);
                        break;
                    case 1:
                    case 2:
                        AlarmItem item2 = new AlarmItem();
                        item2.setTodo(todo);
                        item2.setRemindTime(todo.getCustomDateTime() > 0 ? todo.getCustomDateTime() : todo.getNormalDateTime());
                        mDisplays.add(item2);
                        break;
                    default:
                        break;
                }
            }
        }

        if (mDisplays.size() > 1) {

            //默认排序采用升序方式
            Collections.sort(mDisplays, (o1, o2) -> {
                long remindTime1 = o1.getRemindTime();

                long remindTime2 = o2.getRemindTime();

                if (remindTime1 == remindTime2) {
                    return 0;
                } else if (remindTime1 > remindTime2) {
                    return 1;
                }
                return -1;
            });
        }
        mDisplays.addAll(unlock);
        return mDisplays;
    }

    /**
     * 查找之前列表第一个元素在新列表中的位置；
     * 找不到时定位到最近一个未到提醒时间的元素之前，方便看到最近的元素
     */
    private int findMatchingIndex(List<AlarmItem> newList, List<AlarmItem> pre) {
        // Stays 0 when the old list is empty, when its first row is not found, or when it is found
        // at index 0.
        int position = 0;
        AlarmItem preItem = null;
        if (pre.size() > 0) {
            preItem = pre.get(0);
            for (int i = 0; i < newList.size(); i++) {
                AlarmItem curItem = newList.get(i);
                Alarm curAlarm = curItem.getAlarm();
                Todo curTodo = curItem.getTodo();
                Alarm preAlarm = preItem.getAlarm();
                Todo preTodo = preItem.getTodo();

                // && binds tighter than ||, so a row matches on equal alarm ids or on equal to-do
                // ids.
                if (curAlarm != null && preAlarm != null && curAlarm.getId() == preAlarm.getId()
                        || (curTodo != null && preTodo != null && curTodo.getId() == preTodo.getId())) {
                    position = i;
                    break;
                }
            }
        }
        int index = 0;
        // 列表没有 或 此列表的定位第一位
        if (index == position) {
            while (index < newList.size()) {
                AlarmItem item = newList.get(index);
                long alarmRemindTime = item.getRemindTime();
                // The first item whose time is still ahead gives the index just before it; with
                // times past, past, future the result is 1, and a future item at index 0 gives 0.
                if (alarmRemindTime > DateUtils3.getCurrentMillis()) {
                    if (index >= 1) {
                        return index - 1;
                    } else {
                        return index;
                    }

                } else if (alarmRemindTime <= 0) {
                    // An undated row only stops the scan when it is a type 3 to-do; other rows
                    // with a time of 0 or less are passed over.
                    if (item.getTodo() != null && item.getTodo().getNormalType() == 3) {
                        if (index >= 1) {
                            return index - 1;
                        } else {
                            return index;
                        }

                    }
                }
                index++;

            }
        }

        // With no future or type 3 undated row, this is 0 after an empty or unmatched search, or
        // the matched index.
        return position;
    }

    /**
     * @param typePosition 0 全部；1 记事；2 Todo；3 智能记账提醒；4 纪念日提醒；5 大姨妈提醒；6 个人隐私提醒
     */
    public List<AlarmItem> filterByType(List<AlarmItem> lists, int typePosition) {
        // Always a new list in the input's order; 0 copies every item, including nulls, while
        // other values skip null items.
        List<AlarmItem> displays = new ArrayList<>();
        if (typePosition == 0) {
            //全部显示
            displays.addAll(lists);
        } else {
            for (AlarmItem item : lists) {
                if (item != null && item.getAlarm() != null) {
                    Alarm alarm = item.getAlarm();
                    if (alarm.getRelationType() == 0
                            && (typePosition == 1 || typePosition == 4)) {
                        //记事卡片、纪念日
                        if (((Notes_Remind) alarm.getRelationObject()).getMemorialDay() == 1 && typePosition == 4) {
                            displays.add(item);
                        } else if (((Notes_Remind) alarm.getRelationObject()).getMemorialDay() == 0 && typePosition == 1) {
                            displays.add(item);
                        }
                    } else if (alarm.getRelationType() == 1
                            && typePosition == 3) {
                        //智能记账
                        displays.add(item);


                    } else if (alarm.getRelationType() == 2) {
                        //不显示智能记账计划
                    } else if (alarm.getRelationType() == 3
                            || alarm.getRelationType() == 4) {

                        if (typePosition == 5) {
                            //大姨妈
                            displays.add(item);
                        }

                    } else if (alarm.getRelationType() == 5
                            && (typePosition == 4 || typePosition == 6)
                    ) {
                        //个人隐私
                        //纪念日提醒中也显示
                        PersonalMessage personalMessage = (PersonalMessage) alarm.getRelationObject();
                        // A personal message whose parent classification title is "纪念日" is shown
                        // under filter 4, and any other under filter 6.
                        String parentTitle = personalMessage.getPersonalClassification().getParentTitle();

                        if ("纪念日".equals(parentTitle) && typePosition == 4) {
                            displays.add(item);
                        } else if (!"纪念日".equals(parentTitle) && typePosition == 6) {
                            displays.add(item);
                        }

                    }
                } else if (item != null && item.getTodo() != null) {
                    //Todo
                    if (typePosition == 2) {
                        // To-do rows appear only under filter 2.
                        displays.add(item);
                    }

                }
            }
        }
        // The toast shows whenever filter 5 comes out empty, whether or not cycle data exists.
        if (typePosition == 5 && displays.size() == 0) {
            ToastUtils.showLong("大姨妈提醒没有开启,暂无健康数据");
        }
        return displays;
    }

    /**
     * Stores the filter, filters items, and picks the row just before the first future item or
     * type 3 undated to-do; for example, times two hours ago, one hour ago and one hour ahead give
     * position 1. Lists of zero or one item, or lists with no such row, use 0.
     */
    public void updateScrollPosition(int typePosition) {
        this.typePosition = typePosition;
        List<AlarmItem> displays = filterByType(items, typePosition);
        int position = 0;
        if (displays.size() > 1) {
            int index = 0;
            while (index < displays.size()) {
                AlarmItem item = displays.get(index);
                long alarmRemindTime = item.getRemindTime();
                if (alarmRemindTime > DateUtils3.getCurrentMillis()) {
                    if (index >= 1) {
                        position = index - 1;
                        break;
                    } else {
                        position = index;
                        break;
                    }

                } else if (alarmRemindTime <= 0) {
                    if (item.getTodo() != null && item.getTodo().getNormalType() == 3) {
                        if (index >= 1) {
                            position = index - 1;
                            break;
                        } else {
                            position = index;
                            break;
                        }

                    }
                }
                index++;

            }
        }

        view.showAlarmList(position, displays);
    }
}
