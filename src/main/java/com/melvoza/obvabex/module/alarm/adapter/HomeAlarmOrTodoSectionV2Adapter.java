/*
 * Binds the second home-screen section layout, where each content row is an alarm or a to-do with
 * a single-line label made of a date, a space and a time or period. Header rows take only
 * item.header. The leading icon also serves as the to-do control: for to-do rows its clicks go to
 * the base adapter's item child click listener through dispatchChildClick, while alarm rows clear
 * that handler. formatDate and dayPeriod compute the same labels as in
 * HomeAlarmOrTodoSectionAdapter, and normalTypeDates is read lazily from the same string array.
 */
package com.melvoza.obvabex.module.alarm.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import entity.DisplayItem;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class HomeAlarmOrTodoSectionV2Adapter extends BaseSectionQuickAdapter<DisplayItem,BaseViewHolder> {
    /**
     * Filled on the first convert; for to-dos with a non-zero normal type, entry normalType - 1
     * replaces the computed period.
     */
    private List<String> normalTypeDates;

    public HomeAlarmOrTodoSectionV2Adapter() {
        super(R.layout.todo_home_v2_section_content_recycle_item, R.layout.todo_home_v2_section_head_recycle_item, null);
    }

    private LocalTime makeTime(int hours, int minutes) {
        return LocalTime.MIDNIGHT.withHourOfDay(hours).withMinuteOfHour(minutes);
    }

    /**
     * Relative word plus weekday for today and the two days on either side, otherwise month.day
     * and weekday.
     */
    private String formatDate(DateTime dateTime) {
        LocalDate date = new LocalDate(dateTime);
        LocalDate today = LocalDate.now();
        if (date.equals(today))
            return "今天" + dateTime.toString(" EEE");
        if (date.equals(today.minusDays(1)))
            return "昨天" + dateTime.toString(" EEE");
        if (date.equals(today.minusDays(2)))
            return "前天" + dateTime.toString(" EEE");
        if (date.equals(today.plusDays(1)))
            return "明天" + dateTime.toString(" EEE");
        if (date.equals(today.plusDays(2)))
            return "后天" + dateTime.toString(" EEE");
        return dateTime.toString("MM.dd EEE");
    }

    private String dayPeriod(LocalTime time) {
        if (time == null)
            return null;
        // Truncating to whole minutes keeps a time like 11:29:40 inside the inclusive 08:00–11:29
        // band.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        if ((time.isAfter(makeTime(5, 0)) || time.isEqual(makeTime(5, 0)))
                && (time.isBefore(makeTime(7, 59)) || time.isEqual(makeTime(7, 59))))
            return "早上";
        if ((time.isAfter(makeTime(8, 0)) || time.isEqual(makeTime(8, 0)))
                && (time.isBefore(makeTime(11, 29)) || time.isEqual(makeTime(11, 29))))
            return "上午";
        if ((time.isAfter(makeTime(11, 30)) || time.isEqual(makeTime(11, 30)))
                && (time.isBefore(makeTime(13, 59)) || time.isEqual(makeTime(13, 59))))
            return "中午";
        if ((time.isAfter(makeTime(14, 0)) || time.isEqual(makeTime(14, 0)))
                && (time.isBefore(makeTime(16, 59)) || time.isEqual(makeTime(16, 59))))
            return "下午";
        if ((time.isAfter(makeTime(17, 0)) || time.isEqual(makeTime(17, 0)))
                && (time.isBefore(makeTime(18, 59)) || time.isEqual(makeTime(18, 59))))
            return "傍晚";
        if ((time.isAfter(makeTime(19, 0)) || time.isEqual(makeTime(19, 0)))
                && (time.isBefore(makeTime(23, 59)) || time.isEqual(makeTime(23, 59))))
            return "晚上";
        // Reached only for 00:00–04:59, the minutes that no band above covers.
        return "深夜";
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DisplayItem item) {
        helper.setText(R.id.tv_todo_home_section_head_recycle_item_title, item.header);
    }

    @Override
    public void convert(BaseViewHolder helper, DisplayItem item) {
        if (normalTypeDates == null)
            normalTypeDates = Arrays.asList(App.getInstance().getResources().getStringArray(R.array.todo_normal_type_dates));

        // Both priority marks are hidden first, since a recycled holder may have shown them for a
        // previous to-do.
        helper.setGone(R.id.ctv_todo_priority_level_important, false);
        helper.setGone(R.id.ctv_todo_priority_level_urgent, false);
        if (item.t.getAlarm() != null) {
            Alarm alarm = item.t.getAlarm();
            AppCompatImageView iv_image = helper.getView(R.id.iv_image);
            iv_image.setImageResource(R.drawable.alarm_recycle_item_remind);
            // Alarm rows remove any listener that a recycled holder set for a to-do, so tapping
            // the icon on an alarm row reports nothing.
            iv_image.setOnClickListener(null);
            helper.setText(R.id.tv_content_text, alarm.getContent());
            DateTime dateTime = new DateTime(item.t.getTime());
            // Date and time share one line separated by a space, where the other home adapter uses
            // a line break.
            helper.setText(R.id.tv_date_time_text, String.format("%s %s", formatDate(dateTime), dateTime.toString("HH:mm")));
        } else if (item.t.getTodo() != null) {
            Todo todo = item.t.getTodo();
            AppCompatImageView iv_image = helper.getView(R.id.iv_image);
            iv_image.setImageResource(R.drawable.ic_alarm_list_todo_normal);
            // The lambda reads the holder's position at click time, so a row that has moved since
            // binding still reports where it is now.
            iv_image.setOnClickListener(v -> dispatchChildClick(helper, v));
            // Level 1 marks important, 2 urgent and 3 both.
            boolean priorityLevelImportant = todo.getPriorityLevel() == 1 || todo.getPriorityLevel() == 3;
            boolean priorityLevelUrgent = todo.getPriorityLevel() == 2 || todo.getPriorityLevel() == 3;
            helper.setGone(R.id.ctv_todo_priority_level_important, priorityLevelImportant);
            helper.setGone(R.id.ctv_todo_priority_level_urgent, priorityLevelUrgent);
            helper.setText(R.id.tv_content_text, todo.getContent());
            if (todo.getNormalType() != 0) {
                DateTime dateTime = new DateTime(todo.getNormalDateTime());
                String dayPeriod = dayPeriod(dateTime.toLocalTime());
                if (todo.getNormalType() != 0) {
                    int normalType = todo.getNormalType();
                    dayPeriod = normalTypeDates.get(normalType - 1);
                }
                // Normal type 3 shows only the array label, with no date.
                if (todo.getNormalType() == 3) {
                    helper.setText(R.id.tv_date_time_text, dayPeriod);
                } else
                    helper.setText(R.id.tv_date_time_text, String.format("%s %s", formatDate(dateTime), dayPeriod));
            } else if (todo.getNormalDateTime() > 0) {
                DateTime dateTime = new DateTime(todo.getNormalDateTime());
                helper.setText(R.id.tv_date_time_text, String.format("%s %s", formatDate(dateTime), dayPeriod(dateTime.toLocalTime())));
            } else if (todo.getCustomDateTime() > 0) {
                DateTime dateTime = new DateTime(todo.getCustomDateTime());
                helper.setText(R.id.tv_date_time_text, String.format("%s %s", formatDate(dateTime), dateTime.toString("HH:mm")));
            } else {
                // Cleared so that a reused row does not keep an earlier date.
                helper.setText(R.id.tv_date_time_text, "");
            }
        }
    }

    /**
     * Does nothing when no child click listener is set; otherwise it passes this adapter, the
     * clicked view and the holder's current layout position.
     */
    private void dispatchChildClick(BaseViewHolder holder, View v) {
        if (getOnItemChildClickListener() != null)
            getOnItemChildClickListener().onItemChildClick(this, v, holder.getLayoutPosition());
    }
}
