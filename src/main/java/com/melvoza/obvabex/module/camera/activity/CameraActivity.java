/*
 * Full-screen camera screen that takes a photo or, when enabled, records a video, saves it in the
 * app's resource directory and returns a Resource describing it through setResult. onCreate binds
 * views, reads the intent extras built by CameraConfig.toIntent, sets up the UI from them, then
 * asks for the camera permission. Capture listeners are attached only once that permission is
 * granted, and the preview starts from onRestart. DCameraView and ShutterButton call back into the
 * listener methods; image and video saving run on the io scheduler and deliver the Resource on the
 * main thread. In text recognition mode the captured or album-picked image goes to a cropping
 * fragment, and EventBus MessageWrapper messages drive returning to preview, editing, or finishing
 * with the recognized text.
 */
package com.melvoza.obvabex.module.camera.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.cameraview.DCameraView;
import com.melvoza.obvabex.module.camera.fragment.EditTailoringImageTextFragment;
import com.melvoza.obvabex.module.camera.fragment.TailoringImageTextFragment;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.model.TailoringImageResultBean;
import com.melvoza.obvabex.module.camera.view.ShutterButton;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;

import app.almanac.PermissionHelper;
import app.message.MessageWrapper;
import app.paging.PagedList;
import app.ui2.ToastUtils;
import model.AlbumItem;
import files.FileDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Serves as both the shutter button's listener and the camera view's listener. Both are attached
 * in bindListeners, so no capture callback can fire before the camera permission is granted.
 */
