/*
 * Runs the screen where a user writes or edits a wrong-question entry for a lesson, with a title,
 * content, error reasons and attached images or videos, and stores it in the local database.
 * Starting state comes from sticky EventBus events: LessonSession preselects a lesson, and
 * ProblemSetHolder restores a saved entry or draft, whose positive id turns on edit mode.
 * buildProblemSet snapshots the form into an EduProblemSet, which saving, the back-button draft
 * check and AutoSaveHandler all use. While the screen is resumed, AutoSaveHandler writes a draft 3
 * seconds after resume and then every 8 seconds, whenever the form has content that differs from
 * the original. Saving finds or creates a type-3 book for the lesson, asks which book to use if
 * there are several, then inserts or updates the entry, starts the upload service, posts a
 * ProblemSetEvent, deletes drafts and finishes.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.TagSelectAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.SelectBookDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.db.query.AuntRecordDao;
import app.display.DisplayUtils;
import app.draftbox.DraftBox;
import app.education.ClassScheduleDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import app.paging.PagedList;
import app.ui2.ToastUtils;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import categories.ScheduleMeta;

import education.LessonSession;
import education.ProblemSetHolder;

import event.BookChangeEvent;
import event.ProblemSetEvent;

import app.sql.DateFormatter;
import app.sql.EditTextUtils;

import model.AlbumItem;

import compress.ImageCompressor2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements ChoicePhotoAdapter.ChoiceListener so that photo clicks, add clicks and selection
 * changes from photoAdapter arrive here.
 */
public class EduEditProblemSetActivity extends BaseEduEditActivity implements ChoicePhotoAdapter.ChoiceListener {

    //<editor-fold desc="基本属性">
    private boolean isEditMode;
    /**
     * Null for a fresh entry. When set, buildProblemSet takes ids and book from it in edit mode,
     * and it is the baseline that decides whether a draft is needed.
     */
    private EduProblemSet originalProblemSet; //原始数据
    /**
     * Must be set before onSaveClick will save. It is set by the lesson dialog or by either sticky
     * event.
     */
    private Lesson selectedLesson;
    private ChoicePhotoAdapter photoAdapter;
    /**
     * Supplies the selected preset reasons. Free text from mEtReason is added after them.
     */
    private TagSelectAdapter errorReasonAdapter;
    @BindView(R.id.et_title) EditText mEtTitle;
    @BindView(R.id.et_content) EditText mEtContent;
    @BindView(R.id.tv_select_lesson) TextView mTvSelectLesson;
    @BindView(R.id.et_reason) EditText mEtReason;
    @BindView(R.id.rv_image) RecyclerView mRvChoicePhoto;
    @BindView(R.id.rv_error_reason) RecyclerView mRvErrorReason;
    //</editor-fold>

    //<editor-fold desc="草稿属性">
    private int draftId;
    /**
     * Created in onCreate, driven by onResume and onPause, and nulled in onDestroy after its
     * timers are cancelled.
     */
    private AutoSaveHandler autoSaveHandler;
    /**
     * Message 1 turns saving on and schedules message 2 after 3000 ms. Message 2 saves a draft
     * when active and reschedules itself after 8000 ms. Message 3 only clears the flag, so the
     * next pending message 2 does nothing and the chain stops. The WeakReference lets the activity
     * be collected while messages are still queued.
     */
    static class AutoSaveHandler extends Handler {
        private final WeakReference<EduEditProblemSetActivity> activityRef;
        private boolean isAutoSaveActive;

