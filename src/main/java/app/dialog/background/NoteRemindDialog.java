/*
 * Implements a reminder-editing dialog that loads a serialized Notes_Remind from its argument
 * Bundle, lets the user choose weekdays or calendar dates, a time, repeat, yearly-memorial,
 * countdown and advance-alert settings, and writes them back into that same object on confirm.
 * onCreate wires everything in a fixed order: defaults, pickers, views, listeners, calendar, then
 * loadRemind, which replays the saved state through the same handlers a user tap would reach. Two
 * shared lists carry the selection. weekDays holds weekday digits "1" (Monday) to "7" (Sunday),
 * and selectedDates holds "yyyy-MM-dd" strings that mirror the calendar view's multi-selection.
 * Almost every handler ends in updateRemindSummary, which rebuilds the text line under the
 * pickers. The caller learns the outcome through the listener passed to setResultListener and
 * reads the edited object with getNotesRemind.
 */
package app.dialog.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.dao.AlarmDao;
import app.ui2.SpanUtils;
import app.ui2.ViewFadeUtils;
import app.util.DateUtils2;
import app.util.DateUtils3;
import app.util.ReminderParser;
import app.util2.ToastUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.AlbumData;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;
import com.melvoza.obvabex.module.notes.view.PickerView;
import com.melvoza.obvabex.module.todolist.view.CustomLunarCalendarMultiMonthView;
import com.melvoza.obvabex.module.todolist.view.CustomMultiMonthView;
import com.melvoza.obvabex.widget.FontTextView;
import com.haibin.calendarview.CalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only the two static factories can build an instance, because the constructor is private, so args
 * always holds the "note_remind" key before onCreate runs.
 */
public class NoteRemindDialog extends AlertDialog {
    private Bundle args;
    private RelativeLayout alarmTimeLayout, targetTypeLayout;
    private LinearLayout weekLayout;
    private DateFormat displayDateFormat;
    private CheckBox boxMonday, boxTuesday, boxWednesday, boxThursday, boxFriday, boxSaturday, boxSunday, boxMemorialDay;
    private RadioButton rbWeek, rbMonth;
    private CheckBox repeatCheckBox;
    private TextView contentsView, yearMonthView, chinaYearMonth;
    private FontTextView alarmInTime, alarmBeforeOneHour, alarmBeforeHalfDay, alarmBeforeOneDay, alarmBeforeTwoDay, alarmTimeFtv;
    private TextView timeStyleSwitch;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Calendar maxCalendar, todayCalendar;
    private String hourText, minuteText;
    /**
     * selectedDates holds "yyyy-MM-dd" strings, so plain string sorting orders them by date.
     * weekDays holds unique digits "1".."7". Both lists are emptied and refilled by several
     * handlers rather than replaced.
     */
    private List<String> selectedDates, weekDays = new ArrayList<>();
    private Notes_Remind notesRemind;
    private ReminderOption alarmOption;
    /**
     * The index is the weekday digit minus one, so "1" maps to 周一 (Monday) and "7" to 周日 (Sunday).
     * updateRemindSummary depends on this order.
     */
    private final String[] weekNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Invoked with BUTTON_NEGATIVE on cancel and BUTTON_POSITIVE on a valid confirm. Neither path
     * checks it for null, so it must be set before either button can be tapped.
     */
    private DialogInterface.OnClickListener resultListener;
    private PickerView hourPicker, minutePicker;
    private AppCompatCheckBox countDownCheckBox;
    private FontTextView cancelFtv, confirmFtv;
    private com.haibin.calendarview.CalendarView calendarView;
    TextView adYearMonth;

