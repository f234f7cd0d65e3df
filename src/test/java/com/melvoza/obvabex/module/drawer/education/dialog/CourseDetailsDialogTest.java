package com.melvoza.obvabex.module.drawer.education.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.activity.NoteTaskDialogActivity;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.education.LessonDao;
import app.prefs.PrefsHelper;

/**
 * A day's course details and quick homework entry: the course's homework button
 * opens the quick entry for that lesson and day, and the saved task shows in the course details.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsDialogTest {

    @Test
    public void quickHomeworkForACourseShowsInItsDetails() {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        Course course = new Course().setLesson(lesson).setLessonId(lesson.getId())
                .setLessonServerId(lesson.getServerId()).setWeek(2).setPlace("Room 4").setTeacher("Ms Li");
        Calendar monday = Calendar.getInstance();
        monday.set(2026, Calendar.DECEMBER, 14, 0, 0, 0);
        monday.set(Calendar.MILLISECOND, 0);
        AppCompatActivity schedule = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        CourseDetailsDialog details = new CourseDetailsDialog(schedule, course).setStartTime(monday.getTimeInMillis());
        details.show();
        SeenOnScreen.assertSeen(details.findViewById(R.id.ib_task), details.findViewById(R.id.ib_note),
                details.findViewById(R.id.ib_wrong), details.findViewById(R.id.ib_ach));
        details.findViewById(R.id.ib_task).performClick();
        Intent quick = shadowOf(schedule).getNextStartedActivity();
        assertEquals(NoteTaskDialogActivity.class.getName(), quick.getComponent().getClassName());

        NoteTaskDialogActivity entry = Robolectric.buildActivity(NoteTaskDialogActivity.class, quick).setup().get();
        ((EditText) ((LinearLayout) entry.findViewById(R.id.ll_task)).getChildAt(0)).setText("Exercise 5");
        entry.findViewById(R.id.btn_positive).performClick();
        assertTrue(entry.isFinishing());

        CourseDetailsDialog again = new CourseDetailsDialog(schedule, course).setStartTime(monday.getTimeInMillis());
        again.show();
        assertEquals("Exercise 5", ((TextView) again.findViewById(R.id.tv_task)).getText().toString());
    }
}
