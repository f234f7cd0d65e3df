package com.melvoza.obvabex.module.drawer.education.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.education.ClassScheduleDao;

/** The schedule history list: its empty-state row, and the 使用 label that puts a schedule in use. */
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

    @Test
    public void tappingUseOnAnotherScheduleMovesTheInUseLabel() {
        EduTestSupport.consent();
        // the schedule 我的 that a new database holds is in use; one added comes first in the list
        new ClassScheduleDao().insert(new ClassSchedule().setTitle("秋季"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ClassScheduleAdapter(new ClassScheduleDao().findAll()));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        assertEquals("正在使用", useState(list, 1).getText().toString());

        SeenOnScreen.assertSeen(useState(list, 0));
        useState(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("正在使用", useState(list, 0).getText().toString());
        assertEquals("", useState(list, 1).getText().toString());
    }

    private static TextView useState(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_use_state);
    }
}
