/*
 * Queues create, update and delete requests for many record types onto a background worker and
 * passes each record to an operator object for that type. Static start methods put an action
 * string and up to two extras, under EXTRA_PARAM1 and EXTRA_PARAM2, into an explicit intent for
 * this service. A few notes and diary actions carry no extra; for those the handler reads the
 * record from the shared WeakReferenceCache under a fixed key. onCreate builds one operator per
 * record type. onHandleIntent runs an IntentHandlerTask that matches the action to a branch, calls
 * that branch's operator, and then calls ChannelHelper.notifyDataChanged.
 */
package com.melvoza.obvabex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.SearchHistory;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import app.net.api.SearchHistoryApi;
import callback.ResultCallback;
import app.sync2.ChannelHelper;
import app.crashlog.LogUtil;
import app.database.dao.AlarmDao;
import app.database.dao.NotesDao;
import sync.AlarmTimeDao;
import sync.AuntImageDao;
import sync.BudgetExpenseItem;
import sync.ClickTarget;
import sync.CommonAddressSyncFinisher;
import sync.CycleSyncFinisher;
import app.sync.EduNoteSyncer;
import app.sync.EduProblemSetSyncer;
import app.sync.EduTranscriptSyncer;
import app.sync.EducationBookSyncer;
import app.sync.MibeTixBookSyncer;
import app.sync.MibeTixFundSyncer;
import app.sync.MibeTixRemindSyncer;
import app.sync.MibeTixSyncer;
import app.sync.MibeTixTagSyncer;
import app.sync.FavoriteGroupSyncer;
import app.sync.FavoriteSyncer;
import sync.GroupCacheRefresher;
import app.sync.LessonSyncer;
import app.sync.MaterialSync;
import app.sync.NoteBookSync;
import app.sync.NotesNoteBookSync;
import app.sync.NotesSync;
import app.sync.PersonalClassificationSync;
import app.sync.PersonalMessageSync;
import app.traffic.sync.CommonAddressSyncer;
import app.util.CollectionUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * As an IntentService it owns one worker thread that takes queued start requests one at a time and
 * stops itself when the queue drains. The next start request then creates a fresh instance, so
 * onCreate and all the operators it builds are rebuilt for each burst of work rather than living
 * for the whole process.
 */
public class DataOperateIntentService extends IntentService {

    /**
     * The platform creates services by reflection through a public no-argument constructor. This
     * signature must stay as it is, because a constructor with parameters would leave the service
     * unable to start.
     */
    public DataOperateIntentService() {
        // The name labels IntentService's own worker thread, on which the requests run one after
        // another.
        super("DataOperateIntentService");
    }

    @Override
    public void onCreate() {
        // One operator of each kind is built per service instance and shared by every request
        // that instance handles. These fields are never reassigned after this point.
        super.onCreate();
        // onCreate finishes before the first onHandleIntent of the same instance, so every
        // operator that IntentHandlerTask.run copies out is already set. Creating an operator
        // lazily, or only in some branch, would let a request reach a null operator and fail with
        // NullPointerException on the worker thread.
        notesOperator = new NotesSync();
        mibeTixOperator = new MibeTixSyncer();
        diaryOperator = new AuntImageDao();
        mibeTixRemindOperator = new MibeTixRemindSyncer();
        categoryTagsOperator = new AlarmTimeDao();
        favoriteOperator = new FavoriteSyncer();
        favoriteGroupOperator = new FavoriteGroupSyncer();
        mibeTixTagOperator = new MibeTixTagSyncer();
        commonAddressOperator = new CommonAddressSyncer();
        noteBookOperator = new NoteBookSync();
        welraRexOperator = new ClickTarget();
        mibeTixBookOperator = new MibeTixBookSyncer();
        mibeTixFundInfoOperator = new MibeTixFundSyncer();
        extraOperator = new AlarmDao();
        materialOperator = new MaterialSync();
        personalClassificationOperator = new PersonalClassificationSync();
        personalMessageOperator = new PersonalMessageSync();
        classScheduleOperator = new CycleSyncFinisher();
        lessonOperator = new LessonSyncer();
        educationBookOperator = new EducationBookSyncer();
        eduHomeworkOperator = new GroupCacheRefresher();
        eduNoteOperator = new EduNoteSyncer();
        eduProblemSetOperator = new EduProblemSetSyncer();
        eduTranscriptOperator = new EduTranscriptSyncer();
        notesNoteBookOperator = new NotesNoteBookSync();
        // run calls diaryChapterOperator for the DIARYCHAPTER and DIARYDIARYBOOK actions, and
        // diarySkinsOperator on the next line for the DIARY_SKINS actions. Go by those branches,
        // not by the class names, when tracing which object handles a request.
        diaryChapterOperator = new BudgetExpenseItem();
        diarySkinsOperator = new CommonAddressSyncFinisher();
    }

    /**
     * A null intent gives the task a weak reference that holds null. run's guard then skips all
     * the work, including notifyDataChanged, so such a start request ends quietly.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Each intent is handled on the service's single worker thread before onHandleIntent
        // returns, so requests run one after another in the order they were sent. The intent and
        // the service stay reachable until the work is done, and all requests share the operator
        // instances built in onCreate.
        new IntentHandlerTask(intent, this).run();
    }


    /*Notes*/
    public static void startNotesAdd(final Context context) {
        // No record travels in this intent. The handler later reads the Notes from
        // WeakReferenceCache under the key "note" on the worker thread, so the caller must store
        // the note there first, and whatever sits under that key when the request is handled is
        // what reaches syncNotes.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTES_ADD);
        // startService only queues the request and returns at once. The operator call happens
        // later on the service's worker thread, so nothing about success or failure comes back to
        // the caller from here.
        context.startService(intent);
    }

    public static void startNotesUpdate(final Context context) {
        // Like startNotesAdd, this sends only the action. The handler reads the note under the key
        // "curNote" and passes it to syncNoteChange. Two quick calls with different notes stored
        // under the same key can therefore both process the later one.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTES_UPDATE);
        context.startService(intent);
    }

    public static void deleteNotes(final Context context) {
        // The note to remove is read under the key "deleteNote" when the request is handled. The
        // result goes straight to removeNotes with no null check, so the caller must store it
        // first.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTES_DELETE);
        context.startService(intent);
    }

