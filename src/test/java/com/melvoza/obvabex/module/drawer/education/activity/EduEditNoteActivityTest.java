package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.query.AuntRecordDao;
import app.education.EducationBookDao;
import app.education.EduNoteDao;
import app.education.LessonDao;
import education.LessonLog;

/**
 * Class note (job 11): a note begun for a lesson is kept as a draft while it is written, and
 * saving files it in the lesson's note book and clears the draft.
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

        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();
        assertTrue(editor.isFinishing());
        List<EduNote> notes = EduNoteDao.queryNotesByBooks(new EducationBookDao().listByTypeAndLesson(2, lesson.getId()));
        assertEquals(1, notes.size());
        assertEquals("Photosynthesis needs light", notes.get(0).getContent());
        assertTrue(AuntRecordDao.queryPage(App.getInstance().getUserId(), 0, 10).isEmpty());
    }
}
