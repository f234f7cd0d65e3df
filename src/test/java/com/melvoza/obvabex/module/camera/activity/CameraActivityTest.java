package com.melvoza.obvabex.module.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivityTest;
import com.melvoza.obvabex.utils.resource.FileUtils;

import android.widget.TextView;

import com.melvoza.obvabex.module.mibetix.BillsTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import server.AppServer;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import files.FileDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a photo: the picker's camera cell opens the camera, the shutter saves a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device camera: a picture comes back as a small JPEG (Robolectric's gives no bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera device;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), device);
        }
    }

    @Before
    public void setUp() {
        App.getInstance().initSdks();
        Robolectric.setupContentProvider(AlbumMultiChooseActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        AlbumMultiChooseActivityTest.MediaStoreProvider.IMAGES.clear();
        AlbumMultiChooseActivityTest.MediaStoreProvider.VIDEOS.clear();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void waitUntilFinishing(Activity activity) {
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void shutterTapSavesAPhotoThatThePickerShows() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = AlbumMultiChooseActivityTest.openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setMaxCount(9).setShowVideos(true), caller);
        AlbumMultiChooseActivityTest.clickCell(picker, 0);
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().visible().get();
        tap(camera.findViewById(R.id.shutter));
        waitUntilFinishing(camera);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        Resource photo = (Resource) result.getSerializableExtra("data");
        assertEquals(1, photo.getKind());
        File saved = new File(FileUtils.getResourceDir(), photo.getFileName());
        assertTrue(saved.length() > 0);
        assertTrue(new File(FileDirs.getExternalDir(), "YI_Camera/" + photo.getFileName()).exists());

        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, result);
        RecyclerView grid = AlbumMultiChooseActivityTest.grid(picker);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void holdingTheShutterRecordsAVideoThatComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = AlbumMultiChooseActivityTest.openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setMaxCount(9).setShowVideos(true).setAllowCrop(true), caller);
        AlbumMultiChooseActivityTest.clickCell(picker, 0);
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        File video = (File) intent.getSerializableExtra("save_video_file");
        Activity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();

        View shutter = camera.findViewById(R.id.shutter);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The recorder's clip, with its first frame.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntilFinishing(camera);

        Resource clip = (Resource) shadowOf(camera).getResultIntent().getSerializableExtra("data");
        assertEquals(2, clip.getKind());
        assertEquals(video.getName(), clip.getFileName());
        assertTrue(new File(FileUtils.getResourceDir(), clip.getPreviewName()).length() > 0);
        assertTrue(new File(FileUtils.getResourceDir(), video.getName()).exists());
    }

    @Test
    public void textRecognitionOfAPhotoWithoutWordsOpensAnEmptyTextToEdit() throws Exception {
        AppServer server = BillsTestSupport.signIn(folder.getRoot().toPath());
        try {
            Activity camera = Robolectric.buildActivity(CameraActivity.class,
                    new CameraActivity.CameraConfig(App.getInstance()).setTextRecognition(true).toIntent())
                    .setup().visible().get();
            tap(camera.findViewById(R.id.shutter));
            for (int i = 0; i < 500 && camera.findViewById(R.id.iv_distinguish_text) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            camera.findViewById(R.id.iv_distinguish_text).performClick();
            // the recogniser (tesseract) answers from its own thread: a blank photo holds no words
            for (int i = 0; i < 1000 && camera.findViewById(R.id.et_content) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }

            assertEquals("", ((TextView) camera.findViewById(R.id.et_content)).getText().toString());
            assertEquals(null, shadowOf(camera).getResultIntent());
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterAPauseTheShutterStillTakesAPhoto() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new CameraActivity.CameraConfig(App.getInstance()).toIntent()).setup().visible();
        // a dialog or the notification shade over the camera pauses it without stopping it
        controller.pause().resume();
        Activity camera = controller.get();
        View shutter = camera.findViewById(R.id.shutter);
        // the shutter draws its own circle
        assertTrue(shutter.isShown() && shutter.getWidth() > 0 && shutter.getGlobalVisibleRect(new Rect()));
        tap(shutter);
        waitUntilFinishing(camera);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Resource photo = (Resource) shadowOf(camera).getResultIntent().getSerializableExtra("data");
        assertTrue(new File(FileUtils.getResourceDir(), photo.getFileName()).length() > 0);
    }
}