    /**
     * Shared click handler for the weekday boxes, both radio buttons, the repeat box and the
     * alert-time row. For a CompoundButton the checked state has already flipped when onClick
     * runs, so each branch reads the new state.
     */
    private View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Yearly-memorial and monthly repeat exclude each other: checking the memorial box
            // clears repeat.
            if (v.getId() == R.id.box_Memorial_Day) {
                if (boxMemorialDay.isChecked()) {
                    repeatCheckBox.setChecked(false);
                }
                updateRemindSummary();
            } else if (v.getId() == R.id.rbtn_week) {
                weekLayout.setGravity(Gravity.CENTER);
                boxMemorialDay.setChecked(false);
                boxMemorialDay.setVisibility(View.INVISIBLE);
                updateRemindSummary();
            } else if (v.getId() == R.id.rbtn_month) {
                // The checks are set explicitly so that exactly one radio stays on.
                rbWeek.setChecked(false);
                rbMonth.setChecked(true);
                boxMemorialDay.setVisibility(View.VISIBLE);
                updateRemindSummary();
            } else if (v.getId() == R.id.repeat_Remind_check_flags) {
                if (!repeatCheckBox.isChecked()) {
                    resetToToday();
                }
                if (boxMemorialDay.isChecked()) {
                    boxMemorialDay.setChecked(false);
                } else {
                    updateRemindSummary();
                }
            } else if (v.getId() == R.id.box_Monday
                    || v.getId() == R.id.box_Tuesday
                    || v.getId() == R.id.box_Wednesday
                    || v.getId() == R.id.box_Thursday
                    || v.getId() == R.id.box_Friday
                    || v.getId() == R.id.box_Saturday
                    || v.getId() == R.id.box_Sunday) {
                // Tapping a weekday forces week mode and drops the memorial option. setChecked
                // fires only when the state changes, so the week panel is not rebuilt if it is
                // already showing.
                boxMemorialDay.setChecked(false);
                boxMemorialDay.setVisibility(View.INVISIBLE);
                rbWeek.setChecked(true);
                rbMonth.setChecked(false);
                onWeekdayToggled(v.getId(), ((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.rl_alarm_time) {
                showAlarmOptionDialog();
            }
        }
    };

    /**
     * Forces the calendar (month) radio on. The yearly-memorial box is offered only when exactly
     * one date is selected, and it is unchecked and hidden for zero or several dates.
     */
    private void refreshRepeatMode() {
        rbWeek.setChecked(false);
        rbMonth.setChecked(true);
        if (selectedDates.size() == 1) {
            boxMemorialDay.setVisibility(View.VISIBLE);
        } else {
            boxMemorialDay.setChecked(false);
            boxMemorialDay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the same list instance when one exists, since other fields and AlbumData may hold a
     * reference to it.
     */
    private void clearSelectedDates() {
        if (selectedDates == null) {
            selectedDates = new ArrayList<>();
        } else if (selectedDates.size() > 0) {
            selectedDates.clear();
        }
    }

    /**
     * Rebuilds the UI from the saved reminder. It reads the time from getReminderTime and the mode
     * from whichever of repeatWeek or repeatDate is filled, then passes dates through
     * ReminderParser before putting them on the calendar. It runs after initCalendarView so that
     * performClick and the radio listeners reach live views.
     */
    private void loadRemind() {
        if (getArgs().getSerializable("note_remind") != null) {
            Calendar calendar = Calendar.getInstance();
            notesRemind = (Notes_Remind) getArgs().getSerializable("note_remind");
            // performClick goes through onTimeStyleClick, which switches to the lunar month view
            // and resets to today, so it must happen before any dates are restored.
            if (notesRemind.getDateType() == 1) {
                timeStyleSwitch.performClick();
            }
            long remindDate = 0;
            long ofset = 0;
            String repeatDate = "";
            String repeatWeekStr = "";

            if (notesRemind != null) {
                remindDate = notesRemind.getReminderTime();
                notesRemind.getRemindMode();
                repeatDate = notesRemind.getRepeatDate();
                repeatWeekStr = notesRemind.getRepeatWeek();
                ofset = notesRemind.getAdvanceTime();
            }

            // Branch for a reminder with a time and either a weekday list or a date list. A time
            // with neither list is handled by the next else-if.
            if (remindDate > 0 && (!TextUtils.isEmpty(repeatDate) || !TextUtils.isEmpty(repeatWeekStr))) {

                calendar.setTimeInMillis(remindDate);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // setSelectedIndex returns the picker's text, which is kept so formatTime shows
                // the restored hour and minute.
                this.hourText = hourPicker.setSelectedIndex(hour);
                this.minuteText = minutePicker.setSelectedIndex(min);
                this.repeatCheckBox.setChecked(notesRemind.getRemindMode() == 1);
                this.countDownCheckBox.setChecked(notesRemind.getCountDown() > 0);
                List<Date> mDateList;
                if (!TextUtils.isEmpty(repeatWeekStr)) {
                    // Checking the radio already triggers showWeekMode through onWeekChecked. The
                    // explicit call clears the week state again before the saved days are toggled
                    // back on.
                    this.rbWeek.setChecked(true);
                    showWeekMode();
                    String[] weekDays = repeatWeekStr.split(",");
                    for (String day : weekDays) {
                        int d = 0;
                        // A string containing "-" goes through ReminderParser.getWeekday per
                        // token. Otherwise only single-digit tokens are accepted and anything
                        // longer is skipped. The switch then maps 1..7 to Monday..Sunday.
                        if (repeatWeekStr.contains("-")) {
                            d = ReminderParser.getInstance().getWeekday(day);
                        } else {
                            if (day.matches("\\d")) {
                                d = Integer.parseInt(day);
                            } else {
                                continue;
                            }
                        }
                        switch (d) {
                            case 1:
                                onWeekdayToggled(R.id.box_Monday, true);
                                break;
                            case 2:
                                onWeekdayToggled(R.id.box_Tuesday, true);
                                break;
                            case 3:
                                onWeekdayToggled(R.id.box_Wednesday, true);
                                break;
                            case 4:
                                onWeekdayToggled(R.id.box_Thursday, true);
                                break;
                            case 5:
                                onWeekdayToggled(R.id.box_Friday, true);
                                break;
                            case 6:
                                onWeekdayToggled(R.id.box_Saturday, true);
                                break;
                            case 7:
                                onWeekdayToggled(R.id.box_Sunday, true);
                                break;
                        }


                    }
                } else if (!TextUtils.isEmpty(repeatDate)) {
                    // A repeatDate with no "-" holds weekday digits rather than dates, so it is
                    // shown in week mode like repeatWeek. Tokens that are not a single digit are
                    // ignored.
                    if (!repeatDate.contains("-")) {
                        this.rbWeek.setChecked(true);
                        showWeekMode();
                        String[] dateCheckBoxArr = repeatDate.split(",");
                        for (String day : dateCheckBoxArr) {
                            if (day.matches("\\d")) {
                                switch (Integer.parseInt(day)) {
                                    case 1:
                                        onWeekdayToggled(R.id.box_Monday, true);
                                        break;
                                    case 2:
                                        onWeekdayToggled(R.id.box_Tuesday, true);
                                        break;
                                    case 3:
                                        onWeekdayToggled(R.id.box_Wednesday, true);
                                        break;
                                    case 4:
                                        onWeekdayToggled(R.id.box_Thursday, true);
                                        break;
                                    case 5:
                                        onWeekdayToggled(R.id.box_Friday, true);
                                        break;
                                    case 6:
                                        onWeekdayToggled(R.id.box_Saturday, true);
                                        break;
                                    case 7:
                                        onWeekdayToggled(R.id.box_Sunday, true);
                                        break;

                                }
                            }

                        }
                    } else if (repeatDate.contains("-")) {
                        // Checking the month radio runs showCalendarMode through its listener,
                        // which clears the selection and resets to today before the dates are
                        // reapplied below.
                        rbMonth.setChecked(true);
                        showCalendarMode();
                    }
                    mDateList = new ArrayList<>();
                    if (!TextUtils.isEmpty(repeatDate)) {
                        String[] singleDateArr = repeatDate.split(",");
                        // Remind mode 1 is monthly repeat, so the stored dates are expanded with
                        // expandMonthlyDays. Otherwise toDateMap is used. Either result is read
                        // under the keys "String" and "Date".
                        boolean isMonthMode = this.notesRemind.getRemindMode() == 1;
                        Map<String, List> dateMap;
                        if (isMonthMode) {
                            dateMap = ReminderParser.getInstance().expandMonthlyDays(singleDateArr);
                        } else {
                            dateMap = ReminderParser.getInstance().toDateMap(singleDateArr);
                        }

                        this.selectedDates = dateMap.get("String");
                        mDateList = dateMap.get("Date");
                    }
                    // An empty parse result still gives the calendar one date to select: today.
                    if (mDateList.size() <= 0) {//列表为空时默认选中今天
                        mDateList.add(new Date());
                    }

                    boolean isMemorialDay = this.notesRemind.getMemorialDay() == 1;
                    if (isMemorialDay) {
                        // For a yearly reminder, the date shown comes from the first linked alarm
                        // time minus the stored advance offset. That recovers the event day rather
                        // than the moment the alert fires. With no alarm or no times, the parsed
                        // list is kept.
                        Alarm alarm = new AlarmDao().getAlarmByRelation(this.notesRemind.getRemindID(), 0);
                        if (alarm != null) {
                            List<AlarmTime> alarmTimes = alarm.getListAlarmTimes();
                            if (alarmTimes != null && alarmTimes.size() > 0) {
                                AlarmTime alarmTime = alarmTimes.get(0);
                                mDateList.clear();
                                mDateList.add(new Date(alarmTime.getRemindTime() - this.notesRemind.getAdvanceTime()));
                            }

                        }
                        this.boxMemorialDay.setChecked(true);
                    } else {
                        this.boxMemorialDay.setChecked(false);
                    }

                    applyEarliestDate(mDateList);

                }
            } else if (remindDate > 0 && TextUtils.isEmpty(repeatDate) && TextUtils.isEmpty(repeatWeekStr)) {
                calendar.setTimeInMillis(remindDate);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                this.hourText = hourPicker.setSelectedIndex(hour);
                this.minuteText = minutePicker.setSelectedIndex(min);
                this.repeatCheckBox.setChecked(notesRemind.getRemindMode() == 1);
                boolean isMemorialDay = this.notesRemind.getMemorialDay() == 1;
                if (isMemorialDay) {
                    this.boxMemorialDay.setVisibility(View.VISIBLE);
                    this.boxMemorialDay.setChecked(true);
                } else {
                    this.boxMemorialDay.setVisibility(View.INVISIBLE);
                    this.boxMemorialDay.setChecked(false);
                }

                this.rbMonth.setChecked(true);
                List<Date> mDateList = new ArrayList<>();

                Date mDate = new Date(remindDate);
                // The timestamp is formatted as "yyyy-MM-dd" so it goes through the same parser
                // path as stored date strings.
                String[] singleDateArr = new String[]{dateFormatter.format(mDate)};
                Map<String, List> dateMap;
                boolean isMonthMode = this.notesRemind.getRemindMode() == 1;
                if (isMonthMode) {
                    dateMap = ReminderParser.getInstance().expandMonthlyDays(singleDateArr);
                } else {
                    dateMap = ReminderParser.getInstance().toDateMap(singleDateArr);
                }

                this.selectedDates = dateMap.get("String");
                mDateList = dateMap.get("Date");

                if (mDateList.size() <= 0) {//列表为空时默认选中今天
                    mDateList.add(new Date());
                }
                applyEarliestDate(mDateList);

            }

            // Maps the stored advance time back to its option and label. Any value that matches
            // none of the four offsets, including zero, falls back to on-time (准点). The labels
            // must match the strings switched on in updateAlarmOptionColors.
            if (ofset == ReminderOption.ONE_HOUR_OFFSET) {
                alarmOption.setOffset(ofset);
                alarmOption.setLabel("提前一小时");
                alarmTimeFtv.setText("提前一小时");

            } else if (ofset == ReminderOption.HALF_DAY_OFFSET) {
                alarmOption.setOffset(ofset);
                alarmOption.setLabel("提前半天");
                alarmTimeFtv.setText("提前半天");

            } else if (ofset == ReminderOption.ONE_DAY_OFFSET) {
                alarmOption.setOffset(ofset);
                alarmOption.setLabel("提前一天");
                alarmTimeFtv.setText("提前一天");

            } else if (ofset == ReminderOption.TWO_DAYS_OFFSET) {
                alarmOption.setOffset(ofset);
                alarmOption.setLabel("提前两天");
                alarmTimeFtv.setText("提前两天");

            } else {
                alarmOption.setOffset(ReminderOption.NO_OFFSET);
                alarmOption.setLabel("准点");
                alarmTimeFtv.setText("准点");
            }


        }
        // The key is present only when built by newInstanceWithCountDown. A missing key reads as
        // false, so the countdown box is handed to ViewFadeUtils only on request.
        boolean showCountDown = getArgs().getBoolean("show_count_down");
        if (showCountDown) {
            ViewFadeUtils.showForDuration(countDownCheckBox, 0L);
        }

    }

    /**
     * Converts to the calendar library's date type. java.util.Calendar months start at 0 and the
     * library's start at 1, so a Date in March gives MONTH 2, stored as month 3.
     */
    private com.haibin.calendarview.Calendar toCalendar(Date date) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        int year = calender.get(Calendar.YEAR);
        int month = calender.get(Calendar.MONTH) + 1;
        int day = calender.get(Calendar.DATE);
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * Zero-pads each part to two digits. For example "7" and "5" become "07:05". The picker items
     * are already two characters, so padding matters only for other inputs.
     */
    private String formatTime(String hour, String minu) {
        StringBuilder sb = new StringBuilder();
        if (hour.length() == 1) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (minu.length() == 1) {
            sb.append("0");
        }
        sb.append(minu);
        return sb.toString();
    }


    /**
     * A plain factory with no countdown flag, so loadRemind leaves the countdown box as the layout
     * defines it.
     */
    public static NoteRemindDialog newInstance(Notes_Remind note, Context context) {
        NoteRemindDialog f = new NoteRemindDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("note_remind", note);
        f.setArgs(args);
        return f;
    }

    public static NoteRemindDialog newInstanceWithCountDown(Notes_Remind note, boolean showCountDown, Context context) {
        NoteRemindDialog f = new NoteRemindDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("note_remind", note);
        args.putBoolean("show_count_down", showCountDown);
        f.setArgs(args);
        return f;
    }

    /**
     * Clears both the week checks and selectedDates before showing the calendar, then resets the
     * calendar to today, so nothing from week mode carries over.
     */
    private void showCalendarMode() {
        clearWeekChecks();
        clearSelectedDates();
        weekLayout.setVisibility(View.GONE);
        weekLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_form_left_out));
        calendarView.setVisibility(View.VISIBLE);
        calendarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_form_right_in));
        resetToToday();
    }

    /**
     * Clears the same state as showCalendarMode, but leaves the calendar's own multi-selection in
     * place while it is hidden.
     */
    private void showWeekMode() {
        clearWeekChecks();
        clearSelectedDates();
        calendarView.setVisibility(View.GONE);
        calendarView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_form_right_out));
        weekLayout.setVisibility(View.VISIBLE);
        weekLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_form_left_in));
    }


    /**
     * Resets all five option texts to dark grey, then colours the one whose label matches
     * alarmOption in blue. The default branch covers 准点 (on time) and any unrecognised label. The
     * five views are assigned in showAlarmOptionDialog, so this must run after they are looked up
     * there.
     */
    private void updateAlarmOptionColors() {
        alarmInTime.setTextColor(0xFF333333);
        alarmBeforeOneHour.setTextColor(0xFF333333);
        alarmBeforeHalfDay.setTextColor(0xFF333333);
        alarmBeforeOneDay.setTextColor(0xFF333333);
        alarmBeforeTwoDay.setTextColor(0xFF333333);
        switch (alarmOption.getLabel()) {
            case "提前一小时":
                alarmBeforeOneHour.setTextColor(0xFF64B5F6);
                break;
            case "提前半天":
                alarmBeforeHalfDay.setTextColor(0xFF64B5F6);
                break;
            case "提前一天":
                alarmBeforeOneDay.setTextColor(0xFF64B5F6);
                break;
            case "提前两天":
                alarmBeforeTwoDay.setTextColor(0xFF64B5F6);
                break;
            default:
                alarmInTime.setTextColor(0xFF64B5F6);
                break;

        }
    }


    /**
     * super builds a plain AlertDialog. Content and widgets are created later in onCreate.
     */
    private NoteRemindDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Sets up the Gregorian month view, blocks past days and wires multi-select and month-change
     * handling. It finishes with resetToToday, so selectedDates must already exist
     * (ensureDefaults) and all views must be bound.
     */
    private void initCalendarView() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        displayDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        todayCalendar = Calendar.getInstance(Locale.getDefault());
        maxCalendar = Calendar.getInstance(Locale.getDefault());
        // maxCalendar is set one year past today. Together with todayCalendar it only fills the
        // formatted string built on the next line.
        maxCalendar.set(Calendar.YEAR, maxCalendar.get(Calendar.YEAR) + 1);
        getContext().getResources().getString(loveq.rc.baselib.R.string.invalid_date
                , displayDateFormat.format(todayCalendar.getTime())
                , displayDateFormat.format(maxCalendar.getTime()));
        // 设置自定义布局
        calendarView.setMonthView(CustomMultiMonthView.class);
        // Days earlier than DateUtils3.getTodayStartMillis() cannot be selected; tapping one shows
        // a toast.
        calendarView.setOnCalendarInterceptListener(new com.haibin.calendarview.CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                // A day is blocked when its timestamp falls before the start of today, so today
                // itself stays selectable.
                return calendar.getTimeInMillis() < DateUtils3.getTodayStartMillis();
            }

            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                if (isClick) {
                    ToastUtils.showShort("只能选择今天往后的时间");
                }

            }

        });
        calendarView.setOnCalendarMultiSelectListener(new com.haibin.calendarview.CalendarView.OnCalendarMultiSelectListener() {
            @Override
            public void onCalendarMultiSelect(com.haibin.calendarview.Calendar calendar, int curSize, int maxSize) {
                // Mirrors every tap into selectedDates as "yyyy-MM-dd". With repeat on, a day
                // stands for the same day of every month, which changes how tapping a selected
                // date behaves.
                Date date = new Date(calendar.getTimeInMillis());
                String dateString = dateFormatter.format(date);
                if (selectedDates != null) {
                    if (repeatCheckBox.isChecked()) {
                        // Deselecting a day in repeat mode removes every selected cell with the
                        // same day-of-month across all months, and every stored string ending in
                        // that two-digit day. For example, with day "05", entries ending in "05"
                        // go and entries ending in "15" stay.
                        if (selectedDates.contains(dateString)) {
                            Iterator<com.haibin.calendarview.Calendar> iterator;
                            List<com.haibin.calendarview.Calendar> calendars = new ArrayList<>();
                            List<com.haibin.calendarview.Calendar> delCalars;
                            iterator = calendarView.getMultiSelectCalendars().iterator();
                            com.haibin.calendarview.Calendar calendar1 = null;
                            while (iterator.hasNext()) {
                                calendar1 = iterator.next();
                                if (calendar1.getDay() == calendar.getDay()) {
                                    calendars.add(calendar1);
                                }
                            }
                            delCalars = calendars;
                            calendarView.removeMultiSelect(delCalars.toArray(new com.haibin.calendarview.Calendar[delCalars.size()]));
                            String day = dateString.substring(dateString.lastIndexOf("-") + 1, dateString.length());
                            Iterator<String> iterator1 = selectedDates.iterator();
                            while (iterator1.hasNext()) {
                                String dateText = iterator1.next();
                                if (dateText.endsWith(day)) {
                                    iterator1.remove();
                                }
                            }
                        } else {
                            selectedDates.add(dateString);
                        }

                    } else {
                        // Without repeat, a tap simply toggles that one date in the list.
                        if (selectedDates.contains(dateString)) {
                            selectedDates.remove(dateString);
                        } else {
                            selectedDates.add(dateString);
                        }
                    }
                    // After any change the month radio is re-asserted, the memorial option is
                    // re-evaluated for the new count, week checks are dropped and the summary is
                    // rebuilt.
                    refreshRepeatMode();
                    clearWeekChecks();
                    updateRemindSummary();
                }

            }

            @Override
            public void onCalendarMultiSelectOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onMultiSelectOutOfSize(com.haibin.calendarview.Calendar calendar, int maxSize) {

            }
        });
        calendarView.setOnMonthChangeListener(monthChangeListener);
        resetToToday();
    }

    /**
     * Points the header at the current month, empties both the list and the calendar's
     * multi-selection, and returns to month mode with no weekday checks. Because refreshRepeatMode
     * only fires the month listener when the radio changes, this does not re-enter itself through
     * showCalendarMode.
     */
    private void resetToToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        monthChangeListener.onMonthChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        selectedDates.clear();
        calendarView.clearMultiSelect();
        refreshRepeatMode();
        clearWeekChecks();
        updateRemindSummary();
    }

    /**
     * Replaces the current selection with dateList. When the reminder is not a yearly memorial,
     * dates on or after the same day one year from now are first removed from the list, so the
     * calendar gets only dates within that year. The calendar scrolls to the first remaining date,
     * not necessarily the earliest one.
     */
    private void applySelectedDates(List<Date> dateList, Date mDate) {

        if (notesRemind != null && notesRemind.getMemorialDay() == 0) { //日期大多选择范围
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            Date mLimitDate = new Date();
            if (mDate.getTime() > mLimitDate.getTime()) {
                mDate = mLimitDate;
            }
            List<Date> removeList = new ArrayList<>();
            for (Date mItem : dateList) {
                if (mItem.getTime() < mDate.getTime()) {
                    mDate = mItem;
                }
                long time = mItem.getTime();
                long mLimitTime = calendar.getTimeInMillis();
                // isSameDay also drops a date on the limit day itself, even if its time of day is
                // earlier than the limit.
                if (time > mLimitTime || DateUtils3.isSameDay(time, mLimitTime)) {
                    removeList.add(mItem);
                }
            }
            for (Date mItem : removeList) {
                dateList.remove(mItem);
            }
            removeList.clear();
        }

        // The list is rebuilt from dateList in its given order, one string per date. Duplicate
        // dates yield duplicate strings.
        selectedDates.clear();
        calendarView.clearMultiSelect();
        int dateSize = dateList.size();
        com.haibin.calendarview.Calendar[] calendars = new com.haibin.calendarview.Calendar[dateSize];
        for (int i = 0; i < dateList.size(); i++) {
            Date date = dateList.get(i);
            com.haibin.calendarview.Calendar calendar = toCalendar(date);
            calendars[i] = calendar;
            String dateString = dateFormatter.format(date);

            selectedDates.add(dateString);
        }
        calendarView.putMultiSelect(calendars);
        if (dateSize > 0)
            calendarView.scrollToCalendar(calendars[0].getYear(), calendars[0].getMonth(), calendars[0].getDay());
        refreshRepeatMode();
        clearWeekChecks();
        updateRemindSummary();
    }

    /**
     * Compares the date at index a with each following element and moves a to i when the later one
     * is earlier. For the values 10, 5, 7 it ends at a = 1, the 5. The chosen date is then passed
     * on with the whole list.
     */
    private void applyEarliestDate(List<Date> dateList) {
        int a = 0;
        for (int i = 0; i < dateList.size() - 1; i++) {
            if (dateList.get(a).getTime() > dateList.get(i + 1).getTime()) {
                a = i;
            }
        }
        Date mDate = dateList.get(a);
        applySelectedDates(dateList, mDate);
    }


    /**
     * Field listener, so it exists before onCreate. It is also called directly by resetToToday.
     * month arrives 1-based and is turned into the 0-based Calendar month, pinned to day 1 for the
     * lunar label.
     */
    CalendarView.OnMonthChangeListener monthChangeListener = new CalendarView.OnMonthChangeListener() {
        @Override
        public void onMonthChange(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String ch_time = DateUtils2.formatLunar(calendar.getTimeInMillis());
            // In lunar mode the header shows DateUtils2's range text read before and after moving
            // the range end to the month's last day. If both read the same, it shows one,
            // otherwise "start 至 end", with the Gregorian year.month beside it. Gregorian mode
            // shows year.month with no padding, so March shows as ".3".
            if (timeStyleSwitch.isSelected()) {
                String startTime = DateUtils2.getRangeText();
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                DateUtils2.setRangeEnd(calendar);
                String endTime = DateUtils2.getRangeText();
                if (startTime.equals(endTime)) {
                    yearMonthView.setText(endTime);
                } else {
                    yearMonthView.setText(startTime + "  至  " + endTime);
                }
                adYearMonth.setText("(公)  " + year + "." + month);
            } else {
                yearMonthView.setText(year + "." + month);
            }

            chinaYearMonth.setText(ch_time);
        }
    };

    /**
     * Fills the pickers with "00".."23" and "00".."59". The strings returned by setItems become
     * hourText and minuteText, so updateRemindSummary and onConfirm have values before any scroll.
     */
    private void initPickers() {

        hourPicker = findViewById(R.id.hour_pv);
        minutePicker = findViewById(R.id.minute_pv);

        List<String> hourList = new ArrayList<String>();
        List<String> minuteList = new ArrayList<String>();

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }

        minuteText = minutePicker.setItems(minuteList);
        minutePicker.setOnSelectListener(this::onMinuteSelected);

        hourText = hourPicker.setItems(hourList);
        hourPicker.setOnSelectListener(this::onHourSelected);


    }


    /**
     * Looks up the dialog's widgets after setContentView. The alert-option texts are not here
     * because they live in the popup built by showAlarmOptionDialog.
     */
    private void bindViews() {
        boxMemorialDay = findViewById(R.id.box_Memorial_Day);
        calendarView = findViewById(R.id.calendar_view);
        boxMonday = findViewById(R.id.box_Monday);
        boxTuesday = findViewById(R.id.box_Tuesday);
        boxWednesday = findViewById(R.id.box_Wednesday);
        boxThursday = findViewById(R.id.box_Thursday);
        boxFriday = findViewById(R.id.box_Friday);
        boxSaturday = findViewById(R.id.box_Saturday);
        boxSunday = findViewById(R.id.box_Sunday);
        rbWeek = findViewById(R.id.rbtn_week);
        rbMonth = findViewById(R.id.rbtn_month);
        repeatCheckBox = findViewById(R.id.repeat_Remind_check_flags);
        cancelFtv = findViewById(R.id.cancel_ftv);
        confirmFtv = findViewById(R.id.confirm_ftv);
        weekLayout = findViewById(R.id.ll_week_layout);
        contentsView = findViewById(R.id.tv_contents_btm);
        yearMonthView = findViewById(R.id.tv_current_year_month);
        alarmTimeLayout = findViewById(R.id.rl_alarm_time);
        countDownCheckBox = findViewById(R.id.note_remind_count_down);
        alarmTimeFtv = findViewById(R.id.ftv_alarm_time);
        timeStyleSwitch = findViewById(R.id.tv_time_style_switch);
        chinaYearMonth = findViewById(R.id.tv_china_year_month);
        targetTypeLayout = findViewById(R.id.rl_target_type);
        adYearMonth = findViewById(R.id.tv_ad_year_month);
        // Runs after the week boxes are assigned, because it styles one of them.
        showTodayWeekCheck();
    }

    /**
     * Both radios get a click listener and a checked-change listener. CompoundButton toggles
     * before dispatching the click, so on a tap the panel switch in onWeekChecked or
     * onMonthChecked runs before dayClickListener.
     */
    private void bindListeners() {
        this.boxMonday.setOnClickListener(this.dayClickListener);
        this.boxFriday.setOnClickListener(this.dayClickListener);
        this.boxSaturday.setOnClickListener(this.dayClickListener);
        this.boxSunday.setOnClickListener(this.dayClickListener);
        this.boxThursday.setOnClickListener(this.dayClickListener);
        this.boxTuesday.setOnClickListener(this.dayClickListener);
        this.boxWednesday.setOnClickListener(this.dayClickListener);

        // Keeps memorial and monthly repeat exclusive whenever the memorial box changes, including
        // programmatic setChecked calls from loadRemind.
        boxMemorialDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    repeatCheckBox.setChecked(false);
                }
                updateRemindSummary();
            }
        });
        this.timeStyleSwitch.setOnClickListener(this::onTimeStyleClick);
        this.rbWeek.setOnClickListener(this.dayClickListener);
        this.rbWeek.setOnCheckedChangeListener(this::onWeekChecked);
        this.rbMonth.setOnClickListener(this.dayClickListener);
        this.rbMonth.setOnCheckedChangeListener(this::onMonthChecked);

        this.alarmTimeLayout.setOnClickListener(this.dayClickListener);
        this.repeatCheckBox.setOnClickListener(this.dayClickListener);
        this.cancelFtv.setOnClickListener(this::onCancel);
        this.confirmFtv.setOnClickListener(this::onConfirm);

    }

    /**
     * Highlights today's weekday box. DAY_OF_WEEK runs Sunday=1 to Saturday=7 and is shifted to
     * Monday=1 to Sunday=7. For example, Wednesday is 4, becomes 3, and selects boxWednesday.
     */
    private void showTodayWeekCheck() {
        Calendar c = Calendar.getInstance();
        int n = c.get(Calendar.DAY_OF_WEEK);
        if (n == 1) {
            n = 7;// 如果是周日，就不减一
        } else {
            n -= 1;
        }
        CheckBox cb = null;
        switch (n) {
            case 1:
                cb = boxMonday;
                break;

            case 2:
                cb = boxTuesday;
                break;

            case 3:
                cb = boxWednesday;
                break;

            case 4:
                cb = boxThursday;
                break;

            case 5:
                cb = boxFriday;
                break;

            case 6:
                cb = boxSaturday;
                break;

            case 7:
                cb = boxSunday;
                break;

        }
        if (cb != null) {
            cb.setTextSize(16);
            cb.setTextColor(0xFF333333);
        }
    }

    /**
     * Runs first in onCreate so that later setup never meets a null list or option. notesRemind is
     * replaced afterwards in loadRemind when the arguments carry one.
     */
    private void ensureDefaults() {
        if (notesRemind == null) {
            notesRemind = new Notes_Remind();
        }
        if (selectedDates == null) {
            selectedDates = new ArrayList();
        }
        if (alarmOption == null) {
            alarmOption = new ReminderOption();
        }
    }

    private void onMinuteSelected(String s) {
        minuteText = s;
        updateRemindSummary();
    }

    private void onHourSelected(String s) {
        hourText = s;
        updateRemindSummary();
    }

    /**
     * Switching between lunar and Gregorian swaps the calendar's month view class and the headers,
     * turns repeat off and resets to today, because an existing selection is not carried across
     * styles.
     */
    private void onTimeStyleClick(View view) {
        timeStyleSwitch.setSelected(!timeStyleSwitch.isSelected());
        if (timeStyleSwitch.isSelected()) {
            calendarView.setMonthView(CustomLunarCalendarMultiMonthView.class);
            chinaYearMonth.setVisibility(View.VISIBLE);
            targetTypeLayout.setVisibility(View.GONE);
            adYearMonth.setVisibility(View.VISIBLE);
        } else {
            calendarView.setMonthView(CustomMultiMonthView.class);
            targetTypeLayout.setVisibility(View.VISIBLE);
            chinaYearMonth.setVisibility(View.INVISIBLE);
            adYearMonth.setVisibility(View.GONE);
        }
        updateTimeStyleText(timeStyleSwitch.isSelected());
        repeatCheckBox.setChecked(false);
        resetToToday();
    }

    private void onWeekChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showWeekMode();
        }
    }

    private void onMonthChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showCalendarMode();
        }
    }

    /**
     * Reports the negative button and closes. notesRemind is not reset, so getNotesRemind still
     * returns the object the dialog loaded.
     */
    private void onCancel(View view) {
        resultListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();

    }

    /**
     * Writes the UI state into notesRemind and reports the positive button. The base date is the
     * first selectedDates entry, or today when the list is empty or that entry fails to parse. It
     * is combined with the picked hour and minute through DateUtils3.toMillis.
     */
    private void onConfirm(View view) {
        int y, m, d;
        Calendar calendar = Calendar.getInstance();
        if (selectedDates.size() > 0) {
            String dateString = selectedDates.get(0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(dateString);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        y = calendar.get(Calendar.YEAR);
        m = 1 + calendar.get(Calendar.MONTH);
        d = calendar.get(Calendar.DAY_OF_MONTH);

        long date = DateUtils3.toMillis(y, m, d, Integer.parseInt(hourText), Integer.parseInt(minuteText));
        notesRemind.setReminderDate(date);
        byte type = timeStyleSwitch.isSelected() ? (byte) 1 : 0;
        notesRemind.setDateType(type);

        StringBuilder dates = new StringBuilder();
        StringBuilder weeks = new StringBuilder();

        // weekDays is joined with commas in its current order, for example "1,3,5".
        for (int i = 0; i < weekDays.size(); i++) {
            weeks.append(weekDays.get(i));
            if (i < weekDays.size() - 1) {
                weeks.append(",");
            }
        }
        try {
            Calendar mDate = Calendar.getInstance();
            Calendar mCalendar = Calendar.getInstance();
            List<String> mDateString = new ArrayList<>();
            for (int i = 0; i < selectedDates.size(); i++) {
                // In repeat mode only the distinct day-of-month numbers matter. They are collected
                // as strings and sorted as text, so days 2 and 10 come out as "10","2".
                if (repeatCheckBox.isChecked()) {
                    String item = selectedDates.get(i);
                    Date singleDate = dateFormatter.parse(item);
                    mDate.setTime(singleDate);
                    String dayLabel = mDate.get(Calendar.DAY_OF_MONTH) + "";
                    if (!mDateString.contains(dayLabel)) {
                        mDateString.add(dayLabel);
                    }
                }
            }
            Collections.sort(mDateString);
            if (repeatCheckBox.isChecked()) {
                // Each day is mapped onto today's month. If the month is too short, the month is
                // advanced first. For example, day 31 in a 30-day month is set in the next month.
                // The results are joined as "yyyy-MM-dd".
                for (int i = 0; i < mDateString.size(); i++) {
                    mCalendar.setTime(new Date());

                    int daySelected = Integer.parseInt(mDateString.get(i));
                    int daySelectedMax = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (daySelectedMax >= daySelected) {
                        mCalendar.set(Calendar.DAY_OF_MONTH, daySelected);
                    } else {
                        mCalendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH) + 1);
                        mCalendar.set(Calendar.DAY_OF_MONTH, daySelected);
                    }
                    dates.append(dateFormatter.format(mCalendar.getTime()));
                    if (i < mDateString.size() - 1) {
                        dates.append(",");
                    }
                }
            } else {
                for (int i = 0; i < selectedDates.size(); i++) {
                    dates.append(selectedDates.get(i));
                    if (i < selectedDates.size() - 1) {
                        dates.append(",");
                    }
                }
            }

        } catch (Exception e) {

        }


        String datesString = dates.toString();
        String weeksString = weeks.toString();

        // The advance offset, reminder date and date type have already been written when the
        // checks below reject the input. In that case the dialog stays open and no callback fires.
        notesRemind.setAdvanceTime(alarmOption.getOffset());

        // Week mode needs at least one weekday. Month mode needs at least one date and clears any
        // stored weekday string. Either failure shows a "please choose a reminder date" toast.
        if (rbWeek.isChecked()) {
            if (TextUtils.isEmpty(weeksString)) {
                ToastUtils.showShort("请选择提醒日期");
                return;
            }
            notesRemind.setRepeatWeek(weeksString);
            notesRemind.setRepeatDate(datesString);
        } else {
            if (!TextUtils.isEmpty(datesString)) {
                notesRemind.setRepeatWeek("");
                notesRemind.setRepeatDate(datesString);
            } else {
                ToastUtils.showShort("请选择提醒日期");
                return;
            }
        }

        // Turns the reminder on and stores repeat, memorial and countdown as 0/1 flags from their
        // check boxes.
        notesRemind.setRemindSwitch((byte) 1);
        notesRemind.setRemindMode(repeatCheckBox.isChecked() ? (byte) 1 : (byte) 0);
        notesRemind.setMemorialDay(boxMemorialDay.isChecked() ? (byte) 1 : (byte) 0);
        notesRemind.setCountDown(countDownCheckBox.isChecked() ? 1 : 0);

        resultListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    /**
     * Each of the five option handlers stores its offset constant and label, shows the label in
     * the alert row and closes the popup. The label strings must stay identical to those matched
     * in loadRemind and updateAlarmOptionColors.
     */
    private void selectOnTime(Dialog popupWindow, View v) {
        alarmOption.setOffset(ReminderOption.NO_OFFSET);
        alarmOption.setLabel("准点");
        alarmTimeFtv.setText(alarmOption.getLabel());
        popupWindow.dismiss();
    }

    private void selectOneHourBefore(Dialog popupWindow, View v) {
        alarmOption.setOffset(ReminderOption.ONE_HOUR_OFFSET);
        alarmOption.setLabel("提前一小时");
        alarmTimeFtv.setText(alarmOption.getLabel());
        popupWindow.dismiss();
    }

    private void selectHalfDayBefore(Dialog popupWindow, View v) {
        alarmOption.setOffset(ReminderOption.HALF_DAY_OFFSET);
        alarmOption.setLabel("提前半天");
        alarmTimeFtv.setText(alarmOption.getLabel());
        popupWindow.dismiss();
    }

    private void selectOneDayBefore(Dialog popupWindow, View v) {
        alarmOption.setOffset(ReminderOption.ONE_DAY_OFFSET);
        alarmOption.setLabel("提前一天");
        alarmTimeFtv.setText(alarmOption.getLabel());
        popupWindow.dismiss();
    }

    private void selectTwoDaysBefore(Dialog popupWindow, View v) {
        alarmOption.setOffset(ReminderOption.TWO_DAYS_OFFSET);
        alarmOption.setLabel("提前两天");
        alarmTimeFtv.setText(alarmOption.getLabel());
        popupWindow.dismiss();
    }

    /**
     * Maps a box id to its weekday digit and updates weekDays. The list never holds a digit twice.
     * Unchecking only greys the text and does not call setChecked, because a user tap has already
     * flipped the box. An unknown id changes nothing except the summary.
     */
    private void onWeekdayToggled(int id, boolean isChecked) {
        String weekDay = "";
        CheckBox cb = null;
        switch (id) {
            case R.id.box_Monday:
                weekDay = "1";
                cb = boxMonday;
                break;
            case R.id.box_Tuesday:
                weekDay = "2";
                cb = boxTuesday;
                break;
            case R.id.box_Wednesday:
                weekDay = "3";
                cb = boxWednesday;
                break;
            case R.id.box_Thursday:
                weekDay = "4";
                cb = this.boxThursday;
                break;
            case R.id.box_Friday:
                weekDay = "5";
                cb = boxFriday;
                break;
            case R.id.box_Saturday:
                weekDay = "6";
                cb = this.boxSaturday;
                break;
            case R.id.box_Sunday:
                weekDay = "7";
                cb = boxSunday;
                break;
            default:
                weekDay = "";
                break;
        }

        if (!TextUtils.isEmpty(weekDay) && cb != null) {
            if (isChecked) {
                if (!weekDays.contains(weekDay)) {
                    weekDays.add(weekDay);
                }
                cb.setChecked(true);
                cb.setTextColor(0xFF333333);

            } else {
                if (weekDays.contains(weekDay)) {
                    weekDays.remove(weekDay);
                }
                cb.setTextColor(0xFF666666);
            }
        }
        updateRemindSummary();

    }


    /**
     * Builds a fresh bottom sheet on every call and repoints the five option fields at its views.
     * The minimum width makes the content stretch to the window width, and the colours are applied
     * after the views are found and before show.
     */
    private void showAlarmOptionDialog() {
        final Dialog popupWindow;
        popupWindow = new Dialog(getContext(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout scrollLayout = (LinearLayout) inflater.inflate(R.layout.alram_time_pop_window, null);
        scrollLayout.setMinimumWidth(10000);
        alarmInTime = scrollLayout.findViewById(R.id.alarm_in_time);
        alarmBeforeOneHour = scrollLayout.findViewById(R.id.alarm_before_one_hour);
        alarmBeforeHalfDay = scrollLayout.findViewById(R.id.alarm_before_half_day);
        alarmBeforeOneDay = scrollLayout.findViewById(R.id.alarm_before_one_day);
        alarmBeforeTwoDay = scrollLayout.findViewById(R.id.alarm_before_two_day);

        alarmInTime.setOnClickListener(v -> selectOnTime(popupWindow, v));
        alarmBeforeOneHour.setOnClickListener(v -> selectOneHourBefore(popupWindow, v));
        alarmBeforeHalfDay.setOnClickListener(v -> selectHalfDayBefore(popupWindow, v));
        alarmBeforeOneDay.setOnClickListener(v -> selectOneDayBefore(popupWindow, v));
        alarmBeforeTwoDay.setOnClickListener(v -> selectTwoDaysBefore(popupWindow, v));

        Window windows = popupWindow.getWindow();
        WindowManager.LayoutParams wl = null;
        if (windows != null) {
            wl = windows.getAttributes();
            wl.x = 0;
            wl.y = -1000;
            wl.gravity = Gravity.BOTTOM;
            // 设置显示位置
            popupWindow.onWindowAttributesChanged(wl);
        }

        popupWindow.setContentView(scrollLayout);
        updateAlarmOptionColors();
        popupWindow.show();

    }

    /**
     * The summary always ends with "HH:MM提醒", 7 characters, so a line holding only the time is
     * hidden. Some date text must come before it to pass the 8-character threshold.
     */
    private void showTip(String date) {
        contentsView.setText(date);
        if (date.length() > 8) {
            contentsView.setVisibility(View.VISIBLE);
        } else {
            contentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the summary from the radios, the repeat and memorial boxes, the two lists and the
     * picked time. In weekly one-off mode it also rewrites selectedDates. With neither radio
     * checked, only the time is shown.
     */
    private void updateRemindSummary() {
        AlbumData albumData = new AlbumData();
        SimpleDateFormat dsFormatter = new SimpleDateFormat("yyyy-MM-dd");

        StringBuilder remindShow = new StringBuilder();
        StringBuilder remindCover = new StringBuilder();

        if (rbWeek.isChecked() && !rbMonth.isChecked()) {
            if (repeatCheckBox.isChecked()) {
                // Weekly repeat: digits are sorted so names read in order. For example weekDays
                // "3","1" gives cover "W13" and text 每周周一、周三.
                Collections.sort(weekDays);
                String key = "W";
                for (int i = 0; i < weekDays.size(); i++) {
                    if (i == 0) {
                        remindCover.append(key);
                        remindShow.append("每周");
                    }
                    remindCover.append(weekDays.get(i));

                    remindShow.append(weekNames[Integer.parseInt(weekDays.get(i)) - 1]);
                    if (i != weekDays.size() - 1) {
                        remindShow.append("、");
                    }
                }
                albumData.setCover(remindCover.toString());
            } else {
                // Weekly one-off: each chosen weekday becomes its next date from today, with today
                // counting. For example, on Thursday (n=4) Monday is 1 < 4, so it becomes 8 and
                // the date is 4 days ahead. Thursday itself maps to today.
                Calendar calendar = Calendar.getInstance();
                int n = calendar.get(Calendar.DAY_OF_WEEK);
                if (n == 1) {
                    n = 7;// 如果是周日，就不减一
                } else {
                    n -= 1;
                }
                selectedDates.clear();
                for (int i = 0; i < weekDays.size(); i++) {
                    int weekDate = Integer.parseInt(weekDays.get(i));
                    if (n > weekDate) {
                        weekDate = 7 + weekDate;
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.add(Calendar.DAY_OF_YEAR, weekDate - n);
                        String dateString = dsFormatter.format(mCalendar.getTime());
                        if (!selectedDates.contains(dateString)) {
                            selectedDates.add(dateString);
                        }
                        albumData.getPhotos().add(dateString);
                    } else {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.add(Calendar.DAY_OF_YEAR, weekDate - n);
                        String dateString = dsFormatter.format(mCalendar.getTime());
                        if (!selectedDates.contains(dateString)) {
                            selectedDates.add(dateString);
                        }
                        albumData.getPhotos().add(dateString);
                    }
                }

                if (selectedDates != null && selectedDates.size() > 0) {

                    Collections.sort(selectedDates);
                    String str = ReminderParser.getInstance().formatDates(selectedDates);
                    remindShow.delete(0, remindShow.length()).append(str);
                }

            }
        } else if (rbMonth.isChecked() && !rbWeek.isChecked()) {
            // Month mode discards weekday choices and sorts the date strings, which orders them by
            // date.
            weekDays.clear();
            Collections.sort(selectedDates);
            //每月 某天提醒
            if (repeatCheckBox.isChecked() && !boxMemorialDay.isChecked()) {
                albumData.setCount(19);
                remindShow.append("每个月的");
                List<String> mDateString = new ArrayList<>();
                List<Long> mDateTimemillis = new ArrayList<>();
                try {
                    for (int i = 0; i < selectedDates.size(); i++) {
                        String item = selectedDates.get(i);
                        Date singleDate = dsFormatter.parse(item);
                        Calendar mDate = Calendar.getInstance();
                        mDate.setTime(singleDate);
                        String dayLabel = "" + mDate.get(Calendar.DAY_OF_MONTH);
                        if (!mDateString.contains(dayLabel)) {
                            mDateString.add(dayLabel);
                            mDateTimemillis.add(mDate.getTimeInMillis());
                        }
                    }
                    if (mDateString.size() > 0) {
                        Collections.sort(mDateString, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
                        // Both lists are sorted by day number so index i in mDateTimemillis
                        // matches index i in mDateString for the lunar labels.
                        Collections.sort(mDateTimemillis, (a, b) -> dayOfMonth(a) - dayOfMonth(b));
                        List<String> mDateMarkup = new ArrayList<>();
                        if (timeStyleSwitch.isSelected()) {
                            mDateMarkup.add(mDateString.get(0) + "号" + DateUtils2.lunarDayLabel(mDateTimemillis.get(0)) + "，");
                        } else {
                            mDateMarkup.add(mDateString.get(0) + "号，");
                        }
                        for (int i = 1; i < mDateString.size(); i++) {
                            int nowDate = Integer.parseInt(mDateString.get(i));
                            if (nowDate - Integer.parseInt(mDateString.get(i - 1)) == 1) {
                                // Drops the previous "到" entry so only the last day of a run
                                // stays. The i - 1 > 0 check keeps the first day's entry.
                                if (i - 1 > 0 && mDateMarkup.get(mDateMarkup.size() - 1).contains("到")) {
                                    mDateMarkup.remove(mDateMarkup.size() - 1);
                                }
                                if (timeStyleSwitch.isSelected()) {
                                    mDateMarkup.add("到" + mDateString.get(i) + "号" + DateUtils2.lunarDayLabel(mDateTimemillis.get(i)) + "，");
                                } else {
                                    mDateMarkup.add("到" + mDateString.get(i) + "号，");
                                }
                            } else {
                                if (timeStyleSwitch.isSelected()) {
                                    mDateMarkup.add("，" + mDateString.get(i) + "号" + DateUtils2.lunarDayLabel(mDateTimemillis.get(i)) + "，");
                                } else {
                                    mDateMarkup.add("，" + mDateString.get(i) + "号，");
                                }
                            }
                        }
                        for (String item : mDateMarkup) {
                            remindShow.append(item);
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mReplace = remindShow.toString().replaceAll("，到", "到");
                mReplace = mReplace.replaceAll("，，", "，");

                remindShow.delete(0, remindShow.length());
                remindShow.append(mReplace);
                albumData.setCover(remindCover.toString());
                albumData.setSummary(remindShow.toString());
            } else if (!repeatCheckBox.isChecked() && boxMemorialDay.isChecked()) {
                albumData.setCount(20);
                if (selectedDates.size() > 0) {
                    remindShow.append("每年的");
                    if (selectedDates.size() > 0) {
                        String item = selectedDates.get(0);
                        try {
                            Date singleDate = dsFormatter.parse(item);
                            Calendar mDate = Calendar.getInstance();
                            mDate.setTime(singleDate);
                            if (timeStyleSwitch.isSelected()) {
                                remindShow.append(DateUtils2.lunarMonthDayLabel(mDate.getTimeInMillis()) + ",");
                            } else {
                                remindShow.append(mDate.get(Calendar.MONTH) + 1);
                                remindShow.append("月");
                                remindShow.append(mDate.get(Calendar.DAY_OF_MONTH));
                                remindShow.append("号,");
                            }
                            albumData.setSummary(remindShow.toString());
                            albumData.setCover("EVERYYEAR");
                            String dateString = dsFormatter.format(mDate.getTime());
                            albumData.getPhotos().add(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                }
            } else if (!repeatCheckBox.isChecked() && !boxMemorialDay.isChecked()) {
                // A one-off date list is summarised by ReminderParser.formatDateRange. photos
                // receives the selectedDates list itself.
                albumData.setCount(16);
                albumData.setPhotos(selectedDates);
                String curTime = ReminderParser.getInstance().formatDateRange(selectedDates, timeStyleSwitch.isSelected());
                remindShow.append(curTime);
                albumData.setSummary(curTime);
            } else if (repeatCheckBox.isChecked() && boxMemorialDay.isChecked()) {
            }

        }
        // The summary falls back to the built text when no branch set one, for example in week
        // mode.
        if (TextUtils.isEmpty(albumData.getSummary())) {
            albumData.setSummary(remindShow.toString());
        }
        String time = formatTime(hourText, minuteText);
        albumData.setTitle(time);
        showTip(remindShow.append(time).append("提醒").toString());
    }

    /**
     * Used by the comparator so timestamps sort by day of month regardless of their month or year.
     */
    private static int dayOfMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only boxes that are checked are unchecked and greyed, then weekDays is emptied, so the check
     * state and the list stay in step.
     */
    private void clearWeekChecks() {
        if (boxMonday.isChecked()) {
            boxMonday.setChecked(false);
            boxMonday.setTextColor(0xFF666666);
        }
        if (boxTuesday.isChecked()) {
            boxTuesday.setChecked(false);
            boxTuesday.setTextColor(0xFF666666);
        }
        if (boxWednesday.isChecked()) {
            boxWednesday.setChecked(false);
            boxWednesday.setTextColor(0xFF666666);
        }
        if (boxThursday.isChecked()) {
            boxThursday.setChecked(false);
            boxThursday.setTextColor(0xFF666666);
        }
        if (boxFriday.isChecked()) {
            boxFriday.setChecked(false);
            boxFriday.setTextColor(0xFF666666);
        }
        if (boxSaturday.isChecked()) {
            boxSaturday.setChecked(false);
            boxSaturday.setTextColor(0xFF666666);
        }
        if (boxSunday.isChecked()) {
            boxSunday.setChecked(false);
            boxSunday.setTextColor(0xFF666666);
        }
        if (weekDays != null) {
            weekDays.clear();
        }

    }

    public Bundle getArgs() {
        return args;
    }

    public final Notes_Remind getNotesRemind() {
        return notesRemind;
    }

    public void setArgs(Bundle args) {
        this.args = args;

    }

    public void setResultListener(DialogInterface.OnClickListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The active calendar style is shown in blue at 16sp, then a switch icon, then the other style
     * in grey at 12sp. 农历 means lunar and 公历 means Gregorian.
     */
    public void updateTimeStyleText(boolean isSelected) {

        SpannableStringBuilder builder = SpanUtils.newBuilder("", getContext())
                .append(isSelected ? "农历" : "公历").setForegroundColor(Color.parseColor("#7cb3f1")).setFontSize(16)
                .append(".")
                .setDrawableRes(R.drawable.ic_shorthand_switch)
                .append(isSelected ? "公历" : "农历").setForegroundColor(Color.parseColor("#aaaaaa")).setFontSize(12)
                .create();
        timeStyleSwitch.setText(builder);
    }


    /**
     * Order matters. The layout must exist before any findViewById, defaults before the calendar's
     * resetToToday, and listeners before loadRemind, which relies on performClick and radio check
     * listeners. The switch text is set last because loadRemind may have toggled lunar mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taps outside the dialog do not dismiss it, so it closes only through cancel or a valid
        // confirm.
        super.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_note_remind_dialog);
        ensureDefaults();
        initPickers();
        bindViews();
        bindListeners();
        initCalendarView();
        loadRemind();
        updateTimeStyleText(this.timeStyleSwitch.isSelected());
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


}
