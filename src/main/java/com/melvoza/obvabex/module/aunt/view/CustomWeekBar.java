/*
 * Builds a week header from a custom layout and labels its children from a week-name array rotated
 * by the week's first day. When a date is selected, the header highlights the matching child and
 * clears the previously highlighted one.
 */
package com.melvoza.obvabex.module.aunt.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;

/**
 * 自定义周栏
 */

public class CustomWeekBar extends WeekBar {

    /**
     * 之前选中的是哪个位置
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 获取日期字符串
     *
     * @param position  索引
     * @param weekStart 每周开始天数
     */
    private String getWeekString(int position, int weekStart) {
        // The array starts on Sunday. With weekStart 2, position 0 gives strings[1] and position 6
        // wraps to strings[0]. Any value other than 1 or 2 is treated as a Saturday start, so
        // position 0 gives strings[6].
        String[] strings = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {//周日为第一天
            return strings[position];
        } else if (weekStart == 2) {//周一为第一天
            return position == 6 ? strings[0] : strings[position + 1];
        } else {//周六是第一天
            return position == 0 ? strings[6] : strings[position - 1];
        }
    }

    /**
     * 日期选中事件处理回调
     *
     * @param calendar   选中的日期实体
     * @param weekStart  每周开始天数
     * @param isClick    是否由手势触摸滑动选中
     */
    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // selectedIndex starts at 0, so the first call clears child 0 before marking the new one.
        getChildAt(selectedIndex).setSelected(false);//将之前选中的日期取消选择
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);//将当前选中的日期设置成选择状态
        selectedIndex = index;
    }

    /**
     * 更新WeekBar，自定义布局需要实现该方法
     *
     * @param weekStart 每周第一天
     */
    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child is cast to TextView, so the inflated layout must contain only TextViews.
        for (int index = 0; index < getChildCount(); index++) {
            ((TextView) getChildAt(index)).setText(getWeekString(index, weekStart));
        }
    }
}
