package com.melvoza.obvabex.module.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.widget.IVContainerTrayLayout;
import com.melvoza.obvabex.module.camera.widget.IVItemLocation;
import com.melvoza.obvabex.module.camera.widget.MEditText;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.module.notes.activity.EditorNoteActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3ActivityTest;
import com.melvoza.obvabex.utils.ui.UiStateHelper;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import event.ResourceListEvent;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Annotating a picture (a tap on it in the note editor opens it): text typed over it is kept in its edit layer and handed back on leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCameraViewPagerActivityTest {

    private final List<ResourceListEvent> handedBack = new ArrayList<>();

    @Subscribe
    public void onResources(ResourceListEvent event) {
        handedBack.add(event);
    }

    private static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    /** A finger on the middle of the view, given to the window as the screen gives it. */
    private static void touch(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedTextIsSavedOnThePictureAndHandedBack() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        UiStateHelper.reset();
        File file = File.createTempFile("IMG_1", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.getDefault().register(this);
        EditorNoteActivity note = shareIntoANote(file, "image/jpeg");
        EditCameraViewPagerActivity editor = openToAnnotate(note);
        // 识字 opens the crop step over the bars: a touch on its 取消 closes it
        SeenOnScreen.assertSeen(editor.findViewById(R.id.ll_distinguish_text));
        editor.findViewById(R.id.ll_distinguish_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView cancel = editor.findViewById(R.id.iv_camera_remake);
        SeenOnScreen.assertSeen(cancel);
        assertEquals("取消", cancel.getText().toString());
        touch(editor.getWindow().getDecorView(), cancel);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, editor.findViewById(R.id.fl_edit_image).getVisibility());

        ((MEditText) editor.findViewById(R.id.editText_content)).setText("Sunset at sea");
        editor.onBackPressed();
        idleUntil(editor::isFinishing);

        assertEquals(1, handedBack.size());
        Resource saved = (Resource) handedBack.get(0).resources.get(0);
        IVContentItem text = saved.getContent().getContentItems().get(0);
        assertEquals("text", text.getType());
        assertEquals("Sunset at sea", text.getText());
        assertEquals("Preview_" + saved.getFileName(), saved.getPreviewName());
        assertTrue(new File(FileUtils.getResourceDir(), saved.getPreviewName()).length() > 0);
    }

    @Test
    public void wordsRecognisedInThePictureAreWrittenOnItInTheNote() throws Exception {
        // a member signed in with the server replacement: its quota allows three recognitions a day
        AppServer server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        UiStateHelper.reset();
        File file = NoteEditV3ActivityTest.printedWords("Meadow river", "2026");
        EditorNoteActivity note = shareIntoANote(file, "image/png");
        EditCameraViewPagerActivity editor = openToAnnotate(note);

        // 识字 shows the picture in the crop frame; 识别 reads the words in it
        SeenOnScreen.assertSeen(editor.findViewById(R.id.ll_distinguish_text));
        editor.findViewById(R.id.ll_distinguish_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View recognise = editor.findViewById(R.id.iv_distinguish_text);
        SeenOnScreen.assertSeen(recognise);
        touch(editor.getWindow().getDecorView(), recognise);
        idleUntil(() -> editor.findViewById(R.id.et_content) != null
                && ((EditText) editor.findViewById(R.id.et_content)).length() > 0);
        EditText words = editor.findViewById(R.id.et_content);
        SeenOnScreen.assertSeen(words);
        assertEquals("Meadow river\n2026", words.getText().toString());
        View save = editor.findViewById(R.id.tv_save);
        SeenOnScreen.assertSeen(save);
        touch(editor.getWindow().getDecorView(), save);
        idleUntil(editor::isFinishing);

        SeenOnScreen.assertSeen(note.findViewById(R.id.tab_WriteOrOk));
        note.findViewById(R.id.tab_WriteOrOk).performClick();
        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        server.stop();
        String caption = saved.getListImage().get(0).getContentJson();
        assertTrue(caption, caption.contains("Meadow river\\n2026"));
        // written on the saved preview at its size, not captured before it was laid out
        JSONObject item = new JSONObject(caption).getJSONArray("contentItems").getJSONObject(0);
        assertTrue(caption, item.getDouble("width") > 0 && item.getDouble("height") > 0);
    }

    /** 样式's panel: at 320 dp its row of text frames (无 … 右圆) ran past the window, 左圆 broke in two and 右圆 had no width. */
    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void styleFramesAllFitTheNarrowScreen() throws Exception {
        EduTestSupport.consent();
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_font_style));
        editor.findViewById(R.id.action_font_style).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView leftRound = editor.findViewById(R.id.left_round_layout);
        SeenOnScreen.assertSeen(leftRound, editor.findViewById(R.id.right_round_layout));
        assertEquals(1, leftRound.getLineCount());
    }

    /** 样式 → 上圆: the picture shows through the frame's round window (the window's mask was an opaque blue square). */
    @Test
    public void roundFrameShowsThePictureInside() throws Exception {
        EduTestSupport.consent();
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        editor.findViewById(R.id.action_font_style).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(editor.findViewById(R.id.top_round_layout));
        editor.findViewById(R.id.top_round_layout).performClick();
        ViewGroup onPicture = ((IVContainerTrayLayout) editor.findViewById(R.id.iv_container_tray)).getIVContainer();
        idleUntil(() -> onPicture.getChildCount() > 0 && centre(onPicture.getChildAt(0)) == Color.WHITE);
        assertEquals(Color.WHITE, centre(onPicture.getChildAt(0))); // the white page, not the mask
    }

    private static int centre(View view) {
        if (view.getWidth() == 0) return 0;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void rotateTurnsThePictureOnThePage() throws Exception {
        EduTestSupport.consent();
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        View page = editor.findViewById(R.id.iv_container_tray);
        assertTrue(page.getWidth() > page.getHeight());
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_rotate));
        editor.findViewById(R.id.action_rotate).performClick();
        // the file was turned, but the page was drawn again from Glide's disk copy of the unturned picture
        idleUntil(() -> page.getHeight() > page.getWidth());
        assertTrue(page.getHeight() > page.getWidth());
    }

    /** 旋转, 样式 → 上圆, then 样式 → 无: the page shows the picture turned, as it is stored (it came from Glide's disk copy of the first decode). */
    @Test
    public void noFrameAfterARotateShowsTheTurnedPicture() throws Exception {
        EduTestSupport.consent();
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        View page = editor.findViewById(R.id.iv_container_tray);
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_rotate));
        editor.findViewById(R.id.action_rotate).performClick();
        idleUntil(() -> page.getHeight() > page.getWidth());
        chooseStyle(editor, R.id.top_round_layout);
        View background = ((IVContainerTrayLayout) page).getIVBackgroundLayout();
        Drawable framed = background.getBackground();
        chooseStyle(editor, R.id.no_layout);
        idleUntil(() -> background.getBackground() != framed && background.getBackground() instanceof BitmapDrawable);
        Drawable shown = background.getBackground();
        assertTrue(shown.getIntrinsicHeight() > shown.getIntrinsicWidth());
    }

    /** Opens 样式 (seen) and taps the frame (seen) in its panel. */
    private static void chooseStyle(EditCameraViewPagerActivity editor, int frame) {
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_font_style));
        editor.findViewById(R.id.action_font_style).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(editor.findViewById(frame));
        editor.findViewById(frame).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void locationWritesWhereThePhoneIsOnThePicture() throws Exception {
        System.setProperty("amap.location", "23.1291,113.2644");
        System.setProperty("amap.location.city", "广州市");
        System.setProperty("amap.location.district", "越秀区");
        try {
            EduTestSupport.consent();
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            UiStateHelper.reset();
            EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
            SeenOnScreen.assertSeen(editor.findViewById(R.id.action_location));
            editor.findViewById(R.id.action_location).performClick();
            ViewGroup onPicture = ((IVContainerTrayLayout) editor.findViewById(R.id.iv_container_tray)).getIVContainer();
            idleUntil(() -> onPicture.getChildCount() > 0);
            // it stayed at 定位中... and nothing came: the location was asked whether it had started, never started
            IVItemLocation place = (IVItemLocation) onPicture.getChildAt(0);
            assertTrue(place.getBoundContentItem().getText().endsWith("广州市越秀区"));
        } finally {
            System.clearProperty("amap.location");
            System.clearProperty("amap.location.city");
            System.clearProperty("amap.location.district");
        }
    }

    @Test
    public void saveWithNoWordsReadClosesTheEditorAndLeavesNoEmptyBox() throws Exception {
        AppServer server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.ll_distinguish_text));
        editor.findViewById(R.id.ll_distinguish_text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(editor.findViewById(R.id.iv_distinguish_text));
        touch(editor.getWindow().getDecorView(), editor.findViewById(R.id.iv_distinguish_text));
        idleUntil(() -> editor.findViewById(R.id.tv_save) != null && editor.findViewById(R.id.tv_save).isShown());
        assertEquals("", ((EditText) editor.findViewById(R.id.et_content)).getText().toString());
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_save));
        touch(editor.getWindow().getDecorView(), editor.findViewById(R.id.tv_save));
        idleUntil(editor::isFinishing);
        server.stop();
        assertTrue(editor.isFinishing());
        assertEquals(0, ((IVContainerTrayLayout) editor.findViewById(R.id.iv_container_tray)).getIVContainer().getChildCount());
    }

    /** 按住 录音 with the microphone held by another app: the recorder closes by itself and letting go puts no empty voice on the picture. */
    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneClosesTheRecorderAndAddsNoVoice() throws Exception {
        EduTestSupport.consent();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UiStateHelper.reset();
        EditCameraViewPagerActivity editor = openToAnnotate(shareIntoANote(NoteEditV3ActivityTest.printedWords(), "image/png"));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_voice));
        editor.findViewById(R.id.action_voice).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View record = editor.findViewById(R.id.rec_btn);
        SeenOnScreen.assertSeen(record);
        int[] at = new int[2];
        record.getLocationInWindow(at);
        float x = at[0] + record.getWidth() / 2f, y = at[1] + record.getHeight() / 2f;
        View window = editor.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
        Thread.sleep(1100); // held over a second; the recorder's first tick starts the capture, which fails at once
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("recorder"));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1900, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((IVContainerTrayLayout) editor.findViewById(R.id.iv_container_tray)).getIVContainer().getChildCount());
    }

    /** A microphone another app holds: the recorder is made, but not set up, so startRecording throws. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return 1280;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int indexMask,
                int format, int bufferSize, int[] session, Parcel attribution, long nativeRecord, int history, int flags) {
            return AudioRecord.ERROR;
        }
    }

    /** A picture shared into the app opens the note editor with it, its tile shown. */
    private static EditorNoteActivity shareIntoANote(File picture, String type) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
                .setPackage(App.getInstance().getPackageName());
        send.setComponent(App.getInstance().getPackageManager().resolveActivity(send, 0).activityInfo.getComponentName());
        EditorNoteActivity note = Robolectric.buildActivity(EditorNoteActivity.class, send).setup().visible().get();
        ViewGroup tiles = note.findViewById(R.id.imageLayout);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> tiles.getChildCount() == 1 && ((ImageView) tiles.getChildAt(0)).getDrawable() != null);
        SeenOnScreen.assertSeen(tiles);
        return note;
    }

    /** A tap on the note's picture opens it to annotate; past the guide, the page shows it once it is decoded. */
    private static EditCameraViewPagerActivity openToAnnotate(EditorNoteActivity note) throws Exception {
        ((ViewGroup) note.findViewById(R.id.imageLayout)).getChildAt(0).performClick();
        EditCameraViewPagerActivity editor = Robolectric.buildActivity(EditCameraViewPagerActivity.class,
                shadowOf(note).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.guide_ok));
        editor.findViewById(R.id.guide_ok).performClick();
        idleUntil(() -> editor.findViewById(R.id.iv_container_tray) != null
                && editor.findViewById(R.id.iv_container_tray).getHeight() > 0);
        return editor;
    }
}
