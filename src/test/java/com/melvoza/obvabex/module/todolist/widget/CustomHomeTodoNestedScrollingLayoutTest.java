package com.melvoza.obvabex.module.todolist.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import entity.DisplayItem;
import reminder.AlarmItem;

/** The home card layout, built as an inflater builds it: the todo card view and the home list inside it; the card's count and single item. */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeTodoNestedScrollingLayoutTest {

    @Test
    public void finishedLayoutShowsTheCardWithSections() {
        EduTestSupport.consent();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomHomeTodoNestedScrollingLayout layout = new CustomHomeTodoNestedScrollingLayout(activity);
        CustomHomeTodoOrAlarmView card = new CustomHomeTodoOrAlarmView(activity);
        RecyclerView homeList = new RecyclerView(activity);
        homeList.setId(R.id.rv_home_grid_view);
        layout.addView(card);
        layout.addView(homeList);
        // the inflater calls this once the children are in
        layout.onFinishInflate();
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
        FrameLayout holder = new FrameLayout(activity);
        holder.addView(layout);
        refresh.addView(holder);
        activity.setContentView(refresh);

        card.setVisibility(View.GONE);
        layout.setHomeAlarmOrTodoSections(Collections.singletonList(new DisplayItem(true, "这两天")));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(1, card.getMultipleHomeAlarmOrTodoSectionAdapter().getItemCount());
    }

    @Test
    public void cardCountsTheRemindersAfterTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomHomeTodoOrAlarmView card = new CustomHomeTodoOrAlarmView(activity);
        card.setHomeAlarmOrTodoSections(Arrays.asList(new DisplayItem(true, "这两天"),
                new DisplayItem(new AlarmItem()), new DisplayItem(new AlarmItem())));
        TextView count = card.findViewById(R.id.custom_home_todo_or_alarm_count_text);
        assertEquals("还有1条", count.getText().toString());
    }

    @Test
    public void cardDropsItsSingleReminderWhenNoneIsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomHomeTodoOrAlarmView card = new CustomHomeTodoOrAlarmView(activity);
        card.setHomeAlarmOrTodoSections(Arrays.asList(new DisplayItem(true, "这两天"), new DisplayItem(new AlarmItem())));
        card.setHomeAlarmOrTodoSections(Collections.singletonList(new DisplayItem(true, "这两天")));
        assertEquals(0, card.getSingleHomeAlarmOrTodoSectionAdapter().getItemCount());
    }
}
