/*
 * Activity for writing or editing one day's homework, made of per-lesson items that each live in
 * their own EduEditHomeworkFragment inside one container. Its starting data comes either from a
 * sticky HomeworkLesson event, when the "extra_data_" flag is set, or from the stored homework of
 * the current day. buildHomework later gathers the title, time and every fragment's item back into
 * a new EduHomework. Saving checks the items, attaches a book, then updates or inserts through
 * EduHomeworkDao, starts a DataOperateIntentService job, posts a HomeworkEvent and deletes drafts.
 * Until then, AutoSaveHandler and the back key store unsaved changes as a DraftBox record whose id
 * is kept in draftId.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import app.db.query.AuntRecordDao;
import app.draftbox.DraftBox;
import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EducationBookDao;
import event.BookChangeEvent;
import event.HomeworkEvent;
import model.AlbumItem;
import app.sql.DateFormatter;
import app.sql.EditTextUtils;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.fragment.EduEditHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;

import education.HomeworkLesson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EduEditHomeworkActivity extends BaseEduEditActivity implements View.OnFocusChangeListener {

    /**
     * True when the loaded homework already has a database id above zero; it decides between
     * update and insert on save and whether buildHomework copies the stored ids.
     */
    private boolean isEditing;
    /**
     * Homework as loaded at start, or null for a new one; buildHomework's result is compared with
     * it to detect unsaved changes.
     */
    private EduHomework homework;
    /**
     * Id of this session's DraftBox record, 0 when there is none yet; read from "extra_data_2" and
     * replaced by the insert id in saveDraft.
     */
    private int draftId;

    // While the activity is resumed, periodically stores unsaved changes as a draft.
    static class AutoSaveHandler extends Handler {
        /**
         * Held weakly so delayed messages still in the queue do not keep a closed activity
         * reachable.
         */
        private final WeakReference<EduEditHomeworkActivity> activityRef;
        /**
         * Set by message 1 and cleared by message 3; message 2 only does work and re-posts itself
         * while this is true.
         */
        private boolean autoSaveActive;

        AutoSaveHandler(EduEditHomeworkActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        void scheduleAutoSave() {
            sendEmptyMessage(1);
        }

        void cancelAutoSave() {
            if (hasMessages(1))
                removeMessages(1);
            if (hasMessages(2))
                removeMessages(2);
            if (hasMessages(3))
                removeMessages(3);
        }

        void pauseAutoSave() {
            sendEmptyMessage(3);
        }

        @Override
        public void handleMessage(Message msg) {
            EduEditHomeworkActivity activity = activityRef.get();
            // Once the activity is gone or finishing, every pending message is dropped, so no
            // draft is written for it.
            if (activity == null || activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Message 1 starts the cycle with the first check 3 s later.
            if (msg.what == 1) {
                autoSaveActive = true;
                Message message = new Message();
                message.what = 2;
                sendMessageDelayed(message, 3000);
            }
            // Saves a draft only when there is content that differs from the loaded homework, then
            // re-checks in 8 s; a resume at t=0 gives checks at 3 s, 11 s, 19 s and so on.
            if (msg.what == 2 && autoSaveActive) {
                EduHomework homework = activity.buildHomework();
                if (homework.hasContent() && !homework.equals(activity.homework)) {
                    activity.saveDraft(homework);
                }
                Message message = new Message();
                message.what = 2;
                sendMessageDelayed(message, 8000);
            }
            // Clearing the flag stops the loop: the already queued message 2 then neither saves
            // nor re-posts itself.
            if (msg.what == 3) autoSaveActive = false;
        }
    }

    private AutoSaveHandler autoSaveHandler;
    @BindView(R.id.et_title)
    EditText mEtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_fragment_note_task);
        ButterKnife.bind(this);

        setTitleText("作业登记");
        setTimeEnabled(false);

        // This date-based hint also becomes the title when the user leaves the title empty on
        // save.
        mEtTitle.setHint(DateFormatter.format(System.currentTimeMillis()) + "作业");
        draftId = getIntent().getIntExtra("extra_data_2", 0);
        // The flag is set by startFromRecord and startFromEvent; registering delivers the pending
        // sticky HomeworkLesson to onStickyEvent. Without it, today's stored homework is loaded
        // with a blank fragment appended.
        if (getIntent().getBooleanExtra("extra_data_", false)) {
            EventBus.getDefault()
                    .register(this);
        } else
            loadHomework(System.currentTimeMillis(), true);
        autoSaveHandler = new AutoSaveHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages of all three kinds so no auto-save runs after destruction.
        autoSaveHandler.cancelAutoSave();
        autoSaveHandler = null;
    }

    @Override
    @OnFocusChange(R.id.et_title)
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText)
            setEditor((EditText) v);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming stop and restart the auto-save cycle, so drafts are only written
        // while the screen is in front.
        autoSaveHandler.pauseAutoSave();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoSaveHandler.scheduleAutoSave();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(HomeworkLesson event) {
        EventBus.getDefault()
                .removeStickyEvent(event);
        EventBus.getDefault()
                .unregister(this);
        boolean first = true;
        boolean replace = false;
        this.homework = event.getHomework();
        Lesson lesson = event.getLesson();
        if (homework != null) {
            isEditing = this.homework.getId() > 0;
            for (EduHomeworkItem item : this.homework.getHomeworkList()) {
                FragmentTransaction trans = getSupportFragmentManager()
                        .beginTransaction();
                // The first item's fragment replaces whatever the container holds; later ones are
                // added after it in list order.
                if (first) {
                    trans.replace(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
                    first = false;
                } else
                    trans.add(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
                trans.commitAllowingStateLoss();
            }
            mEtTitle.setText(this.homework.getTitle());
            mEtTitle.setSelection(mEtTitle.length());
            setTimeText(DateFormatter.format(this.homework.getTime()));
            // Stays true only when the homework had no items, so a lesson fragment below then
            // replaces the container's contents.
            replace = first;
        } else
            loadHomework(event.getTime(), lesson == null);


        // A lesson turns into an empty item for that lesson, placed after the loaded items and
        // scrolled into view.
        if (lesson != null) {
            EduHomeworkItem item = new EduHomeworkItem()
                    .setResources(new ArrayList<>())
                    .setHomeworkJson("")
                    .setLessonId(lesson.getId())
                    .setLessonServerId(lesson.getServerId());
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            if (replace)
                trans.replace(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
            else
                trans.add(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
            trans.commitAllowingStateLoss();
            scheduleScrollToBottom();
        }
    }


    /**
     * Deletes the session's draft by id and also any draft of type 4 stored for this homework id
     * and the current user.
     */
    private void deleteDraft(int serverId) {
        if (draftId > 0)
            AuntRecordDao.deleteById(draftId);
        DraftBox record = AuntRecordDao.findOneFiltered(4, serverId, App.getInstance()
                .getUserId());
        if (record != null)
            AuntRecordDao.deleteById(record.getId());
    }

    /**
     * Assembles the current editor state; ids, book links and insert time are copied from the
     * loaded homework only when editing, else insert time is now.
     */
    private EduHomework buildHomework() {
        long time = System.currentTimeMillis();
        EduHomework result = new EduHomework();
        if (isEditing && homework != null) {
            result.setId(homework.getId());
            result.setServerId(homework.getServerId());
            result.setBookId(homework.getBookId());
            result.setBookServerId(homework.getBookServerId());
            result.setInsertTime(homework.getInsertTime());
        } else
            result.setInsertTime(time);

        List<EduHomeworkItem> items = new ArrayList<>();
        List<Fragment> frags = getSupportFragmentManager()
                .getFragments();
        for (Fragment frag : frags) {
            if (!(frag instanceof EduEditHomeworkFragment))
                continue;
            EduEditHomeworkFragment fragment = (EduEditHomeworkFragment) frag;
            EduHomeworkItem item = fragment.buildHomeworkItem();
            // By operator precedence an item is kept if it has a lesson, or its first homework
            // entry has content, or it has resources; for example, an item with lesson id 0, no
            // entries and one resource is kept.
            if (item.getLessonId() > 0 || CollectionUtils.isNotEmpty(item.getHomeworks())
                    && item.getHomeworks()
                    .get(0)
                    .hasContent() || CollectionUtils.isNotEmpty(item.getResources()))
                items.add(item);
        }
        result.setTitle(EditTextUtils.getText(mEtTitle));
        result.setTime(getTimestamp());
        result.setHomeworkList(items);
        result.setUpdateTime(time);
        return result;
    }


    /**
     * Returns the last EduEditHomeworkFragment in fragment manager order, or null when there is
     * none.
     */
    private EduEditHomeworkFragment findHomeworkFragment() {
        EduEditHomeworkFragment fragment = null;
        List<Fragment> frags = getSupportFragmentManager()
                .getFragments();
        for (Fragment frag : frags) {
            if (!(frag instanceof EduEditHomeworkFragment))
                continue;
            fragment = (EduEditHomeworkFragment) frag;
        }
        return fragment;
    }

    /**
     * Loads the stored homework for the day of timestamp, if any, fills the fragments, title and
     * time, and with append adds one empty fragment after them.
     */
    private void loadHomework(long timestamp, boolean append) {
        mEtTitle.setHint(DateFormatter.format(System.currentTimeMillis()) + "作业");
        homework = EduHomeworkDao.getHomeworkOfDay(timestamp);
        if (homework != null) {
            isEditing = this.homework.getId() > 0;
            boolean first = true;
            for (EduHomeworkItem item : homework.getHomeworkList()) {
                FragmentTransaction trans = getSupportFragmentManager()
                        .beginTransaction();
                if (first) {
                    trans.replace(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
                    first = false;
                } else
                    trans.add(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item));
                trans.commitAllowingStateLoss();
            }
            mEtTitle.setText(homework.getTitle());
            mEtTitle.setSelection(mEtTitle.length());
            setTimeText(DateFormatter.format(this.homework.getTime()));
        }
        if (append)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fm_task_container, new EduEditHomeworkFragment())
                    .commitAllowingStateLoss();
    }

    /**
     * Picked album items go to the last homework fragment and are dropped when there is none.
     */
    @Override
    public void onSelectionChanged(List<AlbumItem> items) {
        EduEditHomeworkFragment fragment = findHomeworkFragment();
        if (fragment != null)
            fragment.addResources(items);
    }


    @Override
    public void onFilesAdded(List<AlbumItem> items) {
        EduEditHomeworkFragment fragment = findHomeworkFragment();
        if (fragment != null)
            fragment.addResources(items);
    }

    /**
     * Saving may stop on a failed check, which leaves the activity open.
     */
    private void saveAndExit(CompatAlertDialog dialog, View view) {
        onSaveClick(view);
    }

    private void exitWithoutSaving(CompatAlertDialog dialog, View v) {
        finish();
    }

    @Override
    void onSaveClick(View v) {
        hideKeyboard();
        String message = null;
        EduHomework homework = buildHomework();
        // An empty title falls back to the date-based hint.
        if (TextUtils.isEmpty(homework.getTitle()))
            homework.setTitle(mEtTitle.getHint()
                    .toString());

        // Every item needs a lesson, and items with homework entries need some text or a resource
        if (CollectionUtils.isNotEmpty(homework.getHomeworkList()))
            for (EduHomeworkItem item : homework.getHomeworkList()) {
                // Every item needs a lesson; the first failing item sets the message and stops the
                // loop.
                if (item.getLessonId() == 0) {
                    message = "请选择科目 !";
                    break;
                }
                if (CollectionUtils.isNotEmpty(item.getHomeworks())) {
                    boolean isEmpty = true;
                    for (EduHomeworkItem.Homework hw : item.getHomeworks())
                        if (!TextUtils.isEmpty(hw.getContent())) {
                            isEmpty = false;
                            break;
                        }
                    // An item whose homework entries are all empty passes only if it has
                    // resources.
                    if (isEmpty && CollectionUtils.isEmpty(item.getResources())) {
                        message = "请填写作业 !";
                        break;
                    }
                }
            }
        else
            message = "请填写作业 !";
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Book ids are set before writing, so the stored homework always points at a book.
        EducationBook book = loadOrCreateBook();
        homework.setBookId(book.getId());
        homework.setBookServerId(book.getServerId());

        if (isEditing) {
            // A missing server id is read back from the database so the update can be matched
            // remotely.
            if (homework.getServerId() == 0)
                homework.setServerId(EduHomeworkDao.getHomeworkServerId(homework.getId()));
            // The old copy is read before the update so the service gets both the previous and the
            // new version.
            EduHomework old = EduHomeworkDao.getHomeworkById(homework.getId());
            if (EduHomeworkDao.updateHomework(homework)) {
                DataOperateIntentService.startEduHomeworkUpdate(this, homework, old);
                EventBus.getDefault()
                        .post(new HomeworkEvent(201, homework));
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                        .show();
                // Auto-save is paused before the drafts are deleted and the activity closes, so no
                // new draft follows the save.
                autoSaveHandler.pauseAutoSave();
                deleteDraft(homework.getId());
                finish();
            }
        } else {
            int insertId = EduHomeworkDao.insertHomework(homework);
            if (insertId > 0) {
                homework.setId(insertId);
                // A book with no server id yet is sent along with the homework; otherwise only the
                // homework is added.
                if (book.getServerId() == 0)
                    DataOperateIntentService.startEducationBookAndHomeworkAdd(this, book, homework);
                else
                    DataOperateIntentService.startEduHomeworkAdd(this, homework);
                EventBus.getDefault()
                        .post(new HomeworkEvent(200, homework));
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT)
                        .show();
                autoSaveHandler.pauseAutoSave();
                deleteDraft(homework.getId());
                finish();
            } else
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT)
                        .show();
        }
    }

    @OnClick(R.id.tv_add_lesson)
    void addLessonClick(View v) {
        // The lesson dialog is anchored to the tapped view and hands the chosen lesson to
        // addLesson.
        final LessonChoiceDialog dg = LessonChoiceDialog.createForAnchor(v);
        dg.setOnLessonSelectListener((dialog, lesson) -> addLesson(dialog, lesson));
        dg.show(getSupportFragmentManager(), dg.getTag());
    }

    /**
     * Adds a fragment for a new item of the chosen lesson, linked to the loaded homework's ids
     * when there is one.
     */
    private void addLesson(LessonChoiceDialog dialog, Lesson lesson) {
        EduHomeworkItem item = new EduHomeworkItem();
        item.setLessonId(lesson.getId());
        item.setLessonServerId(lesson.getServerId());
        item.setResources(new ArrayList<>());
        item.setInsertTime(System.currentTimeMillis());
        item.setUpdateTime(item.getInsertTime());
        if (homework != null) {
            item.setEduHomeworkId(homework.getId());
            item.setEduHomeworkServerId(homework.getServerId());
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fm_task_container, EduEditHomeworkFragment.newInstance(item))
                .commitAllowingStateLoss();
        scheduleScrollToBottom();
        dialog.dismiss();
    }

    /**
     * Uses the first book listed for class schedule 1; when none exists it builds a type 1 book on
     * the latest class schedule ids, inserts it and posts a BookChangeEvent on success.
     */
    public EducationBook loadOrCreateBook() {
        EducationBook result = null;
        EducationBookDao bookDao = new EducationBookDao();
        List<EducationBook> books = bookDao.listByClassSchedule(1);
        if (books.size() > 0)
            result = books.get(0);
        else {
            ClassScheduleDao scheduleDao = new ClassScheduleDao();
            int[] ids = scheduleDao.findLatestIds();
            EducationBook book = new EducationBook();
            book.setType(1);
            // The first value becomes the class schedule id, the second its server id.
            book.setClassScheduleId(ids[0]);
            book.setClassScheduleServerId(ids[1]);
            book.setInsertTime(System.currentTimeMillis());
            book.setUpdateTime(System.currentTimeMillis());
            int insertId = bookDao.insert(book);
            if (insertId > 0) {
                EventBus.getDefault()
                        .post(new BookChangeEvent(200, book));
            }
            result = book;
        }
        return result;
    }


    @Override
    public void onBackPressed() {
        // The back key closes an open drawer before anything else.
        if (isDrawerOpen())
            closeDrawer();
        else {
            EduHomework homework = buildHomework();
            // Unsaved changes are stored as a draft before the dialog appears, so choosing to exit
            // without saving still leaves the draft.
            if (homework.hasContent() && !homework.equals(this.homework)) {
                saveDraft(homework);
                new CompatAlertDialog.CompatAlertDialogBuilder(this, "作业还没保存啊! 确定要退出 ?")
                        .setPositiveListener((dialog, v) -> saveAndExit(dialog, v))
                        .setNegativeListener((dialog, v) -> exitWithoutSaving(dialog, v))
                        .create()
                        .show();
            } else
                finish();
        }
    }

    /**
     * Finds the draft by draftId, then by type 4 and homework id for the current user, and
     * otherwise creates one; the homework goes in as JSON.
     */
    private void saveDraft(EduHomework homework) {
        DraftBox record = AuntRecordDao.findOne(draftId, App.getInstance()
                .getUserId());
        if (record == null)
            record = AuntRecordDao.findOneFiltered(4, homework.getId(), App.getInstance()
                    .getUserId());
        if (record == null) {
            record = new DraftBox();
            record.setType(4);
            record.setUserId(App.getInstance()
                    .getUserId());
            record.setCacheDataId(homework.getId());
            draftId = record.getId();
        }
        String json = GsonUtil.getInstance()
                .getGson()
                .toJson(homework);
        // Preview text from the homework entries of the first three items
        StringBuilder builder = new StringBuilder();
        // Preview text joins the entries of at most the first three items, each followed by ";";
        // entries "read" and "write" give "read;write;".
        for (int i = 0; i < homework.getHomeworkList()
                .size() && i < 3; i++) {
            EduHomeworkItem item = homework.getHomeworkList()
                    .get(i);
            for (EduHomeworkItem.Homework hw : item.getHomeworks()) {
                builder.append(hw.getContent());
                builder.append(";");
            }
        }
        record.setCacheText(builder.toString());
        record.setCacheData(json);
        record.setCacheTime(DateUtils3.getCurrentMillis());
        // Records that already have an id are updated; new ones are inserted and their id is kept
        // in draftId.
        if (record.getId() > 0)
            AuntRecordDao.update(record);
        else
            draftId = AuntRecordDao.insert(record);
    }

    /**
     * Opens the editor on a stored draft; when the JSON parses, the homework goes out as a sticky
     * event and the draft id as an extra, otherwise today's homework is opened.
     */
    public static void startFromRecord(Context context, DraftBox record) {
        Intent intent = new Intent(context, EduEditHomeworkActivity.class);
        EduHomework homework = GsonUtil.fromJsonClass(record.getCacheData(), EduHomework.class);
        if (homework != null) {
            EventBus.getDefault()
                    .postSticky(new HomeworkLesson(homework));
            intent.putExtra("extra_data_", true);
            intent.putExtra("extra_data_2", record.getId());
        }
        context.startActivity(intent);
    }


    /**
     * The event is posted sticky before the start so the new activity receives it when it
     * registers in onCreate.
     */
    public static void startFromEvent(Context context, HomeworkLesson event) {
        EventBus.getDefault()
                .postSticky(event);
        Intent intent = new Intent(context, EduEditHomeworkActivity.class);
        intent.putExtra("extra_data_", true);
        context.startActivity(intent);
    }


    /**
     * The picked item's title is appended to the focused text field, or to the title field when
     * none has focus.
     */
    @Override
    void onMediaPicked(File file, int type, String title) {
        if (getCurrentFocus() instanceof EditText)
            ((EditText) getCurrentFocus()).append(title);
        else
            mEtTitle.append(title);
    }
}
