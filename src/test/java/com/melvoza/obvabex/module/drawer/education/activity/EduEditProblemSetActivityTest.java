package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import app.draftbox.DraftBox;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.query.AuntRecordDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import education.LessonSession;

/**
 * Problem set: one left unsaved is kept as a draft, reopens from the draft with its text,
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

    /** A mistake reason's check shows whether it is ticked (its disc was the same blue either way). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the check drawn as a screen shows it
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void reasonsCheckShowsItIsTicked() {
        EduTestSupport.consentAndSignIn();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        EduEditProblemSetActivity.startWithLesson(course, new LessonSession.Builder()
                .setLesson(new LessonDao().findByStageLevel(1).get(0)).setTime(System.currentTimeMillis()).build());
        EduEditProblemSetActivity editor = Robolectric.buildActivity(EduEditProblemSetActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().visible().get();
        NestedScrollView page = editor.findViewById(R.id.nsv_edu_activity_base_edu_edit_container);
        page.fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.computeScroll(); // the page's scroll, as drawn frames take it
        CheckBox reason = EduTestSupport.find(editor.getWindow().getDecorView(), CheckBox.class, "粗心大意");
        SeenOnScreen.assertSeen(reason);
        int open = checkColour(reason);
        reason.performClick();
        assertTrue(reason.isChecked());
        assertNotEquals(open, checkColour(reason));
    }

    /** The colour at the middle of the box's check, as drawn. */
    private static int checkColour(CheckBox box) {
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        return drawn.getPixel(box.getButtonDrawable().getIntrinsicWidth() / 2, box.getHeight() / 2);
    }
}
