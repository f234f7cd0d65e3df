package com.melvoza.obvabex.module.drawer.education.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import holder.BaseViewHolder2;

/** The class schedule grid: a lesson row shows only the lessons placed in its own cells. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAdapterTest {

    @Test
    public void recycledLessonRowShowsNoLessonInItsEmptyCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Course> courses = new ArrayList<>();
        // Monday's first lesson is Math; the second lesson row is empty
        courses.add(new Course().setLesson(new Lesson().setName("Math").setColor("#FF0000"))
                .setWeek(1).setTimeSlot(1).setLessonNum(1));
        ScheduleAdapter adapter = new ScheduleAdapter(null, courses, false);
        BaseViewHolder2 holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));

        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2); // the same holder recycled for the next row

        ViewGroup monday = (ViewGroup) ((ViewGroup) holder.getView(R.id.ll_container)).getChildAt(1);
        TextView lesson = monday.findViewWithTag(activity.getString(R.string.tag_lesson));
        assertEquals("", lesson.getText().toString());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) lesson.getBackground()).getColor());
    }
}
