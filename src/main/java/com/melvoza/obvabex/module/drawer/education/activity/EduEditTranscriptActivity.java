/*
 * Activity for writing a new transcript record or editing an existing one. The screen has a title
 * picked from an exam-type dialog or typed into a popup, one EduEditTranscriptFragment card per
 * lesson inside fm_ach_container, and a grid of attached photos and videos held by photoAdapter.
 * The starting state comes from a sticky TranscriptRecord on EventBus, posted by openFromRecord or
 * openWithTranscript and delivered to onStickyEvent when onCreate registers. collectTranscript
 * turns the current screen into an EduTranscript; onSaveClick validates it and inserts or updates
 * it through EduTranscriptDao. Back-press and TranscriptAutoSaveHandler use the same snapshot to
 * write a DraftBox row through saveDraft, tracked by recordId.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import app.db.query.AuntRecordDao;
import app.display.DisplayUtils;
import app.draftbox.DraftBox;
import app.education.ClassScheduleDao;
import app.education.EduTranscriptDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.paging.PagedList;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util2.TextWatcher2;
import education.TranscriptRecord;
import categories.ScheduleMeta;
import event.BookChangeEvent;
import event.TranscriptEvent;
import model.AlbumItem;
import compress.ImageCompressor2;
import fileio.FileHelper;
import app.sql.DateFormatter;
import app.sql.EditTextUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.ExamTypeDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.fragment.EduEditTranscriptFragment;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the photo grid's ChoiceListener and as the focus listener that records which EditText
 * last had focus, so picked media text goes to that field.
 */
public class EduEditTranscriptActivity extends BaseEduEditActivity implements ChoicePhotoAdapter.ChoiceListener, View.OnFocusChangeListener {

    @BindView(R.id.fm_ach_container)
    LinearLayout mFmAchContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    /**
     * Resources of the transcript received in onStickyEvent; photoAdapter is filled from a new
     * list built from them.
     */
    private List<EduTranscriptRes> originalResources;
    /**
     * Id of the DraftBox row linked to this screen, taken from the "extra_data_2" extra. Zero
     * means no draft yet; saveDraft sets it after inserting.
     */
    private int recordId;
    /**
     * Built lazily in onTitleClick in the same branch as titlePickerDialog, so it exists by the
     * time the dialog's callback applyTitle or onTitleKey uses it.
     */
    private PopupWindow titlePopup;
    private ExamTypeDialog titlePickerDialog;
    private ChoicePhotoAdapter photoAdapter;
    /**
     * True when the received transcript has a positive id. onSaveClick then updates that row
     * instead of inserting a new one.
     */
    private boolean isEditing;
    /**
     * Baseline for the "unchanged?" checks in onBackPressed and the autosave tick. It stays null
     * on a blank screen, so any content there counts as a change.
     */
    private EduTranscript originalTranscript;
    /**
     * onTitleTextChange ignores title changes within 1000 ms of this time, so titles set by code
     * during creation or after a merge do not start a new merge prompt.
     */
    private long lastEditTime;
    private TranscriptAutoSaveHandler autoSaveHandler;

    /**
     * onAlbumMultiChooseCallBack compares this against the total of incoming PagedList events to
     * pick out the picker results launched by this instance.
     */
    private final int requestCode = generateUniqueId();

    /**
     * Deletes the draft row linked by recordId. It also deletes any type-7 draft for this
     * transcript id and the current user, which covers a draft that was found by transcript id
     * rather than by recordId.
     */
    private void removeDraftRecords(int transcriptId) {
        // A negative recordId becomes 0, so only positive ids reach deleteById.
        int targetId = recordId > 0 ? recordId : 0;
        if (targetId > 0) {
            AuntRecordDao.deleteById(targetId);
        }
        DraftBox fallbackDraft = AuntRecordDao.findOneFiltered(7, transcriptId, App.getInstance().getUserId());
        if (fallbackDraft != null) {
            AuntRecordDao.deleteById(fallbackDraft.getId());
        }
    }

