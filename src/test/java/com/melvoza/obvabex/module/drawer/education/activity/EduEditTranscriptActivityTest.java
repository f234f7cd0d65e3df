package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.education.EducationBookDao;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import education.TranscriptRecord;

/**
 * Transcript (job 13): a lesson's score entered under an exam type is saved as a transcript in
 * the transcript book.
 */
@RunWith(RobolectricTestRunner.class)
public class EduEditTranscriptActivityTest {

    @Test
    public void lessonScoreIsSavedAsATranscript() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditTranscriptActivity.openWithTranscript(course, new TranscriptRecord(lesson, System.currentTimeMillis()));
        EduEditTranscriptActivity editor = Robolectric.buildActivity(EduEditTranscriptActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((TextView) editor.findViewById(R.id.tv_title)).setText("期中考试"); // as the exam type picker sets it
        ((EditText) editor.findViewById(R.id.et_ach)).setText("95");
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        assertTrue(editor.isFinishing());
        List<EduTranscript> saved = EduTranscriptDao.getTranscriptsByBooks(new EducationBookDao().listByClassSchedule(4));
        assertEquals(1, saved.size());
        assertEquals("期中考试", saved.get(0).getTitle());
        assertEquals("95", saved.get(0).getEduTranscripts().get(0).getTranscript());
    }
}
