/*
 * Runs the note editor screen. It builds a note from the launch intent: an existing serialized
 * note, camera temp images, or content shared by another app. The user can edit a title and body
 * with two bullet styles, attach images and recordings (the buttons stop at eight of each), set a
 * reminder and pick tags, and the result is written through NotesDao and handed to
 * DataOperateIntentService. onCreate runs initLayoutSizes, initViews, loadIntentData and
 * handleIntentAction in that order, because each later step reads views, lists or the note that an
 * earlier one creates. The images and voiceAnnexes lists are the working copy of the attachments,
 * and syncNoteFromViews copies them and the text back into note before a save. The contentChanged
 * flag is set by typing and attachment events, and it decides whether onBackPressed saves
 * anything.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.api.AlmanacApi;
import com.jakewharton.rxbinding.view.RxView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import app.sql.ImageLoader;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.BaseImage;
import com.melvoza.obvabex.database.model.CameraTemp;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.database.model.VoiceAndAnnex;
import com.melvoza.obvabex.dialog.OnRecordSavedListener;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.SpeechRecognizerDialog;
import com.melvoza.obvabex.dialog.VoiceRecordDialog;
import com.melvoza.obvabex.module.camera.activity.EditCameraViewPagerActivity;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.diary.widget.RoundAngleImageView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.notes.fragment.New_Tag_Fragment;
import com.melvoza.obvabex.module.notes.view.TagSelectPopupWindow;
import com.melvoza.obvabex.module.other.GraffitiActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.net.LocationUtil;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.HtmlImageGetter;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import app.ui2.KeyboardUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.utils.ui.UiStateHelper;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.view.NoProgressVoiceItemView;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.melvoza.obvabex.widget.observablescrollview.ObservableScrollView;
import com.baidu.mobstat.StatService;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tbruyelle.rxpermissions2.Permission;

import compress.ImageCompressor2;

import app.database.dao.AlmanacDao;
import app.database.dao.CategoryTagDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesImageDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.NotesVoiceDao;

import app.display.DisplayUtils;

import event.AlarmsChangedEvent;
import event.NoteEvent;
import event.ResourceListEvent;

import feature.AudioFeatureSwitch;


import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callback.AlmanacCallback;
import config.ApiConfig;
import network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.almanac.PermissionHelper;

import app.dialog.background.NoteRemindDialog;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import speech.SpeechRecognitionTask;

import tags.TagSections;

import app.util2.TextWatcher2;

import timber.log.Timber;

import app.util.DateUtils3;
import app.util.JsonResultParser;
import org.joda.time.LocalDate;

public class EditorNoteActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnKeyListener,
        OnRecordSavedListener {

    /**
     * Bottom action bar. KeyboardCheckRunnable translates it up by the keyboard height and back to
     * zero, and the reminder and recording flows hide it while their dialogs are open.
     */
    @BindView(R.id.footerToolbar)
    FrameLayout footerToolbar;
    /**
     * Outer scroll container. adjustEditorHeight scrolls it so that the cursor's line stays in
     * view about two line heights above its bottom.
     */
    @BindView(R.id.editnote_scroll)
    ObservableScrollView mScrollView;
    /**
     * Main-thread handler that holds only a weak reference to this activity. It carries the
     * delayed share-import messages, the image refreshes posted from the camera-temp thread and
     * the 500 ms keyboard checks. finish and onDestroy set it to null, after which
     * KeyboardCheckRunnable's repost throws, is caught, and the polling stops.
     */
    EditorNoteActivity.ActivityHandler handler;
    private RadioButton remindButton;
    /**
     * Tile geometry in pixels, computed once by initLayoutSizes from the screen width and read
     * only by refreshImageLayout. The margins are left or top offsets inside the RelativeLayout
     * imageLayout.
     */
    private int tileTopMargin;
    private int leftTileMargin;
    private int middleTileMargin;
    private int smallTileMargin;
    private int shortTileHeight;
    private int tallTileHeight;
    private int narrowTileWidth;
    private int twoColumnWidth;
    private int sixColumnWidth;
    /**
     * Display width in pixels. It is also the width of the single tile drawn when a note has
     * exactly one image.
     */
    private int screenWidth;
    /**
     * RelativeLayout that holds the image tiles. refreshImageLayout clears and refills it, and
     * KeyboardCheckRunnable makes it invisible while the keyboard is shown.
     */
    RelativeLayout imageLayout;
    /**
     * Used by saveNote for insert, findById and updateById.
     */
    private NotesDao noteRepository;
    private CategoryTagDao tagDao;

    /**
     * 绑定图片到一个view上
     */
    private void loadImageInto(ImageView target, int pos) {
        // Prefers the local copy under the resource directory, located by the image's relative
        // imagePath. If that file can't be read, the image is loaded from ApiConfig.baseUrl joined
        // to the serverPath with a separator. pos must be a valid index into images, so callers
        // only pass indices below images.size().
        Notes_Image image = images.get(pos);
        String path = FileUtils.getResourceDir() + File.separator + image.getImagePath();
        if (FileUtils.isFileReadable(path)) {
            ImageLoader.with(this).load(new File(path)).into(target);
        } else {
            ImageLoader.with(this).load(ApiConfig.baseUrl + File.separator + image.getServerPath()).into(target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, because Android rejects
        // feature requests once the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editor_note);

        // Subscribes onEditCameraEventMainThread to ResourceListEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Binds footerToolbar and mScrollView from the layout, so it must come after
        // setContentView.
        ButterKnife.bind(this);

        // The handler and both lists are created before loadIntentData and handleIntentAction,
        // which add to the lists and post to the handler.
        handler = new EditorNoteActivity.ActivityHandler(this);
        this.images = new ArrayList<>();
        this.voiceAnnexes = new ArrayList<>(0);

        this.noteRepository = new NotesDao();
        this.tagDao = new CategoryTagDao();

        // initLayoutSizes finds imageLayout and creates photoAlbums, and initViews finds
        // contentEdit, voiceContainer and remindButton. loadIntentData then fills them and sets
        // note, so this order cannot be swapped.
        initLayoutSizes();

        initViews();
        loadIntentData();
        handleIntentAction();

        Intent intent = getIntent();

        // A launch with main_voice equal to 1 goes straight to recording. By this point
        // voiceAnnexes already holds the recordings of an edited note, so the eight-recording
        // limit counts them.
        if (intent != null && intent.getIntExtra("main_voice", 0) == 1) {
            if (voiceAnnexes.size() >= 8) {
                ToastHelper.showWithGravity(this, "录音最多只能8条", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
            } else {
                requestRecordPermission();
            }
        }

        // The record action also opens the recording permission flow straight away.
        if ((intent != null) && ("today.intent.action.ACTION_RECORD".equalsIgnoreCase(intent.getAction()))) {
            requestRecordPermission();
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Asks for RECORD_AUDIO through PermissionHelper, with a pre-permission tip built from the
        // audio-record strings and icon. The outcome goes to onRecordPermissionResult, which opens
        // a recorder only when the permission is granted.
        PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(
                                getString(R.string.permission_audio_record_name),
                                getString(R.string.permission_audio_record_desc)
                                ,
                                R.drawable.ic_record_audio_permission)
                }, getString(R.string.permission_audio_record_tip),
                R.drawable.ic_record_audio_permission,
                this::onRecordPermissionResult);
    }

    /**
     * 根据屏幕尺寸计算相应View的大小
     */
    private void initLayoutSizes() {
        // Each width and margin is a fraction of the screen width minus a small dp gutter.
        // Example: on a 1080 px screen where dpToPx scales by 3, leftTileMargin = 540 - 12 = 528,
        // middleTileMargin = 540 + 270 - 24 = 786, smallTileMargin = 270 - 6 = 264,
        // narrowTileWidth = 270 - 24 = 246, twoColumnWidth = 516 and sixColumnWidth = 252.
        screenWidth = ((WindowManager) getSystemService("window"))
                .getDefaultDisplay().getWidth();
        leftTileMargin = (screenWidth / 2) - DensityUtil.dpToPx(this, 4);
        middleTileMargin = (screenWidth / 2) + (screenWidth / 4) - DensityUtil.dpToPx(this, 8);
        smallTileMargin = (screenWidth / 4) - DensityUtil.dpToPx(this, 2);
        // tileTopMargin (96 dp) is the short tile height (92 dp) plus 4 dp, so a second row of
        // short tiles starts just below the first. Two short rows together roughly match one tall
        // tile (188 dp).
        shortTileHeight = DensityUtil.dpToPx(this, 92);
        tallTileHeight = DensityUtil.dpToPx(this, 188);
        narrowTileWidth = (screenWidth / 4) - DensityUtil.dpToPx(this, 8);
        twoColumnWidth = (screenWidth / 2) - DensityUtil.dpToPx(this, 8);
        sixColumnWidth = (screenWidth / 4) - DensityUtil.dpToPx(this, 6);
        tileTopMargin = DensityUtil.dpToPx(this, 96);

        // This field is found here so that refreshImageLayout and KeyboardCheckRunnable have it
        // before loadIntentData first draws tiles.
        imageLayout = (RelativeLayout) this.findViewById(R.id.imageLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();

        // photoAlbums mirrors images. It must exist before refreshImageLayout first runs and
        // appends to it.
        photoAlbums = new ArrayList<>();
        new HashMap<>();
    }

    /**
     * 初始化各种View 及 事件
     */
    void initViews() {
        ViewUtils.findView(this, R.id.home).setOnClickListener(this);
        //调整标题栏高度
        final LinearLayout titleBar = (LinearLayout) ViewUtils.findView(this, R.id.rl_tobar);
        int height = titleBar.getMeasuredHeight();
        // The top padding is the status bar height plus 8 px and the bottom padding is 8 px, so
        // the title row clears the status bar.
        titleBar.setPadding(0, DisplayUtils.getStatusBarHeight() + 8, 0, 8);
        //菜单
        remindButton = (RadioButton) ViewUtils.findView(this, R.id.editRemind);
        // Opens the reminder dialog from onClick. loadIntentData checks it when the loaded note
        // has an active reminder.
        remindButton.setOnClickListener(this);

        // li1 and li2 are the two bullet buttons. onClick sets bulletPrefix to " □ " or "    ● "
        // and keeps the two buttons' checked states opposite while a bullet is active.
        bulletButton1 = (RadioButton) ViewUtils.findView(this, R.id.li1);
        bulletButton1.setOnClickListener(this);

        bulletButton2 = (RadioButton) ViewUtils.findView(this, R.id.li2);
        bulletButton2.setOnClickListener(this);

        //Content
        this.contentEdit = (EditText) ViewUtils.findView(this, R.id.editInputText);
        this.titleEdit = (EditText) ViewUtils.findView(this, R.id.contentTitle);

        // One watcher serves both title and body. Only a non-empty body marks the note changed,
        // but any edit in either field re-runs adjustEditorHeight to grow the body and keep the
        // cursor in view.
        TextWatcher2 tw = new TextWatcher2() {

            @Override
            public void afterTextChanged(Editable s) {
                if (contentEdit.getText().length() > 0) {
                    contentChanged = true;
                }
                adjustEditorHeight();
            }
        };

        // Key events go to onKey, where Enter continues a bullet list. Clicks go to onClick, which
        // first stops any voice item that is playing.
        contentEdit.setOnKeyListener(this);
        contentEdit.setOnClickListener(this);
        contentEdit.addTextChangedListener(tw);

        // One-shot sizing that runs once the body has text and a measured height. It adds half the
        // screen height below the text as typing room, scrolls the EditText to the cursor's line
        // and unregisters itself. While the body is empty it stays registered and retries on the
        // next layout. Example: a measured 600 px with App.screenHeight 2000 sets the height to
        // 1600.
        contentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentHeight = contentEdit.getMeasuredHeight();
                String content = contentEdit.getText().toString();
                if (contentHeight > 0 && !TextUtils.isEmpty(content)) {
                    int total = contentHeight + (int) (App.screenHeight * 0.5);
                    contentEdit.setHeight(total);

                    // 获取光标所在的偏移量
                    final int cursorOffsetVertical = contentEdit.getLayout().getLineTop(contentEdit.getLayout().getLineForOffset(contentEdit.getSelectionStart()));

                    contentEdit.scrollTo(0, cursorOffsetVertical);

                    contentEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // The title shares the body's key, click and text listeners, so Enter in the title also
        // inserts a bullet line at the body's cursor when a bullet is active.
        this.titleEdit.setOnKeyListener(this);
        this.titleEdit.setOnClickListener(this);
        this.titleEdit.addTextChangedListener(tw);

        final LinearLayout ll = (LinearLayout) findViewById(R.id.editor_note_ll);
        // Starts keyboard polling after the first layout of the root column;
        // KeyboardLayoutListener posts the first check.
        ll.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, ll));

        //Voice Container
        this.voiceContainer = (LinearLayout) ViewUtils.findView(this, R.id.edit_record_annex_layout);

        //底部导航
        ViewUtils.findView(this, R.id.tab_Camera).setOnClickListener(this);
        ViewUtils.findView(this, R.id.tab_Record).setOnClickListener(this);
        ViewUtils.findView(this, R.id.tab_WriteOrOk).setOnClickListener(this);

        ViewUtils.findView(this, R.id.tab_ChoosePicture).setOnClickListener(this);
        ViewUtils.findView(this, R.id.tab_Draw).setOnClickListener(this);
        ViewUtils.findView(this, R.id.tab_Annex).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click first releases the voice item that is playing, before the fast-click filter
        // below can drop the click.
        releaseVoiceView();

        // Clicks that come too quickly after the previous one are ignored before any action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.home:
                onBackPressed();
                break;
            // Hides the footer and opens NoteRemindDialog with the note's current reminder. The
            // result listener branches on the button that closed the dialog: negative cancels,
            // neutral clears, and any other button applies the reminder the dialog built.
            case R.id.editRemind:
                ViewUtils.findView(this, R.id.footerToolbar).setVisibility(View.GONE);
                remindButton.setChecked(false);
                Notes_Remind notesRemind = note.getNotesRemind();
                final NoteRemindDialog remindDialog = NoteRemindDialog.newInstance(note != null ? notesRemind : null, this);
                remindDialog.show();
                remindDialog.setResultListener((DialogInterface dialog, int which) -> {
                    // Cancel leaves the note as it was. The radio is unchecked again only when no
                    // active reminder existed (null or remind time <= 0), since it was unchecked
                    // when the dialog opened.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        if (notesRemind == null || notesRemind.getRemindTime() <= 0) {
                            remindButton.setChecked(false);
                        }
                        ViewUtils.findView(EditorNoteActivity.this, R.id.footerToolbar).setVisibility(View.VISIBLE);
                    } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                        // Clear deletes the stored reminder row by note id only when an active
                        // reminder existed. It then empties, hides and strips the icon from the
                        // alarm label.
                        if (notesRemind != null && notesRemind.getRemindTime() > 0) {
                            new NotesRemindDao().deleteByNotesId(note.getNotesID());
                            note.setNotesRemind(null);
                        }
                        TextView remindView = (TextView) ViewUtils.findView(EditorNoteActivity.this, R.id.edit_alarm_date_title);
                        remindView.setText("");
                        remindView.setCompoundDrawables(null, null, null, null);
                        remindView.setVisibility(View.GONE);
                        remindButton.setChecked(false);
                    } else if (remindDialog.getNotesRemind() != null) {
                        try {
                            // Applies the new reminder to note and shows its time formatted "
                            // MM.dd  HH:mm". The repeat icon is drawn when repeatMode is 1, or
                            // when repeatMode is 0 and repeatFlag is 1; otherwise the label has no
                            // icon.
                            Notes_Remind newRemind = remindDialog.getNotesRemind();
                            note.setNotesRemind(newRemind);
                            TextView remindView = (TextView) ViewUtils.findView(EditorNoteActivity.this, R.id.edit_alarm_date_title);
                            remindView.setText(DateUtils3.formatMillis("  MM.dd  HH:mm", newRemind.getRemindTime()));
                            // The icon is 20 dp square. setCompoundDrawables draws a drawable
                            // using its own bounds, so setBounds must run first or the icon would
                            // not appear at the intended size.
                            int pixel = DensityUtil.dpToPx(EditorNoteActivity.this, 20);
                            if (newRemind.getRepeatMode() == 1) {
                                Drawable drawable = getResources().getDrawable(R.drawable.repeat_white);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, pixel, pixel);
                                    remindView.setCompoundDrawables(drawable, null, null, null);
                                }
                            } else {
                                if ((newRemind.getRepeatMode() == 0) && (newRemind.getRepeatFlag() == 1)) {
                                    Drawable drawable = getResources().getDrawable(R.drawable.repeat_white);
                                    if (drawable != null) {
                                        drawable.setBounds(0, 0, pixel, pixel);
                                        remindView.setCompoundDrawables(drawable, null, null, null);
                                    }
                                } else {
                                    remindView.setCompoundDrawables(null, null, null, null);
                                }
                            }
                            remindView.setVisibility(View.VISIBLE);
                            remindButton.setChecked(true);
                        } catch (Exception e) {
                            ToastHelper.showShort(getApplication(), "remind time updated error.");
                            remindButton.setChecked(false);
                        }
                    } else {
                        ToastHelper.showShort(getApplication(), "remind time null.");
                        remindButton.setChecked(false);
                    }
                    // The footer is shown again whichever button closed the dialog.
                    ViewUtils.findView(EditorNoteActivity.this, R.id.footerToolbar).setVisibility(View.VISIBLE);
                });
                break;
            case R.id.but_Camera_Photo:
                //相机拍照
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                if (images.size() >= 8) {
                    ToastHelper.showWithGravity(this, "图片最多只能8张", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    // The camera app writes the photo to a Uri from FileUtils.getUriForFile for a
                    // new .jpg in the external cache, and cameraImagePath keeps that path. The
                    // reply arrives in onActivityResult under REQUEST_CAMERA_PHOTO.
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImagePath = FileUtils.getExternalCachePath(".jpg");
                    File file = new File(cameraImagePath);
                    Uri fileUri = FileUtils.getUriForFile(getApplicationContext(), file);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(captureIntent, REQUEST_CAMERA_PHOTO);
                }
                UiStateHelper.reset();
                break;
            case R.id.but_Camera_Picture:
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                if (images.size() >= 8) {
                    ToastHelper.showWithGravity(this,
                            "图片最多只能8张", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    // The picker is capped at the free slots. Example: with 3 images it may return
                    // up to 8 - 3 = 5 paths.
                    AlbumMultiChooseActivity.startAlbumChoose(EditorNoteActivity.this, 8 - images.size(), false, false);
                }
                UiStateHelper.reset();
                break;
            case R.id.tab_Record:
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                // Eight recordings is the limit; below it, recording starts only after the
                // permission flow.
                if (voiceAnnexes.size() >= 8) {
                    ToastHelper.showWithGravity(this,
                            "录音最多只能8条", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    requestRecordPermission();
                }
                break;

            case R.id.tab_Camera:
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                if (images.size() >= 8) {
                    ToastHelper.showWithGravity(this,
                            "图片最多只能8张", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    cameraImagePath = FileUtils.getExternalCachePath(".jpg");
                    File v2Path = new File(cameraImagePath);
                    v2Path = new File(FileUtils.getVideoCachePath());
                }

                break;

            case R.id.tab_ChoosePicture:
                //相册选取
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                if (images.size() >= 8) {
                    ToastHelper.showWithGravity(this,
                            "图片最多只能8张", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    // Same cap as the camera picker button: 8 - images.size() selections at most.
                    // The chosen paths come back in onActivityResult and are compressed by
                    // importImages.
                    AlbumMultiChooseActivity.startAlbumChoose(EditorNoteActivity.this, 8 - images.size(), false, false);
                }

                break;
            case R.id.tab_Draw:
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);
                //涂鸦选取
                UiStateHelper.reset();
                // GraffitiActivity is opened only below eight images. A RESULT_OK reply with a
                // fileName extra arrives as REQUEST_CAMERA_DRAW and becomes a new image.
                if (images.size() >= 8) {
                    ToastHelper.showWithGravity(this,
                            "图片最多只能8张", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, GraffitiActivity.class);
                    startActivityForResult(intent, REQUEST_CAMERA_DRAW);
                }
                break;
            case R.id.tab_WriteOrOk:
                KeyboardUtils.hideKeyboard(v, EditorNoteActivity.this);

                // Content shared from another app is saved and the screen closed at once, without
                // the emptiness check or tag selection.
                if (isShareIntent) {
                    // 分享进入时直接保存并退出
                    saveNote(isNewNote);
                    finish();
                } else if (!contentChanged && images.size() <= 0 && voiceAnnexes.size() <= 0) {
                    ToastHelper.showWithGravity(this, "内容为空无法保存", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    // The popup is seeded with a copy of the note's tag list, so adding or
                    // removing entries in the popup does not change note's own list before
                    // onTagsSaved stores the final choice.
                    List<CategoryTags> defaultSelectedTags = this.note.getListTag();
                    if (defaultSelectedTags != null) {
                        defaultSelectedTags = new ArrayList<>(defaultSelectedTags);
                    }

                    // Saving in the popup calls onTagsSaved, which syncs, saves and closes the
                    // screen. Choosing a tag entry calls openTagDialog.
                    TagSelectPopupWindow popupWindow = new TagSelectPopupWindow(this, defaultSelectedTags,
                            tags-> onTagsSaved(tags),
                            tag -> openTagDialog(tag));

                    popupWindow.setEmoticonBuilder(TagSections.buildSections(this));
                    popupWindow.toggle();
                }
                break;
            case R.id.ic_voice_to_word:
                // Speech-to-text on an existing recording starts only when RECORD_AUDIO is
                // granted. startSpeechToText reads the recording's index and its text field from
                // the clicked view's tags.
                PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                        new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBeforeTipDialog.PermissionBean[]{
                                new PermissionBeforeTipDialog.PermissionBean(
                                        getString(R.string.permission_audio_record_name),
                                        getString(R.string.permission_audio_record_desc)
                                        ,
                                        R.drawable.ic_record_audio_permission)
                        }, getString(R.string.permission_audio_record_tip),
                        R.drawable.ic_record_audio_permission,
                        (Permission permission) -> {
                            if (permission.granted) {
                                startSpeechToText(v);
                            }
                        });

                break;

            case R.id.li1:
                //当前行已有另一种项目符号时换行，否则切换项目符号
                bulletPrefix = " □ ";
                final int startPosition = contentEdit.getSelectionStart();
                String originalContent = contentEdit.getText().toString();
                StringBuilder content = new StringBuilder(originalContent);
                String currentLine = null;
                // The line start is one past the last newline before the cursor. At cursor 0 the
                // search starts at -1 and returns -1, so lineStart is 0.
                int lineStart = content.lastIndexOf("\n", startPosition - 1) + 1;
                if (currentLine == null) {
                    // currentLine runs from the line start to the end of the whole text, so the
                    // other bullet anywhere later in the text counts. Example: in "ab\n    ● x"
                    // with the cursor after "ab", lineStart is 0, currentLine contains ●, and
                    // insertBulletNewLine runs instead of toggleBullet.
                    currentLine = content.substring(lineStart);
                }
                if (currentLine.contains(bulletPrefix2)) {
                    //换行操作
                    insertBulletNewLine();
                } else {
                    toggleBullet();
                }

                // The radios mirror bulletActive after the action: when it is active this style is
                // checked and the other is unchecked, and when inactive this style is unchecked.
                if (bulletActive) {
                    bulletButton1.setChecked(true);
                    bulletButton2.setChecked(false);
                } else {
                    bulletButton1.setChecked(false);
                }


                break;
            case R.id.li2:
                // Same as li1 with the "    ● " prefix. It switches to new-line insertion when the
                // text from the line start contains the " □ " prefix.
                bulletPrefix = "    ● ";
                final int position = contentEdit.getSelectionStart();
                String origin = contentEdit.getText().toString();
                StringBuilder originContent = new StringBuilder(origin);
                String currentLine1 = null;
                int lineStart2 = originContent.lastIndexOf("\n", position - 1) + 1;
                if (currentLine1 == null) {
                    currentLine1 = originContent.substring(lineStart2);
                }
                if (currentLine1.contains(bulletPrefix1)) {
                    //换行操作
                    insertBulletNewLine();
                } else {
                    toggleBullet();
                }

                if (bulletActive) {
                    bulletButton2.setChecked(true);
                    bulletButton1.setChecked(false);
                } else {
                    bulletButton2.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only key-down is acted on. Every key-up returns false and marks the note changed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            contentChanged = true;
            return false;
        }

        // Enter returns insertBulletNewLine's result. When a bullet is active the event is
        // consumed and replaced by a new line with the prefix; otherwise false lets the EditText
        // insert a plain newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return insertBulletNewLine();
        }

        // Any other key marks the note changed and is passed on to the view.
        contentChanged = true;
        return false;
    }

    /**
     * 键盘换行时，添加项目符号
     */
    boolean insertBulletNewLine() {
        // Inserts a newline and the current bulletPrefix at the cursor and moves the cursor after
        // them. Example: " □ a" with the cursor at 4 and prefix " □ " becomes " □ a\n □ " with the
        // cursor at 4 + 4 = 8. The text is reset from a plain String, so spans in the body are not
        // carried over.
        if (bulletActive) {
            int position = contentEdit.getSelectionStart();
            String originalContent = contentEdit.getText().toString();
            StringBuilder newContent = new StringBuilder(originalContent);
            newContent.insert(position, "\n" + bulletPrefix);
            contentEdit.setText(newContent);
            contentEdit.setSelection(position + ("\n" + bulletPrefix).length());
            contentChanged = true;
            return true;
        } else {
            return false;
        }
    }

    /*
     * 切换当前行行首的项目符号：
     *  1. 光标离行首不足一个符号长度时，在行首插入符号，开启项目符号。
     *  2. 行首已有该符号时，移除符号，关闭项目符号。
     *  3. 否则在行首插入符号，开启项目符号。
     */
    void toggleBullet() {
        // Example with the 3-character prefix " □ ": on the line "abc" with the cursor at 3, 0 + 3
        // > 3 is false and "abc" is not the prefix, so the prefix is inserted and the cursor moves
        // to 6. Pressing again on " □ abc" at 6 finds the prefix, removes it and moves the cursor
        // back to 3.
        int position = contentEdit.getSelectionStart();
        String originalContent = contentEdit.getText().toString();
        StringBuilder content = new StringBuilder(originalContent);
        int lineStart = content.lastIndexOf("\n", position - 1) + 1;

        // The first branch covers a cursor fewer than prefix-length characters past the line
        // start. This also guarantees that the substring reads below stay inside the text, since
        // they only run when lineStart + length <= position.
        if (lineStart + bulletPrefix.length() > position) {
            content.insert(lineStart, bulletPrefix);
            position = position + bulletPrefix.length();
            bulletActive = true;
        } else if (content.substring(lineStart, lineStart + bulletPrefix.length()).equals(bulletPrefix)) {
            content.replace(lineStart, lineStart + bulletPrefix.length(), "");
            position = position - bulletPrefix.length();
            bulletActive = false;
        } else if (!content.substring(lineStart, lineStart + bulletPrefix.length()).equals(bulletPrefix)) {
            content.insert(lineStart, bulletPrefix);
            position = position + bulletPrefix.length();
            bulletActive = true;
        }

        // setText places the cursor at the start, so the adjusted position is restored right
        // after.
        contentEdit.setText(content);
        contentEdit.setSelection(position);
    }

    /**
     * Created in onResume, cancelled and purged in onDestroy.
     */
    private Timer autoSaveTimer;
    /**
     * Delay of the first timer run. The period is twice this, 10 000 ms.
     */
    private static final long FIVE_SECOND = 5000;
    /**
     * Full text of the last shared import or save. The editor may show only the part before a URL,
     * and syncNoteFromViews compares against this field to put the URL back. It starts empty so
     * the length checks work before any import.
     */
    private String lastContent = "";
    //Bullet handling
    private String bulletPrefix = "";
    private final String bulletPrefix1 = " □ ";
    private final String bulletPrefix2 = "    ● ";
    /**
     * Set when toggleBullet inserted a prefix and cleared when it removed one. It makes Enter
     * continue the list, and both bullet styles share it.
     */
    private boolean bulletActive = false;

    /**
     * Chooses between insert and update in saveNote. loadIntentData sets it to false only when an
     * existing note is loaded from the edit action.
     */
    private boolean isNewNote = true;
    /**
     * Dirty flag read by onBackPressed and the save tab. It is set by typing, recording, speech
     * results, image edits or removals, voice deletion, and by syncNoteFromViews whenever any
     * image or voice is attached.
     */
    private boolean contentChanged = false;
    /**
     * Request codes that onActivityResult switches on.
     */
    private static final int REQUEST_CAMERA_PHOTO = 0x101;//拍照
    private static final int REQUEST_CAMERA_ALBUM = 1851;//相册多选
    private static final int REQUEST_CAMERA_DRAW = 0x102;//涂鸦
    /**
     * Path handed to the camera for the photo output.
     */
    private String cameraImagePath;//拍照保存路径
    /**
     * True after handleIntentAction sees ACTION_SEND or ACTION_SEND_MULTIPLE. A shared note is
     * saved on back or on the save tab with its own tag list and without tag selection.
     */
    private boolean isShareIntent = false;
    /**
     * The note being edited, set by loadIntentData. Its image and voice lists are cleared on load
     * and refilled from images and voiceAnnexes by syncNoteFromViews.
     */
    private Notes note = null;
    /**
     * 图片
     */
    private ArrayList<Notes_Image> images;
    /**
     * PhotoAlbum entries built from images by refreshImageLayout, skipping entries already present
     * by equals. removeImage removes from it by the same index as from images.
     */
    private ArrayList<PhotoAlbum> photoAlbums;
    /**
     * Holds one NoProgressVoiceItemView per recording, in the order refreshVoiceViews adds them.
     */
    private LinearLayout voiceContainer;
    /**
     * Working list of recordings. Each item view stores its index into this list under the
     * R.string.data_position tag, and only entries with act 1 get a view.
     */
    private List<VoiceAndAnnex> voiceAnnexes;
    /**
     * The voice item that most recently started playback. onVoicePlay stops the previous item when
     * another one starts, and releaseVoiceView releases and clears it.
     */
    private NoProgressVoiceItemView currentVoiceView;

    /**
     * Hidden height recorded the first time KeyboardCheckRunnable sees the visible height grow.
     * Later footer lifts reuse it.
     */
    int keyboardHeight;

    private RadioButton bulletButton1;
    private RadioButton bulletButton2;

    //语音识别类
    private SpeechRecognizer speechRecognizer;

    //Content elements
    private EditText contentEdit;
    private EditText titleEdit;

    /**
     * True while KeyboardCheckRunnable considers the keyboard open. It lets the runnable react
     * once to the height returning to baseline.
     */
    boolean keyboardShown;
    /**
     * Used both as the bundle extra name and as the key of the serialized note inside that bundle.
     */
    private static final String NoteJsonKey = "edit_note";

    @Override
    public void onBackPressed() {

        /**
         * 保存笔记操作
         */
        if (isShareIntent) {
            saveNote(isNewNote);
        } else {
            // Views are synced first, so the attachment counts and text tested below come from the
            // editor.
            syncNoteFromViews();
            int totalCount = note.getListVoice().size() + note.getListImage().size();
            // Spaces, tabs and line breaks are stripped before the emptiness test, so a body of
            // only blanks counts as empty.
            String currentContent = note.getNotesContent()
                    .replace(" ", "")
                    .replace("\n\r", "")
                    .replace("\t", "")
                    .replace("\n", "");
            // A changed new note gets the CategoryTags(4, 4) tag list and is saved if it has text
            // or any attachment. A changed existing note is saved on the same condition. Because
            // syncNoteFromViews sets contentChanged when attachments exist, attachments alone are
            // enough to trigger the save.
            if (isNewNote && contentChanged) {
                // Need to check the note has content at least
                List<CategoryTags> categoryTags = new ArrayList<>();
                categoryTags.add(new CategoryTags(4, 4));
                note.setListTag(categoryTags);
                if (!TextUtils.isEmpty(currentContent)) {
                    saveNote(isNewNote);
                } else if (totalCount > 0) {
                    saveNote(isNewNote);
                }
            } else {
                if (contentChanged) {
                    if (!TextUtils.isEmpty(currentContent)) {
                        saveNote(isNewNote);
                    } else if (totalCount > 0) {
                        saveNote(isNewNote);
                    }
                }
            }
        }
        // Every path ends in finish, which returns the note id to the caller.
        finish();//关闭当前页面
    }

    @Override
    public void finish() {
        // The result intent carries noteId and is_remind set to false as RESULT_OK, with
        // AtyRichWebDisplay as its target, so note must be non-null here. After super.finish, the
        // handler is dropped, which stops keyboard polling, and a recognizer created by
        // startSpeechToText is stopped, cancelled and destroyed.
        KeyboardUtils.hideSoftInput(contentEdit, EditorNoteActivity.this);
        Intent intent = new Intent(this, AtyRichWebDisplay.class);
        intent.putExtra("noteId", note.getNotesID());
        boolean isReminder = false;
        intent.putExtra("is_remind", isReminder);
        this.setResult(RESULT_OK, intent);
        super.finish();
        handler = null;
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    static class ActivityHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued.
         * handleMessage drops any message that arrives after it is gone.
         */
        private final WeakReference<EditorNoteActivity> activityRef;

        ActivityHandler(EditorNoteActivity activity) {
            WeakReference<EditorNoteActivity> weakReference = new WeakReference<EditorNoteActivity>(activity);
            this.activityRef = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final EditorNoteActivity activity = activityRef.get();
            if (activity != null) {
                // All three messages import the shared text. The stream variants also copy one
                // shared image, or each image of a multiple share, using the activity's
                // ContentResolver.
                switch (msg.what) {
                    case MSG_IMPORT_TEXT:
                        activity.importSharedText((Intent) msg.obj);
                        break;
                    case MSG_IMPORT_TEXT_STREAM:
                        activity.importSharedText((Intent) msg.obj);
                        activity.importSharedUri((Intent) msg.obj, false, null, activity.getContentResolver());
                        break;
                    case MSG_IMPORT_TEXT_STREAMS:
                        activity.importSharedText((Intent) msg.obj);
                        activity.importSharedUris((Intent) msg.obj, activity.getContentResolver());
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Message codes for handleMessage.
     */
    private static final int MSG_IMPORT_TEXT = 260;

    private static final int MSG_IMPORT_TEXT_STREAM = 261;

    private static final int MSG_IMPORT_TEXT_STREAMS = 262;

    /**
     * 导入其他应用的分享内容
     */
    void handleIntentAction() {
        // Both send actions mark the note as a new shared note. Text is posted at once and images
        // 500 ms later. Going through the handler makes the import run after onCreate has returned
        // and the views are set up.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action)) {
            isShareIntent = true;
            isNewNote = true;
            if ("text/plain".equals(type)) {
                Message message = new Message();
                message.what = MSG_IMPORT_TEXT;
                message.obj = intent;
                handler.sendMessage(message);
            }
            else if (type.startsWith("image/")) {
                Message message = new Message();
                message.what = MSG_IMPORT_TEXT_STREAM;
                message.obj = intent;
                handler.sendMessageDelayed(message, 500);
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            isShareIntent = true;
            isNewNote = true;

            // For a multiple share, only image types are imported. The Uri list is read when the
            // message is handled.
            if (type.startsWith("image/")) {
                Message message = new Message();
                message.what = MSG_IMPORT_TEXT_STREAMS;
                message.obj = intent;
                handler.sendMessageDelayed(message, 500);
            }

        } else {
            // Any other action opens the normal editor flow.
            isShareIntent = false;
        }
    }

    void importSharedText(Intent intent) {
        // Reads EXTRA_TEXT directly and falls back to the extras bundle with an empty default. The
        // full text stays in lastContent for syncNoteFromViews.
        lastContent = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (lastContent == null) {
            try {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    lastContent = bundle.getString(Intent.EXTRA_TEXT, "");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // content is the text with newlines as <br/> and spaces as &nbsp;, and content1 turns
        // those back, so content1 is the plain text used for display.
        String content = lastContent.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");

        String content1 = content.replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");

        String subContent = null;

        Pattern patten = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+");
        Matcher matcher = patten.matcher(content);
        if (content.contains("http")) {
            while (matcher.find()) {
                subContent = matcher.group();
                content.replace(subContent, String.format(
                        "<a href='%s' style='text-decoration : none '>阅读原文</a>", subContent));
                if (content1.contains("http")) {
                    content1 = content1.substring(0, content1.indexOf("http"));
                }
            }
            contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
            contentEdit.setText(content1);
        } else {
            contentEdit.setText(lastContent);
        }


    }

    void importSharedUris(Intent intent, ContentResolver resolver) {
        // Each Uri from the EXTRA_STREAM list goes through importSharedUri with multiple set to
        // true. A missing list imports nothing.
        ArrayList<Uri> photos = intent.
                getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (photos != null) {
            for (Uri photo : photos) {
                importSharedUri(intent, true, photo, resolver);
            }
        }
    }

    /**
     * 导入多个图片文件
     */
    private void importImages(ArrayList<String> paths) {
        // Each path becomes a File, which ImageCompressor2 compresses into a new .jpg in the
        // resource directory on the io scheduler. Each result that exists becomes a Notes_Image on
        // the main thread, with width and height read from the file header. The layout is
        // refreshed once, when the whole stream completes; an error ends the stream before
        // onCompleted, so no refresh runs.
        Observable.from(paths)
                .flatMap(EditorNoteActivity::toFileObservable)
                .flatMap((File fileToCompress) -> compressImage(fileToCompress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onCompleted() {
                        refreshImageLayout();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(File target) {
                        if (target.exists()) {
                            BitmapFactory.Options options = ImageUtils.getBitmapOptions(target.getAbsolutePath());
                            Notes_Image noteImage = new Notes_Image();
                            // The image stores only the file name. Its server path is the
                            // date-based images path followed by the same name.
                            noteImage.setImagePath(target.getName());
                            noteImage.setServerPath(FileUtils.getImagesDatePath() + target.getName());
                            noteImage.setImageWidth(options.outWidth);
                            noteImage.setImageHeight(options.outHeight);
                            noteImage.setImageLength(FileUtils.getFileSize(target.getAbsolutePath()));
                            images.add(noteImage);
                        }
                    }
                });
    }

    private static Observable<File> toFileObservable(String target) {
        return Observable.just(new File(target));
    }

    private Observable<File> compressImage(File target) {
        // The output gets a generated .jpg name directly under the resource directory, the same
        // place loadImageInto reads local images from.
        String newFilePath = FileUtils.generateFileName(".jpg");
        String newFile = FileUtils.getResourceDir() + File.separator + newFilePath;
        File file = new File(newFile);
        return ImageCompressor2.with(EditorNoteActivity.this).load(target)
                .setTargetFile(file)
                .setLevel(3)
                .compress()
                .subscribeOn(Schedulers.io());
    }

    void importSharedUri(Intent intent, boolean multiple, Uri uri, ContentResolver resolver) {
        // For a single share, the Uri comes from EXTRA_STREAM. A multiple share passes each Uri
        // in.
        if (!multiple && uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        uri.getScheme();
        String path = uri.getEncodedPath();

        String newFilePath = FileUtils.generateFileName(".jpg");

        String newFile = FileUtils.getResourceDir() + File.separator + newFilePath;
        try {
            if ("content".equals(uri.getScheme()) ? copySharedContent(resolver, uri, new File(newFile))
                    : !isInsideAppDataDir(path) && FileUtils.copyFile(path, newFile)) {
                Notes_Image image = new Notes_Image();
                image.setImagePath(newFilePath);
                image.setServerPath(FileUtils.getImagesDatePath() + newFilePath);
                images.add(image);
                refreshImageLayout();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 复制其他应用以 content:// 分享的图片
     */
    private static boolean copySharedContent(ContentResolver resolver, Uri uri, File target) throws IOException {
        // Creates the target's parent folders, then copies the stream in 8 KiB chunks until read
        // returns -1. try-with-resources closes both streams even when a read or write throws, and
        // the IOException reaches importSharedUri's catch.
        target.getParentFile().mkdirs();
        try (java.io.InputStream in = resolver.openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        }
    }

    /**
     * 判断路径是否位于本应用的私有数据目录下
     */
    private boolean isInsideAppDataDir(String path) {
        // Canonical paths resolve ".." segments and symbolic links before the prefix test.
        // Appending the separator stops a sibling folder from matching: for data dir
        // /data/data/pkg, /data/data/pkg/files/a.jpg is inside but /data/data/pkg2/a.jpg is not.
        // If canonicalization fails, the path counts as inside, so importSharedUri copies nothing.
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void refreshImageLayout() {
        // Rebuilds the grid from scratch. It adds a PhotoAlbum for each image not already listed,
        // removes all tiles, then places tiles by image count. Each add*Tile call gets a size,
        // margins and an index into images. Which index goes where depends on the count: with five
        // images, index 2 is the top-right tile and index 3 sits under index 1.
        int imgCount = images.size();
        for (BaseImage image : images) {
            PhotoAlbum photoAlbum = new PhotoAlbum();
            photoAlbum.setPhotoId(image.getImageID());
            photoAlbum.setPhotoType((byte) 1);
            photoAlbum.setPhotoPath(image.getImagePath());
            if (!photoAlbums.contains(photoAlbum)) {
                photoAlbums.add(photoAlbum);
            }
        }

        if (imageLayout != null) {
            imageLayout.removeAllViews();
        }

        // With zero images nothing is added and the layout stays empty.
        switch (imgCount) {
            case 1:
                // A single image spans the full screen width at the tall height.
                addFirstImageTile(imageLayout, screenWidth, tallTileHeight, 0);//头部大图
                break;
            case 2:
                // Two tall half-width tiles side by side; the second is offset by leftTileMargin.
                addFirstImageTile(imageLayout, twoColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, twoColumnWidth, tallTileHeight, leftTileMargin, 1);//右侧
                break;
            case 3:
                // The right half splits into two short rows: index 1 on top and index 2 at
                // tileTopMargin below it.
                addFirstImageTile(imageLayout, twoColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, twoColumnWidth, shortTileHeight, leftTileMargin, 1);//右侧上
                addMiddleImageTile(imageLayout, twoColumnWidth, shortTileHeight, leftTileMargin, tileTopMargin, 2);//右侧下
                break;
            case 4:
                addFirstImageTile(imageLayout, twoColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, twoColumnWidth, shortTileHeight, leftTileMargin, 1);
                // From four images the right half's lower row splits into two narrow tiles, with
                // index 3 at middleTileMargin.
                addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 2);
                addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, false, 3);
                break;
            case 5:
                addFirstImageTile(imageLayout, twoColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, 1);
                addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 3);
                addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, false, 4);
                addRightImageTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, 2);
                break;
            case 6:
                // From six images the first tile narrows to a quarter-width column, and index 1
                // takes the second column at smallTileMargin. Indices 2 to 5 fill the right half:
                // 2 and 3 on top, 4 and 5 below.
                addFirstImageTile(imageLayout, sixColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, 2);
                addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 4);
                addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, false, 5);
                addRightImageTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, 3);
                addBottomLeftTile(imageLayout, sixColumnWidth, tallTileHeight, smallTileMargin, 1);
                break;
            case 7:
                addFirstImageTile(imageLayout, sixColumnWidth, tallTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, 2);
                addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 5);
                addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, false, 6);
                addRightImageTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, 3);
                // With seven images, index 1 shortens and index 4 goes under it in the second
                // column, which moves indices 5 and 6 into the right half's lower row.
                addBottomLeftTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, 1);
                addBottomMiddleTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, tileTopMargin, 4);
                break;
            case 8:
                // With eight images the first column also splits: index 0 shortens and index 4
                // goes under it at tileTopMargin. Index 1 and index 5 form the second column, and
                // 2, 3, 6 and 7 form the right half.
                addFirstImageTile(imageLayout, sixColumnWidth, shortTileHeight, 0);//头部大图
                addLeftImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, 2);
                addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 6);
                addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, false, 7);
                addRightImageTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, 3);
                addBottomLeftTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, 1);
                addBottomMiddleTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, tileTopMargin, 5);
                addBottomRightTile(imageLayout, sixColumnWidth, shortTileHeight, tileTopMargin, 4);
                break;
            default:
                // More than eight draws the eight-image layout with the count label on index 7
                // showing images.size() - 8. Example: 11 images shows 3.
                if (imgCount > 8) {
                    addFirstImageTile(imageLayout, sixColumnWidth, shortTileHeight, 0);//头部大图
                    addLeftImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, 2);
                    addMiddleImageTile(imageLayout, narrowTileWidth, shortTileHeight, leftTileMargin, tileTopMargin, 6);
                    addCountOverlayTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, tileTopMargin, true, 7);
                    addRightImageTile(imageLayout, narrowTileWidth, shortTileHeight, middleTileMargin, 3);
                    addBottomLeftTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, 1);
                    addBottomMiddleTile(imageLayout, sixColumnWidth, shortTileHeight, smallTileMargin, tileTopMargin, 5);
                    addBottomRightTile(imageLayout, sixColumnWidth, shortTileHeight, tileTopMargin, 4);
                }
        }
    }

    private void importCameraTemps(final ArrayList cameraImages) {
        // Runs on the thread started by loadIntentData. Each CameraTemp source file is copied into
        // the resource directory under a generated .jpg name and becomes a Notes_Image. The layout
        // refresh is posted to the handler because view work must run on the main thread. A failed
        // copy only skips that image.
        for (Object item : cameraImages) {
            CameraTemp image = (CameraTemp) item;
            String newFilePath = FileUtils.generateFileName(".jpg");

            String newFile = FileUtils.getResourceDir() + File.separator + newFilePath;
            try {
                if (FileUtils.copyFile(image.getSrc(), newFile)) {
                    Notes_Image i = new Notes_Image();
                    i.setImagePath(newFilePath);
                    i.setServerPath(FileUtils.getImagesDatePath() + newFilePath);
                    images.add(i);
                    handler.post(EditorNoteActivity.this::refreshImageLayout);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 将界面内容同步到笔记
     */
    void syncNoteFromViews() {
        String oldContent = note.getNotesContent();
        if (lastContent.length() > 0) {
            if (lastContent.contains("http") && Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+").matcher(lastContent).find()) {
                String subContent = lastContent.substring(lastContent.indexOf("http"), lastContent.length());
                String oldString = lastContent.substring(0, lastContent.indexOf("http"));
                // When the editor shows the 阅读原文 link label, only the text before that label is
                // compared with the text before the URL.
                String newString = contentEdit.getText().toString().contains("阅读原文") ?
                        contentEdit.getText().toString().substring(0, contentEdit.getText().toString().indexOf("阅读原文")) : contentEdit.getText().toString();
                if (oldString.equals(newString)) {
                    note.setNotesContent(lastContent);
                } else {
                    note.setNotesContent(contentEdit.getText().toString() + "  " + subContent);

                }

            } else {
                note.setNotesContent(contentEdit.getText().toString());
            }
        } else {
            // Without lastContent, a 阅读原文 label in the editor is replaced by the last URL found in
            // the note's previously stored body. That result also becomes lastContent.
            note.setNotesContent(contentEdit.getText().toString());
            if (contentEdit.getText().toString().contains("阅读原文")) {
                String subContent = "";
                if (oldContent.contains("http")) {
                    Pattern urlPattern = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+");
                    Matcher urlMatcher = urlPattern.matcher(oldContent);
                    while (urlMatcher.find()) {
                        subContent = urlMatcher.group();
                    }

                }
                if (subContent.length() > 0) {
                    lastContent = contentEdit.getText().toString().replace("阅读原文", subContent);
                    note.setNotesContent(lastContent);
                }

            } else {
                note.setNotesContent(contentEdit.getText().toString());
            }
        }

        note.setNotesTitle(titleEdit.getText().toString());

        // The editor is then redrawn from lastContent. When it holds a URL, that URL is wrapped in
        // an anchor labelled 阅读原文, rendered by Html.fromHtml and made clickable by
        // LinkMovementMethod; otherwise lastContent is shown as plain text.
        String content = lastContent.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
        String content1 = content.replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");
        String linkHtml = null;

        Pattern patten = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+");
        Matcher matcher = patten.matcher(content);
        if (content.contains("http") && patten.matcher(content).find()) {
            while (matcher.find()) {
                String url = matcher.group();
                String replaced = content.replace(url, String.format(
                        "<a href='%s' style='text-decoration : none '>阅读原文</a>", url));
                linkHtml = replaced.substring(replaced.indexOf("<"), replaced.lastIndexOf(">") + 1);
                if (content1.contains("http")) {
                    content1 = content1.substring(0, content1.indexOf("http"));
                }
            }
            contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned spanned = Html.fromHtml(linkHtml, HtmlImageGetter.INSTANCE, null);
            contentEdit.setText(content1);
            contentEdit.setText(spanned);

        } else {
            contentEdit.setText(lastContent);
        }


        // The images are copied into a fresh list, so note's list and images are separate objects.
        ArrayList<Notes_Image> noteImages = new ArrayList<Notes_Image>();
        for (Notes_Image image : images) {
            noteImages.add(image);
        }

        // Recordings are read from the views in container order. Each view's data_position tag
        // gives its entry in voiceAnnexes, the edited recognition text is written back, and the
        // view's player is released.
        int voiceCount = voiceContainer.getChildCount();
        List<Notes_Voice> noteVoices = new ArrayList<Notes_Voice>();
        for (int i = 0; i < voiceCount; i++) {
            NoProgressVoiceItemView voice = (NoProgressVoiceItemView) voiceContainer.getChildAt(i);
            int position = (int) voice.getTag(R.string.data_position);
            Notes_Voice noteVoice = (Notes_Voice) voiceAnnexes.get(position).voice;
            noteVoice.setVoiceRecognition(voice.getVoiceText());
            voice.releasePlayer();
            noteVoices.add(noteVoice);
        }

        this.note.setListImage(noteImages);
        this.note.setListVoice(noteVoices);

        // Any attachment marks the note changed, so onBackPressed saves even when no text was
        // typed.
        if (note.getListImage().size() > 0) {
            contentChanged = true;
        } else {
            if (note.getListVoice().size() > 0) {
                contentChanged = true;
            }
        }
    }

    /**
     * 保存笔记
     *
     * @param insert 是否新建
     */
    void saveNote(boolean insert) {
        // A shared new note gets the CategoryTags(5, 5, "", 0, 0L, 0L) tag list, and the views are
        // synced here, because the share paths call saveNote without syncing first. This path
        // returns before the refresh events at the end.
        if (isShareIntent && insert) {
            List<CategoryTags> categoryTags = new ArrayList<>();
            CategoryTags tags = new CategoryTags(5, 5, "", 0, 0L, 0L);
            categoryTags.add(tags);
            note.setListTag(categoryTags);
            syncNoteFromViews();
            // A positive id means the row was inserted. The note is put in WeakReferenceCache
            // under "note" before startNotesAdd is called.
            int noteId = noteRepository.insert(note);
            if (noteId > 0) {
                note.setNotesID(noteId);
                WeakReferenceCache.getInstance().put("note", note);
                DataOperateIntentService.startNotesAdd(this);
            }
            return;
        }

        if (insert) {
            int noteId = noteRepository.insert(note);
            if (noteId > 0) {
                note.setNotesID(noteId);
                WeakReferenceCache.getInstance().put("note", note);
                DataOperateIntentService.startNotesAdd(this);
            }
        } else {
            if (note != null) {

                // The stored copy is read before updateById so both versions can be cached as
                // "oldNote" and "curNote". A note with SID > 0 goes through startNotesUpdate,
                // otherwise through startNotesAdd. A NoteEvent with operation 0 is posted after a
                // successful update.
                Notes oldNote = noteRepository.findById(note.getNotesID());

                if (noteRepository.updateById(note)) {
                    NoteEvent event = new NoteEvent();
                    event.setOperation(0);
                    event.setNote(note);
                    EventBus.getDefault().post(event);
                    if (this.note.getSID() > 0) {
                        WeakReferenceCache.getInstance().put("curNote", note);
                        WeakReferenceCache.getInstance().put("oldNote", oldNote);
                        DataOperateIntentService.startNotesUpdate(this);
                    } else {
                        WeakReferenceCache.getInstance().put("note", note);
                        DataOperateIntentService.startNotesAdd(this);
                    }
                }

                // After an update, lastContent becomes the saved text, so a later sync can restore
                // its URL. The body is then redrawn with the URL as a 阅读原文 link, the same way
                // loadIntentData does.
                String content = note.getNotesContent();
                lastContent = content;
                if (content != null) {
                    String content1 = content.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
                    String content2 = content1.replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");

                    String linkedContent = null;

                    Pattern patten = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+");
                    Matcher matcher = patten.matcher(content1);
                    if (content1.contains("http") && patten.matcher(content1).find()) {
                        while (matcher.find()) {
                            String subContent = matcher.group();
                            linkedContent = content1.replace(subContent, String.format(
                                    "<a href='%s' style='text-decoration : none '>阅读原文</a>", subContent));
                            if (content2.contains("http")) {
                                content2 = content2.substring(0, content2.indexOf("http"));
                            }
                        }
                        contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
                        Spanned spanned = Html.fromHtml(linkedContent, HtmlImageGetter.INSTANCE, null);
                        contentEdit.setText(spanned);

                    } else {
                        contentEdit.setText(lastContent);
                    }
                }
            }

        }
        // Posted after a normal insert or update, so home and alarm listeners refresh.
        EventBus.getDefault().post("event_home_fragment_refresh");
        EventBus.getDefault().post(new AlarmsChangedEvent());

    }

    void loadIntentData() {
        // Picks the entry mode from the action. The edit action with extras loads the serialized
        // note, the camera-top-photo action starts a new note from CameraTemp images, and any
        // other launch starts an empty new note. loadAlmanac runs after the branch.
        Intent intent = getIntent();
        boolean isEditNoteAction = "today.intent.action.EDIT_NOTE".equals(intent.getAction());
        boolean isNoteFromCameraTemp = "action.ACTION_CAMERA_TOP_PHOTO".equals(intent.getAction());
        if (intent.getExtras() != null && isEditNoteAction) {
            // A non-empty bundle makes this an update. A null deserialized note falls back to a
            // new Notes.
            if (!intent.getBundleExtra(NoteJsonKey).isEmpty()) {
                isNewNote = false;
                note = (Notes) intent.getBundleExtra(NoteJsonKey).getSerializable(NoteJsonKey);
                if (note == null) {
                    //创建新的笔记
                    note = new Notes();
                }
                //init voices
                for (Notes_Voice voice : note.getListVoice()) {
                    // Existing recordings are wrapped with act 1 so that refreshVoiceViews creates
                    // views for them.
                    voiceAnnexes.add(new VoiceAndAnnex(1, voice));
                }
                //加载图片
                List<String> needAddImages = new ArrayList<>();
                // Images without a server path are recompressed from their imagePath by
                // importImages, which redraws the grid when it finishes. The others are used as
                // they are, and the grid is drawn now only when nothing needs recompressing.
                for (Notes_Image img : note.getListImage()) {
                    if (TextUtils.isEmpty(img.getServerPath())) {
                        needAddImages.add(img.getImagePath());
                    } else {
                        images.add(img);
                    }
                }
                if (!needAddImages.isEmpty()) {
                    importImages((ArrayList<String>) needAddImages);
                } else {
                    refreshImageLayout();
                }
                // note中图片、录音信息清空，采用本地持有的变量进行操作
                note.getListImage().clear();
                note.getListVoice().clear();

                refreshVoiceViews();

                String content = note.getNotesContent();
                if (content != null) {
                    // The body is turned into HTML with <br/> and &nbsp; because Html.fromHtml
                    // collapses plain newlines and repeated spaces. The matched URL becomes an
                    // anchor labelled 阅读原文, made clickable by LinkMovementMethod.
                    String content1 = content.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
                    String content2 = content1.replaceAll("<br/>", "\n").replaceAll("&nbsp;", " ");

                    String linkedContent = null;

                    Pattern patten = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+");
                    Matcher matcher = patten.matcher(content1);
                    if (content1.contains("http") && patten.matcher(content1).find()) {
                        while (matcher.find()) {
                            String subContent = matcher.group();
                            linkedContent = content1.replace(subContent, String.format(
                                    "<a href='%s' style='text-decoration : none '>阅读原文</a>", subContent));
                            if (content2.contains("http")) {
                                content2 = content2.substring(0, content2.indexOf("http"));
                            }
                        }
                        contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
                        Spanned spanned = Html.fromHtml(linkedContent, HtmlImageGetter.INSTANCE, null);
                        contentEdit.setText(content2);
                        contentEdit.setText(spanned);

                    } else {

                        contentEdit.setText(content);
                    }
                }


                // An active reminder (remind time > 0) checks remindButton and shows the formatted
                // time, with the repeat icon under the same rules as the reminder dialog.
                if (note.getNotesRemind() != null && note.getNotesRemind().getRemindTime() > 0) {
                    remindButton.setChecked(true);
                    note.setNotesRemind(note.getNotesRemind());
                    TextView remindView = (TextView) ViewUtils.findView(this, R.id.edit_alarm_date_title);
                    remindView.setText(DateUtils3.formatMillis("  MM.dd  HH:mm", note.getNotesRemind().getRemindTime()));
                    int pixel = DensityUtil.dpToPx(EditorNoteActivity.this, 20);
                    if (note.getNotesRemind().getRepeatMode() == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.repeat_white);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, pixel, pixel);
                            remindView.setCompoundDrawables(drawable, null, null, null);
                        }
                    } else {
                        if ((note.getNotesRemind().getRepeatMode() == 0) && (note.getNotesRemind().getRepeatFlag() == 1)) {
                            Drawable drawable = getResources().getDrawable(R.drawable.repeat_white);
                            if (drawable != null) {
                                drawable.setBounds(0, 0, pixel, pixel);
                                remindView.setCompoundDrawables(drawable, null, null, null);
                            }
                        } else {
                            remindView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    remindView.setVisibility(View.VISIBLE);
                }
            }
        } else if (isNoteFromCameraTemp) {
            // The notification posted with id R.string.app_name is cancelled. The copy runs on a
            // new thread because importCameraTemps does file I/O.
            isNewNote = true;

            if (note == null) {
                //创建新的笔记
                note = new Notes();
            }
            //关闭通知
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.string.app_name);

            isNewNote = true;
            final ArrayList cameraImages = intent.getParcelableArrayListExtra("images");
            new Thread(() -> EditorNoteActivity.this.importCameraTemps(cameraImages)).start();
        } else {
            //创建新的笔记
            note = new Notes();

            isNewNote = true;
        }

        loadAlmanac();//自动获取日历数据
    }

    /**
     * 老黄历
     */
    private void loadAlmanac() {
        // The lookup key is today's date formatted "yyyy-M-d", where month and day have no zero
        // padding. A local row sets note's almanac id only when none is set (<= 0). Otherwise
        // AlmanacApi fetches the day, and a successful local insert sets the id under the same
        // rule; an error is only logged.
        String date = LocalDate.now().toString("yyyy-M-d");
        AlmanacDao almanacDao = new AlmanacDao();
        Almanac almanac = almanacDao.findByDate(date);
        if (almanac != null) {
            if (note.getAlmanacId() <= 0) {
                note.setAlmanacId(almanac.getId());
            }
        } else {
            AlmanacApi almanacApi = new AlmanacApi();
            almanacApi.getAlmanacByDate(date, new AlmanacCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null) {
                        Almanac fetched = (Almanac) result;
                        if (almanacDao.insert(fetched) > 0 && note.getAlmanacId() <= 0) {
                            note.setAlmanacId(fetched.getId());
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    Timber.e(message);
                }
            });
        }

    }

    public void refreshVoiceViews() {
        // Releases each existing player and clears the container, then adds a view for each act-1
        // entry. Each view is tagged with its index in voiceAnnexes under data_position, which
        // long-press delete and syncNoteFromViews use. Removing an entry shifts later indices,
        // which is why deleteVoice calls this to retag the views.
        int voiceCount = voiceContainer.getChildCount();
        for (int i = 0; i < voiceCount; i++) {
            NoProgressVoiceItemView voice = (NoProgressVoiceItemView) voiceContainer.getChildAt(i);
            voice.releasePlayer();
        }
        voiceContainer.removeAllViews();

        for (int i = 0; i < voiceAnnexes.size(); i++) {
            VoiceAndAnnex annex = voiceAnnexes.get(i);
            if (1 == annex.act) {
                Notes_Voice voice = (Notes_Voice) annex.voice;
                View view = new NoProgressVoiceItemView(EditorNoteActivity.this)
                        .setEditTextMode(true)
                        .setRecognizedText(voice.getVoiceRecognition())
                        .setVoicePath(voice.getVoicePath())
                        .setVoiceTimeMillis(voice.getInsertTime())
                        .setPlayListener(EditorNoteActivity.this::onVoicePlay);
                view.setTag(R.string.data_position, i);

                // Long press on an item asks before deleting that recording.
                voiceContainer.addView(view, i);

                //长按删除事件
                view.setOnLongClickListener(EditorNoteActivity.this::onVoiceLongClick);


            }
        }
    }

    private void onRecordPermissionResult(Permission permission) {
        // When the audio feature switch is on and the device is online, PrivacyDialog runs first,
        // with showTransparentDialog and an empty callback. Otherwise the offline
        // VoiceRecordDialog records to a new PCM path, with a toast when only the network is
        // missing. Both dialogs get this activity as their listener. The footer stays hidden until
        // onRecordSaved shows it again.
        if (permission.granted) {
            boolean audioFeatureSwitchIsOn = AudioFeatureSwitch.isEnabled();
            if (audioFeatureSwitchIsOn && NetworkUtils.isConnected(this)) {
                PrivacyDialog.showPrivacyDialog(this, this::showTransparentDialog, EditorNoteActivity::returnUnit);
            } else {
                if(audioFeatureSwitchIsOn){
                    ToastHelper.show(getApplicationContext(), "没有网络为您切换到本地录音", Toast.LENGTH_LONG);
                }
                //离线录音
                VoiceRecordDialog dialog = VoiceRecordDialog
                        .createWithAudioSource(this, R.style.dialogTransparent, FileUtils.createPcmPath());
                dialog.setOnRecordListener(this);
                dialog.show();
            }

            ViewUtils.findView(this, R.id.footerToolbar).setVisibility(View.GONE);
        }
    }

    private Unit showTransparentDialog() {
        // Returns Unit because PrivacyDialog takes it as a Kotlin function. The recognizer dialog
        // records to a new PCM path and reports to this activity.
        SpeechRecognizerDialog dialog = SpeechRecognizerDialog.newInstance(this, R.style.dialogTransparent, FileUtils.createPcmPath());
        dialog.setResultCallback(this);
        dialog.show();
        return Unit.INSTANCE;
    }

    /**
     * 空回调
     */
    private static Unit returnUnit() {
        return Unit.INSTANCE;
    }

    /**
     * 释放当前录音View
     */
    private void releaseVoiceView() {
        // Releases the player before dropping the reference, so the next onVoicePlay starts fresh.
        if (currentVoiceView != null) {
            currentVoiceView.releasePlayer();
            currentVoiceView = null;
        }
    }

    private void startSpeechToText(View v) {
        // The clicked button's plain tag holds the voiceAnnexes index as text, and its data_obj
        // tag holds the item view that contains the recognition text field. The button spins, is
        // disabled and shows a waiting toast.
        ImageView toTextButton = (ImageView) v;
        int position = Integer.parseInt(v.getTag().toString());
        View parentConvertView = (View) v.getTag(R.string.data_obj);
        EditText voiceDesc = (EditText) ViewUtils.findChildView(parentConvertView, R.id.ic_record_to_text_word);
        Animation animation = AnimationUtils.loadAnimation(EditorNoteActivity.this, R.anim.speech_convert);
        toTextButton.startAnimation(animation);
        toTextButton.setEnabled(false);
        ToastHelper.show(EditorNoteActivity.this, "正在转换请等待...", Toast.LENGTH_SHORT);


        RecognizerListener listener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Partial results are appended to the field, which is shown if hidden. On the
                // final result the button stops and hides, the full text is stored as the
                // recording's recognition, and the note is marked changed.
                String result = JsonResultParser.parseResult(recognizerResult.getResultString());
                voiceDesc.append(result);
                if (voiceDesc.getVisibility() == View.GONE) {
                    voiceDesc.setVisibility(View.VISIBLE);
                }
                if (b) {
                    toTextButton.clearAnimation();
                    toTextButton.setVisibility(View.GONE);
                    Notes_Voice target = (Notes_Voice) voiceAnnexes.get(position).voice;
                    target.setVoiceRecognition(voiceDesc.getText().toString());
                    ToastHelper.show(EditorNoteActivity.this, "转换完成...", Toast.LENGTH_SHORT);
                    contentChanged = true;
                }

            }

            @Override
            public void onError(SpeechError speechError) {
                ToastHelper.show(EditorNoteActivity.this, speechError.getPlainDescription(true), Toast.LENGTH_SHORT);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
        // Kept in a field so finish can stop and destroy it. Recognition of the stored file runs
        // on a new thread through SpeechRecognitionTask.
        speechRecognizer = SpeechRecognizer.createRecognizer(App.getContext(), null);

        Notes_Voice target = (Notes_Voice) voiceAnnexes.get(position).voice;
        String path = FileUtils.getResourceDir() + File.separator + target.getVoicePath();
        new Thread(new SpeechRecognitionTask(speechRecognizer, listener, path)).start();
    }

    /**
     * 剩余高度不足时增加输入框高度，并滚动到光标所在行
     */
    private void adjustEditorHeight() {
        // Called after each edit. If eight line heights or less remain below the last line, the
        // EditText grows by half the screen height. The scroll view then moves to two line heights
        // above the bottom of the cursor's line. Example: height 1000, text bottom 700 and line
        // height 50 give 300 <= 400, so with App.screenHeight 2000 the height becomes 2000.
        if (contentEdit != null && contentEdit.getLayout() != null) {
            final int offset = contentEdit.getSelectionStart();
            int line = contentEdit.getLayout().getLineForOffset(offset);

            int editorTotalHeight = contentEdit.getLineCount();
            int contentHeight = contentEdit.getLayout().getLineBottom(editorTotalHeight - 1);

            int editorHeight = contentEdit.getHeight();

            int remainHeight = editorHeight - contentHeight;

            StringBuilder sb = new StringBuilder();
            sb.append("剩余高度:").append(remainHeight);

            if (remainHeight <= (contentEdit.getLineHeight() * 8)) {
                editorHeight = editorHeight + (int) (App.screenHeight * 0.5);
                contentEdit.setHeight(editorHeight);
            }

            int scrollY = contentEdit.getLayout().getLineBottom(contentEdit.getLayout().getLineForOffset(offset));
            sb = new StringBuilder();
            sb.append("滚动到:").append(scrollY).append(",总高度为:").append(editorHeight);
            mScrollView.scrollToY(scrollY - contentEdit.getLineHeight() * 2);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback, hides the keyboard, stops the timer, drops the handler so the keyboard
        // loop ends, releases LocationUtil, and unregisters from EventBus to match the register
        // call in onCreate.
        super.onDestroy();
        releaseVoiceView();
        KeyboardUtils.hideSoftInput(contentEdit, EditorNoteActivity.this);
        autoSaveTimer.cancel();
        autoSaveTimer.purge();
        handler = null;
        LocationUtil.getInstance(getApplicationContext()).destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause. A new Timer is created on each resume; it
        // first runs after 5 s and then every 10 s.
        StatService.onPageStart(EditorNoteActivity.this, "记事编辑");
        //开启定时器
        autoSaveTimer = new Timer("Auto Save");
        autoSaveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (contentChanged) {
                }
            }
        }, FIVE_SECOND, FIVE_SECOND * 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(EditorNoteActivity.this, "记事编辑");

    }

    /**
     * 切换当前播放的录音，停止之前播放的录音
     */
    public void onVoicePlay(NoProgressVoiceItemView voiceView, String path) {
        // Keeps one playing item. A different item stops the previous one's playback and becomes
        // current; the same item again changes nothing.
        if (currentVoiceView == null) {
            currentVoiceView = voiceView;
        } else {
            if (currentVoiceView != voiceView) {
                currentVoiceView.stopPlayback();
                currentVoiceView = voiceView;
            }
        }
    }

    /**
     * 录音长按删除事件
     */
    public boolean onVoiceLongClick(View v) {
        // The index is read at long-press time, so it matches the tags set by the latest
        // refreshVoiceViews. Returning true consumes the long press.
        int position = Integer.parseInt(v.getTag(R.string.data_position).toString());
        new MaterialDialog.Builder(EditorNoteActivity.this)
                .title("提示")
                .content("删除该录音？")
                .positiveText("确定")
                .onPositive((materialDialog, dialogAction) -> deleteVoice(position, materialDialog, dialogAction))
                .negativeText("取消")
                .onNegative((materialDialog, dialogAction) -> dismissVoiceDeleteDialog(materialDialog, dialogAction))
                .contentColorRes(R.color.content_color)
                .positiveColorRes(R.color.repetition_bg)
                .negativeColorRes(R.color.repetition_bg)
                .show();
        return true;
    }

    /**
     * 录音删除确认取消事件
     */
    private static void dismissVoiceDeleteDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * 录音删除确认事件
     */
    private void deleteVoice(int position1, MaterialDialog materialDialog, DialogAction dialogAction) {
        // Removes the entry, then deletes the stored row when the recording belongs to a saved
        // note (notesID > 0), or deletes the local file otherwise. refreshVoiceViews retags the
        // remaining items so later indices stay valid.
        Notes_Voice target = (Notes_Voice) voiceAnnexes.get(position1).voice;
        voiceAnnexes.remove(position1);
        if (target.getNotesID() > 0) {
            new NotesVoiceDao().deleteByVoiceId(target.getVoiceID());
        } else {
            FileUtils.deleteFile(FileUtils.getResourceDir() + File.separator + target.getVoicePath());
        }
        refreshVoiceViews();
        contentChanged = true;
    }

    /**
     * 从录音页面回调过来自动获取当前录音信息
     */
    @Override
    public void onRecordSaved(File filePath, int seconds, String recognition) {
        // A result without a file or recognition text is ignored. The recording keeps only the
        // file name, with the server path built from the date-based voice path and the insert time
        // set to now. It is appended as an act-1 entry, the views are rebuilt, and the footer is
        // shown again.
        if (filePath == null || recognition == null) {
            return;
        }
        Notes_Voice voice = new Notes_Voice();
        voice.setVoicePath(filePath.getName());
        voice.setServerPath(FileUtils.getVoiceDatePath() + filePath.getName());
        voice.setVoiceRecognition(recognition);
        voice.setVoiceSeconds(seconds);
        voice.setInsertTime(DateUtils3.getCurrentMillis());
        voiceAnnexes.add(new VoiceAndAnnex(1, voice));
        refreshVoiceViews();
        ViewUtils.findView(this, R.id.footerToolbar).setVisibility(View.VISIBLE);

        contentChanged = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        switch (requestCode) {
            case REQUEST_CAMERA_PHOTO:
                if (RESULT_OK == resultCode) {
                    // A Resource of type 1 becomes a Notes_Image with each field copied and is
                    // added to the grid. Other types are mapped field by field into a Notes_Video.
                    Resource resource = (Resource) data.getSerializableExtra("data");
                    if (resource != null) {
                        if (resource.getType() == 1) {
                            Notes_Image image = new Notes_Image();
                            image.setImageWidth(resource.getWidth());
                            image.setImageHeight(resource.getHeight());
                            image.setImagePath(resource.getClientFilename());
                            image.setClientPreview(resource.getClientPreview());
                            image.setServerPath(resource.getServerFileName());
                            image.setServerPreview(resource.getServerPreview());
                            image.setImageLength(resource.getLength());
                            image.setLongitude(resource.getLongitude());
                            image.setLatitude(resource.getLatitude());
                            image.setInsertTime(resource.getInsertTime());
                            image.setModifyTime(resource.getModifyTime());
                            image.setAddress(resource.getAddress());
                            image.setPoiName(resource.getPoiName());
                            image.setContentJson(resource.getContentJson());
                            images.add(image);

                            refreshImageLayout();
                        } else {
                            Notes_Video video = new Notes_Video();
                            video.setWidth(resource.getWidth());
                            video.setHeight(resource.getHeight());
                            video.setClientFilename(resource.getClientFilename());
                            video.setServerFileName(resource.getServerFileName());
                            video.setClientPreview(resource.getClientPreview());
                            video.setServerPreview(resource.getServerPreview());
                            video.setVideoLength(resource.getLength());
                            video.setLongitude(resource.getLongitude());
                            video.setLatitude(resource.getLatitude());
                            video.setInsertTime(resource.getInsertTime());
                            video.setModifyTime(resource.getModifyTime());
                            video.setAddress(resource.getAddress());
                            video.setPoiName(resource.getPoiName());
                            video.setContentJson(resource.getContentJson());
                        }
                    }
                }
                break;
            case REQUEST_CAMERA_ALBUM://多张图片
                // The album picker's reply is accepted only with result code 1850 and data
                // present. The chosen paths in mSelectedImage go through importImages.
                if (1850 == resultCode && data != null) {
                    List<String> e = data.getStringArrayListExtra("mSelectedImage");
                    importImages((ArrayList<String>) e);
                }
                break;
            case REQUEST_CAMERA_DRAW:
                if (RESULT_OK == resultCode) {
                    // The drawing result is a file name relative to the resource directory. The
                    // image's width and height are read from that saved file.
                    path = data.getStringExtra("fileName");
                    if (!TextUtils.isEmpty(path)) {
                        Notes_Image image = new Notes_Image();
                        image.setImagePath(path);
                        image.setServerPath(FileUtils.getImagesDatePath() + path);
                        BitmapFactory.Options options = ImageUtils.getBitmapOptions(FileUtils.getResourceDir() + File.separator + path);
                        image.setImageWidth(options.outWidth);
                        image.setImageHeight(options.outHeight);
                        images.add(image);
                        refreshImageLayout();
                    }
                }
                break;
        }
    }

    /**
     * 添加第8张图片
     */
    private void addBottomRightTile(RelativeLayout sevenTile, int width, int height, int topMargin, int dateIndex) {
        // Tile at left 0, pushed down by topMargin, so in the eight-image layouts it sits under
        // the first tile.
        ImageView imageView = new RoundAngleImageView(this);
        loadImageInto(imageView, dateIndex);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.topMargin = topMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.bindImageDeleteClick(imageView, dateIndex);
        this.bindImagePreviewClick(imageView, dateIndex);
        sevenTile.addView(imageView, layoutParams);
    }

    /**
     * 添加第7张图片
     */
    private void addBottomMiddleTile(RelativeLayout sevenTile, int width, int height, int leftMargin, int topMargin, int dateIndex) {
        // Tile at both offsets, the lower cell of the second column in the seven- and eight-image
        // layouts. Like the other tiles it gets a preview click and a delete long-press for its
        // index.
        ImageView imageView = new RoundAngleImageView(this);

        loadImageInto(imageView, dateIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.bindImagePreviewClick(imageView, dateIndex);
        this.bindImageDeleteClick(imageView, dateIndex);
        sevenTile.addView(imageView, layoutParams);
    }

    /**
     * 添加第6张图片
     */
    private void addBottomLeftTile(RelativeLayout sevenTile, int width, int height, int leftMargin, int dataIndex) {
        // Tile at leftMargin with no top offset, the upper cell of the second column from six
        // images on.
        ImageView imageView = new RoundAngleImageView(this);

        loadImageInto(imageView, dataIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.bindImagePreviewClick(imageView, dataIndex);
        this.bindImageDeleteClick(imageView, dataIndex);
        sevenTile.addView(imageView, layoutParams);
    }

    /**
     * 添加第5张图片
     */
    private void addRightImageTile(RelativeLayout sixTile, int width, int height, int leftMargin, int dataIndex) {
        // Tile at leftMargin on the top row, the top-right cell from five images on.
        ImageView imageView = new RoundAngleImageView(this);

        loadImageInto(imageView, dataIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.bindImagePreviewClick(imageView, dataIndex);
        this.bindImageDeleteClick(imageView, dataIndex);
        sixTile.addView(imageView, layoutParams);
    }

    /**
     * 添加第4张图片，图片超过8张时在其上显示剩余数量
     */
    private void addCountOverlayTile(RelativeLayout sixTile, int width, int height, int leftMargin, int topMargin, boolean displayNumberOverlay, int dataIndex) {
        // With displayNumberOverlay, a tinted overlay of the same size and position is stacked
        // over the image. A label half the tile's width and height sits a quarter across and a
        // fifth down and shows the number of images beyond eight. Example: a 246 x 276 tile at
        // left 786 gets a 123 x 138 label at left 786 + 61 = 847, 55 px below the tile top.
        ImageView imageView = new RoundAngleImageView(this);

        loadImageInto(imageView, dataIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        sixTile.addView(imageView, layoutParams);

        if (displayNumberOverlay) {
            ImageView overlayRect = new RoundAngleImageView(this);

            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            overlayRect.setScaleType(ImageView.ScaleType.CENTER_CROP);
            overlayRect.setBackgroundColor(Color.parseColor("#80000000"));
            sixTile.addView(overlayRect, layoutParams);

            FontTextView overlayNumber = new FontTextView(this);
            overlayNumber.setTextColor(Color.WHITE);
            overlayNumber.setGravity(17);
            overlayNumber.setCompoundDrawablePadding(0);
            overlayNumber.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.carditem_image), null, null, null);
            overlayNumber.setBackgroundColor(0);
            overlayNumber.setText("" + (images.size() - 8));
            overlayNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(width / 2, height / 2);
            overlayParams.leftMargin = leftMargin + width / 4;
            overlayParams.topMargin = topMargin + height / 5;
            sixTile.addView(overlayNumber, overlayParams);
        }
        this.bindImagePreviewClick(imageView, dataIndex);
        this.bindImageDeleteClick(imageView, dataIndex);
    }

    /**
     * 添加第3张图片
     */
    private void addMiddleImageTile(RelativeLayout threeTile, int width, int height, int leftMargin, int topMargin, int dataIndex) {
        // Tile at leftMargin and topMargin, the lower-left cell of the right half from three
        // images on.
        ImageView imageView = new RoundAngleImageView(this);

        loadImageInto(imageView, dataIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.bindImagePreviewClick(imageView, dataIndex);
        this.bindImageDeleteClick(imageView, dataIndex);
        threeTile.addView(imageView, layoutParams);
    }

    /**
     * 添加第2张图片
     */
    private void addLeftImageTile(RelativeLayout twoTile, int width, int height, int leftMargin, int dataIndex) {
        // Tile at leftMargin on the top row: the right half from two images on.
        ImageView imageView = new RoundAngleImageView(twoTile.getContext());
        loadImageInto(imageView, dataIndex);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
        layoutParams.leftMargin = leftMargin;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        twoTile.addView(imageView, layoutParams);
        this.bindImagePreviewClick(imageView, dataIndex);
        this.bindImageDeleteClick(imageView, dataIndex);
    }

    /**
     * 添加第一张图片
     */
    private void addFirstImageTile(RelativeLayout containerLayout, int width, int height, int date) {

        // Top-left tile with no margins. Here the image loads after the view is attached and its
        // handlers are bound, the reverse of the other tiles.
        ImageView imageView = new RoundAngleImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        containerLayout.addView(imageView, layoutParams);
        this.bindImageDeleteClick(imageView, date);//删除图片
        this.bindImagePreviewClick(imageView, date);//点击图片查看大图触发事件
        loadImageInto(imageView, date);
    }

    /**
     * 点击查看大图，跳转到 EditCameraViewPagerActivity
     *
     * @param imageView
     * @param dateIndex item 索引号
     */
    private void bindImagePreviewClick(ImageView imageView, int dateIndex) {
        // On click, builds a Resource list from the current images with type and media type 1, and
        // opens EditCameraViewPagerActivity at this tile's index. The list is built at click time,
        // while the index was fixed when refreshImageLayout built the tile. Edits made there
        // return through ResourceListEvent.
        RxView.clicks(imageView).subscribe(aVoid ->
        {
            ArrayList<Resource> resources = new ArrayList<>();
            for (Notes_Image image : images) {
                Resource r = new Resource();
                r.setType(1);
                r.setMediaType(1);
                r.setImageId(image.getImageID());
                r.setNotesId(image.getNotesID());
                r.setSid(image.getSID());
                r.setClientFilename(image.getImagePath());
                r.setServerFileName(image.getServerPath());
                r.setClientPreview(image.getClientPreview());
                r.setServerPreview(image.getServerPreview());
                r.setWidth(image.getImageWidth());
                r.setHeight(image.getImageHeight());
                r.setLength(image.getImageLength());
                r.setContentJson(image.getContentJson());
                r.setInsertTime(image.getInsertTime());
                r.setModifyTime(image.getModifyTime());
                r.setLongitude(image.getLongitude());
                r.setLatitude(image.getLatitude());
                r.setAddress(image.getAddress());
                r.setPoiName(image.getPoiName());
                resources.add(r);
            }
            startActivity(EditCameraViewPagerActivity.newIntent(this, dateIndex, resources));
        });
    }

    /**
     * 图片编辑后(文字、预览图)存回笔记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditCameraEventMainThread(ResourceListEvent cameraEditEvent) {
        // Matches images to returned resources by client file name and applies changes only when
        // the modify time differs. It copies the content JSON, previews and modify time, and marks
        // the note changed. EventBus delivers this on the main thread.
        if (cameraEditEvent == null) {
            return;
        }
        List<Resource> resources = cameraEditEvent.resources;
        for (Resource item : resources) {
            for (Notes_Image image : images) {
                if (image.getImagePath().equals(item.getClientFilename()) && image.getModifyTime() != item.getModifyTime()) {
                    image.setContentJson(item.getContentJson());
                    image.setClientPreview(item.getClientPreview());
                    image.setServerPreview(item.getServerPreview());
                    image.setModifyTime(item.getModifyTime());
                    contentChanged = true;
                }
            }
        }
    }

    /**
     * 删除图片取消事件
     */
    private static void dismissDeleteDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * note当前删除图片
     */
    private void removeImage(int position, Notes_Image image, MaterialDialog dialog, DialogAction which) {
        // Removes the image and the PhotoAlbum at the same index. A stored image (imageID > 0) is
        // deleted through NotesImageDao, and a new one by deleting its local file. The grid is
        // rebuilt so tile indices match the shorter list.
        images.remove(position);
        photoAlbums.remove(position);
        if (image.getImageID() > 0) {
            new NotesImageDao().deleteImage(image);
        } else {
            FileUtils.deleteFile(FileUtils.getResourceDir() + File.separator + image.getImagePath());
        }
        refreshImageLayout();
        contentChanged = true;
    }

    /**
     * 显示图片删除弹出框
     *
     * @param position 选择当前图片索引
     */
    private void showDeleteImageDialog(int position, Void v) {
        // The image is captured when the dialog opens and handed to removeImage along with the
        // index.
        Notes_Image image = images.get(position);
        new MaterialDialog.Builder(EditorNoteActivity.this)
                .title("提示")
                .content("删除图片？")
                .positiveText("确定")
                .onPositive((materialDialog, dialogAction) -> removeImage(position, image, materialDialog, dialogAction))
                .negativeText("取消")
                .onNegative((materialDialog, dialogAction) -> dismissDeleteDialog(materialDialog, dialogAction))
                .contentColorRes(R.color.content_color)
                .positiveColorRes(R.color.repetition_bg)
                .negativeColorRes(R.color.repetition_bg)
                .show();
    }

    /**
     * 绑定图片长按删除事件
     *
     * @param imageView
     * @param dataIndex item 索引号
     */
    private void bindImageDeleteClick(ImageView imageView, int dataIndex) {
        // A long press asks before deleting the image at the tile's index.
        RxView.longClicks(imageView).subscribe(aVoid ->
        {
            showDeleteImageDialog(dataIndex, aVoid);
        });
    }

    /**
     * 分类标签的删除、添加与修改
     */
    New_Tag_Fragment.TagEditListener tagSelectListener = new New_Tag_Fragment.TagEditListener() {
        // Passed to New_Tag_Fragment by openTagDialog. A delete acts only when selected is true.
        // The tag is read before deletion so the service still gets its data, and the sync starts
        // only after a row was actually deleted.
        @Override
        public void onDeleteTag(int id, boolean selected) {
            if (selected) {
                CategoryTags deletedCategoryTag = tagDao.getTagById(id);
                if (deletedCategoryTag != null && tagDao.deleteTag(id) > 0) {
                    DataOperateIntentService.startCategoryTagsDelete(EditorNoteActivity.this, deletedCategoryTag);
                }
            }
        }

        @Override
        public void onSaveTag(CategoryTags newCategoryTag, boolean isEdit) {
            // A new tag is inserted, given its id and synced as an add. An edited tag is updated
            // and synced as an update when it has a server id (SID > 0), otherwise as an add. A
            // toast follows each success.
            if (newCategoryTag != null && !isEdit) {
                int tagId = tagDao.insertTag(newCategoryTag);
                if (tagId > 0) {
                    newCategoryTag.setTagID(tagId);
                    DataOperateIntentService.startCategoryTagsAdd(EditorNoteActivity.this, newCategoryTag);
                    ToastHelper.show(EditorNoteActivity.this, "添加成功", Toast.LENGTH_SHORT);
                }
            } else if (newCategoryTag != null && isEdit) {
                int effects = tagDao.updateTag(newCategoryTag);
                if (effects > 0) {
                    if (newCategoryTag.getSID() > 0) {
                        DataOperateIntentService.startCategoryTagsUpdate(EditorNoteActivity.this, newCategoryTag);
                    } else {
                        DataOperateIntentService.startCategoryTagsAdd(EditorNoteActivity.this, newCategoryTag);
                    }
                    ToastHelper.show(EditorNoteActivity.this, "修改成功", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private void openTagDialog(CategoryTags tag) {
        // Tags with an id above 30 open AddNewTagActivity with the tag. Id 0 opens
        // New_Tag_Fragment for adding, listing the child tags of parent 0. Other ids and null do
        // nothing.
        if (tag != null && tag.getTagID() > 30) {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("tag", tag);
            mIntent.putExtras(mBundle);
            mIntent.setClass(this, AddNewTagActivity.class);
            startActivity(mIntent);
        } else if (tag != null && tag.getTagID() == 0) {
            List<CategoryTags> newTagList = tagDao.getChildTags(0);
            new New_Tag_Fragment("添加", "取消", null, newTagList, tagSelectListener).show(getSupportFragmentManager(), "Add Tag");
        }
    }

    private void onTagsSaved(List<CategoryTags> categoryTags) {
        // Last step of the save tab: stores the chosen tags, syncs the views, saves as insert or
        // update according to isNewNote, then closes the screen.
        note.setListTag(categoryTags);
        syncNoteFromViews();
        saveNote(isNewNote);
        finish();
    }
}
