package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.widget.NestedScrollView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.database.dao.MaterialDao;
import app.db.query.AuntRecordDao;
import config.ApiConfig;
import app.education.EducationBookDao;
import app.education.EduNoteDao;
import app.education.LessonDao;
import education.LessonLog;
import server.AppServer;

/**
 * Class note: a note begun for a lesson is kept as a draft while it is written, and
 * saving files it in the lesson's note book and clears the draft; the editor's material panel heads
 * each day with its date on a pill; a picture taken into the note opens alone in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class EduEditNoteActivityTest {

    @Test
    public void noteIsDraftedWhileWrittenAndSavedInItsBook() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditNoteActivity.startWithLesson(course, new LessonLog.Builder().setLesson(lesson)
                .setTime(System.currentTimeMillis()).build());
        EduEditNoteActivity editor = Robolectric.buildActivity(EduEditNoteActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("Photosynthesis needs light");

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the first autosave tick
        assertEquals(1, AuntRecordDao.queryPage(App.getInstance().getUserId(), 0, 10).size());

        // + 添加生词 opens the input dialog; the word typed there is kept with the note
        View addWord = editor.findViewById(R.id.ib_edu_fragment_note_note_add_new_words);
        ((NestedScrollView) editor.findViewById(R.id.nsv_edu_activity_base_edu_edit_container)).fullScroll(View.FOCUS_DOWN);
        SeenOnScreen.assertSeen(addWord);
        addWord.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("chlorophyll");
        SeenOnScreen.assertSeen(input.findViewById(R.id.tv_title), input.findViewById(R.id.tv_negative),
                input.findViewById(R.id.tv_positive));
        input.findViewById(R.id.tv_positive).performClick();
        assertFalse(input.isShowing());

        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();
        assertTrue(editor.isFinishing());
        List<EduNote> notes = EduNoteDao.queryNotesByBooks(new EducationBookDao().listByTypeAndLesson(2, lesson.getId()));
        assertEquals(1, notes.size());
        assertEquals("Photosynthesis needs light", notes.get(0).getContent());
        assertEquals(Collections.singletonList("chlorophyll"), notes.get(0).getNewWords());
        assertTrue(AuntRecordDao.queryPage(App.getInstance().getUserId(), 0, 10).isEmpty());
    }

    /** A word cleared away leaves the blank rows, and a tap on one adds a new word (it reopened the old word's editor, whose save threw). */
    @Test
    public void blankRowLeftByAClearedWordAddsANewWord() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditNoteActivity.startWithLesson(course, new LessonLog.Builder().setLesson(lesson)
                .setTime(System.currentTimeMillis()).build());
        EduEditNoteActivity editor = Robolectric.buildActivity(EduEditNoteActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("Leaves breathe");
        View addWord = editor.findViewById(R.id.ib_edu_fragment_note_note_add_new_words);
        ((NestedScrollView) editor.findViewById(R.id.nsv_edu_activity_base_edu_edit_container)).fullScroll(View.FOCUS_DOWN);
        SeenOnScreen.assertSeen(addWord);
        addWord.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("chlorophyll");
        input.findViewById(R.id.tv_positive).performClick();
        ShadowLooper.idleMainLooper();

        // the word's editor, emptied and saved, takes the word away
        RecyclerView words = editor.findViewById(R.id.rv_new_word);
        TextView word = EduTestSupport.find(words, TextView.class, "chlorophyll");
        SeenOnScreen.assertSeen(word);
        word.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("");
        edit.findViewById(R.id.tv_positive).performClick();
        ShadowLooper.idleMainLooper();
        View blankRow = words.getChildAt(0);
        SeenOnScreen.assertSeen(blankRow);
        long now = SystemClock.uptimeMillis();
        blankRow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                blankRow.getWidth() / 2f, blankRow.getHeight() / 2f, 0));
        blankRow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP,
                blankRow.getWidth() / 2f, blankRow.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("添加生词", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) add.findViewById(R.id.et_input)).setText("stoma");
        add.findViewById(R.id.tv_positive).performClick();

        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();
        List<EduNote> notes = EduNoteDao.queryNotesByBooks(new EducationBookDao().listByTypeAndLesson(2, lesson.getId()));
        assertEquals(Collections.singletonList("stoma"), notes.get(0).getNewWords());
    }

    /** A new word with a slash, played in the editor, has its audio kept and is played from it the next time (its file could not be written). */
    @Test
    public void wordWithASlashIsPlayedAgainFromItsKeptAudio() throws Exception {
        EduTestSupport.consentAndSignIn();
        AtomicInteger spoken = EduTestSupport.answerSpeech();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditNoteActivity.startWithLesson(course, new LessonLog.Builder()
                .setLesson(new LessonDao().findByStageLevel(1).get(0)).setTime(System.currentTimeMillis()).build());
        EduEditNoteActivity editor = Robolectric.buildActivity(EduEditNoteActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ((NestedScrollView) editor.findViewById(R.id.nsv_edu_activity_base_edu_edit_container)).fullScroll(View.FOCUS_DOWN);
        editor.findViewById(R.id.ib_edu_fragment_note_note_add_new_words).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("and/or");
        input.findViewById(R.id.tv_positive).performClick();
        ShadowLooper.idleMainLooper();
        View play = ((RecyclerView) editor.findViewById(R.id.rv_new_word)).getChildAt(0)
                .findViewById(R.id.ib_edu_item_new_words_play);
        SeenOnScreen.assertSeen(play);
        play.performClick();
        assertTrue(EduTestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE ? true : null));
        play.performClick();
        assertEquals(View.VISIBLE, play.getVisibility()); // played at once from the kept audio
        assertEquals(1, spoken.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the heading drawn as a screen shows it
    public void materialPanelDatesReadOnTheirPill() throws Exception {
        EduTestSupport.consentAndSignIn();
        MaterialBean text = new MaterialBean(); // a text kept in the material library
        text.setType(5);
        text.setTextContent("Lecture summary");
        text.setCreateTime(System.currentTimeMillis());
        MaterialDao.insert(text);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditNoteActivity.startWithLesson(course, new LessonLog.Builder()
                .setLesson(new LessonDao().findByStageLevel(1).get(0)).setTime(System.currentTimeMillis()).build());
        EduEditNoteActivity editor = Robolectric.buildActivity(EduEditNoteActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.material_publish));
        editor.findViewById(R.id.material_publish).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.material_drawer_layout).computeScroll(); // the panel slides in
        ShadowLooper.idleMainLooper();
        TextView day = ((RecyclerView) editor.findViewById(R.id.rv_material_fragment)).getChildAt(0)
                .findViewById(R.id.tv_day_title);
        SeenOnScreen.assertSeen(day);
        // the white date is drawn on a coloured pill, not on the white panel
        Bitmap drawn = Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888);
        day.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, day.getCurrentTextColor());
        int behind = drawn.getPixel(day.getPaddingLeft() / 2, day.getHeight() / 2);
        assertTrue(Color.alpha(behind) == 255 && behind != Color.WHITE);
    }

    @Test
    public void pictureTakenFromTheGalleryPanelJoinsTheNote() throws Exception {
        AppServer server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        EduTestSupport.consent();
        EduTestSupport.signIn(server, "13800000037");
        App.getInstance().fetchQuota(); // an unpaid member's picture quota
        assertTrue(EduTestSupport.waitFor(() -> App.getInstance().getQuota().getMaxImageCount() > 0 ? true : null));
        EduTestSupport.savePictureToShelf();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditNoteActivity.startWithLesson(course, new LessonLog.Builder()
                .setLesson(new LessonDao().findByStageLevel(1).get(0)).setTime(System.currentTimeMillis()).build());
        EduEditNoteActivity editor = Robolectric.buildActivity(EduEditNoteActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        RecyclerView panel = editor.findViewById(R.id.rv_material_fragment);
        assertTrue(EduTestSupport.waitFor(() -> panel.getAdapter().getItemCount() > 1 ? true : null)); // a day, its picture
        SeenOnScreen.assertSeen(editor.findViewById(R.id.material_gallery_button));
        editor.findViewById(R.id.material_gallery_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.material_drawer_layout).computeScroll(); // the panel slides in, as drawn frames take it
        ImageView picture = EduTestSupport.waitFor(() -> { // its picture loaded in the background
            ImageView shown = panel.getChildAt(1).findViewById(R.id.iv_gallery);
            return shown.getDrawable() != null ? shown : null;
        });
        SeenOnScreen.assertSeen(panel.getChildAt(0), picture);
        panel.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tile redrawn with its pick number
        TextView order = panel.getChildAt(1).findViewById(R.id.tv_item_choose_selected_index);
        SeenOnScreen.assertSeen(order, editor.findViewById(R.id.ib_confirm));
        assertEquals("1", order.getText().toString());
        editor.findViewById(R.id.ib_confirm).performClick();
        RecyclerView photos = editor.findViewById(R.id.rv_photo);
        int shown = photos.getAdapter().getItemCount();
        assertTrue(EduTestSupport.waitFor(() -> photos.getAdapter().getItemCount() > shown ? true : null));
        View tile = photos.getChildAt(0).findViewById(R.id.image); // its picture tapped: the viewer holds one page
        SeenOnScreen.assertSeen(tile);
        tile.performClick();
        ResEditorActivity viewer = Robolectric.buildActivity(ResEditorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        assertEquals("1/1", viewer.getSupportActionBar().getTitle());
        View page = viewer.findViewById(R.id.vp_activity_preview_res); // and shows the picture
        SeenOnScreen.assertSeen(EduTestSupport.waitFor(() -> ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable() != null ? page : null));
        server.stop();
    }
}
