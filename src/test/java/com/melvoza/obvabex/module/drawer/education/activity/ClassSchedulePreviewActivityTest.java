package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.fragment.HistoryDetailsFragment;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import app.education.ClassScheduleDao;
import app.education.LessonDao;

/**
 * Class-schedule card and schedule history: the latest schedule shows on the card,
 * and its history lists it, dated by its last change (a December day: 十二月), and opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class ClassSchedulePreviewActivityTest {

    @Test
    public void latestScheduleShowsOnTheCardAndInItsHistory() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        ClassSchedule schedule = new ClassSchedule();
        schedule.setTitle("Spring");
        schedule.setSchool("No. 3 Primary");
        schedule.setLearningStage(1);
        schedule.setGrade("三年级");
        schedule.setSemester("下学期");
        schedule.setFirstWeekTime(System.currentTimeMillis());
        schedule.setInsertTime(System.currentTimeMillis());
        schedule.setUpdateTime(System.currentTimeMillis() + 1000);
        schedule.setCourses(Collections.singletonList(new Course().setLesson(lesson).setLessonId(lesson.getId())
                .setWeek(1).setTimeSlot(1).setLessonNum(1)));
        new ClassScheduleDao().insert(schedule);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ClassSchedulePreviewActivity.start(home);
        ClassSchedulePreviewActivity card = Robolectric.buildActivity(ClassSchedulePreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Spring课程表", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        card.findViewById(R.id.drawer_layout).computeScroll(); // the card's drawer slides in, as drawn frames would take it
        // the week picker opens from the week, and its 确定 keeps the week the wheel shows
        SeenOnScreen.assertSeen(card.findViewById(R.id.tv_week));
        card.findViewById(R.id.tv_week).performClick();
        Dialog weeks = ShadowDialog.getLatestDialog();
        SeenOnScreen.assertSeen(weeks.findViewById(R.id.tv_cancel), weeks.findViewById(R.id.tv_confirm));
        weeks.findViewById(R.id.tv_confirm).performClick();
        SeenOnScreen.assertSeen(card.findViewById(R.id.ib_next_week));
        card.findViewById(R.id.ib_next_week).performClick();
        assertEquals("第 2 周", ((TextView) card.findViewById(R.id.tv_week)).getText().toString());
        ClassSchedule latest = new ClassScheduleDao().findLatest(); // its last change dated a December day
        new ClassScheduleDao().updateTimes(latest.getId(), latest.getFirstWeekTime(),
                new GregorianCalendar(2025, Calendar.DECEMBER, 3).getTimeInMillis());
        SeenOnScreen.assertSeen(card.findViewById(R.id.tv_history));
        card.findViewById(R.id.tv_history).performClick();
        Intent history = shadowOf(card).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), history.getComponent().getClassName());
        HistoryRecordActivity records = Robolectric.buildActivity(HistoryRecordActivity.class, history)
                .setup().visible().get();
        RecyclerView list = (RecyclerView) records.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(new ClassScheduleDao().findAll().size(), list.getAdapter().getItemCount());
        EduTestSupport.clickRow(list, 0);
        TextView month = list.getChildAt(0).findViewById(R.id.tv_month); // its month line reads December
        assertEquals("十二月", month.getText().toString().split("\n")[0]);
        ShadowLooper.idleMainLooper();
        Fragment details = records.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals(HistoryDetailsFragment.class, details.getClass());
    }
}