public class CameraActivity extends AppCompatActivity implements ShutterButton.ShutterListener,
        DCameraView.CameraListener {
    private static final String TAG = CameraActivity.class.getName();

    /* 闪光灯配置属性 */
    private static final int[] flashModes = {
            3,
            0,
            1,
    };

    /* 切换闪光灯显示标题 */
    private static final int[] flashTitles = {
            R.string.flash_auto,
            R.string.flash_off,
            R.string.flash_on,
    };

    /* 切换闪光灯显示的图标 */
    private static final int[] flashIcons = {
            R.drawable.ic_camera_action_flash_auto,
            R.drawable.ic_camera_action_flash_off,
            R.drawable.ic_camera_action_flash_on,
    };

    /* 提示信息 */
    private static final String TIP_NORMAL = "点击拍照";
    /**
     * Shown instead of TIP_NORMAL only when recording is enabled and the audio permission is
     * already held when initViews runs.
     */
    private static final String TIP_HAS_RECORD = "点击拍照，长按录像";

    /* ToolBar */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /* 提示信息控件 */
    @BindView(R.id.tip)
    TextView mTipView;

    @BindView(R.id.fl_edit_image)
    FrameLayout flEditImage;

    /* 相机预览控件 */
    @BindView(R.id.camera_preview)
    DCameraView mCameraView;

    /* 拍照\录像触发按钮控件 */
    @BindView(R.id.shutter)
    ShutterButton mShutterView;

    /* 图片预览控件 */
    @BindView(R.id.image_preview)
    ImageView mImagePreview;

    /* 视频预览控件 */
    @BindView(R.id.video_preview)
    VideoView mVideoPreview;

    /* 关闭当前界面控件 */
    @BindView(R.id.close)
    ImageView mCloseView;

    /* 确认控件 */
    @BindView(R.id.done)
    ImageView mDoneView;

    /**
     * From the save_to_gallery extra. When true, saved photos and videos are also copied into the
     * external YI_Camera folder and media-scanned.
     */
    private boolean saveToGallery;
    /**
     * Target file handed to DCameraView.startRecording. It comes from the save_video_file extra
     * and is null when the intent carries none.
     */
    private File saveVideoFile;

    private String tipText;

    /* 默认情况视频录制处于禁用状态 */
    private boolean recordEnabled = false;
    /**
     * True from onRecordStarted until onRecordFinished or onPhotoCaptureStart. While it is true,
     * isRecordingBlocked refuses close, flash and camera switching.
     */
    private boolean recording = false;

    @BindView(R.id.iv_choose_local_image)
    TextView ivChooseLocalImage;
    /**
     * Switches the screen to text recognition: recording is turned off, the close and album
     * buttons are shown, and captures go to the crop fragment instead of finishing the activity.
     */
    private boolean textRecognitionEnabled;

    /**
     * Milliseconds. The default is 1000 * 11 = 11000, it is overridden by the
     * recorder_max_duration extra, and it is passed to the shutter button.
     */
    private int recorderMaxDuration = 1000 * 11;

    /**
     * Last image Resource built from a capture or an album pick. Message 3 in onCameraEvent fills
     * in its content and returns it, so it must be set before that message arrives.
     */
    private Resource resource;

    /**
     * Index into the three flash arrays. It starts at 0 and advances by one per menu tap, wrapping
     * from 2 back to 0.
     */
    private int flashIndex;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Extras are read before initViews because initViews branches on recordEnabled and
        // textRecognitionEnabled.
        readIntentExtras();
        initViews();
        // Listeners are bound only from the permission callbacks, so until the camera permission
        // is granted the shutter, done and album buttons do nothing.
        requestPermissions();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        // Example: with record_enabled true but RECORD_AUDIO not granted, the tip is TIP_NORMAL,
        // while the shutter still receives recordEnabled true on the next lines.
        tipText = recordEnabled && hasAudioPermission() ? TIP_HAS_RECORD : TIP_NORMAL;
        mTipView.setText(tipText);
        mShutterView.setRecordEnabled(recordEnabled);
        mShutterView.setRecorderMaxDuration(recorderMaxDuration);

        // Text recognition overrides the record flag set just above and replaces the tip text.
        if (textRecognitionEnabled) {
            mShutterView.setRecordEnabled(false);
            mCloseView.setVisibility(View.VISIBLE);
            ivChooseLocalImage.setVisibility(View.VISIBLE);
            mTipView.setText("对准印刷文字 拍照识别");
        }
        // Close is wired here rather than in bindListeners, so it works even when the camera
        // permission is refused.
        mCloseView.setOnClickListener(view -> onCloseClick(view));
    }

    /**
     * 根据图片和当前位置信息创建图片资源
     */
    private Resource createImageResource(Bitmap imageBitmap, String filename, String path) {
        // imageBitmap must not be null. Location fields are filled only when a location exists and
        // its error code is 0; otherwise they fall back to 0 and "". filePath records the name
        // under the images date path, while fileSize is read from path, where the file was
        // actually written. Kind 1 marks an image; processRecordedVideo uses 2.
        AMapLocation location = App.getLocation();
        Resource imageResource = new Resource();
        imageResource.setFileName(filename);
        imageResource.setFilePath(FileUtils.getImagesDatePath() + filename);
        imageResource.setKind(1);
        imageResource.setWidth(imageBitmap.getWidth());
        imageResource.setHeight(imageBitmap.getHeight());
        imageResource.setFileSize(FileUtils.getFileSize(path));
        imageResource.setLongitude(location != null && location.getErrorCode() == 0 ? location.getLongitude()
                : 0D);
        imageResource.setLatitude(location != null && location.getErrorCode() == 0 ? location.getLatitude()
                : 0D);
        imageResource.setAddress(location != null && location.getErrorCode() == 0 ? location.getAddress()
                : "");
        imageResource.setPoiName(location != null && location.getErrorCode() == 0 ? location
                .getPoiName() : "");
        imageResource.setCreateTime(DateUtils3.getCurrentMillis());
        imageResource.setUpdateTime(DateUtils3.getCurrentMillis());
        return imageResource;
    }

    /**
     * 相机控件事件监听器
     */
    private void bindListeners() {
        mShutterView.setShutterListener(this);
        mCameraView.setOnCameraListener(this);
        mDoneView.setOnClickListener(view -> onDoneClick(view));
        ivChooseLocalImage.setOnClickListener(view -> onChooseLocalImageClick(view));
    }

    /**
     * 选择本地图片后直接调用OCR识别
     */
    private void onChooseLocalImageClick(View view) {
        // Opens the album picker for one image, with no videos, camera, crop or preview.
        // onAlbumMultiChooseEvent accepts only a PagedList whose total equals this same 149.
        new AlbumMultiChooseActivity.Builder(this)
                .setSingleChoice(true)
                .setShowVideos(false)
                .setAllowCamera(false)
                .setAllowCrop(false)
                .setAllowPreview(false)
                .launchForResult(149);

    }

    private void saveCapturedImage(Bitmap videoBitmap, String picturePath, String filename, Subscriber
            subscriber) {
        // Runs on the io scheduler. The file is written first so that the gallery copy and the
        // file size read in createImageResource both see it. saveBitmap throws on a failed write,
        // so onError runs instead of onNext.
        saveBitmap(videoBitmap, picturePath);
        if (saveToGallery) {
            copyToGallery(this, new File(picturePath));
        }
        subscriber.onNext(createImageResource(videoBitmap, filename, picturePath));
        subscriber.onCompleted();
    }

    /**
     * 成功接收到媒体扫描结果后
     */
    private static void onMediaScanned(String path, Uri uri) {
        Timber.tag("MediaScanWork").v("file " + path + " was scanned successfully: " + uri);
    }

    /**
     * 点击关闭当前界面
     */
    private void onCloseClick(View view) {
        // A close tap during recording only shows a toast, and the activity stays open.
        if (isRecordingBlocked()) return;

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 点击完成按钮
     */
    private void onDoneClick(View view) {
        // Finishes with RESULT_OK but no data Intent, unlike the capture paths, which attach the
        // Resource under "data".
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // Each extra falls back to a default when absent: false for booleans, 11000 ms for the
            // duration and null for files.
            saveToGallery = getIntent().getBooleanExtra("save_to_gallery", false);
            File imageFile = (File) getIntent().getSerializableExtra("save_image_file");
            saveVideoFile = (File) getIntent().getSerializableExtra("save_video_file");
            recordEnabled = getIntent().getBooleanExtra("record_enabled", false);
            recorderMaxDuration = getIntent().getIntExtra("recorder_max_duration", 1000 * 11);
            getIntent().getBooleanExtra("allow_text_recognition", false);
            // Read under the switch_text_recognition key, the same key CameraConfig.toIntent
            // writes.
            textRecognitionEnabled = getIntent().getBooleanExtra("switch_text_recognition", false);
        }
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // Both branches request only CAMERA and differ in the explanation texts and the callback.
        // The record branch is taken only when recording is on and text recognition is off.
        if (!textRecognitionEnabled && recordEnabled) {
            PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权", new String[]{Manifest
                    .permission.CAMERA}, new PermissionBeforeTipDialog.PermissionBean[]{
                    new PermissionBeforeTipDialog.PermissionBean(getString(R.string
                            .permission_camera_name), getString(R.string.permission_camera_desc),
                            0)},
                    getString(R.string.permission_camera_refuse_tip), 0, permission ->
                            onCameraPermissionResult(permission));
        } else {
            PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权", new String[]{Manifest
                    .permission.CAMERA}, new PermissionBeforeTipDialog.PermissionBean[]{
                    new PermissionBeforeTipDialog.PermissionBean(getString(R.string
                            .permission_camera_ocr_name), getString(R.string
                            .permission_camera_ocr_desc), 0)},
                    getString(R.string.permission_camera_ocr_refuse_tip), 0, permission ->
                            onOcrPermissionResult(permission));
        }
    }

    private void onOcrPermissionResult(Permission permission) {
        // On grant, listeners are bound and onRestart is called directly, so its permission check
        // runs and the preview starts. On denial nothing is bound or started here.
        if (permission.granted) {
            bindListeners();
            onRestart();
        }
    }

    private void onCameraPermissionResult(Permission permission) {
        // Handled the same way as onOcrPermissionResult.
        if (permission.granted) {
            bindListeners();
            onRestart();
        }
    }

    /**
     * Writes JPEG at quality 100. A false return from compress becomes an IOException, and that or
     * any write error is rethrown unchecked so the Observable in onBitmapReady reports it to
     * onError. The stream is closed in every case.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            /* 压缩保存到本地 */
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 拷贝到公共的存放文件的地方，目的是扫描到系统相册
     */
    private void copyToGallery(Context context, File copyFile) {
        try {
            // mkdir creates only the last folder level, so FileDirs.getExternalDir() must already
            // exist.
            File extPath = new File(FileDirs.getExternalDir(), "YI_Camera");
            if (!extPath.exists()) {
                extPath.mkdir();
            }

            // When the source file is missing, the method returns without copying or scanning.
            if (!copyFile.exists()) {
                String.format("error file : %s -> 文件不存在", copyFile.getAbsoluteFile());
                return;
            }
            // The copy keeps the source file name, so two sources with the same name target the
            // same gallery path.
            String newPath = extPath.getAbsolutePath() + File.separator + copyFile.getName();
            boolean ok = FileUtils.copyFile(copyFile.getAbsolutePath(), newPath);
            // Only a successful copy is media-scanned, and the scan result is only logged by
            // onMediaScanned.
            if (ok) {
                MediaScannerConnection.scanFile(context, new String[]{newPath}, null, (path, uri)
                        -> onMediaScanned(path, uri));
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed gallery copy never fails the
            // save that called it.
            e.printStackTrace();
        }
    }

    /**
     * Shared guard for close, flash and camera switching: while recording it shows a toast and
     * returns true.
     */
    private boolean isRecordingBlocked() {
        if (recording) {
            ToastUtils.showWithGravity(this, "正在录制视频不允许其他操作", Toast.LENGTH_SHORT, Gravity.CENTER);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_camera_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it EventBus would keep delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.switch_flash: {
                // The menu title is set from the same index that is passed to setFlash (the item shows its title, no icon).
                if (isRecordingBlocked()) break;
                if (mCameraView == null) {
                    break;
                }
                // Example: starting from 0, successive taps give 1, 2, 0, so the title goes
                // flash_off, flash_on, flash_auto.
                flashIndex = ++flashIndex % flashModes.length;
                item.setTitle(flashTitles[flashIndex]);
                mCameraView.setFlash(flashModes[flashIndex]);
                break;
            }
            case R.id.switch_camera: {
                if (isRecordingBlocked()) break;

                if (mCameraView != null) {
                    // A facing of 1 switches to 0; any other value switches to 1.
                    final int facing = mCameraView.getFacing();
                    mCameraView.setFacing(facing == 1 ? 0 : 1);
                }
                break;
            }
            default:
                break;
        }
        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name for StatService statistics.
        StatService.onPageEnd(this, "拍照&视频");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview stops on every stop; onRestart starts it again if CAMERA is still granted.
        mCameraView.stopCamera();
    }

    /**
     * 如果有相机权限则重新启动相机
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The permission is checked again on each restart because it can be revoked while the
        // activity is in the background.
        boolean permission = (getPackageManager().checkPermission(Manifest.permission.CAMERA,
                getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            mCameraView.startCamera();
            mCameraView.setAutoFocus(true);
            // The flash is reset to mode value 0 on every camera start.
            mCameraView.setFlash(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "拍照&视频");
    }

    @Override
    public void onVideoCaptureStart() {
        // The shutter stays disabled until onRecordFinished, an error path, or message 1
        // re-enables it.
        mShutterView.setEnabled(false);
        mCameraView.capture();
    }

    @Override
    public void onError(Throwable error) {
        // Re-enabling the shutter lets the user capture again after an error.
        mShutterView.setEnabled(true);
        ToastUtils.showWithGravity(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onPhotoCaptureStart() {
        // Clears the recording flag, disables the shutter and calls finishRecording. The shutter
        // stays disabled until a result or error handler re-enables it.
        recording = false;
        mShutterView.setEnabled(false);
        mCameraView.finishRecording();
    }

    /**
     * The raw bytes are ignored; images are handled in onBitmapReady instead.
     */
    @Override
    public void onPictureTaken(byte[] data) {

    }

    /**
     * 保存Bitmap到文件
     *
     * @param bitmap 图片内容
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The file name is IMG_ plus the current millis plus .jpg, placed in
        // FileUtils.getResourceDir().
        String filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        String path = FileUtils.getResourceDir() + File.separator + filename;
        // Saving runs on the io scheduler, and results and errors come back on the main thread,
        // where views can be touched.
        Observable.<Resource>create(subscriber -> saveCapturedImage(bitmap, path, filename, subscriber)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Resource>() {
                    @Override
                    public void onNext(Resource resourceLocal) {
                        // Kept in the field so that message 3 in onCameraEvent can add the
                        // recognized text to it later.
                        resource = resourceLocal;
                        // In text recognition mode the crop fragment gets the saved file path, no
                        // result is set yet, and onCompleted keeps the activity open.
                        if (textRecognitionEnabled) {
                            showEditFragment(TailoringImageTextFragment.newInstance(path));
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("data", resource);
                        // The Resource is returned as the "data" extra, and onCompleted then
                        // finishes to deliver it.
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onCompleted() {
                        if (textRecognitionEnabled) return;
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Re-enables the shutter, which was disabled at capture start, so the user
                        // can try again.
                        mShutterView.setEnabled(true);
                        ToastUtils.showText(getApplicationContext(), "处理图片出错", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 视频录制已经结束，准备将数据保存到本地
     */
    @Override
    public void onVideoSaved(File video) {
        // Same io-to-main pattern as onBitmapReady: onNext sets RESULT_OK with the video Resource,
        // and onCompleted finishes.
        Observable.<Resource>create(subscriber -> processRecordedVideo(video, subscriber)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Resource>() {
                    @Override
                    public void onNext(Resource resourceLocal) {
                        Intent data = new Intent();
                        data.putExtra("data", resourceLocal);
                        setResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag(TAG).e(e);
                        // Re-enables the shutter so another capture is possible after a failed
                        // save.
                        mShutterView.setEnabled(true);
                        ToastUtils.showText(getApplicationContext(), "处理视频出错", Toast.LENGTH_SHORT);
                    }
                });

    }

    /* 保存视频首帧图片并生成视频资源 */
    private void processRecordedVideo(final File videoFile, Subscriber subscriber) {
        // If the subscriber is already gone, nothing is emitted, so neither onNext nor onCompleted
        // fires.
        if (subscriber.isUnsubscribed()) return;

        AMapLocation location = App.getLocation();
        String resourceDir = FileUtils.getResourceDir() + File.separator;
        String videoName = videoFile.getName();

        // Every ".mp4" in the name is replaced, so clip.mp4 gets the thumbnail clip.jpg. A name
        // without ".mp4" is left unchanged.
        final String imageName = videoName.replace(".mp4", ".jpg");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bmp;
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            // Takes the sync frame closest to time 0 as the thumbnail. release runs in finally
            // even if setDataSource throws, and a failing release is only printed.
            bmp = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* 保存图片到本地 */
        try (FileOutputStream fos = new FileOutputStream(new File(resourceDir + imageName))) {
            // Same handling as saveBitmap: a compress failure or write error becomes a
            // RuntimeException that reaches onError in onVideoSaved.
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // The video is copied next to its thumbnail in the resource directory, while the gallery
        // copy below uses the original recorded file.
        FileUtils.copyFile(videoFile, new File(resourceDir, videoName));

        if (saveToGallery) {
            copyToGallery(this, videoFile);
        }
        Resource videoResource = new Resource();
        videoResource.setFileName(videoName);
        // Paths record names under the video date path, and the size is read from the original
        // recorded file. Kind 2 marks a video, where createImageResource uses 1.
        videoResource.setFilePath(FileUtils.getVideoDatePath() + videoName);
        videoResource.setThumbnailName(imageName);
        videoResource.setThumbnailPath(FileUtils.getVideoDatePath() + imageName);
        videoResource.setKind(2);
        videoResource.setWidth(bmp.getWidth());
        videoResource.setHeight(bmp.getHeight());
        videoResource.setFileSize(FileUtils.getFileSize(videoFile.getAbsolutePath()));
        videoResource.setLongitude(location != null && location.getErrorCode() == 0 ? location.getLongitude()
                : 0D);
        videoResource.setLatitude(location != null && location.getErrorCode() == 0 ? location.getLatitude()
                : 0D);
        videoResource.setAddress(location != null && location.getErrorCode() == 0 ? location.getAddress()
                : "");
        videoResource.setPoiName(location != null && location.getErrorCode() == 0 ? location
                .getPoiName() : "");
        videoResource.setCreateTime(DateUtils3.getCurrentMillis());
        videoResource.setUpdateTime(DateUtils3.getCurrentMillis());
        subscriber.onNext(videoResource);
        subscriber.onCompleted();
    }

    /**
     * 真正开始录制视频
     */
    @Override
    public void onRecordStarted() {
        // The flag is set before recording starts, so isRecordingBlocked takes effect at once. The
        // output file is saveVideoFile from the intent.
        recording = true;
        mCameraView.startRecording(saveVideoFile);
    }

    @Override
    public void onRecordFinished() {
        // Clears the flag and re-enables the shutter before stopping the recorder.
        recording = false;
        mShutterView.setEnabled(true);
        mCameraView.stopRecording();
    }

    @Override
    public boolean hasAudioPermission() {
        // Also read by initViews to choose the tip text.
        return PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /* 完成从相册中选择图片 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList albumMultiChooseEvent) {
        // Accepts only events whose total is 149, the number passed to launchForResult, and whose
        // page is 1850, with at least one item. Any other event is ignored.
        if (albumMultiChooseEvent.getTotal() == 149 && albumMultiChooseEvent
                .getPage() == 1850 && CollectionUtils
                .isNotEmpty(albumMultiChooseEvent.getItems())) {
            // Only the first item is used, which matches the single-choice picker.
            AlbumItem albumItem = CollectionUtils.getFirstOrNull(albumMultiChooseEvent.getItems());
            try {
                // The pick is copied to a fresh .jpg path, decoded to get its dimensions, and
                // stored in resource before the crop fragment opens on the copy.
                File resourceFile = new File(FileUtils.createResourcePath(".jpg"));
                String fileName = resourceFile.getAbsolutePath();
                FileUtils.copyFile(albumItem.getFile(), resourceFile);
                Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                resource = createImageResource(bitmap, resourceFile.getName(), fileName);
                showEditFragment(TailoringImageTextFragment.newInstance(fileName));
            } catch (Throwable e) {
                Timber.d("相机里面选择本地图片异常");
            }
        }
    }

    private void showEditFragment(Fragment fragment) {
        flEditImage.setVisibility(View.VISIBLE);
        // Only the crop fragment stops the camera; message 1 in onCameraEvent starts it again.
        if (fragment instanceof TailoringImageTextFragment) {
            mCameraView.stopCamera();
        }
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_edit_image, fragment);
        // commitAllowingStateLoss lets the swap happen even after state has been saved, at the
        // cost of losing it if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraEvent(MessageWrapper messageWrapper) {
        Message msg = messageWrapper.message;
        // Codes: 1 returns to the live camera, 2 opens the text editor with a crop result, and 3
        // finishes with the recognized text. Other codes are ignored.
        switch (msg.what) {
            case 1:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                flEditImage.setVisibility(View.GONE);
                // Re-enables the shutter that was disabled when the capture started.
                mShutterView.setEnabled(true);
                mCameraView.startCamera();
                break;
            case 2:
                showEditFragment(EditTailoringImageTextFragment.newInstance(
                        (TailoringImageResultBean) msg.obj));
                break;
            case 3:
                // msg.obj must be a TailoringImageResultBean, or the cast throws.
                TailoringImageResultBean tailoringImageResultBean = (TailoringImageResultBean) msg.obj;
                Intent data = new Intent();
                // resource must already be set by onBitmapReady or onAlbumMultiChooseEvent.
                resource.setContent(tailoringImageResultBean.getContent());
                data.putExtra("data", resource);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Builder for the Intent that launches this activity. Its extra keys match those that
     * readIntentExtras reads, and each setter returns this for chaining.
     */
    public static final class CameraConfig {
        private Context context;
        /**
         * Sent as recorder_max_duration, with the same 11000 ms as the activity's default.
         */
        private int maxDuration = 1000 * 11;
        private boolean recordEnabled;
        private File imageFile;
        private boolean saveToGallery;
        private File videoFile;
        private boolean textRecognition;

        public CameraConfig(Context context) {
            this.context = context;
        }

        /**
         * Every field is written, so unset booleans are sent as false and unset files as null.
         * Files travel as Serializable extras.
         */
        public Intent toIntent() {
            Intent data = new Intent(context, CameraActivity.class);
            data.putExtra("record_enabled", recordEnabled);
            data.putExtra("recorder_max_duration", maxDuration);
            data.putExtra("save_image_file", imageFile);
            data.putExtra("save_video_file", videoFile);
            data.putExtra("save_to_gallery", saveToGallery);
            data.putExtra("switch_text_recognition", textRecognition);
            return data;
        }

        /**
         * 开关录像
         */
        public CameraConfig setRecordEnabled(boolean recordEnabled) {
            this.recordEnabled = recordEnabled;
            return this;
        }

        public CameraConfig setImageFile(File imageFile) {
            this.imageFile = imageFile;
            return this;
        }

        public CameraConfig setSaveToGallery(boolean saveToGallery) {
            this.saveToGallery = saveToGallery;
            return this;
        }

        public CameraConfig setVideoFile(File videoFile) {
            this.videoFile = videoFile;
            return this;
        }

        public CameraConfig setTextRecognition(boolean textRecognition) {

            this.textRecognition = textRecognition;
            return this;
        }

    }


}
