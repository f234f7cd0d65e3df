/*
 * Lets the user write or edit a class note with a chosen lesson, title, text, attached photos and
 * videos, and a list of new words that can be read aloud. The note to edit or the lesson to start
 * from arrives as a sticky EventBus event, which is delivered once the activity registers in
 * onPostCreate. While the screen is resumed, AutoSaveHandler periodically writes the note built
 * from the UI into a draft row of type 5. A successful save or update stops that loop, deletes the
 * drafts and closes the screen. Picked media are converted off the main thread into EduNoteRes
 * items for the photo grid, or into plain text for other paths.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import app.db.query.AuntRecordDao;
import app.display.DisplayUtils;
import app.draftbox.DraftBox;
import app.education.ClassScheduleDao;
import app.education.EduNoteDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import event.BookChangeEvent;
import event.NoteEvent;
import compress.ImageCompressor2;
import model.AlbumItem;
import app.listener.EditTextFocusListener;
import app.paging.PagedList;
import app.sql.DateFormatter;
import app.sql.EditTextUtils;
import network.NetworkUtils;
import app.ui2.ToastUtils;
import categories.ScheduleMeta;
import education.LessonLog;
import education.NoteHolder;
import obvabex.tts.TtsAudioSynthesizer;
import fileio.FileHelper;
import digest.FileMd5Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.NewWordAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.InputDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.SelectBookDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;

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

public class EduEditNoteActivity extends BaseEduEditActivity implements ChoicePhotoAdapter.ChoiceListener {

    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;

    @BindView(R.id.rv_new_word)
    RecyclerView mRvNewWord;

    @BindView(R.id.tv_select_lesson)
    TextView mTvSelectLesson;

    @BindView(R.id.et_title)
    EditText mEtTitle;

    @BindView(R.id.et_content)
    EditText mEtContent;
    /**
     * Holds the attached resources; buildNoteFromUi casts each item to EduNoteRes, so only
     * EduNoteRes items may be added.
     */
    private ChoicePhotoAdapter mPhotoAdapter;
    private NewWordAdapter mNewWordAdapter;
    /**
     * Required before saving; set by the lesson dialog, a LessonLog event or the lesson of the
     * note being edited.
     */
    private Lesson mSelectedLesson;
    /**
     * The note delivered by NoteHolder, compared against the current UI to decide whether there is
     * anything to keep as a draft.
     */
    private EduNote mOldEduNote;
    /**
     * True only when the delivered note has a positive id; a draft of a never-saved note has id 0
     * and is saved as a new note.
     */
    private boolean isUpdateMode;

    /**
     * Created in onCreate so playAudio can always release the previous player before swapping in a
     * new one.
     */
    private MediaPlayer mediaPlayer;

    private void playAudio(View ib, final String text) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(this, "请打开网络 !", 0);
            return;
        }
        // The play button stays hidden while the audio is loaded and is shown again in both the
        // cache and the synthesis path.
        ib.setVisibility(View.INVISIBLE);
        // The cache file is named by a digest of the word, so each word (a slash in it too) is
        // synthesized once and replayed from the cache afterwards. The network check above still
        // runs first, even on a cache hit.
        File audioFile = new File(getCacheDir(), FileMd5Util.md5(text) + ".mp3");
        if (audioFile.exists()) {
            MediaPlayer player = MediaPlayer.create(getContext(), Uri.fromFile(audioFile));
            ib.setVisibility(View.VISIBLE);
            if (player != null) {
                // The old player is released only when the new one was created, so a file that
                // fails to load leaves the current player in place.
                mediaPlayer.release();
                mediaPlayer = player;
                mediaPlayer.start();
            }
            return;
        }
        new TtsAudioSynthesizer().synthesize(this, text, audioFile, new TtsAudioSynthesizer.SynthesisCallback() {
            @Override
            public void onComplete(File outFile, int code) {
                MediaPlayer player = MediaPlayer.create(getContext(), Uri.fromFile(outFile));
                ib.setVisibility(View.VISIBLE);
                if (player == null) {
                    return;
                }
                mediaPlayer.release();
                mediaPlayer = player;
                mediaPlayer.start();
            }
        });
    }

    private void updateNote(EduNote note) {
        // A note edited before its server id was known may carry 0 here; the stored value is
        // looked up so the sync service gets the real id.
        if (note.getServerId() == 0) {
            note.setServerId(EduNoteDao.getServerIdById(note.getId()));
        }
        // Read before the update, so the service receives both the old and the new state.
        EduNote oldNote = EduNoteDao.queryNoteById(note.getId());
        if (EduNoteDao.updateNote(note)) {
            DataOperateIntentService.updateEduNote(this, note, oldNote);
            // 201 marks an update, while saveNewNote posts 200 for an insert.
            EventBus.getDefault().post(new NoteEvent(201, note));
            Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
            autoSaveHandler.stopAutoSave();
            deleteDrafts(note.getId());
            finish();
        } else {
            Toast.makeText(this, "更新失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null after onDestroy, so its methods may only be called between onCreate and onDestroy.
     */
    private AutoSaveHandler autoSaveHandler;
    /**
     * Row id of this note's draft: taken from the intent in onCreate and replaced by the value
     * insert returns, so later autosaves update the same row.
     */
    private int dataId;

    private void saveDraft(EduNote eduNote) {
        // A draft is found by its row id first, then by type 5 plus the note id and user, so an
        // edit of a saved note reuses that note's existing draft.
        DraftBox draftBox = AuntRecordDao.findOne(dataId, App.getInstance().getUserId());
        if (draftBox == null) {
            draftBox = AuntRecordDao.findOneFiltered(5, eduNote.getId(), App.getInstance().getUserId());
        }
        if (draftBox == null) {
            draftBox = new DraftBox();
            draftBox.setType(5);
            draftBox.setUserId(App.getInstance().getUserId());
            draftBox.setCacheDataId(eduNote.getId());
            dataId = draftBox.getId();
        }
        // The whole note is stored as JSON, which startFromDraft parses back into an EduNote; the
        // plain content is stored next to it separately.
        String content = GsonUtil.getInstance().getGson().toJson(eduNote);
        draftBox.setCacheText(eduNote.getContent());
        draftBox.setCacheData(content);
        draftBox.setCacheTime(DateUtils3.getCurrentMillis());
        if (draftBox.getId() > 0) {
            AuntRecordDao.update(draftBox);
        } else {
            dataId = AuntRecordDao.insert(draftBox);
        }
    }

    // One listener object, so that adjustPhotoHeight removes the one it was added as.
    private final android.view.ViewTreeObserver.OnGlobalLayoutListener photoHeightListener = this::adjustPhotoHeight;

    private void adjustPhotoHeight() {
        mRvPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(photoHeightListener);
        int width = mRvPhoto.getWidth();
        int height;
        // The minimum height is a fraction of the grid width: when height divided by width of the
        // screen exceeds 1, four fifths (width 600 gives 120 * 4 = 480), otherwise two thirds
        // (width 600 gives 200 * 2 = 400).
        if (App.screenHeight / App.screenWidth > 1) {
            int widthSize = width / 5;
            height = widthSize * 4;
        } else {
            int widthSize = width / 3;
            height = widthSize * 2;
        }
        mRvPhoto.setMinimumHeight(height);
    }

    /**
     * If the draft JSON cannot be parsed, the screen opens empty and without the draft id.
     */
    public static void startFromDraft(Context context, DraftBox draftBox) {
        Intent intent = new Intent(context, EduEditNoteActivity.class);
        EduNote eduNote = GsonUtil.fromJsonClass(draftBox.getCacheData(), EduNote.class);
        if (eduNote != null) {
            EventBus.getDefault().postSticky(new NoteHolder(eduNote));
            // Read into dataId in onCreate, so autosave keeps updating this draft instead of
            // inserting a new one.
            intent.putExtra("extra_data_", draftBox.getId());
        }
        context.startActivity(intent);
    }

    public static void startWithNote(Context context, NoteHolder holder) {
        // Sticky, because the activity registers only in onPostCreate, after it has been started.
        EventBus.getDefault().postSticky(holder);
        Intent intent = new Intent(context, EduEditNoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drives autosave with three message codes: 1 starts the loop, 2 is the periodic save, and 3
     * stops it. Holding the activity through a WeakReference keeps pending messages from keeping
     * it alive.
     */
    static class AutoSaveHandler extends Handler {

        private final WeakReference<EduEditNoteActivity> reference;
        private boolean autoSaveRunning;

        AutoSaveHandler(EduEditNoteActivity activity) {
            reference = new WeakReference<>(activity);
        }

        /**
         * Drops every queued message, so no save runs after onDestroy.
         */
        void cancelAutoSave() {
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
            Message message = new Message();
            message.what = 1;
            sendMessage(message);
        }

        /**
         * Sends code 3 instead of removing messages, so a pending code 2 still arrives, finds the
         * flag cleared and does not reschedule itself.
         */
        void stopAutoSave() {
            Message message = new Message();
            message.what = 3;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            EduEditNoteActivity activity = reference.get();
            // Once the activity is gone or finishing, every queued message is cleared and nothing
            // is saved.
            if (activity == null || activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Example: onResume sends 1, the first save runs 3 s later, then every 8 s (at 11 s,
            // 19 s, ...) until a 3 clears autoSaveRunning.
            if (msg.what == 1) {
                autoSaveRunning = true;
                Message message = new Message();
                message.what = 2;
                sendMessageDelayed(message, 3000);
            }
            if (msg.what == 2 && autoSaveRunning) {
                EduNote eduNote = activity.buildNoteFromUi();
                // Nothing is written when the UI is empty or unchanged from the note that was
                // loaded.
                if (eduNote.hasContent() && !eduNote.equals(activity.mOldEduNote)) {
                    activity.saveDraft(eduNote);
                }
                Message message = new Message();
                message.what = 2;
                sendMessageDelayed(message, 8000);
            }
            if (msg.what == 3) {
                autoSaveRunning = false;
            }
        }
    }

    /**
     * Removes the draft this screen used and any type-5 draft stored for the saved note, so no
     * stale draft remains after a save.
     */
    private void deleteDrafts(int noteId) {
        if (dataId > 0) {
            AuntRecordDao.deleteById(dataId);
        }
        DraftBox scheduleDraft = AuntRecordDao.findOneFiltered(5, noteId, App.getInstance().getUserId());
        if (scheduleDraft != null) {
            AuntRecordDao.deleteById(scheduleDraft.getId());
        }
    }

    private void onNewWordDialogResult(InputDialog inputDialog, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            String word = inputDialog.getInputText();
            // Returning before dismiss keeps the dialog open so the user can type a word.
            if (TextUtils.isEmpty(word)) {
                ToastHelper.showShort(getContext(), "请输入生词!");
                return;
            }
            mNewWordAdapter.addWord(word);
            scrollToBottom();
        }
        inputDialog.dismiss();
        hideKeyboard();
    }

    /**
     * Returns the type-2 books of the lesson; if there are none, it creates one, links it to the
     * latest class schedule ids, and returns it. If that insert fails, the list is empty and
     * onSaveClick falls through to the selection dialog.
     */
    private List<EducationBook> getOrCreateBooks(Lesson lesson) {
        EducationBookDao educationBookDao = new EducationBookDao();
        List<EducationBook> bookList = educationBookDao.listByTypeAndLesson(2, lesson.getId());
        // Copied so the new book can be added even if the DAO's list cannot be modified.
        bookList = new ArrayList<>(bookList);
        if (bookList.size() == 0) {
            EducationBook educationBook = new EducationBook();
            ClassScheduleDao classScheduleDao = new ClassScheduleDao();
            int[] ids = classScheduleDao.findLatestIds();
            educationBook.setLessonId(lesson.getId());
            educationBook.setLessonServerId(lesson.getServerId());
            educationBook.setType(2);
            educationBook.setClassScheduleId(ids[0]);
            educationBook.setClassScheduleServerId(ids[1]);
            educationBook.setInsertTime(System.currentTimeMillis());
            educationBook.setUpdateTime(System.currentTimeMillis());
            if (educationBookDao.insert(educationBook) > 0) {
                bookList.add(educationBook);
                EventBus.getDefault().post(new BookChangeEvent(200, educationBook));
            }
        }
        return bookList;
    }

    /**
     * Builds a fresh EduNote from the current widgets; in update mode it keeps the stored id,
     * server id and book of the note being edited. Insert and update times are both set to now.
     */
    private EduNote buildNoteFromUi() {
        List<EduNoteRes> resourceList = new ArrayList<>();
        long currentTimestamp = System.currentTimeMillis();
        EduNote eduNote = new EduNote();
        if (isUpdateMode && mOldEduNote != null) {
            eduNote.setId(mOldEduNote.getId());
            eduNote.setServerId(mOldEduNote.getServerId());
            eduNote.setBookId(mOldEduNote.getBookId());
            eduNote.setBookServerId(mOldEduNote.getBookServerId());
            eduNote.setTime(mOldEduNote.getTime());
        }
        if (CollectionUtils.isNotEmpty(mPhotoAdapter.getData())) {
            for (ScheduleMeta meta : mPhotoAdapter.getData()) {
                resourceList.add(((EduNoteRes) meta));
            }
        }
        if (mSelectedLesson != null) {
            eduNote.setLessonId(mSelectedLesson.getId());
            eduNote.setLessonServerId(mSelectedLesson.getServerId());
        }
        eduNote.setTitle(EditTextUtils.getText(mEtTitle));
        eduNote.setContent(EditTextUtils.getText(mEtContent));
        eduNote.setResources(resourceList);
        eduNote.setTime(getTimestamp());
        String[] words = mNewWordAdapter.getWords();
        eduNote.setNewWords(Arrays.asList(words));
        eduNote.setInsertTime(currentTimestamp);
        eduNote.setUpdateTime(currentTimestamp);
        return eduNote;
    }

    public static void startWithLesson(Context context, LessonLog log) {
        Intent intent = new Intent(context, EduEditNoteActivity.class);
        EventBus.getDefault().postSticky(log);
        context.startActivity(intent);
    }


    /**
     * Used by the image compressor chain so that a compression error ends that item's stream
     * without any emission.
     */
    private static Observable<File> emptyOnError(Throwable ignored) {
        return Observable.empty();
    }

    private static void emitPhotoResource(AlbumItem albumItem, Subscriber subscriber, File compressed) {
        EduNoteRes resource = new EduNoteRes();
        resource.setClientName(compressed.getName());
        resource.setServerPath(FileUtils.getImagesDatePath() + compressed.getName());
        // hdFlag is 1 only when the picked item is a video.
        resource.setHdFlag(albumItem.isVideo() ? 1 : 0);
        subscriber.onNext(resource);
    }

    /**
     * Runs on an io thread and emits, for each picked item, an EduNoteRes (image or video) or the
     * raw path as a String, then completes. The emissions keep the order of dataList because every
     * item finishes before the next one starts.
     */
    private static void emitResources(List<AlbumItem> dataList, Subscriber subscriber) {
        for (AlbumItem albumItem : dataList) {
            String path = albumItem.getPath();
            // Items without a path fall back to their file's absolute path.
            if (TextUtils.isEmpty(path)) {
                File file = albumItem.getFile();
                path = file.getAbsolutePath();
            }
            if (FileUtils.isImage(path)) {
                String suffix = "." + FileUtils.getFileExtension(path);
                String outPath = FileUtils.createResourcePath(suffix);
                // Each image is compressed before the next item. An error resumes as empty, so a failed
                // image is dropped without emitting anything.
                ImageCompressor2.with(App.getInstance())
                        .load(new File(path))
                        .output(new File(outPath))
                        .setQuality(3)
                        .setVideo(albumItem.isVideo())
                        .compress()
                        .onErrorResumeNext(EduEditNoteActivity::emptyOnError)
                        .toBlocking()
                        .forEach(compressed -> {
                            emitPhotoResource(albumItem, subscriber, compressed);
                        });
            } else if (FileUtils.isVideo(path)) {
                // A video is copied unchanged into a new resource file; if the copy fails, the
                // stack trace is printed and the item is skipped.
                try {
                    String suffix = "." + FileUtils.getFileExtension(path);
                    File compressed = new File(FileUtils.createResourcePath(suffix));
                    FileHelper.copyFile(path, compressed.getAbsolutePath());
                    EduNoteRes resource = new EduNoteRes();
                    resource.setClientName(compressed.getName());
                    resource.setServerPath(FileUtils.getVideoDatePath() + compressed.getName());
                    subscriber.onNext(resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Paths that are neither image nor video are appended to the content as text by
                // loadResources.
                subscriber.onNext(path);
            }
        }
        subscriber.onCompleted();
    }

    private static void logError(Throwable throwable) {
        Timber.tag("EduEditNoteActivity")
                .e(throwable);
    }

    private void onSaveAndExitConfirm(CompatAlertDialog dialog, View v) {
        onSaveClick(v);
    }

    private void onDiscardConfirm(CompatAlertDialog dialog, View v) {
        finish();
    }

    /**
     * Returning true consumes the key, so Enter is blocked once the content reaches its maximum
     * line count; every other key passes through.
     */
    private boolean isEnterKey(View v, int keyCode, KeyEvent event) {
        //lineCount 行数 maxLines 最大行数
        return event.getAction() == KeyEvent.ACTION_DOWN &&
                KeyEvent.KEYCODE_ENTER == keyCode &&
                mEtContent.getLineCount() >= mEtContent.getMaxLines();
    }

    /**
     * If the chosen id matches no book, the note keeps the book it had and saveNewNote receives
     * null.
     */
    private void onBookChosen(EduNote eduNote, SelectBookDialog dialog) {
        int selectedId = dialog.getSelectedId();
        EducationBookDao dao = new EducationBookDao();
        EducationBook eduBook = dao.findById(selectedId);
        if (eduBook != null) {
            eduNote.setBookId(eduBook.getId());
            eduNote.setBookServerId(eduBook.getServerId());
        }
        if (isUpdateMode) {
            updateNote(eduNote);
        } else {
            saveNewNote(eduNote, eduBook);
        }
    }

    /**
     * Inserts locally; a note whose book has no server id yet is synced together with its book,
     * otherwise only the note is sent.
     */
    private void saveNewNote(EduNote eduNote, EducationBook book) {
        int noteId = EduNoteDao.insertNote(eduNote);
        if (noteId > 0) {
            eduNote.setId(noteId);
            if (eduNote.getBookServerId() == 0) {
                DataOperateIntentService.startEducationBookAndNoteAdd(this, book, eduNote);
            } else {
                DataOperateIntentService.startEduNoteAdd(this, eduNote);
            }
            EventBus.getDefault().post(new NoteEvent(200, eduNote));
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            autoSaveHandler.stopAutoSave();
            deleteDrafts(noteId);
            finish();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLessonSelected(LessonChoiceDialog dialog, Lesson lesson) {
        mSelectedLesson = lesson;
        mTvSelectLesson.setText(lesson.getName());
        mEtTitle.setText(lesson.getName() + "笔记");
        mEtTitle.setSelection(mEtTitle.length());
        dialog.dismiss();
    }

    @Override
    public void onSelectionChanged(List<AlbumItem> data) {
        loadResources(data);
    }

    @Override
    public void onFilesAdded(List<AlbumItem> data) {
        loadResources(data);
    }

    @Override
    void onSaveClick(View view) {
        // Two checks come first: a lesson must be chosen, and there must be text or at least one
        // attachment.
        if (mSelectedLesson == null) {
            ToastUtils.showLong(this, "请选择科目");
            return;
        }
        if (mEtContent.length() == 0 && CollectionUtils.isEmpty(mPhotoAdapter.getData())) {
            ToastUtils.showLong(this, "请输入内容");
            return;
        }
        EduNote eduNote = buildNoteFromUi();
        hideKeyboard();
        List<EducationBook> bookList = getOrCreateBooks(mSelectedLesson);
        // With exactly one book, it is used directly; otherwise the user picks one, with the
        // current book preselected when editing.
        if (bookList.size() == 1) {
            EducationBook eduBook = bookList.get(0);
            eduNote.setBookId(eduBook.getId());
            eduNote.setBookServerId(eduBook.getServerId());
            if (isUpdateMode) {
                updateNote(eduNote);
            } else {
                saveNewNote(eduNote, eduBook);
            }
        } else {
            SelectBookDialog dialog = new SelectBookDialog(this, bookList);
            if (isUpdateMode) {
                dialog.selectBook(mOldEduNote.getBookId());
            }
            dialog.setOnConfirmListener(selected -> onBookChosen(eduNote, selected));
            dialog.show();
        }
    }

    @Override
    public void onPhotoClick(ImageView iv, ScheduleMeta scheduleMeta, int position) {
        ResEditorActivity.start(this, Arrays.asList(mPhotoAdapter.getPaths()), position);
    }

    @Override
    public void onAddClick(ImageView v) {
        // Up to four items; the result arrives through onAlbumMultiChooseCallBack, which checks
        // for the same 1851.
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(4)
                .setShowVideos(true)
                .setAllowCrop(true)
                .setMaterialEnabled(true)
                .setVideoSizeLimit(getQuota().getVideoSizeLimit())
                .launchForResult(1851);
    }

    @Override
    void onMediaPicked(File file, int type, String name) {
        mEtContent.append(name);
    }

    public void loadResources(List<AlbumItem> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // The work runs on an io thread and items are added to the adapter on the main thread.
        // Errors are logged by doOnError and then ignored by the empty onError.
        Observable.create(subscriber -> {
            emitResources(dataList, subscriber);
        })
                .doOnError(EduEditNoteActivity::logError)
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
                    public void onNext(Object o) {
                        if (o instanceof EduNoteRes) {
                            mPhotoAdapter.addItem((EduNoteRes) o);
                        } else if (o instanceof String) {
                            appendText(o.toString());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paths listed under the result extra are removed from the photo grid.
        if (requestCode == 88 && resultCode == RESULT_OK) {
            ArrayList<String> removed = data.getStringArrayListExtra("extra_data_");
            for (String path : removed) {
                mPhotoAdapter.removePath(path);
            }
        }
    }

    @OnClick(R.id.ib_edu_fragment_note_note_add_new_words)
    void onAddNewWordsClick(View v) {
        new InputDialog.Builder(getContext())
                .setTitle("添加生词")
                .setMaxLength(15)
                .setHint("请输入生词")
                .setPositiveButton(null, this::onNewWordDialogResult)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList rp) {
        // Only lists whose total is 1851, the request code used in onAddClick, and whose page is
        // 1850 are handled; every other PagedList is ignored.
        if (rp.getTotal() == 1851 && rp.getPage() == 1850) {
            List<AlbumItem> items = rp.getItems();
            loadResources(items);
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            EduNote note = buildNoteFromUi();
            if (note.hasContent() && !note.equals(mOldEduNote)) {
                // The draft is written before the dialog appears, so it is kept even when the user
                // chooses to leave without saving.
                saveDraft(note);
                new CompatAlertDialog.CompatAlertDialogBuilder(this, "成绩还没保存啊! 确定要退出 ?")
                        .setPositiveListener(this::onSaveAndExitConfirm)
                        .setNegativeListener(this::onDiscardConfirm)
                        .build()
                        .show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_fragment_note_note);
        ButterKnife.bind(this);
        setTitleText("课堂笔记");
        setTimeEnabled(true);
        // 0 when the screen was not opened from a draft; saveDraft then looks the draft up by note
        // id or creates one.
        dataId = getIntent().getIntExtra("extra_data_", 0);
        int spacing = DisplayUtils.dpToPxWithContext(getContext(), 2.0F);
        mPhotoAdapter = new ChoicePhotoAdapter(200, spacing);
        mPhotoAdapter.setListener(this);
        mNewWordAdapter = new NewWordAdapter();
        mNewWordAdapter.setAddClickListener(this::onAddNewWordsClick);
        mNewWordAdapter.setPlayListener(this::playAudio);
        mEtTitle.setOnFocusChangeListener(new EditTextFocusListener());
        mEtContent.setOnKeyListener(this::isEnterKey);
        mediaPlayer = new MediaPlayer();
        mRvPhoto.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvPhoto.setAdapter(mPhotoAdapter);
        mPhotoAdapter.compensateMargins(mRvPhoto);
        mRvNewWord.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvNewWord.setAdapter(mNewWordAdapter);
        // Removed again on the first layout pass, so the height is set once, from the measured
        // width.
        mRvPhoto.getViewTreeObserver().addOnGlobalLayoutListener(photoHeightListener);
        autoSaveHandler = new AutoSaveHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events are cleared so a later launch does not pick up this note or lesson again.
        EventBus.getDefault().removeStickyEvent(LessonLog.class);
        EventBus.getDefault().removeStickyEvent(NoteHolder.class);
        EventBus.getDefault().unregister(this);
        mediaPlayer.stop();
        mediaPlayer.release();
        autoSaveHandler.cancelAutoSave();
        autoSaveHandler = null;
    }

    /**
     * Presets the lesson, a title built from the lesson name plus "笔记", and the time shown from a
     * lesson log.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInsertStickyEvent(LessonLog log) {
        Lesson lesson = log.getLesson();
        if (lesson != null) {
            mSelectedLesson = lesson;
            mTvSelectLesson.setText(lesson.getName());
            mEtTitle.setText(lesson.getName() + "笔记");
        }
        setTimeText(DateFormatter.format(log.getTime()));
    }

    @Override
    public void onPause() {
        super.onPause();
        autoSaveHandler.stopAutoSave();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registering after onCreate means the views are already bound when sticky events are
        // delivered, which happens during register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        autoSaveHandler.startAutoSave();
    }

    @OnClick({R.id.tv_select_lesson, R.id.v_select_lesson})
    void onSelectLessonClick(View v) {
        LessonChoiceDialog dialog = LessonChoiceDialog.createForAnchor(v);
        dialog.setOnLessonSelectListener(this::onLessonSelected);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateStickyEvent(NoteHolder holder) {
        mOldEduNote = holder.getNote();
        if (mOldEduNote == null) {
            return;
        }
        isUpdateMode = mOldEduNote.getId() > 0;
        Lesson lesson;
        // The lesson is looked up by server id first; the local id is used only when no lesson has
        // that server id.
        if (new LessonDao().existsByServerId(mOldEduNote.getLessonServerId())) {
            lesson = new LessonDao().findByServerId(mOldEduNote.getLessonServerId());
        } else {
            lesson = new LessonDao().findById(mOldEduNote.getLessonId());
        }
        if (lesson != null) {
            mSelectedLesson = lesson;
            mTvSelectLesson.setText(lesson.getName());
        }
        mEtTitle.setText(mOldEduNote.getTitle());
        mEtTitle.setSelection(mEtTitle.length());
        mEtContent.setText(mOldEduNote.getContent());
        mEtContent.setSelection(mEtContent.length());
        // A copy of the resource list goes to the adapter, so edits in the grid work on their own
        // list.
        mPhotoAdapter.addAll(new ArrayList<>(mOldEduNote.getResources()));
        mNewWordAdapter.addAll(mOldEduNote.getNewWords());
        setTimeText(DateFormatter.format(mOldEduNote.getTime()));
    }

    /**
     * A newline is added only when the content already has text, so the first appended item does
     * not start with an empty line.
     */
    public void appendText(String text) {
        if (mEtContent.length() > 0) {
            mEtContent.append("\n");
        }
        mEtContent.append(text);
    }
}
