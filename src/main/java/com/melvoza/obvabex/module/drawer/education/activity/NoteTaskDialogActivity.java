/*
 * A dialog-style activity where the user enters homework for one lesson and day as a column of
 * editable rows, attaches compressed photos and can add speech-recognized text, then saves. The
 * rows are EditTexts in taskLayout that share one key listener. Enter splits a row, and delete at
 * a row's start merges it into the row above. Album selections arrive through EventBus, are
 * compressed on an io thread and are added to photoAdapter on the main thread. Saving reads every
 * row and the adapter's data, then either adds an item to the day's existing homework or creates a
 * new homework, making sure a default textbook exists first.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import app.almanac.PermissionHelper;
import app.display.DisplayUtils;
import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EducationBookDao;
import app.paging.PagedList;
import network.NetworkUtils;
import app.ui2.ToastUtils;
import app.util.CollectionUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.SpeechRecognizerDialog;
import com.melvoza.obvabex.module.drawer.education.adapter.ChoicePhotoAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.education.view.DrawableAlignFirstLineEdit;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;

import com.tbruyelle.rxpermissions2.Permission;

import categories.ScheduleMeta;

import kotlin.Unit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import fileio.FileHelper;

import feature.AudioFeatureSwitch;

import event.BookChangeEvent;
import event.HomeworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.sql.DateFormatter;
import model.AlbumItem;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import compress.ImageCompressor2;

public class NoteTaskDialogActivity extends BaseEduActivity implements View.OnClickListener, ChoicePhotoAdapter.ChoiceListener {

    /**
     * Holds one EditText per homework row, in display order. saveHomework and appendRecognizedText
     * cast its children to EditText, so only EditTexts should be added here.
     */
    private LinearLayout taskLayout;
    private NestedScrollView scrollView;

    private ChoicePhotoAdapter photoAdapter;

    /**
     * Set in onCreate from the intent, and replaced by a Lesson with an empty name when absent, so
     * the title code can read it without a null check.
     */
    private Lesson lesson;
    /**
     * The day the homework belongs to, in epoch milliseconds. It defaults to the launch time when
     * the intent carries none, and it drives the title, the lookup of the day's homework and the
     * new homework's time.
     */
    private long homeworkDate;

    /**
     * Builds one homework row: one line that grows to at most ten, a transparent background, and
     * the unchecked icon as a left drawable spaced 8dp from the text. Every row, including those
     * made on Enter, is built here so they all look alike.
     */
    private EditText createTaskEditText(){
        EditText editText = new DrawableAlignFirstLineEdit(this);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setLines(1);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setMaxLines(10);
        editText.setPadding(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(8),
                DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(3));
        editText.setHint("请输入作业");
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHintTextColor(Color.parseColor("#CCCCCC"));
        editText.setTextSize(14);
        editText.setCompoundDrawablePadding(DisplayUtils.dpToPx(8));
        editText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                R.drawable.ic_check_unselect), null, null,
                null);
        return editText;
    }

    /**
     * One instance serves all rows. onCreate attaches it to the first row, and createNewTaskIfNeed
     * passes this to each new row, so the one-second throttle spans every row.
     */
    private class TaskKeyListener implements View.OnKeyListener {
        //防止快速输入多个换行
        long lastTime = System.currentTimeMillis();

        /**
         * Posted with a delay from createNewTaskIfNeed so the new row has been laid out before the
         * scroll view jumps to its bottom.
         */
        private void scrollToBottom(){
            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
        }

        /**
         * Splits the row at the cursor: the text after the cursor moves into a new row inserted
         * just below, which takes focus with the cursor at its start. For "abcd" with the cursor
         * after "ab", the row keeps "ab" and the new row holds "cd". With the cursor at the end,
         * extra stays null and the new row is empty.
         */
        private boolean createNewTaskIfNeed(EditText editText) {
            long time = System.currentTimeMillis();
            // lastTime starts when the listener is built, so Enter presses within one second of
            // the previous split, or of onCreate, are dropped.
            if (time - lastTime > 1000) {
                //换行
                CharSequence extra = null;
                if (editText.getSelectionStart() < editText.length()) {
                    Editable editable = editText.getText();
                    extra = editable.subSequence(editText.getSelectionStart(),
                            editText.length());
                    editText.setText(editable.subSequence(0, editText.getSelectionStart()));
                }
                EditText newEdit = createTaskEditText();
                newEdit.setText(extra);
                taskLayout.addView(newEdit, taskLayout.indexOfChild(editText) + 1);
                newEdit.requestFocus();
                newEdit.setSelection(0);
                // The new row reuses this listener, so its Enter and delete keys behave the same
                // way and share lastTime.
                newEdit.setOnKeyListener(this);
                lastTime = time;
                scrollView.postDelayed(this::scrollToBottom, 300);
            }
            // Returns true even when throttled, so Enter is always consumed and the EditText never
            // inserts a line break of its own.
            return true;
        }

        /**
         * Merges the focused row into the row above when the cursor is at its start and it is not
         * the first row. Otherwise it returns false so the EditText performs its normal key
         * handling.
         */
        private boolean deleteTaskIfNeed(EditText editText) {
            if (editText.getSelectionStart() == 0 && taskLayout.getChildCount() > 1
                    && taskLayout.indexOfChild(editText) > 0) {
                Editable editable = editText.getText();
                // Picks the row that receives the merged text. For index 3 it is index 2, the row
                // above. The first row never reaches here, since it has no row above.
                int lastIndex = Math.max(taskLayout.indexOfChild(editText), 1) - 1;
                taskLayout.removeView(editText);
                EditText lastEdit = (EditText) taskLayout.getChildAt(lastIndex);
                lastEdit.append(editable);
                lastEdit.requestFocus();
                // Puts the cursor at the join point: if the row above held "ab" and the removed
                // row held "cd", the merged text is "abcd" and the cursor lands at 4 - 2 = 2.
                lastEdit.setSelection(Math.max(lastEdit.length() - editable.length(), 0));
                return true;
            }
            return false;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are handled, so each press acts once and the key-up event falls
            // through with false.
            if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {
                return createNewTaskIfNeed((EditText) view);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && 67 == keyCode) {
                //删除
                return deleteTaskIfNeed((EditText) view);
            }
            // Keys other than Enter and keycode 67 go to the EditText's default handling.
            return false;
        }
    }

    /**
     * Compresses the chosen album items off the main thread and adds each result to photoAdapter
     * on the main thread. A null or empty list returns at once, and errors are logged by
     * doOnError.
     */
    private void processSelectedImages(List<AlbumItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        Observable.create((Observable.OnSubscribe<EduHomeworkRes>) subscriber ->
                compressPhotos(items, subscriber))
                .doOnError(NoteTaskDialogActivity::logError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(Object o) {
                        if (o instanceof EduHomeworkRes) {
                            photoAdapter.addItem((EduHomeworkRes) o);
                        }
                    }
                });
    }

    private static void logError(Throwable throwable) {
        Timber.tag("NoteTaskDialogActivity").e(throwable);
    }

    /**
     * Runs on the io thread. For each item whose path FileUtils judges to be an image, it
     * compresses into a new resource path with the same extension and emits one EduHomeworkRes per
     * file. Non-image items emit nothing, and onErrorResumeNext turns a failed compression into an
     * empty result, so that item is dropped while the rest continue.
     */
    private static void compressPhotos(List<AlbumItem> items, Subscriber<? super EduHomeworkRes> subscriber) {
        for (AlbumItem item : items) {
            String path = item.getFile().getAbsolutePath();
            if (FileUtils.isImage(path)) {
                String targetPath = FileUtils.createResourcePath(
                        "." + FileUtils.getFileExtension(path)
                );
                ImageCompressor2.with(App.getContext())
                        .source(new File(path))
                        .target(new File(targetPath))
                        .setQuality(3)
                        .setOriginal(item.isOriginal())
                        .compress()
                        .onErrorResumeNext(NoteTaskDialogActivity::emptyOnError)
                        .subscribe(file -> emitCompressedPhoto(item, subscriber, file),
                                Timber::e);
            }
        }
        subscriber.onCompleted();
    }

    private static Observable<File> emptyOnError(Throwable throwable) {
        return Observable.empty();
    }

    /**
     * Wraps a compressed file for the adapter. The client name is the file name, the server path
     * is the images date path plus that name, and hdFlag is 1 for an original-quality pick and 0
     * otherwise.
     */
    private static void emitCompressedPhoto(AlbumItem item, Subscriber<? super EduHomeworkRes> subscriber, File file) {
        EduHomeworkRes res = new EduHomeworkRes();
        res.setClientName(file.getName());
        res.setServerPath(FileUtils.getImagesDatePath() + file.getName());
        res.setHdFlag(item.isOriginal() ? 1 : 0);
        subscriber.onNext(res);
    }

    /**
     * Focuses the first row and asks the input method to show the keyboard for it.
     */
    private void showKeyboard() {
        taskLayout.getChildAt(0).requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(taskLayout.getChildAt(0), InputMethodManager.SHOW_IMPLICIT);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The 180 ms delay lets the first row be attached and laid out before focus and the
        // keyboard request.
        taskLayout.postDelayed(this::showKeyboard, 180);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background means only the rounded white panel built below shows,
        // which gives the dialog look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.edu_activity_note_tast_dialog);
        // Reads the value that launch stores under this key; the result is not kept.
        getIntent().getIntExtra("extra_data_1", -1);
        lesson = (Lesson) getIntent().getSerializableExtra("extra_data_2");
        homeworkDate = getIntent().getLongExtra("extra_data_3", System.currentTimeMillis());
        if (lesson == null) {
            lesson = new Lesson().setName("");
        }
        taskLayout = findViewById(R.id.ll_task);
        scrollView = findViewById(R.id.nsv_edu_activity_note_tast_dialog);
        LinearLayout parent = findViewById(R.id.parent);
        TextView title = findViewById(R.id.tv_title);
        RecyclerView photoList = findViewById(R.id.rv_photo_list);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPx(5));
        drawable.setColor(Color.WHITE);
        parent.setBackground(drawable);
        findViewById(R.id.btn_negative).setOnClickListener(this);
        findViewById(R.id.btn_positive).setOnClickListener(this);
        findViewById(R.id.ib_voice).setOnClickListener(this::onVoiceInputClick);
        // The title is the day as month and day, then the lesson name, then the homework suffix.
        // With the empty fallback lesson, it is just the date and the suffix.
        title.setText(new SimpleDateFormat("M月d日", Locale.CHINA)
                .format(homeworkDate));
        title.append(lesson.getName());
        title.append("作业");
        photoList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new ChoicePhotoAdapter(200,
                DisplayUtils.dpToPx(75),
                DisplayUtils.dpToPx(3));
        photoAdapter.compensateMargins(photoList);
        photoAdapter.setListener(this);
        photoList.setAdapter(photoAdapter);

        // Starts with one empty row that carries the shared key listener; later rows are made on
        // Enter.
        EditText editText = createTaskEditText();
        editText.setOnKeyListener(new TaskKeyListener());
        taskLayout.addView(editText);
    }

    /**
     * Returns Unit because PrivacyDialog takes it as a Kotlin function. Recognized text is routed
     * to appendRecognizedText.
     */
    private Unit showAudioDialog() {
        SpeechRecognizerDialog dialog = SpeechRecognizerDialog.newInstance(this,
                FileUtils.createPcmPath());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable());
        }
        dialog.setResultCallback((file, s, tips) -> appendRecognizedText(file, s, tips));
        dialog.show();
        return Unit.INSTANCE;
    }

    /**
     * A do-nothing callback passed as PrivacyDialog's second function.
     */
    private static Unit unit() {
        return Unit.INSTANCE;
    }

    /**
     * Continues the voice flow only when RECORD_AUDIO is granted, showing the privacy dialog
     * before the speech dialog. A denial does nothing.
     */
    private void onAudioPermissionResult(Permission permission) {
        if (permission.granted) {
            PrivacyDialog.showPrivacyDialog(this, this::showAudioDialog,
                    NoteTaskDialogActivity::unit);
        }
    }

    /**
     * The checks run in order: first the feature switch, then the network. Each failure shows a
     * centered long toast and stops. Only after both pass is the audio permission requested, with
     * an explanation entry for the prompt.
     */
    private void onVoiceInputClick(View view) {
        if (!AudioFeatureSwitch.isEnabled()) {
            ToastUtils.showWithGravity(this,
                    "语音转文字功能已关闭，请在首页侧滑菜单中开启后再试", Toast.LENGTH_LONG,
                    Gravity.CENTER);
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showWithGravity(this, "语音识别需要网络\n请打开网络再试",
                    Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        PermissionHelper.getInstance().requestFromActivity(this,
                true, false, true,
                "去授权",
                new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_audio_record_name),
                                getString(R.string.permission_audio_record_desc),
                                R.drawable.ic_record_audio_permission)
                },
                getString(R.string.permission_audio_record_tip),
                R.drawable.ic_record_audio_permission,
                this::onAudioPermissionResult);
    }

    /**
     * Builds one EduHomeworkItem from the non-empty rows and the attached photos and stores it
     * under homeworkDate. Every path returns false. On success the activity is finished here, and
     * the false result keeps onClick from also calling onBackPressed, which would delete the photo
     * files.
     */
    private boolean saveHomework() {
        EduHomeworkItem item = new EduHomeworkItem();
        long time = System.currentTimeMillis();
        if (lesson != null) {
            item.setLessonId(lesson.getId());
            item.setLessonServerId(lesson.getServerId());
        }
        ArrayList<EduHomeworkItem.Homework> homeworks = new ArrayList<>();
        for (int i = 0; i < taskLayout.getChildCount(); i++) {
            EditText editText = (EditText) taskLayout.getChildAt(i);
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                homeworks.add(new EduHomeworkItem.Homework().setContent(content));
            }
        }
        // If every row is empty, a toast is shown and the dialog stays open.
        if (homeworks.size() == 0) {
            Toast.makeText(this, "请输入作业", Toast.LENGTH_SHORT).show();
            return false;
        }
        item.setHomeworks(homeworks);
        ArrayList<EduHomeworkRes> resources = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta scheduleMeta : photoAdapter.getData()) {
                // The cast relies on the adapter holding only EduHomeworkRes, which is what
                // processSelectedImages adds.
                resources.add((EduHomeworkRes) scheduleMeta);
            }
        }
        item.setResources(resources);
        // If the day already has homework, the item joins it and only the item is inserted.
        // Otherwise a new homework is created with this item as its only entry.
        EduHomework homework = EduHomeworkDao.getHomeworkOfDay(homeworkDate);
        if (homework != null) {
            item.setEduHomeworkId(homework.getId());
            item.setEduHomeworkServerId(homework.getServerId());
            item.setInsertTime(time);
            item.setUpdateTime(time);
            homework.getHomeworkList().add(item);
            // The event, toast and finish happen only when the insert returns a positive id.
            // Otherwise the dialog stays open with no message.
            if (EduHomeworkDao.insertHomeworkItem(homework.getId(), item) > 0) {
                EventBus.getDefault().post(new HomeworkEvent(201, homework));
                Toast.makeText(this, "添加作业成功", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            homework = new EduHomework();
            //获取或创建默认教材
            homework.setBookId(ensureDefaultBook());
            // ensureDefaultBook returns 0 or less when creation fails, in which case the book
            // server id is left unset.
            if (homework.getBookId() > 0) {
                EducationBook educationBook = new EducationBookDao()
                        .findById(homework.getBookId());
                if (educationBook != null) {
                    homework.setBookServerId(educationBook.getServerId());
                }
            }
            homework.setTitle(DateFormatter.format(homeworkDate) + "作业");
            homework.setHomeworkList(Collections.singletonList(item));
            homework.setTime(homeworkDate);
            homework.setInsertTime(time);
            homework.setUpdateTime(time);
            int id = EduHomeworkDao.insertHomework(homework);
            if (id > 0) {
                homework.setId(id);
                // Hands the new homework, now carrying its local id, to DataOperateIntentService.
                DataOperateIntentService.startEduHomeworkAdd(this, homework);
                EventBus.getDefault().post(new HomeworkEvent(200, homework));
                Toast.makeText(this, "添加作业成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return false;
    }

    /**
     * Finishes through the default back handling, then deletes the compressed file of each
     * attached photo, named by that item's getSemester() value under the resource directory. This
     * runs for the back key and for onClick, but not after a successful save.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        if (CollectionUtils.isNotEmpty(photoAdapter.getData())) {
            for (ScheduleMeta meta : photoAdapter.getData()) {
                //noinspection ResultOfMethodCallIgnored
                FileHelper.deleteFile(new File(FileUtils.getResourceDir(), meta.getSemester()));
            }
        }
    }

    @Override public void onClick(View v) {
        if (getCurrentFocus() != null &&
                getCurrentFocus() instanceof EditText) {
            getCurrentFocus().clearFocus();
        }
        // The negative button goes straight to onBackPressed and discards the photos. The positive
        // button goes through saveHomework, whose false result returns here.
        if (v.getId() == R.id.btn_positive) {
            if (!saveHomework()) {
                return;
            }
        }
        onBackPressed();
    }

    /**
     * Appends the recognized text to the last row, whichever row has focus, and moves the cursor
     * to its end.
     */
    private void appendRecognizedText(File file, int v, String text) {
        EditText editText = (EditText) taskLayout.getChildAt(taskLayout.getChildCount() - 1);
        editText.append(text);
        editText.setSelection(editText.length());
    }

    /**
     * 提供默认教材
     * 1、先尝试取首个教材
     * 2、创建默认教材
     */
    public int ensureDefaultBook() {
        //region 尝试取首个教材
        EducationBookDao bookDao = new EducationBookDao();
        // Returns the first book for class schedule 1 if one exists. Otherwise it creates a type 1
        // book linked to the latest class schedule, with ids[0] as the schedule id and ids[1] as
        // its server id.
        List<EducationBook> list = bookDao.listByClassSchedule(1);
        if (list.size() > 0) return list.get(0).getId();
        //endregion
        //region 若没有教材，尝试创建一个默认的
        int[] ids = new ClassScheduleDao().findLatestIds();
        //创建教材
        EducationBook educationBook = new EducationBook();
        educationBook.setType(1);
        educationBook.setClassScheduleId(ids[0]);
        educationBook.setClassScheduleServerId(ids[1]);
        educationBook.setInsertTime(System.currentTimeMillis());
        educationBook.setUpdateTime(System.currentTimeMillis());
        int id = bookDao.insert(educationBook);
        // The service call and the change event happen only on a positive id, but the id is
        // returned either way.
        if (id > 0) {
            DataOperateIntentService.startEducationBookAdd(this, educationBook);
            EventBus.getDefault().post(new BookChangeEvent(200, educationBook));
        }
        return id;
        //endregion
    }

    @Override public void onAddClick(ImageView view) {
        AlbumMultiChooseActivity.startAlbumChooseWithOptions(this, 4,
                false, true, false, false);
    }

    @Override public void onPhotoClick(ImageView view, ScheduleMeta meta, int index) {
        // Opens the editor over every attached photo path, starting at the tapped index.
        ResEditorActivity.start(this, Arrays.asList(photoAdapter.getPaths()), index);
    }

    @Override public void finish() {
        super.finish();
        //去除动画效果
        overridePendingTransition(0, 0);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each path in the returned list is removed from the adapter, so the list names photos to
        // drop, not photos to keep.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("extra_data_");
            //删除已经删除的
            for (String path : paths) {
                photoAdapter.removePath(path);
            }
        }
    }

    /**
     * Runs on the main thread. Only a PagedList with total 1851 and page 1850 is treated as an
     * album selection; other PagedList events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseCallBack(PagedList pagedList) {
        if (pagedList.getTotal() == 1851
                && pagedList.getPage() == 1850) {
            List<AlbumItem> albumItems = pagedList.getItems();
            processSelectedImages(albumItems);
        }
    }

    /**
     * The extra keys match those onCreate reads, with the lesson sent as a Serializable and the
     * time in epoch milliseconds.
     */
    public static void launch(Context context, Lesson lesson, long time) {
        Intent intent = new Intent(context, NoteTaskDialogActivity.class);
        intent.putExtra("extra_data_1", 1);
        intent.putExtra("extra_data_2", lesson);
        intent.putExtra("extra_data_3", time);
        context.startActivity(intent);
    }

    @Override public void onResume() {
        super.onResume();
        // The isRegistered guard keeps repeated onResume calls from registering twice, since the
        // only unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