    /**
     * Reads the current screen into a new EduTranscript. Every card and the transcript itself get
     * the same timestamp ts. In edit mode the identity fields, book ids and insert time are copied
     * from originalTranscript, so the later update targets the same row.
     */
    private EduTranscript collectTranscript() {
        long ts = System.currentTimeMillis();
        List<EduTranscriptItem> transcriptItems = new ArrayList<>();
        // Cards are read in fragment-manager order, one EduTranscriptItem for each
        // EduEditTranscriptFragment.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof EduEditTranscriptFragment) {
                EduEditTranscriptFragment frag = (EduEditTranscriptFragment) f;
                EduTranscriptItem card = frag.buildTranscriptItem();
                card.setInsertTime(ts);
                card.setUpdateTime(ts);
                transcriptItems.add(card);
            }
        }
        List<EduTranscriptRes> resources = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta asset : photoAdapter.getData()) {
                // Assumes every grid entry is an EduTranscriptRes; importMediaItems only adds
                // objects of that type.
                EduTranscriptRes attachment = (EduTranscriptRes) asset;
                // Each attachment is tagged with the original transcript's local and server ids
                // when there is one.
                if (originalTranscript != null) {
                    attachment.setEduTranscriptId(originalTranscript.getId());
                    attachment.setEduTranscriptServerId(originalTranscript.getServerId());
                }
                resources.add(attachment);
            }
        }
        EduTranscript transcript = new EduTranscript();
        if (isEditing && originalTranscript != null) {
            transcript.setId(originalTranscript.getId());
            transcript.setServerId(originalTranscript.getServerId());
            transcript.setBookId(originalTranscript.getBookId());
            transcript.setBookServerId(originalTranscript.getBookServerId());
            transcript.setInsertTime(originalTranscript.getInsertTime());
        } else {
            transcript.setInsertTime(ts);
        }
        transcript.setTitle(EditTextUtils.getText(mTvTitle));
        transcript.setEduTranscripts(transcriptItems);
        transcript.setHonorRes(resources);
        // The record time comes from the base screen's selected timestamp, not from the clock.
        transcript.setTime(getTimestamp());
        transcript.setUpdateTime(ts);
        return transcript;
    }

    /**
     * Returns the last EduEditTranscriptFragment in the fragment manager's list, or null when
     * there is none.
     */
    private EduEditTranscriptFragment findEditFragment() {
        EduEditTranscriptFragment editFrag = null;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof EduEditTranscriptFragment) {
                editFrag = (EduEditTranscriptFragment) f;
            }
        }
        return editFrag;
    }

    /**
     * Runs processMediaItems on the io scheduler and delivers results on the main thread. An empty
     * or null selection does nothing.
     */
    private void importMediaItems(List<AlbumItem> selections) {
        if (CollectionUtils.isEmpty(selections)) {
            return;
        }
        Observable.create(subscriber -> processMediaItems(selections, subscriber))
                .doOnError(EduEditTranscriptActivity::logError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Only EduTranscriptRes values reach the grid; the plain path strings emitted
                    // for files that are neither image nor video are dropped here.
                    @Override
                    public void onNext(Object checkedItem) {
                        if (checkedItem instanceof EduTranscriptRes) {
                            photoAdapter.addItem((EduTranscriptRes) checkedItem);
                        }
                    }
                });
    }

    /**
     * For each selection, uses the item's path, or the file's absolute path when the path is
     * empty. Images are compressed into a new resource file and videos are copied into one. Other
     * files are emitted as the raw path string. onCompleted follows the loop.
     */
    private static void processMediaItems(List selections, Subscriber subscriber) {
        for (AlbumItem item : (List<AlbumItem>) selections) {
            String sourcePath = item.getPath();
            if (TextUtils.isEmpty(sourcePath)) {
                sourcePath = item.getFile().getAbsolutePath();
            }
            if (FileUtils.isImage(sourcePath)) {
                // The new file keeps the source extension, for example "photo.jpg" gives ".jpg"
                // for the generated resource path.
                String targetExt = "." + FileUtils.getFileExtension(sourcePath);
                File compressedImage = new File(FileUtils.createResourcePath(targetExt));
                // If compression fails, skipOnError turns the error into an empty stream, so that
                // image emits nothing and the other items still go through.
                ImageCompressor2.with(App.getInstance()).load(new File(sourcePath)).output(compressedImage).gear(3).
                        keepOriginal(item.isOriginal()).asObservable().
                        onErrorResumeNext(throwable -> skipOnError(throwable)).
                        subscribe(p -> {
                            emitResource(item, subscriber, p);
                        }, Timber::e);
            } else if (FileUtils.isVideo(sourcePath)) {
                // A failed copy is printed and that video is skipped. The loop carries on with the
                // next item.
                try {
                    String ext = "." + FileUtils.getFileExtension(sourcePath);
                    File destFile = new File(FileUtils.createResourcePath(ext));
                    FileHelper.copyFile(sourcePath, destFile.getAbsolutePath());
                    EduTranscriptRes resourceItem = new EduTranscriptRes();
                    resourceItem.setClientName(destFile.getName());
                    // The server path is the video date folder followed by the copied file's name.
                    resourceItem.setServerPath(FileUtils.getVideoDatePath() + destFile.getName());
                    subscriber.onNext(resourceItem);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else
                subscriber.onNext(sourcePath);
        }
        subscriber.onCompleted();
    }

    /**
     * Swallows a compression error by completing without a value.
     */
    private static Observable<File> skipOnError(Throwable e) {
        return Observable.empty();
    }

    /**
     * Wraps a compressed image as a resource. hdFlag is 1 when the user chose to keep the original
     * and 0 otherwise.
     */
    private static void emitResource(AlbumItem a, Subscriber subscriber, File compressed) {
        EduTranscriptRes resource = new EduTranscriptRes();
        resource.setClientName(compressed.getName());
        resource.setServerPath(FileUtils.getImagesDatePath() + compressed.getName());
        resource.setHdFlag(a.isOriginal() ? 1 : 0);
        subscriber.onNext(resource);
    }

    private static void logError(Throwable throwable) {
        Timber.tag("成绩&荣誉-Activity").e(throwable);
    }

    /**
     * Positive button of the unsaved-changes prompt: runs the full save with its validation.
     */
    private void onSaveConfirmed(CompatAlertDialog dlg, View v) {
        onSaveClick(v);
    }

    /**
     * Negative button: leaves the screen. The draft written just before the prompt stays in
     * storage.
     */
    private void onDiscardConfirmed(CompatAlertDialog dlg, View v) {
        finish();
    }

    /**
     * "自定义" opens the free-text popup at the title's vertical position, copies the popup text into
     * the title and clears the focused editor. Any other choice is written only when it differs
     * from the current title, which avoids a needless text-change event and its database lookup.
     */
    private void applyTitle(String title) {
        if (title.equals("自定义")) {
            int[] location = new int[2];
            mTvTitle.getLocationInWindow(location);
            titlePopup.showAtLocation(mTvTitle, Gravity.TOP, 0, location[1]);
            EditText titleInput = (EditText) titlePopup.getContentView().findViewById(R.id.text);
            mTvTitle.setText(titleInput.getText().toString());
            setEditor(null);
        } else if (!mTvTitle.getText().toString().equals(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Enter on key-down closes the popup and consumes the event; the dismiss listener then copies
     * the text into the title.
     */
    private boolean onTitleKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            titlePopup.dismiss();
            return true;
        }
        return false;
    }

    private void syncTitleFromText(EditText inputField) {
        mTvTitle.setText(inputField.getText().toString());
    }

    /**
     * Called from the merge prompt. Folds the current cards and attachments into the stored
     * transcript found by title and date, then rebuilds the screen from the merged result.
     */
    private void mergeTranscript(EduTranscript existing, CompatAlertDialog dlg, View v) {
        List checked = new ArrayList<>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof EduEditTranscriptFragment) {
                EduEditTranscriptFragment frag = (EduEditTranscriptFragment) f;
                EduTranscriptItem card = frag.buildTranscriptItem();
                checked.add(card);
            }
        }
        // Starts from the stored resources and adds a grid item only when no resource already in
        // the list has the same semester value.
        List<EduTranscriptRes> mergedResources = new ArrayList<>(existing.getHonorRes());
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta asset : photoAdapter.getData()) {
                boolean isDuplicate = false;
                for (EduTranscriptRes existingRes : mergedResources) {
                    if (asset.getSemester().equals(existingRes.getSemester())) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    mergedResources.add((EduTranscriptRes) asset);
                }
            }
        }
        List<EduTranscriptItem> cards = existing.getEduTranscripts();
        // removeAll then addAll: current cards replace any equal stored ones, and every current
        // card ends up at the end of the list.
        cards.removeAll(checked);
        cards.addAll(checked);
        existing.setEduTranscripts(cards);
        existing.setHonorRes(mergedResources);
        // The merged list already holds the attached photos, so the adapter is emptied first.
        for (String path : photoAdapter.getPaths()) {
            photoAdapter.removePath(path);
        }
        // Reset before onStickyEvent sets the merged title, so the 1000 ms guard in
        // onTitleTextChange stops the prompt from firing again.
        lastEditTime = System.currentTimeMillis();
        // Called directly with a new record: the first merged card replaces the container's
        // contents and the grid is refilled from the merged resources.
        onStickyEvent(new TranscriptRecord(existing));
        scheduleScrollToBottomAfter(300L);
    }

    /**
     * Adds a card for the lesson chosen in the dialog, dated with the screen's current timestamp,
     * then scrolls down and closes the dialog.
     */
    private void addLessonFragment(LessonChoiceDialog dlg, Lesson lesson) {
        getSupportFragmentManager().beginTransaction().add(R.id.fm_ach_container,
                EduEditTranscriptFragment.newInstanceWithLesson(lesson, this.getTimestamp()))
                .commitAllowingStateLoss();
        scheduleScrollToBottom();
        dlg.dismiss();
    }

    /**
     * Finds the draft by recordId, then by type 7 plus transcript id for the current user, or
     * creates a new one. Stores the transcript as JSON with a short preview text, then updates or
     * inserts the row.
     */
    private void saveDraft(EduTranscript transcript) {
        DraftBox draft;
        draft = AuntRecordDao.findOne(recordId, App.getInstance().getUserId());
        if (draft == null) {
            draft = AuntRecordDao.findOneFiltered(7, transcript.getId(), App.getInstance().getUserId());
        }
        if (draft == null) {
            draft = new DraftBox();
            draft.setType(7);
            draft.setUserId(App.getInstance().getUserId());
            draft.setCacheDataId(transcript.getId());
            recordId = draft.getId();
        }
        String json = GsonUtil.getInstance().getGson().toJson(transcript);
        // The preview is "name:score;" for at most the first three cards, for example
        // "Math:90;English:85;". A lesson that is not found leaves just ":85;".
        StringBuilder preview = new StringBuilder();
        LessonDao lessonDao = new LessonDao();
        for (int i = 0; i < transcript.getEduTranscripts().size(); i++) {
            if (i >= 3) {
                break;
            }
            EduTranscriptItem sub = transcript.getEduTranscripts().get(i);
            Lesson foundLesson;
            // The lesson is looked up by server id when a row with that server id exists;
            // otherwise it falls back to the local lesson id.
            if (lessonDao.existsByServerId(sub.getLessonServerId())) {
                foundLesson = lessonDao.findActiveByServerId(sub.getLessonServerId());
                preview.append(foundLesson.getName());
            } else {
                foundLesson = lessonDao.findActiveById(sub.getLessonId());
                if (foundLesson != null) {
                    preview.append(foundLesson.getName());
                }
            }
            preview.append(":");
            preview.append(sub.getTranscript());
            preview.append(";");
        }
        draft.setCacheText(preview.toString());
        draft.setCacheData(json);
        draft.setCacheTime(DateUtils3.getCurrentMillis());
        // A positive id means the row already exists. The insert branch saves the new id in
        // recordId, so later autosaves update the same row.
        if (draft.getId() > 0) {
            AuntRecordDao.update(draft);
        } else {
            recordId = AuntRecordDao.insert(draft);
        }
    }

    /**
     * Rebuilds the transcript from the draft's JSON. Only when parsing works are the sticky
     * record, the flag and the draft id passed on; otherwise the screen opens blank with recordId
     * 0.
     */
    public static void openFromRecord(Context ctx, DraftBox draft) {
        Intent intent = new Intent(ctx, EduEditTranscriptActivity.class);
        EduTranscript t = GsonUtil.fromJsonClass(draft.getCacheData(), EduTranscript.class);
        if (t != null) {
            EventBus.getDefault().postSticky(new TranscriptRecord(t));
            intent.putExtra("extra_data_", true);
            intent.putExtra("extra_data_2", draft.getId());
        }
        ctx.startActivity(intent);
    }

    /**
     * Posts the record as sticky before starting the activity, so onStickyEvent gets it when
     * onCreate registers.
     */
    public static void openWithTranscript(Context ctx, TranscriptRecord record) {
        EventBus.getDefault().postSticky(record);
        ctx.startActivity(new Intent(ctx, EduEditTranscriptActivity.class));
    }

    /**
     * Album selection changes go to the last card in the container.
     */
    @Override
    public void onSelectionChanged(List<AlbumItem> photoList) {
        EduEditTranscriptFragment targetFragment = findEditFragment();
        if (targetFragment != null) {
            targetFragment.addPhotos(photoList);
        }
    }

    @Override
    public void onFilesAdded(List<AlbumItem> photoList) {
        EduEditTranscriptFragment targetFragment = findEditFragment();
        if (targetFragment != null) {
            targetFragment.addPhotos(photoList);
        }
    }

    /**
     * Checks, in order: a title, then for each card a nonzero lesson id and either score text or
     * resources. No cards at all shows the "fill in content" toast. Then the transcript is
     * attached to the default book and either updated (edit mode) or inserted.
     */
    @Override
    void onSaveClick(View v) {
        hideKeyboard();
        EduTranscript transcript = collectTranscript();
        if (TextUtils.isEmpty(transcript.getTitle())) {
            Toast.makeText(this, "请选择测试类型 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CollectionUtils.isNotEmpty(transcript.getEduTranscripts())) {
            for (EduTranscriptItem transcriptItem : transcript.getEduTranscripts()) {
                if (transcriptItem.getLessonId() == 0) {
                    Toast.makeText(this, "请选择科目 !", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(transcriptItem.getTranscript()) && CollectionUtils.isEmpty(transcriptItem.getResources())) {
                    Toast.makeText(this, "请填写成绩 !", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            EducationBook defaultBook = ensureDefaultBook();
            transcript.setBookId(defaultBook.getId());
            transcript.setBookServerId(defaultBook.getServerId());
            if (isEditing) {
                // Fills in a missing server id from the stored row so that sync can find the
                // remote record.
                if (transcript.getServerId() == 0) {
                    transcript.setServerId(EduTranscriptDao.getServerIdById(transcript.getId()));
                }
                EduTranscript prevTranscript = EduTranscriptDao.getTranscriptById(transcript.getId());
                transcript.setRanking(prevTranscript.getRanking()); // 名次 is entered on the enlarged page, not here
                // A failed update returns with no message and the screen stays open.
                if (EduTranscriptDao.updateTranscript(transcript)) {
                    DataOperateIntentService.startEduTranscriptUpdate(this, transcript, prevTranscript);
                    EventBus.getDefault().post(new TranscriptEvent(201, transcript));
                    Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
                    // Autosave is stopped and the activity finishes right after the drafts are
                    // removed. The handler ignores messages once the activity is finishing, so no
                    // tick can write the draft back.
                    autoSaveHandler.stopAutoSave();
                    removeDraftRecords(transcript.getId());
                    finish();
                }
                return;
            }
            int insertedId = EduTranscriptDao.insertTranscript(transcript);
            if (insertedId > 0) {
                transcript.setId(insertedId);
                // A book server id of 0 means the book has not been synced yet, so the book and
                // the transcript are sent together.
                if (transcript.getBookServerId() == 0) {
                    DataOperateIntentService.addBookAndTranscript(this, defaultBook, transcript);
                } else {
                    DataOperateIntentService.addTranscript(this, transcript);
                }
                EventBus.getDefault().post(new TranscriptEvent(200, transcript));
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                autoSaveHandler.stopAutoSave();
                removeDraftRecords(transcript.getId());
                finish();
                return;
            }
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "请填写内容 !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPhotoClick(ImageView photo, ScheduleMeta choicePhoto, int position) {
        // Opens the resource editor on all grid paths at the tapped position. Paths deleted there
        // come back through onActivityResult.
        ResEditorActivity.start(this, Arrays.asList(photoAdapter.getPaths()), position);
    }

    @Override
    public void onAddClick(ImageView add) {
        // Up to four items, videos allowed. Results come back as a PagedList event on EventBus,
        // not through onActivityResult.
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(4)
                .setShowVideos(true)
                .setMaterialEnabled(true)
                .launchForResult(requestCode);
    }

    /**
     * Returns the first book from listByClassSchedule(4). If there is none, creates a type-4 book
     * tied to the latest class schedule and posts BookChangeEvent 200 only when the insert returns
     * a positive id. The new book is returned either way.
     */
    public EducationBook ensureDefaultBook() {
        EducationBookDao cbDao = new EducationBookDao();
        List<EducationBook> books = cbDao.listByClassSchedule(4);
        if (books.size() > 0) {
            return books.get(0);
        }
        int[] classIds = new ClassScheduleDao().findLatestIds();
        EducationBook newBook = new EducationBook();
        newBook.setType(4);
        // Index 0 is used as the local class-schedule id and index 1 as the server id.
        newBook.setClassScheduleId(classIds[0]);
        newBook.setClassScheduleServerId(classIds[1]);
        newBook.setInsertTime(System.currentTimeMillis());
        newBook.setUpdateTime(System.currentTimeMillis());
        if (cbDao.insert(newBook) > 0) {
            EventBus.getDefault().post(new BookChangeEvent(200, newBook));
        }
        return newBook;
    }

    @Override
    void onMediaPicked(File file, int filterId, String mediaUrl) {
        // Media text goes into the focused card editor, or into the title when no editor has
        // focus.
        if (getFocusedEditor() != null) {
            getFocusedEditor().append(mediaUrl);
        } else {
            mTvTitle.append(mediaUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int reqCode, Intent data) {
        super.onActivityResult(requestCode, reqCode, data);
        // When the request is 88 and the result is RESULT_OK, each path listed under "extra_data_"
        // is removed from the grid.
        if (requestCode == 88 && reqCode == Activity.RESULT_OK) {
            for (String deletedPath : data.getStringArrayListExtra("extra_data_")) {
                photoAdapter.removePath(deletedPath);
            }
        }
    }
    @OnClick(R.id.add_lesson)
    void onAddLessonClick(View anchor) {
        // The lesson dialog is anchored to the tapped view; a chosen lesson becomes a new card
        // through addLessonFragment.
        LessonChoiceDialog dialog = LessonChoiceDialog.createForAnchor(anchor);
        dialog.setOnLessonSelectListener(this::addLessonFragment);
        dialog.show(this.getSupportFragmentManager(), dialog.getTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        // Only events whose total equals this instance's requestCode and whose page is 1850 are
        // imported.
        if (pagedList.getTotal() == requestCode && pagedList.getPage() == 1850) {
            importMediaItems(pagedList.getItems());
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise an empty or unchanged transcript finishes at
        // once, and a changed one is saved as a draft before the prompt, so the edits survive
        // whichever button is pressed.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            EduTranscript transcript = collectTranscript();
            if (!transcript.hasContent() || transcript.equals(originalTranscript)) {
                finish();
            } else {
                saveDraft(transcript);
                new CompatAlertDialog.CompatAlertDialogBuilder(this, "成绩还没保存啊! 确定要退出 ?").
                        setPositiveListener(this::onSaveConfirmed).setNegativeListener(this::onDiscardConfirmed)
                        .build().show();
            }
        }
    }

    @OnCheckedChanged(R.id.cb_expand)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox shows or hides the attachment grid.
        mRecyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        scheduleScrollToBottom();
    }

    /**
     * Sets up the grid and adds one empty card before registering with EventBus. The sticky record
     * is delivered on registration, and its first card replaces that empty card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastEditTime = System.currentTimeMillis();
        setContentView(R.layout.edu_fragment_note_ach);
        ButterKnife.bind(this);
        setTitleText("成绩&荣誉");
        setTimeEnabled(false);
        photoAdapter = new ChoicePhotoAdapter(200, DisplayUtils.dpToPx(2.0f));
        photoAdapter.setListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        mRecyclerView.setAdapter(photoAdapter);
        photoAdapter.compensateMargins(mRecyclerView);
        // Defaults to 0 when the screen is opened without a draft.
        recordId = getIntent().getIntExtra("extra_data_2", 0);
        getSupportFragmentManager().beginTransaction().add(R.id.fm_ach_container, new EduEditTranscriptFragment()).commitAllowingStateLoss();
        EventBus.getDefault().register(this);
        autoSaveHandler = new TranscriptAutoSaveHandler(this);
    }

    /**
     * Removing the sticky record stops a later screen from replaying this transcript. Pending
     * autosave messages are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(TranscriptRecord.class);
        EventBus.getDefault().unregister(this);
        autoSaveHandler.cancelPendingSaves();
        autoSaveHandler = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only EditText views become the editor that onMediaPicked appends to.
        if (v instanceof EditText) {
            setEditor((EditText) v);
        }
    }

    @Override
    public void onPause() {
        // Autosave runs only while the screen is in the foreground: it is started in onResume and
        // stopped here.
        super.onPause();
        autoSaveHandler.stopAutoSave();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoSaveHandler.startAutoSave();
    }

    /**
     * Fills the screen from a record; called by EventBus and directly by mergeTranscript. The
     * first card uses replace to clear the container and the rest use add, so three items give
     * replace, add, add.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(TranscriptRecord transcriptRecord) {
        originalTranscript = transcriptRecord.getTranscript();
        Lesson lesson = transcriptRecord.getLesson();
        boolean first = true;
        if (originalTranscript != null) {
            isEditing = originalTranscript.getId() > 0;
            for (EduTranscriptItem t : originalTranscript.getEduTranscripts()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (first) {
                    transaction.replace(R.id.fm_ach_container, EduEditTranscriptFragment.newInstance(t));
                } else {
                    transaction.add(R.id.fm_ach_container, EduEditTranscriptFragment.newInstance(t));
                }
                first = false;
                transaction.commitAllowingStateLoss();
            }
            // The grid is filled from a new list of the record's resources, and the title and time
            // are taken from the record.
            originalResources = transcriptRecord.getTranscript().getHonorRes();
            photoAdapter.addAll(new ArrayList<>(originalResources));
            mTvTitle.setText(transcriptRecord.getTranscript().getTitle());
            setTimeText(DateFormatter.format(transcriptRecord.getTranscript().getTime()));
        }
        // A record that carries a lesson adds one more card for it. It replaces the container's
        // contents only when the record brought no cards.
        if (lesson != null) {
            EduEditTranscriptFragment frag = EduEditTranscriptFragment.newInstanceWithLesson(lesson, transcriptRecord.getTime());
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            if (first) {
                trx.replace(R.id.fm_ach_container, frag);
            } else {
                trx.add(R.id.fm_ach_container, frag);
            }
            trx.commitAllowingStateLoss();
            scheduleScrollToBottom();
        }

    }

    @OnClick(R.id.tv_title)
    void onTitleClick(View anchor) {
        hideKeyboard();
        Dialog existingDialog = titlePickerDialog;
        if (existingDialog != null) {
            existingDialog.show();
        } else {
            titlePickerDialog = new ExamTypeDialog(mTvTitle, this::applyTitle);
            titlePopup = new PopupWindow(this.getContext());
            EditText popupEdit = new EditText(this.getContext());
            popupEdit.setId(R.id.text);
            popupEdit.setBackgroundResource(R.drawable.abc_edit_text_divider);
            popupEdit.setTextSize(18.0f);
            popupEdit.setGravity(Gravity.CENTER);
            popupEdit.setHint("请输入测试类型");
            popupEdit.setHintTextColor(Color.parseColor("#CCCCCC"));
            popupEdit.setTextColor(Color.parseColor("#333333"));
            // The popup field allows one line of at most 13 characters.
            popupEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            popupEdit.setLines(1);
            popupEdit.setOnKeyListener(this::onTitleKey);
            popupEdit.setFocusable(true);
            popupEdit.setFocusableInTouchMode(true);
            titlePopup.setFocusable(true);
            titlePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            FrameLayout popupContainer = new FrameLayout(this);
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(App.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupContainer.setLayoutParams(containerParams);
            FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            popupContainer.addView(popupEdit, editParams);
            popupContainer.setBackgroundColor(Color.WHITE);
            titlePopup.setWidth(App.screenWidth);
            titlePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            titlePopup.setContentView(popupContainer);
            titlePopup.setBackgroundDrawable(new ColorDrawable(0));
            // Every edit in the popup is copied into the title at once, and again when the popup
            // closes.
            popupEdit.addTextChangedListener(new TextWatcher2() {
                @Override
                public void afterTextChanged(Editable s) {
                    mTvTitle.setText(s);
                }
            });
            titlePopup.setOnDismissListener(() -> syncTitleFromText(popupEdit));
            titlePickerDialog.show();
        }

    }

    @OnTextChanged(value = R.id.tv_title, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTitleTextChange(CharSequence text) {
        if (System.currentTimeMillis() - lastEditTime < 1000) {
            return;
        }
        String title = text.toString();
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // Only the hour is changed; minutes and seconds stay, so a selected time of 10:15 on a day
        // queries 23:15 of that day.
        c.setTimeInMillis(getTimestamp());
        // 以所选日期当天 23 点作为查询时间
        c.set(Calendar.HOUR_OF_DAY, 23);
        EduTranscript existing = EduTranscriptDao.findTranscriptByTitleAndTime(title, c.getTimeInMillis());
        if (existing == null) {
            return;
        }
        new CompatAlertDialog
                .Builder(this)
                .setTitle("提示")
                .setMessage("您最近时间添加过" + title + "成绩 , 是否合并 ?")
                .setPositiveButton("是", (dlg, v) -> mergeTranscript(existing, dlg, v))
                .setNegativeButton("否", null)
                .setCancelable(false)
                .show();
    }

    /**
     * Drives periodic draft saving with three message codes: 1 starts, 2 is a save tick and 3
     * stops. A weak reference keeps the handler from holding the activity alive.
     */
    static class TranscriptAutoSaveHandler extends Handler {
        private final WeakReference<EduEditTranscriptActivity> activityRef;
        private boolean autoSaveEnabled;

        TranscriptAutoSaveHandler(EduEditTranscriptActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Drops queued messages of all three codes; used in onDestroy.
         */
        void cancelPendingSaves() {
            if (hasMessages(1)) {
                removeMessages(1);
            }
            if (hasMessages(2)) {
                removeMessages(2);
            }
            if (hasMessages(3)) {
                removeMessages(3);
            }
        }

        void startAutoSave() {
            sendEmptyMessage(1);
        }

        /**
         * Stop is queued, so messages already ahead of it are handled first. After that a tick
         * finds the flag off and does not reschedule, which ends the chain.
         */
        void stopAutoSave() {
            sendEmptyMessage(3);
        }

        @Override
        public void handleMessage(Message msg) {
            EduEditTranscriptActivity activity = activityRef.get();
            // When the activity is gone or finishing, every pending message is removed and nothing
            // is saved.
            if (activity == null || activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Start turns the flag on and schedules the first tick 3000 ms later.
            if (msg.what == 1) {
                autoSaveEnabled = true;
                Message saveMsg = new Message();
                saveMsg.what = 2;
                sendMessageDelayed(saveMsg, 3000L);
            }
            // Each tick saves a draft only when there is content that differs from the original,
            // then schedules the next tick 8000 ms later.
            if (msg.what == 2 && autoSaveEnabled) {
                EduTranscript current = activity.collectTranscript();
                if (current.hasContent() && !current.equals(activity.originalTranscript)) {
                    activity.saveDraft(current);
                }
                Message followUp = new Message();
                followUp.what = 2;
                sendMessageDelayed(followUp, 8000L);
            }
            if (msg.what == 3) {
                autoSaveEnabled = false;
            }
        }
    }
}
