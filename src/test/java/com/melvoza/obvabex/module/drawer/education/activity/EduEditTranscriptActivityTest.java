package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.dao.MaterialDao;

import app.education.EducationBookDao;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import education.TranscriptRecord;

/**
 * Transcript: a lesson's score entered under an exam type is saved as a transcript in
 * the transcript book; a picture taken into the score shows in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class EduEditTranscriptActivityTest {

    @Test
    public void lessonScoreIsSavedAsATranscript() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(FileUtils.getMaterialDir() + "/leaf.png")); // a picture in the material library
        MaterialBean leaf = new MaterialBean();
        leaf.setType(1);
        leaf.setClientPath("leaf.png");
        leaf.setCreateTime(System.currentTimeMillis());
        MaterialDao.insert(leaf);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditTranscriptActivity.openWithTranscript(course, new TranscriptRecord(lesson, System.currentTimeMillis()));
        EduEditTranscriptActivity editor = Robolectric.buildActivity(EduEditTranscriptActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((TextView) editor.findViewById(R.id.tv_title)).setText("期中考试"); // as the exam type picker sets it
        ((EditText) editor.findViewById(R.id.et_ach)).setText("95");
        SeenOnScreen.assertSeen(editor.findViewById(R.id.material_publish));
        editor.findViewById(R.id.material_publish).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.material_drawer_layout).computeScroll(); // the panel slides in
        RecyclerView panel = editor.findViewById(R.id.rv_material_fragment);
        View tile = EduTestSupport.waitFor(() -> panel.getChildCount() > 1
                && ((ImageView) panel.getChildAt(1).findViewById(R.id.iv_image)).getDrawable() != null ? panel.getChildAt(1) : null);
        SeenOnScreen.assertSeen(tile);
        tile.performClick(); // taken into the score's pictures; tapped there, the viewer shows it
        RecyclerView photos = editor.findViewById(R.id.rv_pictures);
        View photo = EduTestSupport.waitFor(() -> photos.getAdapter().getItemCount() > 1 ? photos.getChildAt(0).findViewById(R.id.image) : null);
        SeenOnScreen.assertSeen(photo);
        photo.performClick();
        ResEditorActivity viewer = Robolectric.buildActivity(ResEditorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        assertEquals("1/1", viewer.getSupportActionBar().getTitle());
        View page = viewer.findViewById(R.id.vp_activity_preview_res);
        SeenOnScreen.assertSeen(EduTestSupport.waitFor(() -> ((ImageView) ((ViewGroup) page).getChildAt(0)).getDrawable() != null ? page : null));
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        assertTrue(editor.isFinishing());
        List<EduTranscript> saved = EduTranscriptDao.getTranscriptsByBooks(new EducationBookDao().listByClassSchedule(4));
        assertEquals(1, saved.size());
        assertEquals("期中考试", saved.get(0).getTitle());
        assertEquals("95", saved.get(0).getEduTranscripts().get(0).getTranscript());
    }

    /** The day heading in the gallery panel (80 dp wide) reads its whole date (it broke into 2026.12.1 / 6). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void galleryPanelsDayHeadingReadsWhole() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduTestSupport.savePictureToShelf();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditTranscriptActivity.openWithTranscript(course, new TranscriptRecord(new LessonDao().findByStageLevel(1).get(0), System.currentTimeMillis()));
        EduEditTranscriptActivity editor = Robolectric.buildActivity(EduEditTranscriptActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        RecyclerView panel = editor.findViewById(R.id.rv_material_fragment);
        EduTestSupport.waitFor(() -> panel.getAdapter().getItemCount() > 1 ? true : null); // a day, its picture
        SeenOnScreen.assertSeen(editor.findViewById(R.id.material_gallery_button));
        editor.findViewById(R.id.material_gallery_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.material_drawer_layout).computeScroll(); // the panel slides in
        TextView day = panel.getChildAt(0).findViewById(R.id.date);
        SeenOnScreen.assertSeen(day);
        assertEquals(1, day.getLineCount());
    }

    /** An edited transcript keeps the 名次 entered on its enlarged page (the editor's save wrote 0 over it) and is dated by the edit. */
    @Test
    public void editedTranscriptKeepsItsRanking() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduTranscript transcript = new EduTranscript().setTitle("期中考试").setTime(System.currentTimeMillis())
                .setEduTranscripts(new ArrayList<>()).setHonorRes(new ArrayList<>());
        transcript.getEduTranscripts().add(new EduTranscriptItem().setLessonId(1).setTranscript("90").setResources(new ArrayList<>()));
        EduTranscriptDao.insertTranscript(transcript);
        EduTranscriptDao.updateRanking(transcript.getId(), 3);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditTranscriptActivity.openWithTranscript(reader, new TranscriptRecord(EduTranscriptDao.getTranscriptById(transcript.getId())));
        EduEditTranscriptActivity editor = Robolectric.buildActivity(EduEditTranscriptActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.et_ach)).setText("95");
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm));
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        assertTrue(editor.isFinishing());
        EduTranscript saved = EduTranscriptDao.getTranscriptById(transcript.getId());
        assertEquals("95", saved.getEduTranscripts().get(0).getTranscript());
        assertEquals(3, saved.getRanking());
        assertTrue(saved.getUpdateTime() > 0); // the list dates the row by it (it read 1970), and sync keeps the newer copy
    }

    /** A transcript retitled to one of the same day is merged into it; its honour picture is kept once (it was kept twice). */
    @Test
    public void mergedTranscriptKeepsItsPictureOnce() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduTranscript midterm = new EduTranscript().setTitle("期中考试").setTime(System.currentTimeMillis())
                .setEduTranscripts(new ArrayList<>()).setHonorRes(new ArrayList<>());
        midterm.getEduTranscripts().add(new EduTranscriptItem().setLessonId(1).setTranscript("90").setResources(new ArrayList<>()));
        EduTranscriptDao.insertTranscript(midterm);
        EduTranscript other = new EduTranscript().setTitle("期末考试").setTime(System.currentTimeMillis())
                .setEduTranscripts(new ArrayList<>()).setHonorRes(new ArrayList<>());
        other.getEduTranscripts().add(new EduTranscriptItem().setLessonId(2).setTranscript("85").setResources(new ArrayList<>()));
        other.getHonorRes().add(new EduTranscriptRes().setClientName("award.jpg").setType(1));
        EduTranscriptDao.insertTranscript(other);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditTranscriptActivity.openWithTranscript(reader, new TranscriptRecord(EduTranscriptDao.getTranscriptById(other.getId())));
        EduEditTranscriptActivity editor = Robolectric.buildActivity(EduEditTranscriptActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((TextView) editor.findViewById(R.id.tv_title)).setText("期中考试"); // as the exam type picker sets it
        Dialog ask = ShadowDialog.getLatestDialog();
        Button merge = EduTestSupport.find(ask.getWindow().getDecorView(), Button.class, "是");
        SeenOnScreen.assertSeen(merge);
        merge.performClick();
        ShadowLooper.idleMainLooper();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm));
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        assertTrue(editor.isFinishing());
        EduTranscript saved = EduTranscriptDao.getTranscriptById(midterm.getId());
        assertEquals(2, saved.getEduTranscripts().size());
        assertEquals(1, saved.getHonorRes().size());
        assertEquals("award.jpg", saved.getHonorRes().get(0).getClientName());
    }
}
