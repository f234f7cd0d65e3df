package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.education.ClassScheduleDao;
import app.education.CourseDao;
import app.education.LessonDao;

/**
 * Class schedule: a new schedule asks for its stage first (wheel pickers), then a
 * lesson placed in the course grid (its chip's word readable beside its check mark, a new room picked
 * beside +) is saved with the schedule.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class ClassScheduleEditActivityTest {

    @Test
    public void newScheduleWithAPlacedLessonIsSaved() throws Exception {
        EduTestSupport.consentAndSignIn();
        int before = new ClassScheduleDao().findAll().size();
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ClassScheduleEditActivity.start(card);
        ClassScheduleEditActivity editor = Robolectric.buildActivity(ClassScheduleEditActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().visible().get();

        ShadowActivity.IntentForResult stageRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(LearningStageActivity.class.getName(), stageRequest.intent.getComponent().getClassName());
        LearningStageActivity stage = Robolectric.buildActivity(LearningStageActivity.class, stageRequest.intent)
                .setup().visible().get();
        stage.findViewById(R.id.tv_learning_stage).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment pickers = (DialogFragment) stage.getSupportFragmentManager().getFragments().get(0);
        // a new schedule starts on the first stage, the custom one, named in its text field
        ((EditText) pickers.getView().findViewById(R.id.et_custom)).setText("Piano class");
        SeenOnScreen.assertSeen(pickers.getView().findViewById(R.id.tv_positive), pickers.getView().findViewById(R.id.tv_negative));
        pickers.getView().findViewById(R.id.tv_positive).performClick();
        ((EditText) stage.findViewById(R.id.et_title)).setText("Autumn");
        stage.findViewById(R.id.btn_confirm).performClick();
        ClassSchedule picked = (ClassSchedule) shadowOf(stage).getResultIntent().getSerializableExtra("extra_data_1");
        assertEquals(1, picked.getLearningStage());
        assertEquals("Piano class", picked.getGrade());
        shadowOf(editor).receiveResult(stageRequest.intent, shadowOf(stage).getResultCode(), shadowOf(stage).getResultIntent());

        RecyclerView grid = editor.findViewById(R.id.rv_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 4000);
        // row 1 is the first lesson of the day; cell 1 of it is Monday
        // the first lesson's time dialog opens on 上课时间, its 确定 turns to 下课时间, whose 确定 sets the row's time
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_select_time).performClick();
        ShadowLooper.idleMainLooper();
        View time = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("select time")).getView();
        SeenOnScreen.assertSeen(time.findViewById(R.id.tv_confirm), time.findViewById(R.id.tv_cancel));
        time.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, ((ViewPager) time.findViewById(R.id.view_pager)).getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        time.findViewById(R.id.view_pager).computeScroll(); // the pager's scroll, as drawn frames take it
        View endHour = ((ViewPager) time.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.pv_hh);
        TextView end = (TextView) ((ViewGroup) time.findViewById(R.id.rg_time)).getChildAt(1);
        SeenOnScreen.assertSeen(time.findViewById(R.id.rg_time)); // 下课时间 09:00; its hour wheel, dragged up a step, ends the lesson at 10:00
        assertTrue(endHour.isShown() && endHour.getHeight() > 0);
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 120, 0));
        endHour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 120, 0));
        TextView row = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_3);
        EduTestSupport.waitFor(() -> end.getText().toString().contains("10:00") ? end : null);
        time.findViewById(R.id.tv_confirm).performClick();
        assertTrue(row.length() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 4000); // the next frame
        ViewGroup cells = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_container);
        cells.getChildAt(1).performClick();
        // the picked lesson's chip: its word reads beside the small check mark in its corner
        View chip = ((RecyclerView) editor.findViewById(R.id.rv_lesson)).getChildAt(0);
        TextView word = chip.findViewById(R.id.text);
        SeenOnScreen.assertSeen(word, chip.findViewById(R.id.image));
        assertTrue(chip.findViewById(R.id.image).getWidth() <= word.getPaddingRight());
        // a room added through + is picked and shows, with + still beside it
        RecyclerView rooms = editor.findViewById(R.id.rv_classroom);
        TextView plus = rooms.getChildAt(0).findViewById(R.id.tv_item_edu_string);
        SeenOnScreen.assertSeen(plus);
        assertEquals("+", plus.getText().toString());
        ((View) plus.getParent()).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Room 101");
        SeenOnScreen.assertSeen(input.findViewById(R.id.tv_positive));
        input.findViewById(R.id.tv_positive).performClick();
        ShadowLooper.idleMainLooper();
        View room = rooms.getChildAt(0);
        assertEquals("Room 101", ((TextView) room.findViewById(R.id.tv_item_edu_string)).getText().toString());
        SeenOnScreen.assertSeen(room.findViewById(R.id.tv_item_edu_string), room.findViewById(R.id.iv_item_edu_string_checked),
                rooms.getChildAt(1).findViewById(R.id.tv_item_edu_string));
        editor.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays out the schedule to render it
        Dialog preview = ShadowDialog.getLatestDialog();
        EduTestSupport.find(preview.getWindow().getDecorView(), TextView.class, "保存").performClick();
        assertTrue(editor.isFinishing());

        List<ClassSchedule> schedules = new ClassScheduleDao().findAll();
        assertEquals(before + 1, schedules.size());
        ClassSchedule saved = new ClassScheduleDao().findLatest();
        assertEquals("Autumn", saved.getTitle());
        List<Course> courses = new CourseDao().findByScheduleId(saved.getId());
        assertEquals(1, courses.size());
        assertTrue(courses.get(0).getLessonId() > 0);
        assertTrue(courses.get(0).getStartTime() > 0); // the lesson placed after its row's time keeps the time
    }

    /** A stored schedule edited and saved keeps the day it was made (the save wrote the current time over it). */
    @Test
    public void savedEditKeepsTheScheduleCreationTime() throws Exception {
        EduTestSupport.consentAndSignIn();
        Lesson lesson = new LessonDao().findByStageLevel(1).get(0);
        long made = new GregorianCalendar(2025, Calendar.SEPTEMBER, 1).getTimeInMillis();
        ClassSchedule schedule = new ClassSchedule();
        schedule.setTitle("Spring");
        schedule.setLearningStage(1);
        schedule.setGrade("三年级");
        schedule.setFirstWeekTime(made);
        schedule.setInsertTime(made);
        schedule.setUpdateTime(made);
        schedule.setCourses(Collections.singletonList(new Course().setLesson(lesson).setLessonId(lesson.getId())
                .setWeek(1).setTimeSlot(1).setLessonNum(1)));
        new ClassScheduleDao().insert(schedule);
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ClassScheduleEditActivity.startForId(card, schedule.getId());
        ClassScheduleEditActivity editor = Robolectric.buildActivity(ClassScheduleEditActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().visible().get();

        editor.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays out the schedule to render it
        Dialog preview = ShadowDialog.getLatestDialog();
        TextView save = EduTestSupport.find(preview.getWindow().getDecorView(), TextView.class, "保存");
        SeenOnScreen.assertSeen(save);
        save.performClick();
        assertTrue(editor.isFinishing());

        ClassSchedule saved = new ClassScheduleDao().findById(schedule.getId());
        assertTrue(saved.getUpdateTime() > made);
        assertEquals(made, saved.getInsertTime());
    }
}
