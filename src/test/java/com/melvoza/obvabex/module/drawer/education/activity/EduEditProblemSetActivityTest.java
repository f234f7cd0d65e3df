package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import app.draftbox.DraftBox;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.query.AuntRecordDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import education.LessonSession;

/**
 * Problem set (job 12): one left unsaved is kept as a draft, reopens from the draft with its text,
 * and is then saved in the lesson's problem set book.
 */
@RunWith(RobolectricTestRunner.class)
public class EduEditProblemSetActivityTest {

    @Test
    public void unsavedProblemSetReopensFromItsDraftAndIsSaved() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditProblemSetActivity.startWithLesson(course, new LessonSession.Builder().setLesson(lesson)
                .setTime(System.currentTimeMillis()).build());
        EduEditProblemSetActivity editor = Robolectric.buildActivity(EduEditProblemSetActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("3/4 + 1/4 = 1, not 4/8");
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        EduTestSupport.find(ask.getWindow().getDecorView(), Button.class, "确定").performClick(); // leave
        assertTrue(editor.isFinishing());

        List<DraftBox> drafts = AuntRecordDao.queryPage(App.getInstance().getUserId(), 0, 10);
        assertEquals(1, drafts.size());
        EduEditProblemSetActivity.startFromDraft(course, drafts.get(0));
        EduEditProblemSetActivity again = Robolectric.buildActivity(EduEditProblemSetActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        assertEquals("3/4 + 1/4 = 1, not 4/8", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        again.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        List<EduProblemSet> saved = ProblemSetDao.listByBooks(new EducationBookDao().listByTypeAndLesson(3, lesson.getId()));
        assertEquals(1, saved.size());
        assertEquals("3/4 + 1/4 = 1, not 4/8", saved.get(0).getContent());
        assertTrue(AuntRecordDao.queryPage(App.getInstance().getUserId(), 0, 10).isEmpty());
    }
}
