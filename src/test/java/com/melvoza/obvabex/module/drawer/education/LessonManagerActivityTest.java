package com.melvoza.obvabex.module.drawer.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.ClassScheduleEditActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditHomeworkActivity;
import com.melvoza.obvabex.module.drawer.education.activity.LessonManagerActivity;
import com.melvoza.obvabex.module.drawer.education.fragment.EduEditHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.education.LessonDao;

/** Subject management: the stage's lessons are listed from the database as the schedule editor opens it. */
@RunWith(RobolectricTestRunner.class)
public class LessonManagerActivityTest {

    @Test
    public void listsTheLessonsOfTheStage() {
        EduTestSupport.consentAndSignIn();
        int stage = 1;
        int expected = new LessonDao().findByStageLevel(stage).size();
        LessonManagerActivity activity = Robolectric.buildActivity(LessonManagerActivity.class,
                LessonManagerActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), stage))
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue("the seeded stage has lessons", expected > 0);
        assertEquals(expected, list.getAdapter().getItemCount());
        Lesson first = new LessonDao().findByStageLevel(stage).get(0);
        assertTrue(first.getName().length() > 0);
        // laid out as on a phone: a row is a strip with its edit and delete words
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView edit = row.findViewById(R.id.ib_lesson_edit);
        assertTrue("编辑".contentEquals(edit.getText()) && edit.getWidth() > 0 && row.getHeight() < list.getHeight() / 4);
    }

    @Test
    public void aSubjectAddedInTheDialogIsStoredWithThePickedColour() {
        EduTestSupport.consentAndSignIn();
        LessonManagerActivity activity = Robolectric.buildActivity(LessonManagerActivity.class,
                LessonManagerActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int before = list.getAdapter().getItemCount();
        activity.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lesson_add")).getView();
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        assertTrue(confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0);
        ((EditText) dialog.findViewById(R.id.et_lesson)).setText("物理");
        confirm.performClick(); // the default swatch is the checked colour (the grid read -1 and threw)
        ShadowLooper.idleMainLooper();

        Lesson added = new LessonDao().findByName("物理");
        assertNotNull(added);
        assertEquals("#7CB3F1", added.getColor());
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void theLessonChooserShowsEverySubjectAndTheAddChip() {
        EduTestSupport.consentAndSignIn();
        int subjects = new LessonDao().findByStageLevel(1).size();
        EduEditHomeworkActivity editor = Robolectric.buildActivity(EduEditHomeworkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EduEditHomeworkActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.rl_select_lesson_parent).performClick();
        ShadowLooper.idleMainLooper();
        EduEditHomeworkFragment item = (EduEditHomeworkFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fm_task_container);
        DialogFragment popup = (DialogFragment) item.getChildFragmentManager().getFragments().get(0);
        RecyclerView chips = popup.getView().findViewById(R.id.rv_dialog_lesson_choice);
        assertEquals(subjects + 1, chips.getAdapter().getItemCount());
        for (int i = 0; i <= subjects; i++) { // each chip laid out in the popup, side by side
            View chip = chips.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(chip.isShown() && chip.getWidth() > 0 && chip.getWidth() < chips.getWidth() / 2);
            assertTrue(chip.getBottom() <= chips.getHeight());
        }
        assertEquals("+", ((TextView) chips.findViewHolderForAdapterPosition(subjects).itemView
                .findViewById(R.id.tv_edu_lesson_more_recycle_item)).getText().toString());
    }
}
