package com.melvoza.obvabex.module.drawer.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.ClassScheduleEditActivity;
import com.melvoza.obvabex.module.drawer.education.activity.LessonManagerActivity;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.education.LessonDao;

/** Subject management (job 5): the stage's lessons are listed from the database as the schedule editor opens it. */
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
    }
}
