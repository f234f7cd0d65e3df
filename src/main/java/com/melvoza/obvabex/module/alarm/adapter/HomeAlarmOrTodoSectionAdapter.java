package com.melvoza.obvabex.module.alarm.adapter;

import android.support.v7.widget.AppCompatCheckedTextView;

import entity.DisplayItem;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class HomeAlarmOrTodoSectionAdapter extends BaseSectionQuickAdapter<DisplayItem, BaseViewHolder> {

    /**
     * Loaded lazily on the first convert from the string array resource and reused afterwards; it
     * is indexed by normalType - 1.
     */
    private List<String> normalTypeDates;
    private boolean checkable;

    public HomeAlarmOrTodoSectionAdapter() {
        this(true);
    }

    /**
     * The header and content layouts go to the base adapter with no initial data; the no-argument
     * constructor passes checkable = true.
     */
    public HomeAlarmOrTodoSectionAdapter(boolean checkable) {
        super(R.layout.todo_home_section_content_recycle_item, R.layout.todo_home_section_head_recycle_item, null);
        this.checkable = checkable;
    }

    private LocalTime makeTime(int hours, int minutes) {
        return LocalTime.MIDNIGHT.withHourOfDay(hours).withMinuteOfHour(minutes);
    }

    /**
     * Compares calendar dates in the default zone: within two days of today the result is a
     * relative word followed by a space and the weekday text, otherwise month.day and the weekday.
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
        // Seconds and millis are dropped so that a time such as 07:59:30 compares as 07:59 and
        // lands in 早上, instead of falling into the gap before 08:00 and ending up in 深夜.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        // Each band is inclusive at both ends on whole minutes: 05:00–07:59, 08:00–11:29,
        // 11:30–13:59, 14:00–16:59, 17:00–18:59 and 19:00–23:59; only 00:00–04:59 reaches the
        // final return.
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

        // 隐藏可能显示的控件
        helper.setGone(R.id.iv_todo_home_section_content_recycle_item_alarm, false);
        // Holders are recycled, so views shown for a previous alarm or to-do would otherwise stay
        // visible; each branch below turns on only what it needs.
        helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_status, false);
        helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_priority_level_important, false);
        helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_priority_level_urgent, false);
        helper.setGone(R.id.tv_todo_home_section_content_recycle_item_date_image, false);
        // With checkable false no child click is registered for the status view, though its
        // checked state is still set.
        if (checkable)
            helper.addOnClickListener(R.id.ctv_todo_home_section_content_recycle_item_status);
        ((AppCompatCheckedTextView) helper.getView(R.id.ctv_todo_home_section_content_recycle_item_status)).setChecked(item.checked);

        // The alarm is checked first, so an item carrying both an alarm and a to-do is shown as an
        // alarm.
        if (item.t.getAlarm() != null) {
            Alarm alarm = item.t.getAlarm();
            helper.setGone(R.id.iv_todo_home_section_content_recycle_item_alarm, true);
            helper.setText(R.id.tv_todo_home_section_content_recycle_item_content, alarm.getContent());
            DateTime dateTime = new DateTime(item.t.getTime());
            helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, String.format("%s\n%s", formatDate(dateTime), dateTime.toString("HH:mm")));
            // The extra date image appears only for an alarm whose relation type is 0 and whose
            // relation object is a Notes_Remind with remind mode 1.
            if (alarm.getRelationType() == 0 && alarm.getRelationObject() instanceof Notes_Remind && ((Notes_Remind) alarm.getRelationObject()).getRemindMode() == 1) {
                helper.setGone(R.id.tv_todo_home_section_content_recycle_item_date_image, true);
            }
        } else if (item.t.getTodo() != null) {
            Todo todo = item.t.getTodo();
            helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_status, true);
            // For to-do rows the status check comes from the to-do itself and replaces the
            // item.checked value set above.
            helper.setChecked(R.id.ctv_todo_home_section_content_recycle_item_status, todo.getStatus() > 0);
            // Priority level 1 shows the important mark, 2 the urgent mark and 3 both; any other
            // value shows neither.
            boolean priorityLevelImportant = todo.getPriorityLevel() == 1 || todo.getPriorityLevel() == 3;
            boolean priorityLevelUrgent = todo.getPriorityLevel() == 2 || todo.getPriorityLevel() == 3;
            helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_priority_level_important, priorityLevelImportant);
            helper.setGone(R.id.ctv_todo_home_section_content_recycle_item_priority_level_urgent, priorityLevelUrgent);
            helper.setText(R.id.tv_todo_home_section_content_recycle_item_content, todo.getContent());
            // A non-zero normal type labels the time with the string array entry at normalType - 1
            // instead of the computed period; type 3 shows that label alone, without a date.
            if (todo.getNormalType() != 0) {
                DateTime dateTime = new DateTime(todo.getNormalDateTime());
                String dayPeriod = dayPeriod(dateTime.toLocalTime());
                if (todo.getNormalType() != 0) {
                    int normalType = todo.getNormalType();
                    dayPeriod = normalTypeDates.get(normalType - 1);
                }
                if (todo.getNormalType() == 3) {
                    helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, dayPeriod);
                } else
                    helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, String.format("%s\n%s", formatDate(dateTime), dayPeriod));
            } else if (todo.getNormalDateTime() > 0) {
                // Without a normal type, a positive normal time shows its date with the computed
                // day period, so 14:30 gives 下午.
                DateTime dateTime = new DateTime(todo.getNormalDateTime());
                helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, String.format("%s\n%s", formatDate(dateTime), dayPeriod(dateTime.toLocalTime())));
            } else if (todo.getCustomDateTime() > 0) {
                // A custom time shows its date with the exact HH:mm.
                DateTime dateTime = new DateTime(todo.getCustomDateTime());
                helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, String.format("%s\n%s", formatDate(dateTime), dateTime.toString("HH:mm")));
            } else {
                // Cleared explicitly because the recycled text view may still hold an earlier
                // row's date.
                helper.setText(R.id.tv_todo_home_section_content_recycle_item_date, "");
            }
        }
    }
}
