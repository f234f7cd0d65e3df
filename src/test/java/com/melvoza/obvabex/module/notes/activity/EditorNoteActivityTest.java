package com.melvoza.obvabex.module.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.module.camera.activity.EditCameraViewPagerActivity;
import com.melvoza.obvabex.module.notes.fragment.New_Tag_Fragment;
import com.melvoza.obvabex.module.other.GraffitiActivity;
import com.melvoza.obvabex.utils.ui.UiStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;

/** Share into the app from another app (the manifest's SEND filters): the shared text or pictures become a new note; the add-tag dialog across a rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorNoteActivityTest {

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        UiStateHelper.reset(); // the tap guard is a static: each test starts as a fresh process
    }

    /** What the system does with another app's share: resolves the manifest's filter and starts it. */
    private static EditorNoteActivity share(Intent send) {
        send.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        send.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.getComponentName());
        EditorNoteActivity editor = Robolectric.buildActivity(EditorNoteActivity.class, send).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return editor;
    }

    private static Notes savedNote() {
        List<Notes> notes = new NotesDao().queryPage(0, 10, "", 0);
        assertEquals(1, notes.size());
        return new NotesDao().findById(notes.get(0).getNotesID());
    }

    @Test
    public void sharedTextThenADoodleMakeOneNote() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "第一行\n第二行");
        EditorNoteActivity editor = share(send);

        View doodle = editor.findViewById(R.id.tab_Draw);
        assertTrue(doodle.isShown() && doodle.getWidth() > 0);
        doodle.performClick();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        GraffitiActivity graffiti = Robolectric.buildActivity(GraffitiActivity.class, started).setup().get();
        View canvas = graffiti.findViewById(R.id.tuyaView);
        assertTrue(canvas.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 220, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 220, 0));
        graffiti.findViewById(R.id.btnSave).performClick();
        assertTrue(graffiti.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(graffiti).getResultCode(), shadowOf(graffiti).getResultIntent());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildCount());

        editor.findViewById(R.id.tab_WriteOrOk).performClick();
        assertTrue(editor.isFinishing());
        Notes note = savedNote();
        assertEquals("第一行\n第二行", note.getNotesContent());
        assertEquals(1, note.getListImage().size());
    }

    @Test
    public void sharedTextWithTwoLinksOpensWithTheTextBeforeThem() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "两篇好文 http://a.example/1 和 http://b.example/2");
        EditorNoteActivity editor = share(send);
        assertEquals("两篇好文 ", ((EditText) editor.findViewById(R.id.editInputText)).getText().toString());
    }

    @Test
    public void sharedTextWithTwoLinksIsSavedWhole() {
        String text = "两篇好文 http://a.example/1 和 http://b.example/2";
        EditorNoteActivity editor = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tab_WriteOrOk));
        editor.findViewById(R.id.tab_WriteOrOk).performClick();
        assertEquals(text, savedNote().getNotesContent());
    }

    @Test
    public void sharedTextNamingHttpWithoutALinkIsSavedAsItIs() {
        String text = "学习 http 协议";
        EditorNoteActivity editor = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tab_WriteOrOk));
        editor.findViewById(R.id.tab_WriteOrOk).performClick();
        assertEquals(text, savedNote().getNotesContent());
    }

    @Test
    public void sharedTextEditedBeforeSavingIsSavedAsEdited() {
        EditorNoteActivity editor = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "买牛奶"));
        EditText text = editor.findViewById(R.id.editInputText);
        SeenOnScreen.assertSeen(text, editor.findViewById(R.id.tab_WriteOrOk));
        text.setText("买牛奶和面包");
        editor.findViewById(R.id.tab_WriteOrOk).performClick();
        assertEquals("买牛奶和面包", savedNote().getNotesContent());
    }

    @Test
    public void twoSharedPicturesMakeOneNoteWithBothAndTheSecondKeepsItsCaption() throws Exception {
        // as a gallery shares them: one through its content provider, one as a file
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(content, new ByteArrayInputStream(png.toByteArray()));
        File file = File.createTempFile("shared", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        ArrayList<Uri> pictures = new ArrayList<>(Arrays.asList(content, Uri.fromFile(file)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        EditorNoteActivity editor = share(send);
        ViewGroup tiles = editor.findViewById(R.id.imageLayout);
        assertEquals(2, tiles.getChildCount());
        idleUntil(() -> ((ImageView) tiles.getChildAt(1)).getDrawable() != null); // the picture loaded
        SeenOnScreen.assertSeen(tiles.getChildAt(1));
        tiles.getChildAt(1).performClick();
        // the second picture opens, to be written on
        EditCameraViewPagerActivity viewer = Robolectric.buildActivity(EditCameraViewPagerActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ViewPager pages = viewer.findViewById(R.id.container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.guide_ok));
        viewer.findViewById(R.id.guide_ok).performClick();
        idleUntil(() -> viewer.findViewById(R.id.iv_container_tray) != null);
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.editText_content));
        ((EditText) viewer.findViewById(R.id.editText_content)).setText("海边日落");
        viewer.onBackPressed();
        idleUntil(viewer::isFinishing);

        SeenOnScreen.assertSeen(editor.findViewById(R.id.tab_WriteOrOk));
        editor.findViewById(R.id.tab_WriteOrOk).performClick();
        List<Notes_Image> saved = savedNote().getListImage();
        assertEquals(2, saved.size());
        assertNull(saved.get(0).getContentJson());
        assertTrue(saved.get(1).getContentJson(), saved.get(1).getContentJson().contains("海边日落"));
    }

    /** The add-tag dialog is open when the screen turns: the editor comes back, and the dialog, without its listener now, is closed. */
    @Test
    public void theAddTagDialogOpenWhenTheScreenTurnsIsClosed() {
        ActivityController<EditorNoteActivity> editor = Robolectric.buildActivity(EditorNoteActivity.class).setup();
        new New_Tag_Fragment("添加", "取消", null, new ArrayList<>(), null)
                .show(editor.get().getSupportFragmentManager(), "Add Tag");
        ShadowLooper.idleMainLooper();
        editor.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(editor.get().getSupportFragmentManager().findFragmentByTag("Add Tag"));
    }

    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }
}
