package com.melvoza.obvabex.module.alarm.adapter;

import app.util.CalendarUtils;
import app.util.DateCursor;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util.ReminderParser;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.OnItemClickListener;
import app.ui2.ViewFadeUtils;

import reminder.AlarmItem;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.drawer.personal.model.BroadbandFixedPhone;
import com.melvoza.obvabex.module.drawer.personal.model.ElectricityRent;
import com.melvoza.obvabex.module.drawer.personal.model.GasFee;
import com.melvoza.obvabex.module.drawer.personal.model.ParkFee;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalAnniversary;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsurance;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PropertyFee;
import com.melvoza.obvabex.module.drawer.personal.model.StudyFee;
import com.melvoza.obvabex.module.drawer.personal.model.WaterRent;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.EasySwipeMenuLayout;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Day headers assume getData() is ordered by time, so that items on the same day sit next to each
 * other and share the header shown above the first of them.
 */
public class AlarmAdapter extends BaseQuickAdapter<AlarmItem, BaseViewHolder> {
    private List<String> todoTypeDates;
    /**
     * Each listener stays null until its setter runs, and the matching click handler ignores taps
     * while it is null; since the field is read at tap time, a listener set later also works for
     * rows that are already bound.
     */
    private app.ui.OnItemClickListener<AlarmItem> todoCheckListener;
    private app.ui.OnItemClickListener<AlarmItem> deleteListener;
    private app.ui.OnItemClickListener<AlarmItem> timeClickListener;
    private app.ui.OnItemClickListener<AlarmItem> countDownListener;
    /**
     * Unlike the click listeners, this one is attached to each row's EasySwipeMenuLayout during
     * convert rather than read at tap time.
     */
    private EasySwipeMenuLayout.OnStateChangeListener swipeStateListener;

    public AlarmAdapter() {
        super( R.layout.alarm_recycle_item);
    }

    /**
     * Builds a time of day with seconds and millis at zero, so every bound compared in
     * getTimePeriod is a whole minute.
     */
    private LocalTime toLocalTime(int hour, int minute) {
        return LocalTime.MIDNIGHT.withHourOfDay(hour).withMinuteOfHour(minute);
    }

    /**
     * Maps a time of day to a period label by inclusive minute ranges: 05:00–07:59, 08:00–11:29,
     * 11:30–13:59, 14:00–16:59, 17:00–18:59 and 19:00–23:59. Anything left over, that is
     * 00:00–04:59, gets the final label, and null input returns null.
     */
    private String getTimePeriod(LocalTime localTime) {
        if (localTime == null) {
            return null;
        }
        // Seconds and millis are dropped first; otherwise 07:59:30 would be after 07:59 and before
        // 08:00, match no range and fall through to the late-night label.
        localTime = localTime.withSecondOfMinute(0).withMillisOfSecond(0);
        if ((localTime.isAfter(toLocalTime(5, 0)) || localTime.isEqual(toLocalTime(5, 0))) && (localTime.isBefore(toLocalTime(7, 59)) || localTime.isEqual(toLocalTime(7, 59)))) {
            return "早上";
        } else if ((localTime.isAfter(toLocalTime(8, 0)) || localTime.isEqual(toLocalTime(8, 0))) && (localTime.isBefore(toLocalTime(11, 29)) || localTime.isEqual(toLocalTime(11, 29)))) {
            return "上午";
        } else if ((localTime.isAfter(toLocalTime(11, 30)) || localTime.isEqual(toLocalTime(11, 30))) && (localTime.isBefore(toLocalTime(13, 59)) || localTime.isEqual(toLocalTime(13, 59)))) {
            return "中午";
        } else if ((localTime.isAfter(toLocalTime(14, 0)) || localTime.isEqual(toLocalTime(14, 0))) && (localTime.isBefore(toLocalTime(16, 59)) || localTime.isEqual(toLocalTime(16, 59)))) {
            return "下午";
        } else if ((localTime.isAfter(toLocalTime(17, 0)) || localTime.isEqual(toLocalTime(17, 0))) && (localTime.isBefore(toLocalTime(18, 59)) || localTime.isEqual(toLocalTime(18, 59)))) {
            return "傍晚";
        } else if ((localTime.isAfter(toLocalTime(19, 0)) || localTime.isEqual(toLocalTime(19, 0))) && (localTime.isBefore(toLocalTime(23, 59)) || localTime.isEqual(toLocalTime(23, 59)))) {
            return "晚上";
        }
        return "深夜";
    }