    public static void startNotesListAdd(final Context context, final List<Notes> addNotesList) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_NOTES_ADD);
        // List is not Serializable, so the list is copied into an ArrayList to select the
        // Serializable overload of putExtra. The copy also fixes the set of notes at call time:
        // later adds or removes on the caller's list do not change this request.
        intent.putExtra(EXTRA_PARAM1, new ArrayList<Notes>(addNotesList));
        context.startService(intent);
    }

    /**
     * Only ids travel in the intent. For each id, the handler calls new NotesDao().findById on the
     * worker thread and passes the result to syncNoteChange, so the database state at handling
     * time is what syncs. For example, ids [4, 9] give two lookups, two syncNoteChange calls and
     * one notifyDataChanged.
     */
    public static void startNotesListUpdate(final Context context, final ArrayList<Integer> notesList) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_NOTES_UPDATE);
        intent.putExtra(EXTRA_PARAM1, notesList);
        context.startService(intent);
    }

    /**
     * Whole Notes objects are sent rather than ids, and the handler passes the list unchanged to
     * syncNoteDeletes. A null or empty list skips that call, but notifyDataChanged still runs.
     */
    public static void startNotesListDelete(final Context context, final ArrayList<Notes> notesList) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_NOTES_DELETE);
        intent.putExtra(EXTRA_PARAM1, notesList);
        context.startService(intent);
    }

    /*Fastcount*/
    public static void startMibeTixAdd(final Context context, final MibeTix mibeTix) {
        // Catching Throwable covers anything thrown while the intent is built or the service
        // started, for example the IllegalStateException the platform raises when a background app
        // may not start a service. The stack trace is printed and the caller continues as if the
        // request had been queued.
        try {
            Intent intent = new Intent(context, DataOperateIntentService.class);
            intent.setAction(ACTION_MIBETIX_ADD);
            intent.putExtra(EXTRA_PARAM1, mibeTix);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter accepts any Serializable, but the FAVORITE_ADD branch casts it to Favorite
     * before calling favoriteOperator.onCreated. Any other type fails only later, on the worker
     * thread, not here at the call site.
     */
    public static void startFavoriteAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITE_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Handled by casting EXTRA_PARAM1 to Favorite and calling favoriteOperator.onDeleted. The
     * object sent is the only identification the operator gets for the record.
     */
    public static void startFavoriteDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITE_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Routed to favoriteOperator.onUpdated after a cast to Favorite. Add, update and delete for
     * favorites all share the same operator instance within one service instance.
     */
    public static void startFavoriteUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITE_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * This action does not go to an operator field. The handler casts the extra to SearchHistory
     * and calls the static SearchHistoryApi.addSearchHistory with a ResultCallback, and
     * notifyDataChanged runs once that call returns.
     */
    public static void startSearchHistoryAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_SEARCHHISTORY_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The extra must be a FavoriteGroup. The handler casts it and calls
     * favoriteGroupOperator.onCreated, and the update and delete methods below follow the same
     * pattern with onUpdated and onDeleted.
     */
    public static void startFavoriteGroupAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITEGROUP_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startFavoriteGroupDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITEGROUP_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startFavoriteGroupUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FAVORITEGROUP_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler casts the extra to CommonAddressBean and calls
     * commonAddressOperator.onAddressAdded. The delete and update methods below reach
     * onAddressDeleted and onAddressUpdated on the same operator.
     */
    public static void startCommonAddressAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_COMMON_ADDRESS_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startCommonAddressDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_COMMON_ADDRESS_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startCommonAddressUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_COMMON_ADDRESS_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTix; the handler casts EXTRA_PARAM1 without checking.
     */
    public static void deleteMibeTix(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_MIBETIX_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTix; the handler casts EXTRA_PARAM1 without checking.
     */
    public static void updateMibeTix(final Context context, final Serializable param) {
        // This is the single-record path. For several records, updateMibeTixList sends them in one
        // intent, so onBatchUpdated runs once and notifyDataChanged fires once instead of once per
        // record.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_MIBETIX_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startMibeTixListAdd(final Context context, final ArrayList<MibeTix> param) {
        // Same catch-all as startMibeTixAdd: a failed startService is printed and swallowed, and
        // the list is never handed to the operator.
        try {
            Intent intent = new Intent(context, DataOperateIntentService.class);
            intent.setAction(ACTION_LIST_MIBETIX_ADD);
            intent.putExtra(EXTRA_PARAM1, param);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the list counterpart of deleteMibeTix. The handler casts the extra to an ArrayList
     * of MibeTix and calls mibeTixOperator.onBatchDeleted only when CollectionUtils.isNotEmpty
     * accepts the list.
     */
    public static void startDeleteFastAccounts(final Context context, final ArrayList<MibeTix> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_MIBETIX_DELETE);
        // putExtras copies every mapping of the bundle into the intent's own extras. The list
        // therefore ends up under EXTRA_PARAM1 exactly as a direct putExtra would leave it.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM1, param);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * The list is stored through the Serializable overload and cast back to an ArrayList of
     * MibeTix by the handler.
     */
    public static void updateMibeTixList(final Context context, final ArrayList<MibeTix> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_MIBETIX_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /*Diary*/
    public static void startDiaryAdd(final Context context) {
        // The diary is not in the intent. The handler reads it from WeakReferenceCache under the
        // key "addDiary" and passes it to diaryOperator.addDiary unchecked, so the caller stores
        // it there first.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_DIARY_ADD);
        context.startService(intent);
    }

    public static void startDiaryUpdate(final Context context) {
        // The diary to update is read under the key "curDiary" when the request runs. Replacing
        // that cache entry before the worker reaches this request changes which diary
        // diaryOperator.updateDiary receives.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_DIARY_UPDATE);
        context.startService(intent);
    }

    public static void startDiaryDelete(final Context context) {
        // The diary is read under the key "deleteDiary". This is the one cache-backed branch that
        // checks for null: a missing entry skips deleteDiary, yet notifyDataChanged still runs.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_DIARY_DELETE);
        context.startService(intent);
    }

    /**
     * Unlike startDiaryDelete, the diaries travel inside the intent. This means the call does not
     * depend on anything the caller stored in WeakReferenceCache.
     */
    public static void startDeleteDiaries(final Context context, final ArrayList<Diary> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_DIARY_DELETE);
        // As in startDeleteFastAccounts, the Bundle route leaves the list under EXTRA_PARAM1, where
        // the handler's getSerializableExtra finds it.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PARAM1, param);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * The ids go under ACTION_DIARYDIARYBOOKLIST_UPDATE. The handler passes them to
     * diaryChapterOperator.updateDiaryChapterList, not to diaryOperator, once
     * CollectionUtils.isNotEmpty accepts the list.
     */
    public static void startDiaryWelraRexListUpdate(final Context context, final ArrayList<Integer> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_DIARYDIARYBOOKLIST_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The ids are handed to diaryOperator.updateDiaryList when the list passes the isNotEmpty
     * check. Only integers cross the intent, so the operator must resolve each id itself.
     */
    public static void startUpdateDiaries(final Context context, final ArrayList<Integer> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_DIARY_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The typed parameter means only an EducationBook can be sent. The handler casts it back and
     * calls educationBookOperator.onCreated.
     */
    public static void startEducationBookAdd(final Context context, final EducationBook book) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_ADD);
        intent.putExtra(EXTRA_PARAM1, book);
        context.startService(intent);
    }

    /**
     * Any Serializable compiles here, but the handler casts EXTRA_PARAM1 to EducationBook before
     * educationBookOperator.onDeleted. Only that type gets through.
     */
    public static void deleteEducationBook(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The EXTRA_PARAM1 value is cast to EducationBook at the educationBookOperator.onUpdated call.
     * A value of another type throws there, on the worker thread.
     */
    public static void updateEducationBook(final Context context, final Serializable param, final Serializable param2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixBook; the handler casts without checking.
     */
    public static void startMibeTixBookAdd(final Context context, final Serializable param) {
        // Add, update and delete for MibeTixBook map to onCreated, onUpdated and onDeleted on the
        // single mibeTixBookOperator, under the FASTACCOUNTBOOK action strings.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTBOOK_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixBook; the handler casts without checking.
     */
    public static void startMibeTixBookDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTBOOK_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixBook; the handler casts without checking.
     */
    public static void startMibeTixBookUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTBOOK_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTix_Remind; the handler casts without checking.
     */
    public static void startMibeTixRemindAdd(final Context context, final Serializable param) {
        // The three remind methods map to onCreated, onUpdated and onDeleted of
        // mibeTixRemindOperator, after a cast to MibeTix_Remind.
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTREMIND_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTix_Remind; the handler casts without checking.
     */
    public static void startMibeTixRemindDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTREMIND_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTix_Remind; the handler casts without checking.
     */
    public static void startMibeTixRemindUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTREMIND_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Both records ride in one intent. The handler runs educationBookOperator.onCreated on the
     * book first, then eduHomeworkOperator.addHomework on the homework. If the first call throws,
     * the homework is never added, and splitting this into two start calls would give up that
     * ordering within a single request.
     */
    public static void startEducationBookAndHomeworkAdd(final Context context, final EducationBook book, final EduHomework homework) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_AND_HOMEWORK_ADD);
        intent.putExtra(EXTRA_PARAM1, book);
        intent.putExtra(EXTRA_PARAM2, homework);
        context.startService(intent);
    }

    /**
     * The handler adds the book through educationBookOperator.onCreated before the transcript
     * reaches eduTranscriptOperator.onCreated. Both happen in one request, followed by a single
     * notifyDataChanged.
     */
    public static void addBookAndTranscript(final Context context, final EducationBook book, final EduTranscript transcript) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_AND_TRANSCRIPT_ADD);
        intent.putExtra(EXTRA_PARAM1, book);
        intent.putExtra(EXTRA_PARAM2, transcript);
        context.startService(intent);
    }

    /**
     * The book is created first and the problem set second, through educationBookOperator and then
     * eduProblemSetOperator. An exception in the book step leaves the problem set unsent.
     */
    public static void startEducationBookAndProblemSetAdd(final Context context, final EducationBook book, final EduProblemSet problemSet) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_AND_PROBLEMSET_ADD);
        intent.putExtra(EXTRA_PARAM1, book);
        intent.putExtra(EXTRA_PARAM2, problemSet);
        context.startService(intent);
    }

    /**
     * Same two-step order as the other book-and-item starters: educationBookOperator.onCreated,
     * then eduNoteOperator.onCreated, in one request.
     */
    public static void startEducationBookAndNoteAdd(final Context context, final EducationBook book, final EduNote note) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUCATIONBOOK_AND_NOTE_ADD);
        intent.putExtra(EXTRA_PARAM1, book);
        intent.putExtra(EXTRA_PARAM2, note);
        context.startService(intent);
    }

    public static void startAuntNoteListAdd(final Context context, final ArrayList<AuntNote> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_AUNTNOTE_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startAuntNoteListDelete(final Context context, final ArrayList<AuntNote> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_AUNTNOTE_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startAuntNoteListUpdate(final Context context, final AuntNote param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_AUNTNOTE_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler casts the extra to MaterialBean and calls materialOperator.removeMaterial.
     * Material adds go through startMaterialListAdd as a list instead.
     */
    public static void startMaterialDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_MATERIAL_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler calls personalMessageOperator.syncPersonalMessage with the message read back
     * from EXTRA_PARAM1.
     */
    public static void startPersonalMessageAdd(final Context context, final PersonalMessage message) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_PERSONALMESSAGE_ADD);
        intent.putExtra(EXTRA_PARAM1, message);
        context.startService(intent);
    }

    /**
     * The extra must be a PersonalMessage. It reaches
     * personalMessageOperator.removePersonalMessage after an unchecked cast.
     */
    public static void startPersonalMessageDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_PERSONALMESSAGE_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The object is cast to PersonalMessage and passed to
     * personalMessageOperator.syncPersonalMessageChange.
     */
    public static void startPersonalMessageUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_PERSONALMESSAGE_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * A NoteBook is expected. The handler passes it to noteBookOperator.syncNoteBookChange.
     */
    public static void updateNoteBook(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTEBOOK_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler casts to NoteBook and calls noteBookOperator.removeNoteBook, with no null check
     * on the extra.
     */
    public static void deleteNoteBook(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTEBOOK_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler sends the NoteBook to noteBookOperator.syncNoteBook. The list variant of this
     * action is handled by run but has no starter here.
     */
    public static void addNoteBook(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTEBOOK_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startLessonUpdate(final Context context, final Lesson lesson, final Lesson lesson2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LESSON_UPDATE);
        intent.putExtra(EXTRA_PARAM1, lesson);
        intent.putExtra(EXTRA_PARAM2, lesson2);
        context.startService(intent);
    }

    /**
     * The Lesson reaches lessonOperator.onDeleted after the cast in the LESSON_DELETE branch.
     */
    public static void startLessonDelete(final Context context, final Lesson lesson) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LESSON_DELETE);
        intent.putExtra(EXTRA_PARAM1, lesson);
        context.startService(intent);
    }

    /**
     * The handler calls lessonOperator.onCreated with the Lesson read from EXTRA_PARAM1.
     */
    public static void startLessonAdd(final Context context, final Lesson lesson) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LESSON_ADD);
        intent.putExtra(EXTRA_PARAM1, lesson);
        context.startService(intent);
    }

    /**
     * The schedule is cast back to ClassSchedule and passed to
     * classScheduleOperator.addClassSchedule.
     */
    public static void startClassScheduleAdd(final Context context, final ClassSchedule schedule) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_CLASSSCHEDULE_ADD);
        intent.putExtra(EXTRA_PARAM1, schedule);
        context.startService(intent);
    }

    /**
     * The handler calls classScheduleOperator.updateClassSchedule. The schedule crosses the intent
     * as a Serializable, so its class must implement Serializable.
     */
    public static void startClassScheduleUpdate(final Context context, final ClassSchedule schedule) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_CLASSSCHEDULE_UPDATE);
        intent.putExtra(EXTRA_PARAM1, schedule);
        context.startService(intent);
    }

    /**
     * The extra is cast to CategoryTags and handed to categoryTagsOperator.addCategoryTags. The
     * update and delete methods below use updateCategoryTags and deleteCategoryTags on the same
     * operator.
     */
    public static void startCategoryTagsAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_CATEGORYTAGS_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startCategoryTagsUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_CATEGORYTAGS_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startCategoryTagsDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_CATEGORYTAGS_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler casts the extra to EduHomework and calls eduHomeworkOperator.deleteHomework.
     */
    public static void startEduHomeworkDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUHOMEWORK_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixTag; the handler casts without checking.
     */
    public static void updateMibeTixTag(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        // The three tag methods here map to onUpdated, onDeleted and onCreated of
        // mibeTixTagOperator, selected by the FASTACCOUNTTAG action strings.
        intent.setAction(ACTION_FASTACCOUNTTAG_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixTag; the handler casts without checking.
     */
    public static void deleteMibeTixTag(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTTAG_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixTag; the handler casts without checking.
     */
    public static void addMibeTixTag(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTTAG_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startAuntCycleAdd(final Context context, final Serializable param, final ArrayList<AuntNote> auntNotes) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_AUNTCYCLEPARAMETERSETTING_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, auntNotes);
        context.startService(intent);
    }

    public static void startAuntCycleUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_AUNTCYCLEPARAMETERSETTING_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    public static void startHistoryAuntCycleDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_HISTORYAUNTCYCLEPARAMETERSETTING_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * An EduHomework is expected. The handler passes it to eduHomeworkOperator.addHomework, the
     * same method the book-and-homework action uses for its second step.
     */
    public static void startEduHomeworkAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUHOMEWORK_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The EXTRA_PARAM1 value is cast to EduHomework at the call to
     * eduHomeworkOperator.updateHomework.
     */
    public static void startEduHomeworkUpdate(final Context context, final Serializable param, final Serializable param2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUHOMEWORK_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The handler casts the extra to EduNote and calls eduNoteOperator.onCreated.
     */
    public static void startEduNoteAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUNOTE_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The note is read back as an EduNote and passed to eduNoteOperator.onDeleted.
     */
    public static void startEduNoteDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUNOTE_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * EXTRA_PARAM1 must be an EduNote. The cast happens at the eduNoteOperator.onUpdated call.
     */
    public static void updateEduNote(final Context context, final Serializable param, final Serializable param2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUNOTE_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The handler casts the extra to EduProblemSet and calls eduProblemSetOperator.onDeleted.
     */
    public static void startEduProblemSetDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUPROBLEMSET_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler passes the EduProblemSet to eduProblemSetOperator.onCreated.
     */
    public static void startEduProblemSetAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUPROBLEMSET_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * EXTRA_PARAM1 is cast to EduProblemSet at the eduProblemSetOperator.onUpdated call.
     */
    public static void updateEduProblemSet(final Context context, final Serializable param, final Serializable param2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUPROBLEMSET_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The transcript is cast to EduTranscript and passed to eduTranscriptOperator.onCreated.
     */
    public static void addTranscript(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUTRANSCRIPT_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler calls eduTranscriptOperator.onDeleted with the EduTranscript read back from the
     * intent.
     */
    public static void startEduTranscriptDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUTRANSCRIPT_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * EXTRA_PARAM1 must be an EduTranscript, which is cast when eduTranscriptOperator.onUpdated is
     * called.
     */
    public static void startEduTranscriptUpdate(final Context context, final Serializable param, final Serializable param2) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_EDUTRANSCRIPT_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The Notes_NoteBook link is handed to notesNoteBookOperator.removeNotesNoteBook through the
     * NOTECHAPTER_DELETE branch.
     */
    public static void deleteNoteChapter(final Context context, final Notes_NoteBook book) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTECHAPTER_DELETE);
        intent.putExtra(EXTRA_PARAM1, book);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixFundInfo; the handler casts without checking.
     */
    public static void startMibeTixFundInfoDelete(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        // The three fund-info methods map to onDeleted, onCreated and onUpdated of
        // mibeTixFundInfoOperator.
        intent.setAction(ACTION_FASTACCOUNTFUNDINFO_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixFundInfo; the handler casts without checking.
     */
    public static void startMibeTixFundInfoAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTFUNDINFO_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a MibeTixFundInfo; the handler casts without checking.
     */
    public static void startMibeTixFundInfoUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_FASTACCOUNTFUNDINFO_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler reads the link back as Diary_WelraRex.
     */
    public static void startDiaryWelraRexDelete(final Context context, final Diary_WelraRex book) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        // The handler passes the link to diaryChapterOperator.deleteDiaryChapter.
        intent.setAction(ACTION_DIARYDIARYBOOK_DELETE);
        intent.putExtra(EXTRA_PARAM1, book);
        context.startService(intent);
    }

    /**
     * Callers must pass a WelraRex; the handler casts without checking.
     */
    public static void deleteWelraRex(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_WELRAREX_DELETE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a WelraRex; the handler casts without checking.
     */
    public static void startWelraRexUpdate(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        // The handler calls welraRexOperator.updateWelraRex. Add and delete reach addWelraRex and
        // deleteWelraRex on the same operator.
        intent.setAction(ACTION_WELRAREX_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The handler passes the Diary_Skins to diarySkinsOperator.deleteDiarySkins.
     */
    public static void startDiarySkinsDelete(final Context context, final Diary_Skins skins) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_DIARY_SKINS_DELETE);
        intent.putExtra(EXTRA_PARAM1, skins);
        context.startService(intent);
    }

    /**
     * The whole list reaches materialOperator.syncMaterials in one call, but only when
     * CollectionUtils.isNotEmpty accepts it.
     */
    public static void startMaterialListAdd(final Context context, final ArrayList<MaterialBean> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_LIST_MATERIAL_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * The ids under ACTION_NOTESNOTEBOOKLIST_UPDATE are passed to
     * notesNoteBookOperator.deleteNotesNoteBooksByIds. Go by that handler call rather than by this
     * method's name when changing callers.
     */
    public static void updateNotesNoteBookList(final Context context, final ArrayList<Integer> param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_NOTESNOTEBOOKLIST_UPDATE);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /**
     * Callers must pass a WelraRex; the handler casts without checking.
     */
    public static void startWelraRexAdd(final Context context, final Serializable param) {
        Intent intent = new Intent(context, DataOperateIntentService.class);
        intent.setAction(ACTION_WELRAREX_ADD);
        intent.putExtra(EXTRA_PARAM1, param);
        context.startService(intent);
    }

    /*service method*/
    // Runs the requested action on the calling thread, holding the intent and service weakly
    @SuppressWarnings("Convert2Diamond")
    private static class IntentHandlerTask implements Runnable {
        /**
         * Both references are set once in the constructor and never reassigned, so one task serves
         * exactly one intent from exactly one service.
         */
        private WeakReference<Intent> intentRef;
        private WeakReference<DataOperateIntentService> serviceRef;

        /**
         * Only weak references are kept; onHandleIntent holds the intent and the service while run
         * executes.
         */
        public IntentHandlerTask(Intent intent, DataOperateIntentService service) {
            this.intentRef = new WeakReference<Intent>(intent);
            this.serviceRef = new WeakReference<DataOperateIntentService>(service);
        }

        /**
         * run reads the action once, copies each operator out of the service, and walks an if-else
         * chain in which at most one branch runs. After the chain, notifyDataChanged is called
         * whether a branch matched or not.
         */
        @Override
        public void run() {
            Intent intent = intentRef.get();
            DataOperateIntentService service = serviceRef.get();
            // Run from onHandleIntent, which still holds both, so neither weak reference is
            // cleared here.
            if (null != intent && null != service) {
                // getAction may return null. Each test is written as CONSTANT.equals(action), so a
                // null action matches no branch without throwing and falls through to
                // notifyDataChanged.
                final String action = intent.getAction();
                // These locals come from the service's fields. Every branch therefore uses the
                // instances built in that service's onCreate, shared with every other request the
                // same instance handles.
                NotesSync notesOperator = service.notesOperator;
                MibeTixSyncer mibeTixOperator = service.mibeTixOperator;
                AuntImageDao diaryOperator = service.diaryOperator;
                MibeTixRemindSyncer mibeTixRemindOperator = service.mibeTixRemindOperator;
                AlarmTimeDao categoryTagsOperator = service.categoryTagsOperator;
                FavoriteSyncer favoriteOperator = service.favoriteOperator;
                FavoriteGroupSyncer favoriteGroupOperator = service.favoriteGroupOperator;
                MibeTixTagSyncer mibeTixTagOperator = service.mibeTixTagOperator;
                CommonAddressSyncer commonAddressOperator = service.commonAddressOperator;
                NoteBookSync noteBookOperator = service.noteBookOperator;
                ClickTarget welraRexOperator = service.welraRexOperator;
                MibeTixBookSyncer mibeTixBookOperator = service.mibeTixBookOperator;
                MibeTixFundSyncer mibeTixFundInfoOperator = service.mibeTixFundInfoOperator;
                AlarmDao extraOperator = service.extraOperator;
                MaterialSync materialOperator = service.materialOperator;
                PersonalClassificationSync personalClassificationOperator = service.personalClassificationOperator;
                PersonalMessageSync personalMessageOperator = service.personalMessageOperator;
                CycleSyncFinisher classScheduleOperator = service.classScheduleOperator;
                LessonSyncer lessonOperator = service.lessonOperator;
                EducationBookSyncer educationBookOperator = service.educationBookOperator;
                GroupCacheRefresher eduHomeworkOperator = service.eduHomeworkOperator;
                EduNoteSyncer eduNoteOperator = service.eduNoteOperator;
                EduProblemSetSyncer eduProblemSetOperator = service.eduProblemSetOperator;
                EduTranscriptSyncer eduTranscriptOperator = service.eduTranscriptOperator;
                NotesNoteBookSync notesNoteBookOperator = service.notesNoteBookOperator;
                BudgetExpenseItem diaryChapterOperator = service.diaryChapterOperator;
                CommonAddressSyncFinisher diarySkinsOperator = service.diarySkinsOperator;
                // get2 hands back an object that is cast to Notes. If something other than a Notes
                // is stored under "note", the cast throws ClassCastException and the rest of run
                // is skipped.
                if (ACTION_NOTES_ADD.equals(action)) {
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    Notes param = (Notes) weakReferenceCache.get2("note");
                    notesOperator.syncNotes(param);
                } else if (ACTION_LIST_NOTES_ADD.equals(action)) {
                    // Generics are erased at run time, so this cast checks only that the extra is
                    // an ArrayList. A wrong element type surfaces later, when the operator reads
                    // an element.
                    @SuppressWarnings("unchecked")
                    final ArrayList<Notes> param1 = (ArrayList<Notes>) intent.getSerializableExtra(EXTRA_PARAM1);
                    if (CollectionUtils.isNotEmpty(param1))
                        notesOperator.syncNotesList(param1);
                } else if (ACTION_LIST_NOTES_UPDATE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // Each Integer is unboxed into id, so a null element would throw
                    // NullPointerException. Every id opens a new NotesDao lookup, and its result
                    // goes to syncNoteChange without a null check.
                    if (CollectionUtils.isNotEmpty(param1))
                        for (int id : param1) notesOperator.syncNoteChange(new NotesDao().findById(id));
                } else if (ACTION_LIST_NOTES_UPDATE_FOR_BOOK.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // The ids go to deleteNotesByIdsWithFallback in one call, once
                    // CollectionUtils.isNotEmpty accepts the list.
                    if (CollectionUtils.isNotEmpty(param1))
                        notesOperator.deleteNotesByIdsWithFallback(param1);
                } else if (ACTION_NOTES_UPDATE.equals(action)) {
                    LogUtil.logDebug("执行笔记修改服务");
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    // The lookup happens now on the worker thread, not when startNotesUpdate was
                    // called. If the key was overwritten in between, the newer note is the one
                    // synced.
                    Notes param = (Notes) weakReferenceCache.get2("curNote");
                    notesOperator.syncNoteChange(param);
                } else if (ACTION_LIST_NOTES_DELETE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Notes> param1 = (ArrayList<Notes>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The list is forwarded intact to syncNoteDeletes. An empty list skips that
                    // call but still triggers notifyDataChanged below.
                    if (CollectionUtils.isNotEmpty(param1))
                        notesOperator.syncNoteDeletes(param1);
                } else if (ACTION_NOTES_DELETE.equals(action)) {
                    LogUtil.logDebug("执行笔记删除服务");
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    // The object under "deleteNote" goes to removeNotes with no null check, unlike
                    // the diary delete branch.
                    Notes param = (Notes) weakReferenceCache.get2("deleteNote");
                    notesOperator.removeNotes(param);
                } else if (ACTION_MIBETIX_ADD.equals(action)) {
                    LogUtil.logDebug("执行快帐添加服务");
                    // The cast assumes the sender stored a MibeTix. Any other Serializable
                    // throws ClassCastException on this thread, which ends the request before
                    // notifyDataChanged. A missing extra reads as null and is passed on unchecked.
                    // The same rule holds for every single-object branch that casts
                    // getSerializableExtra.
                    MibeTix param1 = (MibeTix) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixOperator.onCreated(param1);
                } else if (ACTION_LIST_MIBETIX_ADD.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<MibeTix> param1 = (ArrayList<MibeTix>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // onBatchCreated receives the whole list in one call. A null list, or one
                    // CollectionUtils.isNotEmpty rejects, skips it.
                    if (CollectionUtils.isNotEmpty(param1))
                        mibeTixOperator.onBatchCreated(param1);
                } else if (ACTION_MIBETIX_UPDATE.equals(action)) {
                    MibeTix param1 = (MibeTix) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixOperator.onUpdated(param1);
                } else if (ACTION_LIST_MIBETIX_UPDATE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<MibeTix> param1 = (ArrayList<MibeTix>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // One onBatchUpdated call covers every record in the list, so
                    // notifyDataChanged fires once for the batch.
                    if (CollectionUtils.isNotEmpty(param1))
                        mibeTixOperator.onBatchUpdated(param1);
                } else if (ACTION_MIBETIX_DELETE.equals(action)) {
                    LogUtil.logDebug("执行快帐删除服务");
                    MibeTix param1 = (MibeTix) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixOperator.onDeleted(param1);
                } else if (ACTION_LIST_MIBETIX_DELETE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<MibeTix> param1 = (ArrayList<MibeTix>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // This list comes from a Bundle in startDeleteFastAccounts but is read the
                    // same way as lists put directly, since both end up under EXTRA_PARAM1.
                    if (CollectionUtils.isNotEmpty(param1))
                        mibeTixOperator.onBatchDeleted(param1);
                } else if (ACTION_FASTACCOUNTTAG_ADD.equals(action)) {
                    MibeTixTag param1 = (MibeTixTag) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The FASTACCOUNTTAG branches follow the single-object rule of the MibeTix
                    // branches: cast, then call the operator with no null check.
                    mibeTixTagOperator.onCreated(param1);
                } else if (ACTION_FASTACCOUNTTAG_UPDATE.equals(action)) {
                    MibeTixTag param1 = (MibeTixTag) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixTagOperator.onUpdated(param1);
                } else if (ACTION_FASTACCOUNTTAG_DELETE.equals(action)) {
                    MibeTixTag param1 = (MibeTixTag) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixTagOperator.onDeleted(param1);
                } else if (ACTION_DIARY_ADD.equals(action)) {
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    // The diary cached under "addDiary" goes to diaryOperator.addDiary unchecked.
                    Diary param = (Diary) weakReferenceCache.get2("addDiary");
                    diaryOperator.addDiary(param);
                } else if (ACTION_LIST_DIARY_UPDATE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // The ids are passed together to updateDiaryList, and each id is left for the
                    // operator to resolve.
                    if (CollectionUtils.isNotEmpty(param1))
                        diaryOperator.updateDiaryList(param1);
                } else if (ACTION_LIST_DIARY_UPDATE_FOR_BOOK.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // This book variant calls updateDiaryListForBook instead of updateDiaryList
                    // and applies the same isNotEmpty gate.
                    if (CollectionUtils.isNotEmpty(param1))
                        diaryOperator.updateDiaryListForBook(param1);
                } else if (ACTION_DIARY_UPDATE.equals(action)) {
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    // "curDiary" is read at handling time, so the diary that reaches updateDiary
                    // is whatever the cache holds when the worker gets here.
                    Diary param = (Diary) weakReferenceCache.get2("curDiary");
                    diaryOperator.updateDiary(param);
                } else if (ACTION_LIST_DIARY_DELETE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Diary> param1 = (ArrayList<Diary>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // Full Diary objects arrive here, so deleteDiaryList does not depend on the
                    // cache.
                    if (CollectionUtils.isNotEmpty(param1))
                        diaryOperator.deleteDiaryList(param1);
                } else if (ACTION_DIARY_DELETE.equals(action)) {
                    WeakReferenceCache weakReferenceCache = WeakReferenceCache.getInstance();
                    Diary param = (Diary) weakReferenceCache.get2("deleteDiary");
                    // This guard means a diary that is missing from the cache produces only a
                    // notifyDataChanged, with no delete call.
                    if (null != param)
                        diaryOperator.deleteDiary(param);
                } else if (ACTION_FASTACCOUNTREMIND_ADD.equals(action)) {
                    MibeTix_Remind param1 = (MibeTix_Remind) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The remind branches cast to MibeTix_Remind and call onCreated, onUpdated or
                    // onDeleted.
                    mibeTixRemindOperator.onCreated(param1);
                } else if (ACTION_FASTACCOUNTREMIND_UPDATE.equals(action)) {
                    MibeTix_Remind param1 = (MibeTix_Remind) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixRemindOperator.onUpdated(param1);
                } else if (ACTION_FASTACCOUNTREMIND_DELETE.equals(action)) {
                    MibeTix_Remind param1 = (MibeTix_Remind) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixRemindOperator.onDeleted(param1);
                } else if (ACTION_CATEGORYTAGS_ADD.equals(action)) {
                    CategoryTags param1 = (CategoryTags) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The category tag branches call addCategoryTags, updateCategoryTags and
                    // deleteCategoryTags on categoryTagsOperator.
                    categoryTagsOperator.addCategoryTags(param1);
                } else if (ACTION_CATEGORYTAGS_UPDATE.equals(action)) {
                    CategoryTags param1 = (CategoryTags) intent.getSerializableExtra(EXTRA_PARAM1);
                    categoryTagsOperator.updateCategoryTags(param1);
                } else if (ACTION_CATEGORYTAGS_DELETE.equals(action)) {
                    CategoryTags param1 = (CategoryTags) intent.getSerializableExtra(EXTRA_PARAM1);
                    categoryTagsOperator.deleteCategoryTags(param1);
                } else if (ACTION_FAVORITE_ADD.equals(action)) {
                    Favorite param1 = (Favorite) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The favorite branches use the onCreated, onUpdated and onDeleted triple that
                    // most operators here share.
                    favoriteOperator.onCreated(param1);
                } else if (ACTION_FAVORITE_UPDATE.equals(action)) {
                    Favorite param1 = (Favorite) intent.getSerializableExtra(EXTRA_PARAM1);
                    favoriteOperator.onUpdated(param1);
                } else if (ACTION_FAVORITE_DELETE.equals(action)) {
                    Favorite param1 = (Favorite) intent.getSerializableExtra(EXTRA_PARAM1);
                    favoriteOperator.onDeleted(param1);
                } else if (ACTION_FAVORITEGROUP_ADD.equals(action)) {
                    FavoriteGroup param1 = (FavoriteGroup) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The FavoriteGroup branches mirror the favorite branches with their own
                    // operator instance.
                    favoriteGroupOperator.onCreated(param1);
                } else if (ACTION_FAVORITEGROUP_UPDATE.equals(action)) {
                    FavoriteGroup param1 = (FavoriteGroup) intent.getSerializableExtra(EXTRA_PARAM1);
                    favoriteGroupOperator.onUpdated(param1);
                } else if (ACTION_FAVORITEGROUP_DELETE.equals(action)) {
                    FavoriteGroup param1 = (FavoriteGroup) intent.getSerializableExtra(EXTRA_PARAM1);
                    favoriteGroupOperator.onDeleted(param1);
                } else if (ACTION_SEARCHHISTORY_ADD.equals(action)) {
                    final SearchHistory param1 = (SearchHistory) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The static API is called directly with the record, and notifyDataChanged
                    // follows once addSearchHistory returns.
                    SearchHistoryApi.addSearchHistory(param1, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {

                        }
                    });
                } else if (ACTION_COMMON_ADDRESS_ADD.equals(action)) {
                    CommonAddressBean param1 = (CommonAddressBean) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The common address operator uses its own method names, onAddressAdded,
                    // onAddressUpdated and onAddressDeleted, rather than the onCreated triple.
                    commonAddressOperator.onAddressAdded(param1);
                } else if (ACTION_COMMON_ADDRESS_UPDATE.equals(action)) {
                    CommonAddressBean param1 = (CommonAddressBean) intent.getSerializableExtra(EXTRA_PARAM1);
                    commonAddressOperator.onAddressUpdated(param1);
                } else if (ACTION_COMMON_ADDRESS_DELETE.equals(action)) {
                    CommonAddressBean param1 = (CommonAddressBean) intent.getSerializableExtra(EXTRA_PARAM1);
                    commonAddressOperator.onAddressDeleted(param1);
                } else if (ACTION_NOTEBOOK_ADD.equals(action)) {
                    final NoteBook param1 = (NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The NoteBook from EXTRA_PARAM1 goes to syncNoteBook unchecked.
                    noteBookOperator.syncNoteBook(param1);
                } else if (ACTION_LIST_NOTEBOOK_ADD.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final List<NoteBook> param1 = (ArrayList<NoteBook>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // This check is written out by hand instead of using CollectionUtils. A null
                    // list or a size of 0 skips syncNoteBooks.
                    if (param1 != null && param1.size() > 0)
                        noteBookOperator.syncNoteBooks(param1);
                } else if (ACTION_NOTEBOOK_UPDATE.equals(action)) {
                    final NoteBook param1 = (NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    noteBookOperator.syncNoteBookChange(param1);
                } else if (ACTION_LIST_NOTEBOOK_DELETE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final List<NoteBook> param1 = (ArrayList<NoteBook>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The list delete branch calls syncNoteBookChanges, not removeNoteBook, for
                    // the whole list, gated on a non-null list with size above 0.
                    if (param1 != null && param1.size() > 0)
                        noteBookOperator.syncNoteBookChanges(param1);
                } else if (ACTION_NOTEBOOK_DELETE.equals(action)) {
                    final NoteBook param1 = (NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    noteBookOperator.removeNoteBook(param1);
                } else if (ACTION_WELRAREX_ADD.equals(action)) {
                    final WelraRex param1 = (WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A single WelraRex goes to addWelraRex. The list form below uses
                    // addDiaryBooks on the same operator.
                    welraRexOperator.addWelraRex(param1);
                } else if (ACTION_LIST_WELRAREX_ADD.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final List<WelraRex> param1 = (ArrayList<WelraRex>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // addDiaryBooks runs only for a non-null list of size above 0.
                    if (param1 != null && param1.size() > 0)
                        welraRexOperator.addDiaryBooks(param1);
                } else if (ACTION_WELRAREX_UPDATE.equals(action)) {
                    final WelraRex param1 = (WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    welraRexOperator.updateWelraRex(param1);
                } else if (ACTION_LIST_WELRAREX_DELETE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final List<WelraRex> param1 = (ArrayList<WelraRex>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The list delete calls deleteDiaryBooks once for all entries, behind the same
                    // null and size check.
                    if (param1 != null && param1.size() > 0)
                        welraRexOperator.deleteDiaryBooks(param1);
                } else if (ACTION_WELRAREX_DELETE.equals(action)) {
                    final WelraRex param1 = (WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    welraRexOperator.deleteWelraRex(param1);
                } else if (ACTION_FASTACCOUNTBOOK_ADD.equals(action)) {
                    MibeTixBook param1 = (MibeTixBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The FASTACCOUNTBOOK branches cast to MibeTixBook and use the onCreated,
                    // onUpdated and onDeleted triple.
                    mibeTixBookOperator.onCreated(param1);
                } else if (ACTION_FASTACCOUNTBOOK_UPDATE.equals(action)) {
                    MibeTixBook param1 = (MibeTixBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixBookOperator.onUpdated(param1);
                } else if (ACTION_FASTACCOUNTBOOK_DELETE.equals(action)) {
                    MibeTixBook param1 = (MibeTixBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixBookOperator.onDeleted(param1);
                } else if (ACTION_FASTACCOUNTFUNDINFO_ADD.equals(action)) {
                    MibeTixFundInfo param1 = (MibeTixFundInfo) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The FASTACCOUNTFUNDINFO branches cast to MibeTixFundInfo and dispatch to
                    // mibeTixFundInfoOperator the same way.
                    mibeTixFundInfoOperator.onCreated(param1);
                } else if (ACTION_FASTACCOUNTFUNDINFO_UPDATE.equals(action)) {
                    MibeTixFundInfo param1 = (MibeTixFundInfo) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixFundInfoOperator.onUpdated(param1);
                } else if (ACTION_FASTACCOUNTFUNDINFO_DELETE.equals(action)) {
                    MibeTixFundInfo param1 = (MibeTixFundInfo) intent.getSerializableExtra(EXTRA_PARAM1);
                    mibeTixFundInfoOperator.onDeleted(param1);
                } else if (ACTION_AUNTCYCLEPARAMETERSETTING_ADD.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                } else if (ACTION_AUNTCYCLEPARAMETERSETTING_DELETE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_HISTORYAUNTCYCLEPARAMETERSETTING_DELETE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_AUNTCYCLEPARAMETERSETTING_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_LIST_AUNTNOTE_ADD.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_LIST_AUNTNOTE_DELETE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_LIST_AUNTNOTE_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                } else if (ACTION_LIST_MATERIAL_ADD.equals(action)) {
                    @SuppressWarnings("unchecked")
                    ArrayList<MaterialBean> param1 = (ArrayList<MaterialBean>) intent.getSerializableExtra(EXTRA_PARAM1);
                    // syncMaterials gets the full list in one call, and an empty or null list
                    // skips it.
                    if (CollectionUtils.isNotEmpty(param1))
                        materialOperator.syncMaterials(param1);
                } else if (ACTION_MATERIAL_DELETE.equals(action)) {
                    MaterialBean param1 = (MaterialBean) intent.getSerializableExtra(EXTRA_PARAM1);
                    // removeMaterial receives the cast MaterialBean without a null check.
                    materialOperator.removeMaterial(param1);
                } else if (ACTION_PERSONALCLASSFICATION_ADD.equals(action)) {
                    PersonalClassification param1 = (PersonalClassification) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The classification branches call syncPersonalClassification,
                    // syncPersonalClassificationChange and removePersonalClassification.
                    personalClassificationOperator.syncPersonalClassification(param1);
                } else if (ACTION_PERSONALCLASSFICATION_UPDATE.equals(action)) {
                    PersonalClassification param1 = (PersonalClassification) intent.getSerializableExtra(EXTRA_PARAM1);
                    personalClassificationOperator.syncPersonalClassificationChange(param1);
                } else if (ACTION_PERSONALCLASSFICATION_DELETE.equals(action)) {
                    PersonalClassification param1 = (PersonalClassification) intent.getSerializableExtra(EXTRA_PARAM1);
                    personalClassificationOperator.removePersonalClassification(param1);
                } else if (ACTION_PERSONALMESSAGE_ADD.equals(action)) {
                    PersonalMessage param1 = (PersonalMessage) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The message branches use the sync, sync-change and remove methods of
                    // personalMessageOperator.
                    personalMessageOperator.syncPersonalMessage(param1);
                } else if (ACTION_PERSONALMESSAGE_UPDATE.equals(action)) {
                    PersonalMessage param1 = (PersonalMessage) intent.getSerializableExtra(EXTRA_PARAM1);
                    personalMessageOperator.syncPersonalMessageChange(param1);
                } else if (ACTION_PERSONALMESSAGE_DELETE.equals(action)) {
                    PersonalMessage param1 = (PersonalMessage) intent.getSerializableExtra(EXTRA_PARAM1);
                    personalMessageOperator.removePersonalMessage(param1);
                } else if (ACTION_CLASSSCHEDULE_ADD.equals(action)) {
                    ClassSchedule param1 = (ClassSchedule) intent.getSerializableExtra(EXTRA_PARAM1);
                    classScheduleOperator.addClassSchedule(param1);
                } else if (ACTION_CLASSSCHEDULE_UPDATE.equals(action)) {
                    ClassSchedule param1 = (ClassSchedule) intent.getSerializableExtra(EXTRA_PARAM1);
                    classScheduleOperator.updateClassSchedule(param1);
                } else if (ACTION_CLASSSCHEDULE_DELETE.equals(action)) {
                    ClassSchedule param1 = (ClassSchedule) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The delete branch calls deleteClassSchedule, completing the add and update
                    // pair above.
                    classScheduleOperator.deleteClassSchedule(param1);
                } else if (ACTION_LESSON_ADD.equals(action)) {
                    Lesson param1 = (Lesson) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The lesson branches use onCreated, onUpdated and onDeleted of
                    // lessonOperator.
                    lessonOperator.onCreated(param1);
                } else if (ACTION_LESSON_UPDATE.equals(action)) {
                    Lesson param1 = (Lesson) intent.getSerializableExtra(EXTRA_PARAM1);
                    Lesson param2 = (Lesson) intent.getSerializableExtra(EXTRA_PARAM2);
                    lessonOperator.onUpdated(param1);
                } else if (ACTION_LESSON_DELETE.equals(action)) {
                    Lesson param1 = (Lesson) intent.getSerializableExtra(EXTRA_PARAM1);
                    lessonOperator.onDeleted(param1);
                } else if (ACTION_EDUCATIONBOOK_ADD.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A plain book add makes one educationBookOperator.onCreated call.
                    educationBookOperator.onCreated(param1);
                } else if (ACTION_EDUCATIONBOOK_AND_HOMEWORK_ADD.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    EduHomework param2 = (EduHomework) intent.getSerializableExtra(EXTRA_PARAM2);
                    // The book goes in before the homework. If onCreated throws, addHomework is
                    // skipped and notifyDataChanged never runs.
                    educationBookOperator.onCreated(param1);
                    eduHomeworkOperator.addHomework(param2);
                } else if (ACTION_EDUCATIONBOOK_AND_NOTE_ADD.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    EduNote param2 = (EduNote) intent.getSerializableExtra(EXTRA_PARAM2);
                    // The same ordering holds here: the book first, then the note through
                    // eduNoteOperator.
                    educationBookOperator.onCreated(param1);
                    eduNoteOperator.onCreated(param2);
                } else if (ACTION_EDUCATIONBOOK_AND_PROBLEMSET_ADD.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    EduProblemSet param2 = (EduProblemSet) intent.getSerializableExtra(EXTRA_PARAM2);
                    // The book is created before the problem set reaches eduProblemSetOperator.
                    educationBookOperator.onCreated(param1);
                    eduProblemSetOperator.onCreated(param2);
                } else if (ACTION_EDUCATIONBOOK_AND_TRANSCRIPT_ADD.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    EduTranscript param2 = (EduTranscript) intent.getSerializableExtra(EXTRA_PARAM2);
                    // The book step precedes the transcript step, and a throw in either ends the
                    // request.
                    educationBookOperator.onCreated(param1);
                    eduTranscriptOperator.onCreated(param2);
                } else if (ACTION_EDUCATIONBOOK_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                    // The cast sits at the call, so a non-EducationBook in EXTRA_PARAM1 throws
                    // ClassCastException right here.
                    educationBookOperator.onUpdated((EducationBook) param1);
                } else if (ACTION_EDUCATIONBOOK_DELETE.equals(action)) {
                    EducationBook param1 = (EducationBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    educationBookOperator.onDeleted(param1);
                } else if (ACTION_EDUHOMEWORK_ADD.equals(action)) {
                    EduHomework param1 = (EduHomework) intent.getSerializableExtra(EXTRA_PARAM1);
                    // This is the same addHomework used by the book-and-homework branch, applied
                    // to a standalone EduHomework.
                    eduHomeworkOperator.addHomework(param1);
                } else if (ACTION_EDUHOMEWORK_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                    // The EduHomework cast is applied to EXTRA_PARAM1 inside the updateHomework
                    // call.
                    eduHomeworkOperator.updateHomework((EduHomework) param1);
                } else if (ACTION_EDUHOMEWORK_DELETE.equals(action)) {
                    EduHomework param1 = (EduHomework) intent.getSerializableExtra(EXTRA_PARAM1);
                    eduHomeworkOperator.deleteHomework(param1);
                } else if (ACTION_EDUNOTE_ADD.equals(action)) {
                    EduNote param1 = (EduNote) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A standalone EduNote goes to onCreated with no book step.
                    eduNoteOperator.onCreated(param1);
                } else if (ACTION_EDUNOTE_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                    // The cast to EduNote happens at the onUpdated call.
                    eduNoteOperator.onUpdated((EduNote) param1);
                } else if (ACTION_EDUNOTE_DELETE.equals(action)) {
                    EduNote param1 = (EduNote) intent.getSerializableExtra(EXTRA_PARAM1);
                    eduNoteOperator.onDeleted(param1);
                } else if (ACTION_EDUPROBLEMSET_ADD.equals(action)) {
                    EduProblemSet param1 = (EduProblemSet) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A standalone problem set reaches onCreated directly.
                    eduProblemSetOperator.onCreated(param1);
                } else if (ACTION_EDUPROBLEMSET_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                    // EXTRA_PARAM1 is cast to EduProblemSet inside the onUpdated call.
                    eduProblemSetOperator.onUpdated((EduProblemSet) param1);
                } else if (ACTION_EDUPROBLEMSET_DELETE.equals(action)) {
                    EduProblemSet param1 = (EduProblemSet) intent.getSerializableExtra(EXTRA_PARAM1);
                    eduProblemSetOperator.onDeleted(param1);
                } else if (ACTION_EDUTRANSCRIPT_ADD.equals(action)) {
                    EduTranscript param1 = (EduTranscript) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A standalone transcript goes to onCreated.
                    eduTranscriptOperator.onCreated(param1);
                } else if (ACTION_EDUTRANSCRIPT_UPDATE.equals(action)) {
                    Serializable param1 = intent.getSerializableExtra(EXTRA_PARAM1);
                    Serializable param2 = intent.getSerializableExtra(EXTRA_PARAM2);
                    // EXTRA_PARAM1 becomes an EduTranscript at the onUpdated call.
                    eduTranscriptOperator.onUpdated((EduTranscript) param1);
                } else if (ACTION_EDUTRANSCRIPT_DELETE.equals(action)) {
                    EduTranscript param1 = (EduTranscript) intent.getSerializableExtra(EXTRA_PARAM1);
                    eduTranscriptOperator.onDeleted(param1);
                } else if (ACTION_NOTECHAPTER_ADD.equals(action)) {
                    Notes_NoteBook param1 = (Notes_NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A single Notes_NoteBook link is passed to syncNotesNoteBook.
                    notesNoteBookOperator.syncNotesNoteBook(param1);
                } else if (ACTION_NOTESNOTEBOOK_UPDATE.equals(action)) {
                    Notes_NoteBook param1 = (Notes_NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The link is passed to syncNotesNoteBookChange.
                    notesNoteBookOperator.syncNotesNoteBookChange(param1);
                } else if (ACTION_NOTESNOTEBOOKLIST_UPDATE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // The ids from updateNotesNoteBookList reach deleteNotesNoteBooksByIds in one
                    // call once isNotEmpty accepts them.
                    if (CollectionUtils.isNotEmpty(param1))
                        notesNoteBookOperator.deleteNotesNoteBooksByIds(param1);
                } else if (ACTION_NOTECHAPTER_DELETE.equals(action)) {
                    Notes_NoteBook param1 = (Notes_NoteBook) intent.getSerializableExtra(EXTRA_PARAM1);
                    // removeNotesNoteBook takes the single link sent by deleteNoteChapter.
                    notesNoteBookOperator.removeNotesNoteBook(param1);
                } else if (ACTION_DIARYCHAPTER_ADD.equals(action)) {
                    Diary_WelraRex param1 = (Diary_WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    // A Diary_WelraRex link goes to addDiaryChapter.
                    diaryChapterOperator.addDiaryChapter(param1);
                } else if (ACTION_DIARYDIARYBOOK_UPDATE.equals(action)) {
                    Diary_WelraRex param1 = (Diary_WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The link reaches updateDiaryChapter after the cast.
                    diaryChapterOperator.updateDiaryChapter(param1);
                } else if (ACTION_DIARYDIARYBOOK_DELETE.equals(action)) {
                    Diary_WelraRex param1 = (Diary_WelraRex) intent.getSerializableExtra(EXTRA_PARAM1);
                    // startDiaryWelraRexDelete feeds this branch, which calls deleteDiaryChapter.
                    diaryChapterOperator.deleteDiaryChapter(param1);
                } else if (ACTION_DIARYDIARYBOOKLIST_UPDATE.equals(action)) {
                    @SuppressWarnings("unchecked")
                    final ArrayList<Integer> param1 = intent.getIntegerArrayListExtra(EXTRA_PARAM1);
                    // The ids from startDiaryWelraRexListUpdate go to updateDiaryChapterList
                    // together.
                    if (CollectionUtils.isNotEmpty(param1))
                        diaryChapterOperator.updateDiaryChapterList(param1);
                } else if (ACTION_DIARY_SKINS_ADD.equals(action)) {
                    Diary_Skins param1 = (Diary_Skins) intent.getSerializableExtra(EXTRA_PARAM1);
                    // The skins branch for adds calls addDiarySkins.
                    diarySkinsOperator.addDiarySkins(param1);
                } else if (ACTION_DIARY_SKINS_DELETE.equals(action)) {
                    Diary_Skins param1 = (Diary_Skins) intent.getSerializableExtra(EXTRA_PARAM1);
                    // deleteDiarySkins receives the Diary_Skins from startDiarySkinsDelete.
                    diarySkinsOperator.deleteDiarySkins(param1);
                }
                // This runs after whichever branch ran, after none matched, or after a list branch
                // skipped its call; only an exception thrown earlier prevents it. It uses the
                // application context, so nothing it keeps holds on to this short-lived service.
                ChannelHelper.notifyDataChanged(service.getApplicationContext());
            }
        }
    }

    /*field*/
    //Notes
    private static final String ACTION_NOTES_ADD = "com.melvoza.obvabex.services.action.NOTES_ADD";
    /**
     * run compares each action with equals in chain order, so every string must be unique. Two
     * constants with the same value would always route to whichever branch appears first.
     */
    private static final String ACTION_LIST_NOTES_ADD = "com.melvoza.obvabex.services.action.LIST_NOTES_ADD";
    private static final String ACTION_NOTES_UPDATE = "com.melvoza.obvabex.services.action.NOTES_UPDATE";
    private static final String ACTION_LIST_NOTES_UPDATE = "com.melvoza.obvabex.services.action.LIST_NOTES_UPDATE";
    private static final String ACTION_LIST_NOTES_UPDATE_FOR_BOOK = "com.melvoza.obvabex.services.action.LIST_NOTES_UPDATE_FOR_BOOK";
    private static final String ACTION_NOTES_DELETE = "com.melvoza.obvabex.services.action.NOTES_DELETE";
    private static final String ACTION_LIST_NOTES_DELETE = "com.melvoza.obvabex.services.action.LIST_NOTES_DELETE";

    //MibeTix
    private static final String ACTION_MIBETIX_ADD = "com.melvoza.obvabex.services.action.MIBETIX_ADD";
    private static final String ACTION_LIST_MIBETIX_ADD = "com.melvoza.obvabex.services.action.LIST_MIBETIX_ADD";
    private static final String ACTION_MIBETIX_UPDATE = "com.melvoza.obvabex.services.action.MIBETIX_UPDATE";
    private static final String ACTION_LIST_MIBETIX_UPDATE = "com.melvoza.obvabex.services.action.LIST_MIBETIX_UPDATE";
    private static final String ACTION_MIBETIX_DELETE = "com.melvoza.obvabex.services.action.MIBETIX_DELETE";
    private static final String ACTION_LIST_MIBETIX_DELETE = "com.melvoza.obvabex.services.action.LIST_MIBETIX_DELETE";
    /**
     * Only the uniqueness of the value matters to run. The extra ACTION_ inside these strings has
     * no effect on matching.
     */
    private static final String ACTION_FASTACCOUNTTAG_ADD = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTTAG_ADD";
    private static final String ACTION_FASTACCOUNTTAG_UPDATE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTTAG_UPDATE";
    private static final String ACTION_FASTACCOUNTTAG_DELETE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTTAG_DELETE";
    //Diary
    private static final String ACTION_DIARY_ADD = "com.melvoza.obvabex.services.action.DIARY_ADD";
    private static final String ACTION_DIARY_UPDATE = "com.melvoza.obvabex.services.action.DIARY_UPDATE";
    private static final String ACTION_LIST_DIARY_DELETE = "com.melvoza.obvabex.services.action.LIST_DIARY_DELETE";
    private static final String ACTION_DIARY_DELETE = "com.melvoza.obvabex.services.action.DIARY_DELETE";
    private static final String ACTION_LIST_DIARY_UPDATE = "com.melvoza.obvabex.services.action.LIST_DIARY_UPDATE";
    private static final String ACTION_LIST_DIARY_UPDATE_FOR_BOOK = "com.melvoza.obvabex.services.action.LIST_DIARY_UPDATE_FOR_BOOK";

    //MibeTix_Remind
    private static final String ACTION_FASTACCOUNTREMIND_ADD = "com.melvoza.obvabex.services.action.FASTACCOUNTREMIND_ADD";
    private static final String ACTION_FASTACCOUNTREMIND_UPDATE = "com.melvoza.obvabex.services.action.FASTACCOUNTREMIND_UPDATE";
    private static final String ACTION_FASTACCOUNTREMIND_DELETE = "com.melvoza.obvabex.services.action.FASTACCOUNTREMIND_DELETE";
    //CategoryTags
    private static final String ACTION_CATEGORYTAGS_ADD = "com.melvoza.obvabex.services.action.CATEGORYTAGS_ADD";
    private static final String ACTION_CATEGORYTAGS_UPDATE = "com.melvoza.obvabex.services.action.CATEGORYTAGS_UPDATE";
    private static final String ACTION_CATEGORYTAGS_DELETE = "com.melvoza.obvabex.services.action.CATEGORYTAGS_DELETE";
    //Favorite
    private static final String ACTION_FAVORITE_ADD = "com.melvoza.obvabex.services.action.FAVORITE_ADD";
    private static final String ACTION_FAVORITE_DELETE = "com.melvoza.obvabex.services.action.FAVORITE_DELETE";
    private static final String ACTION_FAVORITE_UPDATE = "com.melvoza.obvabex.services.action.FAVORITE_UPDATE";
    //FavoriteGroup
    private static final String ACTION_FAVORITEGROUP_ADD = "com.melvoza.obvabex.services.action.FAVORITEGROUP_ADD";
    private static final String ACTION_FAVORITEGROUP_DELETE = "com.melvoza.obvabex.services.action.FAVORITEGROUP_DELETE";
    private static final String ACTION_FAVORITEGROUP_UPDATE = "com.melvoza.obvabex.services.action.FAVORITEGROUP_UPDATE";
    //搜索记录 SearchHistory
    private static final String ACTION_SEARCHHISTORY_ADD = "com.melvoza.obvabex.services.action.SEARCHHISTORY_ADD";
    //常用地址 CommonAddressBean
    private static final String ACTION_COMMON_ADDRESS_ADD = "com.melvoza.obvabex.services.action.COMMON_ADDRESS_ADD";
    private static final String ACTION_COMMON_ADDRESS_DELETE = "com.melvoza.obvabex.services.action.COMMON_ADDRESS_DELETE";
    private static final String ACTION_COMMON_ADDRESS_UPDATE = "com.melvoza.obvabex.services.action.COMMON_ADDRESS_UPDATE";
    //笔记本
    private static final String ACTION_NOTEBOOK_ADD = "com.melvoza.obvabex.services.action.NOTEBOOK_ADD";
    private static final String ACTION_LIST_NOTEBOOK_ADD = "com.melvoza.obvabex.services.action.LIST_NOTEBOOK_ADD";
    private static final String ACTION_NOTEBOOK_UPDATE = "com.melvoza.obvabex.services.action.NOTEBOOK_UPDATE";
    private static final String ACTION_LIST_NOTEBOOK_DELETE = "com.melvoza.obvabex.services.action.LIST_NOTEBOOK_DELETE";
    private static final String ACTION_NOTEBOOK_DELETE = "com.melvoza.obvabex.services.action.NOTEBOOK_DELETE";
    //日记本
    private static final String ACTION_WELRAREX_ADD = "com.melvoza.obvabex.services.action.WELRAREX_ADD";
    private static final String ACTION_LIST_WELRAREX_ADD = "com.melvoza.obvabex.services.action.LIST_WELRAREX_ADD";
    private static final String ACTION_WELRAREX_DELETE = "com.melvoza.obvabex.services.action.WELRAREX_DELETE";
    private static final String ACTION_LIST_WELRAREX_DELETE = "com.melvoza.obvabex.services.action.LIST_WELRAREX_DELETE";
    private static final String ACTION_WELRAREX_UPDATE = "com.melvoza.obvabex.services.action.WELRAREX_UPDATE";
    //快帐本
    private static final String ACTION_FASTACCOUNTBOOK_ADD = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTBOOK_ADD";
    private static final String ACTION_FASTACCOUNTBOOK_UPDATE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTBOOK_UPDATE";
    private static final String ACTION_FASTACCOUNTBOOK_DELETE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTBOOK_DELETE";
    //快帐本资金信息
    private static final String ACTION_FASTACCOUNTFUNDINFO_ADD = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTFUNDINFO_ADD";
    private static final String ACTION_FASTACCOUNTFUNDINFO_UPDATE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTFUNDINFO_UPDATE";
    private static final String ACTION_FASTACCOUNTFUNDINFO_DELETE = "com.melvoza.obvabex.services.action.ACTION_FASTACCOUNTFUNDINFO_DELETE";
    // AuntCycleParameterSetting
    private static final String ACTION_AUNTCYCLEPARAMETERSETTING_ADD = "com.melvoza.obvabex.services.action.ACTION_AUNTCYCLEPARAMETERSETTING_ADD";
    private static final String ACTION_AUNTCYCLEPARAMETERSETTING_DELETE = "com.melvoza.obvabex.services.action.ACTION_AUNTCYCLEPARAMETERSETTING_DELETE";
    private static final String ACTION_HISTORYAUNTCYCLEPARAMETERSETTING_DELETE = "com.melvoza.obvabex.services.action.ACTION_HISTORYAUNTCYCLEPARAMETERSETTING_DELETE";
    private static final String ACTION_AUNTCYCLEPARAMETERSETTING_UPDATE = "com.melvoza.obvabex.services.action.ACTION_AUNTCYCLEPARAMETERSETTING_UPDATE";

    // AuntNote
    private static final String ACTION_LIST_AUNTNOTE_ADD = "com.melvoza.obvabex.services.action.ACTION_LIST_AUNTNOTE_ADD";

    private static final String ACTION_LIST_AUNTNOTE_DELETE = "com.melvoza.obvabex.services.action.ACTION_LIST_AUNTNOTE_DELETE";

    private static final String ACTION_LIST_AUNTNOTE_UPDATE = "com.melvoza.obvabex.services.action.ACTION_LIST_AUNTNOTE_UPDATE";

    // 物料管理
    private static final String ACTION_LIST_MATERIAL_ADD = "com.melvoza.obvabex.services.action.ACTION_LIST_MATERIAL_ADD";

    // 物料管理
    private static final String ACTION_MATERIAL_DELETE = "com.melvoza.obvabex.services.action.MATERIAL_DELETE";

    private static final String ACTION_PERSONALCLASSFICATION_ADD = "com.melvoza.obvabex.services.action.ACTION_PERSONALCLASSFICATION_ADD";

    private static final String ACTION_PERSONALCLASSFICATION_UPDATE = "com.melvoza.obvabex.services.action.ACTION_PERSONALCLASSFICATION_UPDATE";

    private static final String ACTION_PERSONALCLASSFICATION_DELETE = "com.melvoza.obvabex.services.action.ACTION_PERSONALCLASSFICATION_DELETE";

    private static final String ACTION_PERSONALMESSAGE_ADD = "com.melvoza.obvabex.services.action.ACTION_PERSONALMESSAGE_ADD";
    private static final String ACTION_PERSONALMESSAGE_UPDATE = "com.melvoza.obvabex.services.action.ACTION_PERSONALMESSAGE_UPDATE";
    private static final String ACTION_PERSONALMESSAGE_DELETE = "com.melvoza.obvabex.services.action.ACTION_PERSONALMESSAGE_DELETE";

    private static final String ACTION_CLASSSCHEDULE_ADD = "com.melvoza.obvabex.services.action.ACTION_CLASSSCHEDULE_ADD";
    private static final String ACTION_CLASSSCHEDULE_UPDATE = "com.melvoza.obvabex.services.action.ACTION_CLASSSCHEDULE_UPDATE";
    private static final String ACTION_CLASSSCHEDULE_DELETE = "com.melvoza.obvabex.services.action.ACTION_CLASSSCHEDULE_DELETE";

    private static final String ACTION_LESSON_ADD = "com.melvoza.obvabex.services.action.ACTION_LESSON_ADD";
    private static final String ACTION_LESSON_UPDATE = "com.melvoza.obvabex.services.action.ACTION_LESSON_UPDATE";
    private static final String ACTION_LESSON_DELETE = "com.melvoza.obvabex.services.action.ACTION_LESSON_DELETE";

    private static final String ACTION_EDUCATIONBOOK_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_ADD";
    private static final String ACTION_EDUCATIONBOOK_UPDATE = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_UPDATE";
    private static final String ACTION_EDUCATIONBOOK_DELETE = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_DELETE";
    private static final String ACTION_EDUCATIONBOOK_AND_HOMEWORK_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_AND_HOMEWORK_ADD";
    private static final String ACTION_EDUCATIONBOOK_AND_TRANSCRIPT_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_AND_TRANSCRIPT_ADD";
    private static final String ACTION_EDUCATIONBOOK_AND_PROBLEMSET_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_AND_PROBLEMSET_ADD";
    private static final String ACTION_EDUCATIONBOOK_AND_NOTE_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUCATIONBOOK_AND_NOTE_ADD";


    private static final String ACTION_EDUHOMEWORK_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUHOMEWORK_ADD";
    private static final String ACTION_EDUHOMEWORK_DELETE = "com.melvoza.obvabex.services.action.ACTION_EDUHOMEWORK_DELETE";
    private static final String ACTION_EDUHOMEWORK_UPDATE = "com.melvoza.obvabex.services.action.ACTION_EDUHOMEWORK_UPDATE";

    private static final String ACTION_EDUNOTE_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUNOTE_ADD";
    private static final String ACTION_EDUNOTE_DELETE = "com.melvoza.obvabex.services.action.ACTION_EDUNOTE_DELETE";
    private static final String ACTION_EDUNOTE_UPDATE = "com.melvoza.obvabex.services.action.ACTION_EDUNOTE_UPDATE";


    private static final String ACTION_EDUPROBLEMSET_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUPROBLEMSET_ADD";
    private static final String ACTION_EDUPROBLEMSET_DELETE = "com.melvoza.obvabex.services.action.ACTION_EDUPROBLEMSET_DELETE";
    private static final String ACTION_EDUPROBLEMSET_UPDATE = "com.melvoza.obvabex.services.action.ACTION_EDUPROBLEMSET_UPDATE";


    private static final String ACTION_EDUTRANSCRIPT_ADD = "com.melvoza.obvabex.services.action.ACTION_EDUTRANSCRIPT_ADD";
    private static final String ACTION_EDUTRANSCRIPT_DELETE = "com.melvoza.obvabex.services.action.ACTION_EDUTRANSCRIPT_DELETE";
    private static final String ACTION_EDUTRANSCRIPT_UPDATE = "com.melvoza.obvabex.services.action.ACTION_EDUTRANSCRIPT_UPDATE";


    private static final String ACTION_NOTECHAPTER_ADD = "com.melvoza.obvabex.services.action.ACTION_NOTECHAPTER_ADD";
    private static final String ACTION_NOTECHAPTER_DELETE = "com.melvoza.obvabex.services.action.ACTION_NOTECHAPTER_DELETE";
    private static final String ACTION_NOTESNOTEBOOK_UPDATE = "com.melvoza.obvabex.services.action.ACTION_NOTESNOTEBOOK_UPDATE";
    private static final String ACTION_NOTESNOTEBOOKLIST_UPDATE = "com.melvoza.obvabex.services.action.ACTION_NOTESNOTEBOOKLIST_UPDATE";

    private static final String ACTION_DIARYCHAPTER_ADD = "com.melvoza.obvabex.services.action.ACTION_DIARYCHAPTER_ADD";
    private static final String ACTION_DIARYDIARYBOOK_UPDATE = "com.melvoza.obvabex.services.action.ACTION_DIARYDIARYBOOK_UPDATE";
    private static final String ACTION_DIARYDIARYBOOK_DELETE = "com.melvoza.obvabex.services.action.ACTION_DIARYDIARYBOOK_DELETE";
    private static final String ACTION_DIARYDIARYBOOKLIST_UPDATE = "com.melvoza.obvabex.services.action.ACTION_DIARYDIARYBOOKLIST_UPDATE";

    private static final String ACTION_DIARY_SKINS_ADD = "com.melvoza.obvabex.services.action.ACTION_DIARY_SKINS_ADD";
    private static final String ACTION_DIARY_SKINS_DELETE = "com.melvoza.obvabex.services.action.ACTION_DIARY_SKINS_DELETE";

    /**
     * Every single record, list and id list shares this one key, and the action alone tells run
     * how to read it back: getSerializableExtra plus a cast for objects, getIntegerArrayListExtra
     * for ids.
     */
    private static final String EXTRA_PARAM1 = "com.melvoza.obvabex.services.extra.PARAM1";
    /**
     * Only the two-record starters, such as the book-and-item adds and the update methods taking
     * param2, write this key.
     */
    private static final String EXTRA_PARAM2 = "com.melvoza.obvabex.services.extra.PARAM2";

    //notes
    private NotesSync notesOperator;
    /**
     * Like every operator field, it is assigned once in onCreate and read only through the locals
     * copied in run.
     */
    private NotesNoteBookSync notesNoteBookOperator;
    //diary
    private BudgetExpenseItem diaryChapterOperator;
    /**
     * Serves the single diary actions fed from WeakReferenceCache and the list actions that carry
     * Diary objects or ids.
     */
    private AuntImageDao diaryOperator;
    //杂项
    private AlarmDao extraOperator;
    //fastcount
    private MibeTixSyncer mibeTixOperator;
    /**
     * Handles the three FASTACCOUNTTAG actions, all after a cast to MibeTixTag.
     */
    private MibeTixTagSyncer mibeTixTagOperator;
    /**
     * Handles the FASTACCOUNTFUNDINFO actions with the onCreated, onUpdated and onDeleted triple.
     */
    private MibeTixFundSyncer mibeTixFundInfoOperator;
    /**
     * Handles the FASTACCOUNTBOOK actions after a cast to MibeTixBook.
     */
    private MibeTixBookSyncer mibeTixBookOperator;
    /**
     * Handles the FASTACCOUNTREMIND actions after a cast to MibeTix_Remind.
     */
    private MibeTixRemindSyncer mibeTixRemindOperator;
    //label favorite
    private AlarmTimeDao categoryTagsOperator;
    /**
     * Receives Favorite records from the FAVORITE actions.
     */
    private FavoriteSyncer favoriteOperator;
    /**
     * Receives FavoriteGroup records from the FAVORITEGROUP actions.
     */
    private FavoriteGroupSyncer favoriteGroupOperator;
    //常用地址
    private CommonAddressSyncer commonAddressOperator;
    //NoteBook
    private NoteBookSync noteBookOperator;
    //WelraRex
    private ClickTarget welraRexOperator;
    //物料
    private MaterialSync materialOperator;
    //个人分类
    private PersonalClassificationSync personalClassificationOperator;
    //个人消息
    private PersonalMessageSync personalMessageOperator;
    //课程表
    private CycleSyncFinisher classScheduleOperator;
    //课程
    private LessonSyncer lessonOperator;
    //教育类
    private EducationBookSyncer educationBookOperator;
    /**
     * Serves homework add, update and delete, and the second step of the book-and-homework add.
     */
    private GroupCacheRefresher eduHomeworkOperator;
    /**
     * Used both for standalone EduNote actions and after a book is created in the book-and-note
     * add.
     */
    private EduNoteSyncer eduNoteOperator;
    /**
     * Used both for standalone problem set actions and in the book-and-problem-set add.
     */
    private EduProblemSetSyncer eduProblemSetOperator;
    /**
     * Used both for standalone transcript actions and in the book-and-transcript add.
     */
    private EduTranscriptSyncer eduTranscriptOperator;
    //日记皮肤
    private CommonAddressSyncFinisher diarySkinsOperator;
}
