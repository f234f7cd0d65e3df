package com.melvoza.obvabex.module.drawer.education.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The schedule history list: with no schedules to show it shows its one empty-state row. */
@RunWith(RobolectricTestRunner.class)
public class ClassScheduleAdapterTest {

    @Test
    public void nullScheduleListShowsTheEmptyStateRow() {
        EduTestSupport.consent();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ClassScheduleAdapter(null));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getChildCount());
        TextView message = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("您还没有添加课表 !", message.getText().toString());
    }
}