    /**
     * Returns an empty string for a null or empty list; otherwise only the first AlarmTime is
     * used, formatted with the yyyy_month_day_en_format resource and followed by earlyDays.
     * convert uses it for PersonalMessage entries in the 证件 category.
     */
    public static String formatAdvanceReminder(List<AlarmTime> alarmTimes, int earlyDays){
        if(alarmTimes == null || !(alarmTimes.size() > 0)){
            return "";
        }
        return String.format("%s号,提前%s天提醒!", DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format,alarmTimes.get(0).getRemindTime()),earlyDays);
    }

    /**
     * Picks the JSON model by title. Each of the eight fee titles parses its own model, then its
     * payment time string with the shared date resource, then its payment cycle. The title checks
     * run before the parentTitle check, so a matching fee title wins even under the anniversary
     * parent. Any other combination leaves dateLong at -1 and an empty cycle and still reaches the
     * generic formatting below.
     */
    public static String formatMessageReminder(PersonalMessage personalMessage, String title, String parentTitle){
        String paymentCycle = "";
        long dateLong;
        if("水费".equals(title)){
            WaterRent waterRent = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), WaterRent.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, waterRent.getPaymentTime());
            paymentCycle = waterRent.getPaymentCycle();
        }else if("电费".equals(title)) {
            ElectricityRent electricityRent = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), ElectricityRent.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, electricityRent.getPaymentTime());
            paymentCycle = electricityRent.getPaymentCycle();
        }else if("燃气费".equals(title)){
            GasFee gasFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), GasFee.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, gasFee.getPaymentTime());
            paymentCycle = gasFee.getPaymentCycle();
        }else if("物业费".equals(title)){
            PropertyFee propertyFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PropertyFee.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, propertyFee.getPaymentTime());
            paymentCycle = propertyFee.getPaymentCycle();
        }else if("停车月保".equals(title)){
            ParkFee parkFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(),ParkFee.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, parkFee.getPaymentTime());
            paymentCycle = parkFee.getPaymentCycle();
        }else if("学习费".equals(title)){
            StudyFee studyFee = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), StudyFee.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, studyFee.getPaymentTime());
            paymentCycle = studyFee.getPaymentCycle();
        }else if("宽带固话".equals(title)){
            BroadbandFixedPhone broadbandFixedPhone = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), BroadbandFixedPhone.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, broadbandFixedPhone.getPaymentTime());
            paymentCycle = broadbandFixedPhone.getPaymentCycle();
        }else if("保险".equals(title)){
            PersonalInsurance personalInsurance = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PersonalInsurance.class);
            dateLong = DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, personalInsurance.getPaymentTime());
            paymentCycle = personalInsurance.getPaymentCycle();
        }else if("纪念日".equals(parentTitle)){
            PersonalAnniversary personalAnniversary = GsonUtil.fromJsonClass(personalMessage.getMessageJson(), PersonalAnniversary.class);
            String[] dates =  personalAnniversary.getDateTime().split("-");
            String type = personalAnniversary.getAnniversaryType();
            if (dates.length == 3) {
                return String.format("每年%s %s-%s,提前%s天提醒!", type,dates[1],dates[2], personalMessage.getEarlyReminderCount());
            } else
                return "";
        }else {
            dateLong = -1L;
        }

        // The calendar uses the default time zone and serves only the day of month in the monthly
        // case.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        // The result is itself a format string with one %s for the early-reminder count. For
        // example, a monthly cycle with a payment time on the 15th and a count of 3 gives
        // 每月15号,提前3天提醒!. Quarterly cycles show a fixed first-month day 1, and any other cycle,
        // including the empty one, is followed by the MM-dd of dateLong.
        String dateTime = "每月".equals(paymentCycle) ? paymentCycle + calendar.get(Calendar.DAY_OF_MONTH)
                + "号,提前%s天提醒!" : ("每季度".equals(paymentCycle) ? paymentCycle + "首月 1 号,提前%s天提醒!" :
                paymentCycle + DateUtils3.formatMillis("MM-dd", dateLong) + "号,提前%s天提醒!");
        return String.format(dateTime, personalMessage.getEarlyReminderCount());
    }

    /**
     * Fires the base adapter's item click only when no swipe state is cached or the cached state
     * is CLOSE, so tapping a row while a swipe menu is open does not open the item. The position
     * is the adapter position at tap time, not a tag.
     */
    private void onContentClick(BaseViewHolder view,  View v) {
        if(EasySwipeMenuLayout.getStateCache()== null || EasySwipeMenuLayout.getStateCache()== EasySwipeMenuLayout.SwipeState.CLOSE){
            setOnItemClick(v,view.getAdapterPosition());
        }
    }

    /**
     * The menu is closed before the listener runs. The position comes from the tag written in
     * convert, which is the layout position at bind time, and getItem resolves it against the
     * current data.
     */
    private void onDeleteClick(EasySwipeMenuLayout menuLayout, View v) {
        if (deleteListener != null) {
            menuLayout.closeMenu();
            int pos = (int) v.getTag(R.string.data_position);
            AlarmItem alarmItem = getItem(pos);
            deleteListener.onItemClick(pos, alarmItem);
        }
    }

    /**
     * Forwards a tap on the time text, resolving the item from the bind-time position tag.
     */
    private void onTimeClick(View v) {
        if (timeClickListener != null) {
            int pos = (int) v.getTag(R.string.data_position);
            AlarmItem alarmItem = getItem(pos);
            timeClickListener.onItemClick(pos, alarmItem);
        }
    }

    /**
     * Forwards a tap on the countdown checkbox; the CheckBox has already toggled itself by then,
     * and convert sets it again from the reminder's countDown on the next bind.
     */
    private void onCountDownClick(View v) {
        if (countDownListener != null) {
            int pos = (int) v.getTag(R.string.data_position);
            countDownListener.onItemClick(pos, getItem(pos));
        }
    }

    private void onTodoCheckClick(View v) {
        if (todoCheckListener != null) {
            int pos = (int) v.getTag(R.string.data_position);
            AlarmItem alarmItem = getItem(pos);
            todoCheckListener.onItemClick(pos, alarmItem);
        }
    }

    /**
     * Builds a day header: a relative word or a yyyy.MM.dd date, then the lunar month and day in
     * parentheses, then the abbreviated weekday. dayDiff is today's day-of-year minus the alarm's,
     * so 0 is today, -1 tomorrow and -2 the day after. The -3 default sends any gap of more than
     * one year to the full date.
     */
    private String formatDateLabel(long timeMillis) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(timeMillis);

        DateCursor lunarCalendar = CalendarUtils.toLunar(alarmCalendar);
        String lunarDate = lunarCalendar.getLunarMonth() + lunarCalendar.getLunarDay();

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int alarmYear = alarmCalendar.get(Calendar.YEAR);
        int dayDiff = -3;
        if (currentYear == alarmYear) {
            int alarmDayOfYear = alarmCalendar.get(Calendar.DAY_OF_YEAR);
            dayDiff = currentCalendar.get(Calendar.DAY_OF_YEAR) - alarmDayOfYear;
        } else if (currentYear > alarmYear && (currentYear - alarmYear) == 1) {
            int alarmMaxDayOfYear = alarmCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            int alarmDayOfYear = alarmCalendar.get(Calendar.DAY_OF_YEAR);
            dayDiff = (alarmMaxDayOfYear - alarmDayOfYear) + currentCalendar.get(Calendar.DAY_OF_YEAR);
        } else if (alarmYear - currentYear == 1) {
            int currentMaxDayOfYear = currentCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            dayDiff = currentCalendar.get(Calendar.DAY_OF_YEAR) - (currentMaxDayOfYear + alarmCalendar.get(Calendar.DAY_OF_YEAR));
        }
        // SimpleDateFormat reserves only ASCII letters as pattern letters, so the Chinese words
        // below print literally; the parenthesis here closes the lunar part opened in the return
        // expression.
        SimpleDateFormat secondFormat = new SimpleDateFormat(") EEE", Locale.getDefault());
        SimpleDateFormat firstFormat;
        if (dayDiff == 0) {
            firstFormat = new SimpleDateFormat("今天", Locale.getDefault());
        } else if (dayDiff == -1) {
            firstFormat = new SimpleDateFormat("明天", Locale.getDefault());
        } else if (dayDiff == -2) {
            firstFormat = new SimpleDateFormat("后天", Locale.getDefault());
        } else {
            firstFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }

        return firstFormat.format(alarmCalendar.getTime()) +
                "(农历" + lunarDate +
                secondFormat.format(alarmCalendar.getTime());
    }

    /**
     * Gives the time until timeMillis using DateUtils3's clock and time zone. It shows days and
     * hours when at least a day remains, hours and minutes when at least an hour remains, and
     * minutes otherwise. Integer division truncates every part, so 27 hours 20 minutes ahead gives
     * 1 day and 3 hours, and 45 minutes ahead gives 45 minutes. convert calls it only for alarms
     * that are not yet past.
     */
    private String formatRemainingTime(long timeMillis) {
        Calendar currentCalendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        currentCalendar.setTimeInMillis(DateUtils3.getCurrentMillis());
        Calendar alarmCalendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        alarmCalendar.setTimeInMillis(timeMillis);

        long diffTime = (alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) / 1000;  //秒
        long diffHours = diffTime / 60 / 60;
        long diffMinutes = diffTime / 60;

        // diffHours / 24 is already whole-number long division, so Math.round receives an integral
        // value and returns it unchanged.
        int remainingDays = Math.round(diffHours / 24);
        int remainingHours = Math.round(diffHours % 24);
        int remainingMinutes = Math.round(diffMinutes % 60);
        int remainingSeconds = Math.round(diffTime % 60);
        if (remainingDays >= 1) {
            return String.format("还有%s天\n%s小时", remainingDays, remainingHours);
        } else if (remainingHours >= 1) {
            return String.format("还有%s小时\n%s分钟", remainingHours, remainingMinutes);
        }

        return String.format("还有%s分钟", remainingMinutes);
    }

    private String formatDate(DateTime localDate) {
        return localDate.toString("yyyy.MM.dd");
    }

    @Override
    protected void convert(BaseViewHolder view, AlarmItem item) {
        if (todoTypeDates == null) {
            todoTypeDates = Arrays.asList(mContext.getResources().getStringArray(R.array.todo_normal_type_dates));
        }

        // section视图
        View section = view.getView(R.id.ll_alarm_recycle_item_section_area);
        AppCompatImageView sectionImageView = view.getView(R.id.iv_alarm_recycle_item_section_background);
        FontTextView sectionDateText = view.getView(R.id.tv_alarm_recycle_item_section_date);
        FontTextView sectionWeekText = view.getView(R.id.tv_alarm_recycle_item_section_week);

        CircleImageView noPreviewImage = view.getView(R.id.iv_alarm_recycle_item_un_preview);
        TextView timeText = view.getView(R.id.tv_alarm_recycle_item_time);
        TextView statusText = view.getView(R.id.tv_alarm_recycle_item_time_description);
        CheckBox countDownCheck = view.getView(R.id.cb_alarm_recycle_item_count_down);
        FontTextView countDownOvertimeText = view.getView(R.id.tv_alarm_recycle_item_count_down_timeout);
        AppCompatImageView leftLineView = view.getView(R.id.iv_alarm_recycle_item_line);
        AppCompatImageView descriptionTextImage = view.getView(R.id.iv_alarm_recycle_item_description_image);
        TextView contentText = view.getView(R.id.tv_alarm_recycle_item_content);
        AppCompatImageView descriptionImage = view.getView(R.id.iv_alarm_recycle_item_date_description_image);
        TextView descriptionText = view.getView(R.id.tv_alarm_recycle_item_date_description);
        FrameLayout frameLayout = view.getView(R.id.fl_alarm_recycle_item_delete);
        FrameLayout todoCheckLayout = view.getView(R.id.fl_alarm_recycle_item_todo_checkbox_area);
        AppCompatCheckedTextView todoCheckBox = view.getView(R.id.ctv_todo_checkbox);
        AppCompatCheckedTextView importantView = view.getView(R.id.ctv_todo_recycle_item_priority_level_important);
        AppCompatCheckedTextView urgentView = view.getView(R.id.ctv_todo_recycle_item_priority_level_urgent);

        //初始化Alarm视图
        statusText.setTextColor(Color.parseColor("#999999"));
        ViewFadeUtils.hideForDuration(countDownCheck, 0L);
        ViewFadeUtils.hideForDuration(countDownOvertimeText, 0L);
        ViewFadeUtils.hideForDuration(noPreviewImage, 0L);
        ViewFadeUtils.hideForDuration(descriptionImage, 0L);
        ViewFadeUtils.hideForDuration(descriptionTextImage, 0L);
        ViewFadeUtils.hideForDuration(todoCheckBox, 0L);
        ViewFadeUtils.hideForDuration(importantView, 0L);
        ViewFadeUtils.hideForDuration(urgentView, 0L);
        ViewFadeUtils.hideForDuration(statusText, 0L);


        //菜单功能点击方法绑定
        view.getView(R.id.ll_alarm_recycle_item_content).setOnClickListener((v) -> onContentClick(view, v));
        //删除功能
        frameLayout.setTag(R.string.data_position, view.getLayoutPosition());
        // The swipe listener is set on each bind, so a row uses whichever listener was set when it
        // was last bound.
        EasySwipeMenuLayout menuLayout = view.getView(R.id.swipe_menu_item_alarm_recycle_layout);
        menuLayout.setOnStateChangeListener(swipeStateListener);
        frameLayout.setOnClickListener(v -> onDeleteClick(menuLayout, v));
        // Each tagged view stores the bind-time layout position under the R.string.data_position
        // key, which the click handlers read back.
        timeText.setTag(R.string.data_position, view.getLayoutPosition());
        timeText.setOnClickListener(v -> onTimeClick(v));
        //倒计时按钮
        countDownCheck.setTag(R.string.data_position, view.getLayoutPosition());
        countDownCheck.setOnClickListener(v -> onCountDownClick(v));
        //完成待办
        todoCheckLayout.setTag(R.string.data_position, view.getLayoutPosition());
        todoCheckLayout.setOnClickListener(v -> onTodoCheckClick(v));


        // Position 0 always shows a header; later rows show one only when DateUtils3.isSameDay
        // says their time falls on a different day from the previous item's.
        int position = view.getAdapterPosition();
        if (position == 0) {
            //第一个section
            ViewFadeUtils.showForDuration(section, 0L);
            // Items with no time, that is zero or negative, get the generic header label instead
            // of a date.
            if (item.getTimeMillis() > 0L) {
                sectionDateText.setText(formatDateLabel(item.getTimeMillis()));
            } else {
                sectionDateText.setText("\t\t\t其它\t\t\t");
            }
        } else {
            //第n个section
            long currentTimeMillis = getData().get(position).getTimeMillis();
            long lastTimeMillis = getData().get(position - 1).getTimeMillis();
            if (DateUtils3.isSameDay(currentTimeMillis, lastTimeMillis)) {
                ViewFadeUtils.hideForDuration(section, 0L);
            } else {
                ViewFadeUtils.showForDuration(section, 0L);
                if (item.getTimeMillis() > 0L) {
                    sectionDateText.setText(formatDateLabel(item.getTimeMillis()));
                } else {
                    sectionDateText.setText("\t\t\t其它\t\t\t");
                }
            }
        }

        if (item.getAlarm() != null) {
            ViewFadeUtils.showForDuration(descriptionTextImage, 0L);

            Alarm alarm = item.getAlarm();
            // isexecuter 1 shows the no-preview image; any other value keeps it hidden.
            if (alarm.getIsexecuter() == 1) {
                ViewFadeUtils.showForDuration(noPreviewImage, 0L);
            } else {
                ViewFadeUtils.hideForDuration(noPreviewImage, 0L);
            }

            descriptionTextImage.setImageResource(R.drawable.alarm_recycle_item_remind);
            // remindType 1 shows the repeat icon; a memorial-day Notes_Remind below reuses the
            // same view and replaces it with the commemorate icon.
            if (alarm.getRemindType() == 1) {
                descriptionImage.setImageResource(R.drawable.alarm_recycle_item_repeat);
                ViewFadeUtils.showForDuration(descriptionImage, 0L);
            }
            // Past alarms are greyed and marked expired, with the status made visible; future ones
            // get the active colours.
            if (item.getTimeMillis() < DateUtils3.getCurrentMillis()) {
                contentText.setTextColor(Color.parseColor("#999999"));
                timeText.setTextColor(Color.parseColor("#999999"));
                ViewCompat.setBackgroundTintList(sectionImageView, ColorStateList.valueOf(Color.parseColor("#BBBBBB")));
                ViewCompat.setBackgroundTintList(leftLineView, ColorStateList.valueOf(Color.parseColor("#BBBBBB")));
                statusText.setText("已过期");
                ViewFadeUtils.showForDuration(statusText, 0L);
            } else {
                contentText.setTextColor(Color.BLACK);
                timeText.setTextColor(Color.parseColor("#7CB3F1"));
                ViewCompat.setBackgroundTintList(sectionImageView, ColorStateList.valueOf(Color.parseColor("#FFB1B1")));
                ViewCompat.setBackgroundTintList(leftLineView, ColorStateList.valueOf(Color.parseColor("#FFB1B1")));
                // The remaining time is written here, but statusText stays hidden from the reset.
                // It becomes visible only for a Notes_Remind with countdown on, or for a
                // MibeTix_Remind.
                statusText.setText(formatRemainingTime(item.getTimeMillis()));
            }
            timeText.setText(DateUtils3.formatMillis("HH:mm", item.getTimeMillis()));
            contentText.setText(alarm.getContent());

            // The description line and extra controls depend on the type of the alarm's relation
            // object, checked in this order.
            if (alarm.getRelationObject() instanceof Notes_Remind) {
                Notes_Remind notesRemind = (Notes_Remind) alarm.getRelationObject();
                if(notesRemind.getRemindMode() == 0 && notesRemind.getMemorialDay() == 1){
                    descriptionImage.setImageResource(R.drawable.commenmorate);
                    ViewFadeUtils.showForDuration(descriptionImage, 0L);
                }
                // The parser's text is used when it is non-empty; otherwise the reminder time is
                // spelled out with a year-month-day-hour pattern.
                String descText = ReminderParser.getInstance().describe(notesRemind);
                descriptionText.setText(descText);
                if (TextUtils.isEmpty(descText)) {
                    descriptionText.setText(String.format("%s 提醒", DateUtils3.formatMillis("yyyy年MM月dd号HH:mm", notesRemind.getReminderTime())));
                }
                // For a past reminder the overtime label appears only when a countdown was set.
                // For a future one the countdown checkbox is always shown and mirrors countDown >
                // 0, and the remaining-time status appears only when it is checked.
                if (item.getTimeMillis() < DateUtils3.getCurrentMillis()) {
                    if (notesRemind.getCountDown() > 0) {
                        ViewFadeUtils.showForDuration(countDownOvertimeText, 0L);
                    }
                } else {
                    countDownCheck.setChecked(notesRemind.getCountDown() > 0);
                    ViewFadeUtils.showForDuration(countDownCheck, 0L);
                    if (countDownCheck.isChecked()) {
                        ViewFadeUtils.showForDuration(statusText, 0L);
                    }
                }
            } else if(alarm.getRelationObject() instanceof MibeTix_Remind){    //快速记账的设置提醒
                // For this type the status, either expired or remaining time, is always visible.
                ViewFadeUtils.showForDuration(statusText, 0L);
                MibeTix_Remind mibeTix_remind = (MibeTix_Remind)alarm.getRelationObject();
                // advancedays is indexed directly by getAdvanceDays. intervalMode 0 means a month
                // interval with a day of month; any other value means a week interval with a
                // weekday, where getDayOfWeek is one-based into getWeekdayNames.
                String[] advancedays = descriptionText.getResources().getStringArray(R.array.advancedays);
                if(mibeTix_remind.getIntervalMode() == 0){
                    descriptionText.setText(String.format("每%s个月的%s号  %s", mibeTix_remind.getMonthInterval(), mibeTix_remind.getDayOfMonth(),advancedays[mibeTix_remind.getAdvanceDays()]));
                }else{
                    descriptionText.setText(String.format("每%s周的%s  %s", mibeTix_remind.getWeekInterval(), DateUtils3.getWeekdayNames()[mibeTix_remind.getDayOfWeek() - 1], advancedays[mibeTix_remind.getAdvanceDays()]));
                }
            } else if(alarm.getRelationObject() instanceof PersonalMessage){
                PersonalMessage personalMessage = (PersonalMessage) alarm.getRelationObject();
                PersonalClassification personalClassification = personalMessage.getPersonalClassification();
                String title = personalClassification.getTitle();
                String parentTitle = personalClassification.getParentTitle();
                // Anniversary entries get the commemorate icon, and the message stays empty for
                // any parent category not listed below.
                if(parentTitle.equals("纪念日")){
                    descriptionImage.setImageResource(R.drawable.commenmorate);
                    ViewFadeUtils.showForDuration(descriptionImage, 0L);
                }
                String message = "";
                if(parentTitle.equals("生活费用") || parentTitle.equals("健康与保险") || parentTitle.equals("纪念日"))
                    message = formatMessageReminder(personalMessage, title, parentTitle);
                else if(parentTitle.equals("证件"))
                    message = formatAdvanceReminder(alarm.getListAlarmTimes(), personalMessage.getEarlyReminderCount());
                descriptionText.setText(message);
            }else {
                // For any other relation object, each AlarmTime's date is collected as yyyy-MM-dd
                // and joined by ReminderParser.formatDates, then the item's HH:mm time and a
                // suffix are appended.
                List<AlarmTime> alarmTimes = alarm.getListAlarmTimes();
                List<String> dates = new ArrayList<>();
                for (AlarmTime at : alarmTimes) {
                    dates.add(DateUtils3.formatMillis("yyyy-MM-dd", at.getRemindTime()));
                }
                descriptionText.setText(ReminderParser.getInstance().formatDates(dates) + DateUtils3.formatMillis(" HH:mm", item.getTimeMillis()) + "提醒");
            }
        } else if (item.getTodo() != null) {
            ViewFadeUtils.showForDuration(todoCheckBox, 0L);

            Todo todo = item.getTodo();
            if (item.getTimeMillis() > 0L && item.getTimeMillis() < DateUtils3.getCurrentMillis() && todo.getNormalType() != 3) {
                contentText.setTextColor(Color.parseColor("#999999"));
                timeText.setTextColor(Color.parseColor("#999999"));
                ViewCompat.setBackgroundTintList(sectionImageView, ColorStateList.valueOf(Color.parseColor("#BBBBBB")));
                ViewCompat.setBackgroundTintList(leftLineView, ColorStateList.valueOf(Color.parseColor("#BBBBBB")));

                // A status of 0 or below counts as unhandled and is shown in red; anything above 0
                // counts as handled.
                if (todo.getStatus() <= 0) {
                    statusText.setText("未处理");
                    statusText.setTextColor(Color.RED);
                } else {
                    statusText.setText("已处理");
                }
                ViewFadeUtils.showForDuration(statusText, 0L);
            } else {
                contentText.setTextColor(Color.BLACK);
                timeText.setTextColor(Color.parseColor("#7CB3F1"));
                ViewCompat.setBackgroundTintList(sectionImageView, ColorStateList.valueOf(Color.parseColor("#FFB1B1")));
                ViewCompat.setBackgroundTintList(leftLineView, ColorStateList.valueOf(Color.parseColor("#FFB1B1")));
            }
            if (todo.getNormalType() == 3 || todo.getNormalType() == 0) {
                timeText.setText("");
                descriptionText.setText("");
            }
            contentText.setText(todo.getContent());

            if (todo.getNormalType() != 0) {
                int todoNormalType = todo.getNormalType();
                timeText.setText(todoTypeDates.get(todoNormalType - 1));
                if (todo.getNormalType() != 3) {
                    descriptionText.setText(formatDate(new DateTime(todo.getNormalDateTime())));
                } else {
                    descriptionText.setText("");
                }
            } else {
                if (todo.getNormalDateTime() > 0L) {
                    DateTime dateTime = new DateTime(todo.getNormalDateTime());
                    timeText.setText(getTimePeriod(dateTime.toLocalTime()));
                    descriptionText.setText(formatDate(dateTime));
                } else if (todo.getCustomDateTime() > 0L) {
                    DateTime dateTime = new DateTime(todo.getCustomDateTime());
                    timeText.setText(dateTime.toString("HH:mm"));
                    descriptionText.setText(formatDate(dateTime));
                }
            }
            // priorityLevel 1 is important only, 2 is urgent only, 3 is both, and any other value
            // is neither.
            boolean isImportant = todo.getPriorityLevel() == 1 || todo.getPriorityLevel() == 3;
            boolean isUrgent = todo.getPriorityLevel() == 2 || todo.getPriorityLevel() == 3;
            if (isImportant) {
                ViewFadeUtils.showForDuration(importantView, 0L);
            } else {
                ViewFadeUtils.hideForDuration(importantView, 0L);
            }
            if (isUrgent) {
                ViewFadeUtils.showForDuration(urgentView, 0L);
            } else {
                ViewFadeUtils.hideForDuration(urgentView, 0L);
            }
            todoCheckBox.setChecked(todo.getStatus() > 0);
        }
    }

    /**
     * Read when the checkbox is tapped, so it may be set before or after rows bind.
     */
    public void setCountDownListener(app.ui.OnItemClickListener<AlarmItem> countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setDeleteListener(app.ui.OnItemClickListener<AlarmItem> deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Set this before rows bind: rows that are already bound keep the previous listener until
     * convert runs for them again.
     */
    public void setSwipeStateListener(EasySwipeMenuLayout.OnStateChangeListener swipeStateListener) {
        this.swipeStateListener = swipeStateListener;
    }

    public void setTodoCheckListener(app.ui.OnItemClickListener<AlarmItem> todoCheckListener) {
        this.todoCheckListener = todoCheckListener;
    }

    public void setTimeClickListener(app.ui.OnItemClickListener<AlarmItem> timeClickListener) {
        this.timeClickListener = timeClickListener;
    }
}