        AutoSaveHandler(EduEditProblemSetActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Removes pending messages of all three codes so no delayed save runs after onDestroy.
         */
        void cancelTimers() {
            if (hasMessages(1)) removeMessages(1);
            if (hasMessages(2)) removeMessages(2);
            if (hasMessages(3)) removeMessages(3);
        }

        void startAutoSave() {
            sendEmptyMessage(1);
        }

        /**
         * Sent as a message rather than cancelling directly, so the flag is cleared on the
         * handler's thread in queue order.
         */
        void pauseAutoSave() {
            sendEmptyMessage(3);
        }

        @Override
        public void handleMessage(Message msg) {
            EduEditProblemSetActivity activity = activityRef.get();
            // If the activity is gone or finishing, everything queued is dropped, which ends the
            // repeating save chain.
            if (activity == null || activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }

            // Example: resuming at t=0 gives save checks at t=3s, 11s, 19s, and so on, until
            // message 3 is handled.
            if (msg.what == 1) {
                isAutoSaveActive = true;
                Message message = new Message();
                message.what = 2;
                sendMessageDelayed(message, 3000);
            }

            if (msg.what == 2) {
                // 防止中途取消
                if (isAutoSaveActive) {
                    EduProblemSet problemSet = activity.buildProblemSet();
                    // Saves only when the form has content and differs from the entry it was
                    // opened with, which avoids writing drafts of untouched forms.
                    if (problemSet.hasContent() && !problemSet.equals(activity.originalProblemSet)) {
                        activity.saveDraft(problemSet);
                    }
                    // Rescheduled only inside the active branch, so a paused handler lets the loop
                    // die.
                    Message message = new Message();
                    message.what = 2;
                    sendMessageDelayed(message, 8000);
                }
            }

            // Clears the flag without removing the pending message 2; that message then runs once
            // and does not reschedule.
            if (msg.what == 3) {
                isAutoSaveActive = false;
            }
        }
    }
    /**
     * 删除草稿
     */
    private void deleteDraft(int problemSetId) {
        // First removes the draft this screen tracked, from the intent or from an earlier
        // saveDraft insert.
        if (draftId > 0) {
            AuntRecordDao.deleteById(draftId);
        }
        // Then removes any type-6 draft of this user keyed on the problem-set id, even if draftId
        // is 0.
        DraftBox draftBox = AuntRecordDao.findOneFiltered(6, problemSetId, App.getInstance().getUserId());
        if (draftBox != null) {
            AuntRecordDao.deleteById(draftBox.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="课本/附件">
    /**
     * 课本查询，如果不存在则新建
     */
    private List<EducationBook> findOrCreateEducationBooks(Lesson lesson) {
        EducationBookDao eduBookFactory = new EducationBookDao();
        // 课本查询，如果不存在则新建
        List<EducationBook> educationBooks = new ArrayList<>(eduBookFactory.listByTypeAndLesson(3, lesson.getId()));
        // No type-3 book exists for the lesson, so one is created and tied to the lesson and to
        // the ids from findLatestIds.
        if (educationBooks.size() == 0) {
            EducationBook book = new EducationBook();
            // Used as a pair: index 0 is stored as the local schedule id and index 1 as the server
            // id.
            int[] ids = new ClassScheduleDao().findLatestIds();
            book.setLessonId(lesson.getId());
            book.setLessonServerId(lesson.getServerId());
            book.setType(3);
            book.setClassScheduleId(ids[0]);
            book.setClassScheduleServerId(ids[1]);
            book.setInsertTime(System.currentTimeMillis());
            book.setUpdateTime(System.currentTimeMillis());
            // The book is returned and announced only if the insert gave a positive id. Otherwise
            // the list stays empty.
            if (eduBookFactory.insert(book) > 0) {
                educationBooks.add(book);
                // 发送生成课本的事件通知
                EventBus.getDefault().post(new BookChangeEvent(200, book));
            }
        }
        // onSaveClick saves directly when this list has exactly one book; otherwise it shows the
        // book dialog.
        return educationBooks;
    }
    /**
     * Copies ids and book only in edit mode, so a new entry keeps id 0 and is inserted by
     * saveNewProblemSet. Insert and update times are both set to the current time.
     */
    private EduProblemSet buildProblemSet() {
        EduProblemSet problemSet = new EduProblemSet();
        // 当前时间戳
        long now = System.currentTimeMillis();
        // 已选原因
        List<String> reasons = new ArrayList<>(errorReasonAdapter.getSelectedTags());
        // Example: tags [A, B] plus the typed reason "C" give [A, B, C]. onUpdateStickyEvent
        // splits these back into tags and typed text.
        String reason = mEtReason.getText().toString().trim();
        if (!TextUtils.isEmpty(reason)) {
            reasons.add(reason);
        }
        if (isEditMode && originalProblemSet != null) {
            problemSet.setId(originalProblemSet.getId());
            problemSet.setServerId(originalProblemSet.getServerId());
            problemSet.setBookId(originalProblemSet.getBookId());
            problemSet.setBookServerId(originalProblemSet.getBookServerId());
        }
        List<EduProblemSetRes> resources = new ArrayList<>();
        // The cast relies on photoAdapter holding only EduProblemSetRes items, which are what
        // loadImages and onUpdateStickyEvent add.
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta meta : photoAdapter.getData()) {
                EduProblemSetRes res = (EduProblemSetRes) meta;
                resources.add(res);
            }
        }
        // If no lesson is chosen, the lesson ids are left at their defaults. onSaveClick blocks
        // that case before saving.
        if (selectedLesson != null) {
            problemSet.setLessonId(selectedLesson.getId());
            problemSet.setLessonServerId(selectedLesson.getServerId());
        }

        problemSet.setTitle(EditTextUtils.getText(mEtTitle));
        problemSet.setContent(EditTextUtils.getText(mEtContent));
        problemSet.setReasons(reasons);
        problemSet.setResources(resources);
        problemSet.setTime(getTimestamp());
        problemSet.setInsertTime(now);
        problemSet.setUpdateTime(now);
        return problemSet;
    }
    /**
     * Called by the book dialog. If the chosen id is not found, the entry keeps any book ids it
     * already had, which is the original's book in edit mode.
     */
    private void onBookSelected(EduProblemSet problemSet, SelectBookDialog selectBookDialog) {
        int bookId = selectBookDialog.getSelectedId();
        EducationBook currBook = new EducationBookDao().findById(bookId);
        if (currBook != null) {
            problemSet.setBookId(currBook.getId());
            problemSet.setBookServerId(currBook.getServerId());
        }
        if (isEditMode) {
            updateProblemSet(problemSet);
        } else {
            saveNewProblemSet(problemSet, currBook);
        }
    }
    private void saveNewProblemSet(EduProblemSet problemSet, EducationBook book) {
        int id = ProblemSetDao.insertProblemSet(problemSet);
        // A positive id means the insert succeeded. The new id is written back so the upload, the
        // event and deleteDraft all see it.
        if (id > 0) {
            problemSet.setId(id);
            //触发数据上传
            if (problemSet.getBookServerId() == 0) {
                // A server book id of 0 means the book is not on the server yet, for example one
                // just made by findOrCreateEducationBooks, so the book is uploaded together with
                // the entry.
                DataOperateIntentService.startEducationBookAndProblemSetAdd(this, book, problemSet);
            } else {
                DataOperateIntentService.startEduProblemSetAdd(this, problemSet);
            }
            //发送新增事件
            EventBus.getDefault().post(new ProblemSetEvent(200, problemSet));
            //成功提示
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            //暂停自动保存
            autoSaveHandler.pauseAutoSave();
            //删除草稿
            deleteDraft(id);
            //返回
            finish();
        } else {
            //失败提示
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
    private void updateProblemSet(EduProblemSet problemSet) {
        // A missing server id is read from the stored row so the update service can address the
        // server record.
        if (problemSet.getServerId() == 0) {
            problemSet.setServerId(ProblemSetDao.getServerIdById(problemSet.getId()));
        }
        // The stored version is read before the update so that the service receives both the old
        // and the new state.
        EduProblemSet original = ProblemSetDao.getById(problemSet.getId());
        // On failure the screen stays open, and auto-save and the draft are left as they are.
        if (ProblemSetDao.updateProblemSet(problemSet)) {
            DataOperateIntentService.updateEduProblemSet(EduEditProblemSetActivity.this, problemSet, original);
            EventBus.getDefault().post(new ProblemSetEvent(201, problemSet));
            Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
            autoSaveHandler.pauseAutoSave();
            deleteDraft(problemSet.getId());
            finish();
        } else {
            Toast.makeText(this, "更新失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Looks up the draft by draftId, then by type 6, problem-set id and user, and otherwise builds
     * a new type-6 draft. The whole entry is stored as JSON, with its content kept as preview
     * text.
     */
    private void saveDraft(EduProblemSet problemSet) {
        DraftBox draftBox = AuntRecordDao.findOne(draftId, App.getInstance().getUserId());
        if (draftBox == null) {
            draftBox = AuntRecordDao.findOneFiltered(6, problemSet.getId(), App.getInstance().getUserId());
        }
        if (draftBox == null) {
            draftBox = new DraftBox();
            //错题本
            draftBox.setType(6);
            draftBox.setUserId(App.getInstance().getUserId());
            draftBox.setCacheDataId(problemSet.getId());
            draftId = draftBox.getId();
        }
        // startFromDraft parses this JSON back into an EduProblemSet.
        String cacheData = GsonUtil.getInstance().getGson().toJson(problemSet);
        draftBox.setCacheText(problemSet.getContent());
        draftBox.setCacheData(cacheData);
        //缓存当前时间
        draftBox.setCacheTime(DateUtils3.getCurrentMillis());
        // A new box has no positive id, so it is inserted and the returned id is kept in draftId.
        // Later auto-saves then update that same row instead of adding more rows.
        if (draftBox.getId() > 0) {
            //更新
            AuntRecordDao.update(draftBox);
        } else {
            //插入
            draftId = AuntRecordDao.insert(draftBox);
        }
    }
    public static void startFromDraft(Context context, DraftBox draftBox) {
        Intent intent = new Intent(context, EduEditProblemSetActivity.class);
        // If the draft data does not parse, the screen opens empty and without a draft id.
        EduProblemSet problemSet = GsonUtil.fromJsonClass(draftBox.getCacheData(), EduProblemSet.class);
        if (problemSet != null) {
            // Posted as sticky so onUpdateStickyEvent receives it when onCreate registers. A draft
            // of an unsaved entry has id 0, so it reopens in create mode.
            EventBus.getDefault().postSticky(new ProblemSetHolder(problemSet));
            // Passing the draft id lets later saves overwrite this draft and lets deleteDraft
            // remove it after a successful save.
            intent.putExtra("extra_data_", draftBox.getId());
        }
        context.startActivity(intent);
    }
    /**
     * The event is posted before the activity starts; because it is sticky, it is delivered when
     * onCreate registers.
     */
    public static void startWithLesson(Context context, LessonSession event) {
        EventBus.getDefault().postSticky(event);
        context.startActivity(new Intent(context, EduEditProblemSetActivity.class));
    }
    public static void startWithProblemSetEvent(Context context, ProblemSetHolder event) {
        EventBus.getDefault().postSticky(event);
        context.startActivity(new Intent(context, EduEditProblemSetActivity.class));
    }
    //</editor-fold>

    //<editor-fold desc="生命周期">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_fragment_note_wrong);
        ButterKnife.bind(this);

        setTitleText("错题集");
        setTimeEnabled(true);
        //获取草稿id
        draftId = getIntent().getIntExtra("extra_data_", 0);

        //初始化图片适配器
        photoAdapter = new ChoicePhotoAdapter(200, DisplayUtils.dpToPx(2.0F));
        // Routes photoAdapter callbacks to this activity's ChoiceListener methods.
        photoAdapter.setListener(EduEditProblemSetActivity.this);
        //初始化错题原因适配器
        errorReasonAdapter = new TagSelectAdapter();

        // Attachments are shown in a 3-column grid, and error-reason tags in a 2-column grid
        // below.
        mRvChoicePhoto.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        mRvChoicePhoto.setAdapter(photoAdapter);
        photoAdapter.compensateMargins(mRvChoicePhoto);

        mRvErrorReason.setHasFixedSize(true);
        mRvErrorReason.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        mRvErrorReason.setAdapter(errorReasonAdapter);
        // Registration comes after views and adapters are set up, because pending sticky events
        // are delivered during register and their handlers use both adapters and the bound views.
        EventBus.getDefault().register(this);

        // Created here; onResume, which runs after onCreate, starts the first save cycle.
        autoSaveHandler = new AutoSaveHandler(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the sticky events keeps a later launch of this screen from reusing this lesson
        // or entry.
        EventBus.getDefault().removeStickyEvent(LessonSession.class);
        EventBus.getDefault().removeStickyEvent(ProblemSetHolder.class);
        EventBus.getDefault().unregister(this);
        //取消定时器,避免泄漏
        autoSaveHandler.cancelTimers();
        // Nulled after cancelTimers; any message still queued then finds the activity finishing
        // and clears itself.
        autoSaveHandler = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops drafting while the screen is in the background. onResume starts a new cycle.
        autoSaveHandler.pauseAutoSave();
    }
    @Override
    public void onResume() {
        super.onResume();
        autoSaveHandler.startAutoSave();
    }
    //</editor-fold>

    /**
     * 加载图片
     */
    public void loadImages(List<AlbumItem> items) {
        // Empty or null input returns at once without starting work.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // processImages runs on the io scheduler and results are handled on the main thread.
        // Resources go into the photo grid and plain path strings are appended to the content.
        // Errors are only logged by doOnError.
        Observable.create(subscriber -> processImages(items, subscriber))
                .doOnError(EduEditProblemSetActivity::logError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Object object) {
                        if (object instanceof EduProblemSetRes) {
                            photoAdapter.addItem((EduProblemSetRes) object);
                        } else if (object instanceof String) {
                            appendContent(object.toString());
                        }
                    }
                });
    }
    private static void logError(Throwable e) {
        Timber.tag("错题集-Activity").e(e);
    }
    private static void processImages(List items, Subscriber subscriber) {
        // Each item is one of three kinds: an image is compressed, a video is copied, and any
        // other file only has its path emitted as text.
        for (AlbumItem item : (List<AlbumItem>) items) {

            String srcPath = item.getPath();

            // When the item has no path string, the path of its file is used instead.
            if (TextUtils.isEmpty(srcPath)) {
                srcPath = item.getFile().getAbsolutePath();
            }

            if (FileUtils.isImage(srcPath)) {
                // The copy keeps the source extension; for example "/x/a.jpg" gives
                // createResourcePath(".jpg").
                String destPath = FileUtils.createResourcePath("." + FileUtils.getFileExtension(srcPath));
                // If compression fails, emptyOnError turns the error into an empty result, so that
                // image is skipped and no resource is emitted for it.
                ImageCompressor2.with(App.getInstance())
                        .load(new File(srcPath))
                        .target(new File(destPath))
                        .level(3)
                        .keepOriginal(item.isOriginal())
                        .compress()
                        .onErrorResumeNext(EduEditProblemSetActivity::emptyOnError)
                        .subscribe(file -> emitResource(item, subscriber, file), Timber::e);
                continue;
            }

            // Videos are copied without compression. A failed copy is printed and the video is
            // skipped.
            if (FileUtils.isVideo(srcPath)) {
                try {

                    String suffix = "." + FileUtils.getFileExtension(srcPath);
                    String filePath = FileUtils.createResourcePath(suffix);
                    File destFile = new File(filePath);

                    fileio.FileHelper.copyFile(srcPath, destFile.getAbsolutePath());

                    {
                        EduProblemSetRes resource = new EduProblemSetRes();
                        resource.setClientName(destFile.getName());
                        resource.setServerPath(FileUtils.getVideoDatePath() + destFile.getName());
                        subscriber.onNext(resource);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Files that are neither images nor videos are emitted as their path string, which
            // onNext appends to the content.
            subscriber.onNext(srcPath);
        }
        subscriber.onCompleted();
    }
    private static Observable<File> emptyOnError(Throwable e) {
        return Observable.empty();
    }
    /**
     * The hdFlag is 1 when the user asked to keep the original image and 0 otherwise. The server
     * path combines the image date folder with the file name.
     */
    private static void emitResource(AlbumItem item, Subscriber subscriber, File file) {
        EduProblemSetRes resource = new EduProblemSetRes();
        resource.setClientName(file.getName());
        resource.setServerPath(FileUtils.getImagesDatePath() + file.getName());
        resource.setHdFlag(item.isOriginal() ? 1 : 0);
        subscriber.onNext(resource);
    }
    /**
     * 插入内容
     */
    public void appendContent(String content) {
        // A line break is added only between entries. For example, "abc" followed by "x" gives
        // "abc\nx", and an empty field gives "x".
        if (mEtContent.length() > 0) {
            // 换行
            mEtContent.append("\n");
        }
        mEtContent.append(content);
    }
    //监听硬件的返回按钮
    @Override
    public void onBackPressed() {
        //如果抽屉打开,关闭抽屉
        if (isDrawerOpen()) {
            // An open drawer takes the back press, and the screen stays open.
            closeDrawer();
            return;
        }
        //初始化bean数据
        EduProblemSet problemSet = buildProblemSet();
        //判断数据是否有效
        boolean needSave = problemSet.hasContent() && !problemSet.equals(originalProblemSet);
        // The draft is saved before the dialog appears, so it persists whichever button is
        // pressed.
        if (needSave) {
            //保存草稿
            saveDraft(problemSet);
            //警告框
            new CompatAlertDialog.CompatAlertDialogBuilder(this, "错题集还没保存啊! 确定要退出 ?")
                    .setOnCancelClickListener((dialog, view) -> onStayClick(dialog, view))
                    .setOnConfirmClickListener((dialog, view) -> onLeaveClick(dialog, view))
                    .create().show();
        } else {
            // Nothing new to keep, so the screen leaves without asking.
            finish();
        }
    }
    /**
     * The cancel button does not simply close the dialog: it runs the full save path, including
     * validation and book selection.
     */
    private void onStayClick(CompatAlertDialog dialog, View view) {
        onSaveClick(view);
    }
    private void onLeaveClick(CompatAlertDialog dialog, View view) {
        finish();
    }
    /**
     * 处理选中的课程
     */
    private void onLessonSelected(LessonChoiceDialog dialog, Lesson lesson) {
        // Picking a lesson resets the title to the lesson name followed by the suffix, replacing
        // any typed title, and moves the caret to the end.
        selectedLesson = lesson;
        mTvSelectLesson.setText(lesson.getName());
        mEtTitle.setText(lesson.getName());
        mEtTitle.append("错题集");
        mEtTitle.setSelection(mEtTitle.length());
        dialog.dismiss();
    }
    @OnClick(R.id.rl_select_lesson_parent)
    void onSelectLessonClick(View anchor) {
        // The dialog is anchored to the clicked lesson row.
        LessonChoiceDialog dialog = LessonChoiceDialog.createForAnchor(anchor);
        dialog.setOnLessonSelectListener(this::onLessonSelected);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }
    /**
     * 图片已选变化事件
     */
    @Override
    public void onSelectionChanged(List<AlbumItem> items) {
        loadImages(items);
    }
    /**
     * 新增更多图片事件
     */
    @Override
    public void onFilesAdded(List<AlbumItem> items) {
        loadImages(items);
    }
    /**
     * 编辑器焦点变化
     */
    @OnFocusChange({R.id.et_content, R.id.et_reason})
    void onFocusChange(View view, boolean focused) {
        // Hands the focused content or reason field to the base class. onMediaPicked reads the
        // focused editor through getFocusedEditor.
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            setEditor(et);
        }
    }
    /**
     * 处理保存点击事件
     */
    @Override
    void onSaveClick(View anchor) {
        // Checks run in order: a lesson is required, then either content text or at least one
        // attachment. The title is not checked.
        if (selectedLesson == null) {
            ToastUtils.showLong(this, "请选择科目");
            return;
        }
        if (mEtContent.length() == 0 && CollectionUtils.isEmpty(photoAdapter.getData()))  {
            ToastUtils.showLong(this, "请输入内容");
            return;
        }
        //初始化bean数据
        EduProblemSet problemSet = buildProblemSet();
        hideKeyboard();
        //查询课本
        List<EducationBook> educationBooks = findOrCreateEducationBooks(selectedLesson);
        // 只有一本课本时直接保存
        if (educationBooks.size() == 1) {
            // With exactly one book, the entry is saved straight away without a dialog.
            EducationBook currBook = educationBooks.get(0);
            problemSet.setBookId(currBook.getId());
            problemSet.setBookServerId(currBook.getServerId());
            /* 更新已有数据 */
            if (isEditMode) {
                updateProblemSet(problemSet);
            /* 保存新数据 */
            } else {
                saveNewProblemSet(problemSet, currBook);
            }
        } else {
            /* 弹出框 */
            SelectBookDialog selectBookDialog = new SelectBookDialog(this, educationBooks);
            // In edit mode, the dialog starts with the entry's current book selected.
            if (isEditMode) {
                selectBookDialog.selectBook(originalProblemSet.getBookId());
            }
            // The entry built before the dialog is captured, so edits made while the dialog is
            // open are not included.
            selectBookDialog.setOnConfirmListener(book -> onBookSelected(problemSet, book));
            selectBookDialog.show();
        }
    }
    /**
     * 图片点击事件
     */
    @Override
    public void onPhotoClick(ImageView anchor, ScheduleMeta item, int position) {
        // Opens the resource editor with every attachment path and the index of the clicked one.
        List<String> photos = Arrays.asList(photoAdapter.getPaths());
        ResEditorActivity.start(this, photos, position);
    }
    /**
     * 添加图片点击事件
     */
    @Override
    public void onAddClick(ImageView anchor) {
        // Up to 4 items, videos allowed, with the video size limit taken from getQuota, using
        // request code 1851.
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(4)
                .setShowVideos(true)
                .setMaterialEnabled(true)
                .setAllowCrop(true)
                .setVideoSizeLimit(getQuota().getVideoSizeLimit())
                .launchForResult(1851);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList paged) {
        // Only a PagedList with total 1851 and page 1850 is treated as this screen's album result;
        // other PagedList events are ignored.
        if (paged.getTotal() == 1851 && paged.getPage() == 1850) {
            loadImages(paged.getItems());
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInsertStickyEvent(LessonSession sticky) {
        Lesson lesson = sticky.getLesson();
        if (lesson != null) {
            selectedLesson = lesson;
            mTvSelectLesson.setText(lesson.getName());
            // The time text is set even when the event carries no lesson.
            mEtTitle.setText(lesson.getName() + "错题集");
        }
        setTimeText(DateFormatter.format(sticky.getTime()));
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateStickyEvent(ProblemSetHolder sticky) {
        originalProblemSet = sticky.getProblemSet();
        if (originalProblemSet == null) {
            return;
        }
        // A positive id means the entry already exists in the database, so saving updates it; id
        // 0, such as a draft of a new entry, inserts.
        isEditMode = originalProblemSet.getId() > 0;
        Lesson lesson;
        // The lesson is looked up by server id first, and by local id among active lessons only
        // when no server match exists.
        if (new LessonDao().existsByServerId(originalProblemSet.getLessonServerId())) {
            lesson = new LessonDao().findByServerId(originalProblemSet.getLessonServerId());
        } else {
            lesson = new LessonDao().findActiveById(originalProblemSet.getLessonId());
        }
        if (lesson != null) {
            selectedLesson = lesson;
            mTvSelectLesson.setText(lesson.getName());
        }
        mEtTitle.setText(originalProblemSet.getTitle());
        mEtTitle.setSelection(mEtTitle.length());

        mEtContent.setText(originalProblemSet.getContent());
        mEtContent.setSelection(mEtContent.length());

        // Known tags are marked as selected, and removeAll leaves only typed reasons. For example,
        // [A, X] with tags [A, B] leaves [X]. Only the first leftover reason is shown in the
        // field.
        List<String> reasons = new ArrayList<>(originalProblemSet.getReasons());
        errorReasonAdapter.restoreSelectedTags(reasons);
        reasons.removeAll(errorReasonAdapter.getData());
        if (reasons.size() > 0) {
            mEtReason.setText(reasons.get(0));
            mEtReason.setSelection(mEtReason.length());
        }
        photoAdapter.addAll(new ArrayList<>(originalProblemSet.getResources()));
        setTimeText(DateFormatter.format(originalProblemSet.getTime()));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 88 returns paths to drop from the photo grid, and only a RESULT_OK result is
            // processed.
            case 88:
                if (resultCode != RESULT_OK) {
                    return;
                }
                List<String> paths = data.getStringArrayListExtra("extra_data_");
                for (String path : paths) {
                    photoAdapter.removePath(path);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    void onMediaPicked(File file, int type, String path) {
        // The picked media path goes into the focused editor, or into the title when no editor has
        // focus.
        if (getFocusedEditor() != null) {
            getFocusedEditor().append(path);
        } else {
            mEtTitle.append(path);
        }
    }
}
