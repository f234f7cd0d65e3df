/*
 * Turns free-form Chinese reminder text into a result holding a repeat code, repeat days, an HH:mm
 * time and concrete yyyy-MM-dd dates, and turns stored reminders back into Chinese descriptions.
 * parse normalizes numerals, detects the repeat code and strips punctuation. It then runs
 * parseDates, parseWeekdays, parseTimeOfDay and parseRelativeDuration in that order. These steps
 * share the fields dates, weekdays, timeOfDay, repeatType and calendar, and each reads what
 * earlier steps left there. parse clears the lists and time before returning, so calls on the
 * shared singleton must not overlap. The public formatters work from their arguments and the
 * clock, not from parse state.
 */
package app.util;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.AlbumData;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single shared parser reached through getInstance; the private constructor keeps other code from
 * creating a second one with its own state.
 */
public class ReminderParser {
    /**
     * parse, parseWeekdays, parseDates and parseTimeOfDay read this as "now". parse moves it to
     * the current time at the start of each call.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Indexed by weekday number, Monday 1 through Sunday 7, matching getWeekday; slot 0 is empty
     * so a stored digit can index the array directly.
     */
    private final String[] weekNames = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Text form of every entry kept in dates and in stored repeat dates; parse helpers,
     * formatDateRange and describe all share this one formatter.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 24-hour form written into timeOfDay, e.g. a time of 20:05 becomes "20:05".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Created lazily by getInstance, which checks and assigns without locking.
     */
    private static ReminderParser instance;
    /**
     * Repeat code from detectRepeatType: 17 daily, 18 weekly, 19 monthly, 20 yearly, 16 when no
     * repeat word is found; -1 only before the first parse. parseWeekdays can raise it to 18, and
     * parseDates reads 19.
     */
    private int repeatType = -1;
    /**
     * Last HH:mm written by parseDates, parseTimeOfDay or parseRelativeDuration, whichever runs
     * last wins; empty means none was found.
     */
    private String timeOfDay = "";
    /**
     * Dates found in the text, kept in the order found. The range step in parseDates reads
     * positions 0 and 1, and parseTimeOfDay and parseRelativeDuration add a date only while this
     * list is empty.
     */
    private final List<String> dates = new ArrayList<>();
    /**
     * Weekday numbers 1 to 7 in order of first mention; parseWeekdays may expand ranges here or
     * clear the list for one-off reminders.
     */
    private final List<Integer> weekdays = new ArrayList<>();

    private ReminderParser() {

    }

    /**
     * Returns the one instance, creating it on the first call.
     */
    public static ReminderParser getInstance() {
        if(instance == null) {
            instance = new ReminderParser();
        }
        return instance;
    }

    public AlbumData parse(String input) {
        // Pins "now" for this call; the weekday offsets and the fallback date below read this
        // calendar, so both see one moment.
        calendar.setTimeInMillis(System.currentTimeMillis());
        AlbumData result = new AlbumData();
        // Keeps the raw input before any normalization, so the caller can show exactly what was
        // typed.
        result.setCover(input);

        // The order matters. Financial numerals and 两 become plain numerals first. Then runs of 2
        // or 3 numerals become whole numbers. Only then are leftover single numerals turned into
        // digits. Reversed, 二十五 would go through convertChineseDigits alone as 2, 10 and 5, giving
        // "2105" instead of "25".
        input = convertChineseDigits((replaceChineseNumbers(normalizeChars(input))));
        // Runs before the date and weekday steps because parseDates reads 19 and parseWeekdays
        // tests for 18.
        repeatType = detectRepeatType(input);
        // Also strips '-' and spaces; ':' is not in the removed set, so times such as "22:40"
        // survive for parseTimeOfDay.
        input = removePunctuation(input);

        // Explicit dates go in first; weekday parsing may add more. The time parser then checks
        // the list to decide on rolling to tomorrow. The duration fallback acts only if the list
        // is still empty.
        parseDates(input);
        parseWeekdays(input);
        parseTimeOfDay(input);
        parseRelativeDuration(input);

        String repeatDays;
        // Maps the repeat code to the stored count and picks the source of repeatDays: weekday
        // numbers for weekly, the full week for daily, and the joined dates otherwise.
        switch (repeatType) {
            case 16: {
                result.setCount(16); //重复提醒类型，repeate_type
                repeatDays = joinUnique(dates);
                break;
            }
            case 17: {
                // A daily reminder is stored with weekly code 18 and all seven weekdays, so it is
                // kept as a weekly reminder on every day.
                result.setCount(18);

                repeatDays = "1,2,3,4,5,6,7";
                break;
            }
            case 18: {
                result.setCount(18);
                // Converts the Integer weekdays to strings for joinUnique, e.g. [1, 3, 5] becomes
                // "1,3,5".
                List<String> weekdaysStr = new ArrayList<>();
                for(int i = 0; i < weekdays.size(); i ++) {
                    weekdaysStr.add("" + weekdays.get(i));
                }
                repeatDays = joinUnique(weekdaysStr);
                break;
            }
            case 19: {
                result.setCount(19);
                repeatDays = joinUnique(dates);
                break;
            }
            case 20: {
                result.setCount(20);
                repeatDays = joinUnique(dates);
                break;
            }
            default: {
                result.setCount(16);
                repeatDays = joinUnique(dates);
                break;
            }
        }

        // For a weekly match such as "每周1到周3" this holds "1,2,3"; for date-based codes it holds
        // comma-joined yyyy-MM-dd strings.
        result.setSummary(repeatDays);//重复日期，repeat_days


        // When no step found a time, the current clock time is used, so "周5开会" gets today's HH:mm.
        if(TextUtils.isEmpty(timeOfDay)) {
            timeOfDay = timeFormat.format(new Date());
        }
        result.setTitle(timeOfDay);//提醒时间time_of_day

        // With no date found, today's date from the pinned calendar is used, so the result always
        // carries at least one date.
        if(dates.size() == 0) {
            String d = dateFormat.format(calendar.getTime());
            dates.add(d);
        }
        // A copy is needed because dates is cleared just below; handing over the field itself
        // would leave the result with an empty list.
        List<String> dateList = new ArrayList<>();
        for(String d : dates) {
            dateList.add(d);
        }
        result.setPhotos(dateList);//解析出来的具体日期

        //清空缓存
        timeOfDay = "";
        // repeatType is not reset here; detectRepeatType overwrites it at the start of the next
        // parse.
        weekdays.clear();
        dates.clear();

        return result;
    }

    /** The diary screenshot's name for describe. */
    public String formatRemind(Notes_Remind reminder) {
        // Same result as describe for the same reminder.
        return describe(reminder);
    }

    /**
     * Builds text such as "每周一，周三，的08:00提醒" from a stored reminder. It reads repeatDate and falls
     * back to repeatWeek, and returns "" when both are empty. Mode 0 lists explicit dates, or
     * gives a yearly line for memorial days. Mode 1 lists weekdays, or monthly day numbers when
     * the stored value holds '-' dates. Then the time, the advance label and the comma cleanup are
     * added.
     */
    public String describe(Notes_Remind reminder) {
        // The calendar reads back the same millis as getRemindTime(); that value is used only for
        // the HH:mm part at the end.
        Calendar calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
        calendar.setTimeInMillis(reminder.getRemindTime());
        long time = calendar.getTimeInMillis();
        String repeatDays = reminder.getRepeatDate();
        if (TextUtils.isEmpty(repeatDays)) {
            repeatDays = reminder.getRepeatWeek();
        }
        if (TextUtils.isEmpty(repeatDays)) {
            return "";
        }
        // Yearly memorial reminders clear this flag, so no time is added after the dates.
        boolean hasTime = true;
        List<String> dates = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        byte dateType = reminder.getDateType();
        // Mode 0 treats each comma-separated entry as one yyyy-MM-dd date.
        if (reminder.getRemindMode() == 0) {
            String[] repeatDaysArray = repeatDays.split(",");
            for (String repeatDay : repeatDaysArray) {
                dates.add(repeatDay);
            }

            // A value such as "," splits into no elements, so today's date is substituted to keep
            // the formatters from getting an empty list.
            if (dates.size() == 0) {
                dates.add(dateFormat.format(new Date()));
            }

            // Ordinary dates go through formatDateRange, with lunar text added when dateType is 1.
            // A memorial day shows only its first date, prefixed with "每年" and 农历 or 公历.
            if (reminder.getMemorialDay() == 0) {
                builder.append(ReminderParser.getInstance().formatDateRange(dates,  dateType == 1));
            } else {
                // 每年重复的提醒只显示日期，不带具体时间
                String reminderText = formatRepeatDates(dates, dateType);
                if (!TextUtils.isEmpty(reminderText)) {
                    builder.append("每年");
                    builder.append(dateType == 1 ? "农历" : "公历");

                    builder.append(reminderText);
                }
                hasTime = false;
            }

        } else if (reminder.getRemindMode() == 1) {
            // Stored weekdays win over repeatDays here. "1,3" becomes "每周一，周三，", and the trailing
            // comma is later absorbed before "的".
            if (!TextUtils.isEmpty(reminder.getRepeatWeek())) {
                // 每周的哪几天
                builder.append("每");
                String[] weekdays = reminder.getRepeatWeek().split(",");
                for (String s : weekdays) {
                    // Only entries made of exactly one digit are used; others, including empty
                    // pieces, are skipped.
                    if(s.matches("\\d{1,1}")) {
                        builder.append(weekNames[Integer.parseInt(s)]);
                        builder.append("，");
                    }
                }
            } else if(repeatDays.contains("-")) {
                // 每月发生集合
                builder.append("每个月");
                // Monthly reminders store concrete dates; only their day of month, or their lunar
                // day, is shown after "每个月".
                String[] repeatDaysArray = repeatDays.split(",");
                for (String repeatDay : repeatDaysArray) {
                    dates.add(repeatDay);
                }

                if (dates.size() == 0) {
                    dates.add(dateFormat.format(new Date()));
                }

                List<String> daysList = new ArrayList<>();
                List<String> monthsList = new ArrayList<>();
                List<Long> dateList = new ArrayList<>();
                // Keeps one entry per distinct solar day of month, or per distinct lunar day text
                // when dateType is not 0. dateList records the millis of the first date seen for
                // each. Entries that fail to parse are skipped.
                for(int i = 0; i < dates.size(); i ++) {
                    String date = dates.get(i);
                    try {
                        Date da = dateFormat.parse(date);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(da);
                        if(dateType == 0) {
                            String d = "" + cal.get(Calendar.DATE);
                            if(!daysList.contains(d)) {
                                daysList.add(d);
                                dateList.add(cal.getTimeInMillis());
                            }
                        } else {
                            // The lunar day is read from ChineseCalendar after it is given this
                            // calendar, so the two calls must stay in this order.
                            ChineseCalendar.setCalendar(cal);
                            String lunarDate = ChineseCalendar.getLunarDay();
                            if(!monthsList.contains(lunarDate)) {
                                monthsList.add(lunarDate);
                                dateList.add(cal.getTimeInMillis());
                            }
                        }
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                }
                List<String> daysList2 = new ArrayList<>();
                // Sorted day numbers are run-merged. Days 1,2,3,5 give pieces "1号，", "到2号，", then
                // "到3号，" replacing it, then "，5号，". The final cleanup turns these into
                // "1号到3号，5号，". A run keeps its start and only its latest "到" end.
                if(dateType == 0 && daysList.size() > 0) {
                    // A numeric sort is needed because string order would put "10" before "2" and
                    // break the consecutive-day test.
                    daysList = sortNumbers(daysList);
                    daysList2.add(daysList.get(0) + "号，");
                    for (int i = 1; i < daysList.size(); i++) {
                        if (Integer.parseInt(daysList.get(i)) - Integer.parseInt(daysList.get(i - 1)) == 1) {
                            if (i - 1 > 0 && daysList2.get(daysList2.size() - 1).contains("到")) {
                                daysList2.remove(daysList2.size() - 1);
                            }
                            daysList2.add("到" + daysList.get(i) + "号，");
                        } else {
                            daysList2.add("，" + daysList.get(i) + "号，");
                        }
                    }
                } else if(dateType == 1 && dateList.size() > 0) {
                    // Ascending millis, so consecutive lunar days sit next to each other for the
                    // one-day test below.
                    Collections.sort(dateList, new Comparator<Long>() {
                        @Override
                        public int compare(Long o1, Long o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    daysList2.add(formatLunarDateMillis(dateList.get(0)) + "，");
                    for (int i = 1; i < monthsList.size(); i++) {
                        // Dates were parsed at local midnight, so two neighbouring days differ by
                        // exactly 86,400,000 ms (24 hours).
                        if (dateList.get(i) - dateList.get(i - 1) == 86400000L) {
                            if (i - 1 > 0 && daysList2.get(daysList2.size() - 1).contains("到")) {
                                daysList2.remove(daysList2.size() - 1);
                            }
                            daysList2.add("到" + formatLunarDateMillis(dateList.get(i)) + "，");
                        } else {
                            daysList2.add("，" + formatLunarDateMillis(dateList.get(i)) + "，");
                        }
                    }
                }

                for(String day : daysList2) {
                    builder.append(day);
                }
            } else {
                builder.append("每");
                String[] weekdays = repeatDays.split(",");
                for (String s : weekdays) {
                    if(s.matches("\\d{1,1}")) {
                        builder.append(weekNames[Integer.parseInt(s)]);
                        builder.append("，");
                    }
                }
            }
        }

        // Non-yearly text gets "的HH:mm提醒"; yearly memorial text gets only "提醒".
        if (hasTime) {
            String timeText = DateUtils3.format("HH:mm", time);
            builder.append("的");
            builder.append(timeText);
            builder.append("提醒");
        } else {
            builder.append("提醒");
        }
        // Appends the label for the advance time.
        builder.append(ReminderOption.reminderLabel(reminder.getAdvanceTime()));
        // Pieces start or end with "，", so joining them leaves "，到" and "，，"; these two
        // replacements collapse them, e.g. "1号，到3号" becomes "1号到3号".
        return builder.toString().replaceAll("，到", "到").replaceAll("，，", "，");
    }

    /**
     * 解析 yyyy-MM-dd 日期并去重，返回日期字符串（"String"）与 Date（"Date"）列表
     */
    public Map<String,List> toDateMap(String[] dates) {
        // Fallback value for both lists when no entry was parsed.
        Date now = new Date();
        SimpleDateFormat yyMMddDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.getTimeInMillis();
        List<Date> daysList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Duplicates are dropped by their text. A parse failure ends the loop: entries before it
        // are kept, later ones are lost.
        try {
            for(String name :dates){
                Date date = yyMMddDateFormat.parse(name);
                if(!names.contains(name)) {
                    names.add(name);
                    daysList.add(date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The two lists always gain entries together, so the fallback fires for both at once,
        // including for an empty array. The Date fallback carries the current time of day.
        if(daysList.size() == 0) {
            daysList.add(now);
        }
        if(names.size() == 0) {
            names.add(yyMMddDateFormat.format(now));
        }
        // Returns index-aligned lists: "String" holds yyyy-MM-dd texts and "Date" holds the parsed
        // values in the same order.
        Map<String, List> map = new HashMap<>();
        map.put("String", names);
        map.put("Date", daysList);
        return map;
    }

    /**
     * Solar-only form of formatDateRange.
     */
    public String formatDates(List<String> dates) {
        return formatDateRange(dates, false);
    }

    /**
     * Joins dates into text by comparing each with the one before it. The first gets "Y年M月D号". A
     * next-day date in the same year gets "到M月D号，", replacing an earlier "到" piece so a run shows
     * one end. Another date in the same year gets "，M月D号，". A date in another year gets
     * "，Y年M月D号，". Consecutive March 1, 2, 3 and March 10 give "Y年3月1号到3月3号，3月10号，".
     */
    public String formatDateRange(List<String> repeatDaysArray, boolean isLunar) {
        List<String> dates = new ArrayList<>();
        try {
            Calendar c = null;

            for (int i = 0; i < repeatDaysArray.size(); i ++) {
                Date date = dateFormat.parse(repeatDaysArray.get(i));
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTime(date);
                // A null c marks the first entry, the only one written with its year; after it c
                // always holds the previous entry.
                if (c == null) {
                    c = Calendar.getInstance();
                    c.setTime(date);

                    int y = c.get(Calendar.YEAR);
                    int m = c.get(Calendar.MONTH) + 1;
                    int d = c.get(Calendar.DATE);
                    if(isLunar) {
                        dates.add(y + "年" + m + "月" + d + "号"
                                + ChineseCalendar.getLunarDateText(c.getTimeInMillis()));
                    } else {
                        dates.add(y + "年" + m + "月" + d + "号");
                    }

                } else {
                    // Only a date in the same calendar year can join a run; December 31 followed
                    // by January 1 gets the full-year form with a comma.
                    int yearStep = currentDate.get(Calendar.YEAR) - c.get(Calendar.YEAR);
                    if (yearStep == 0) {
                        // DAY_OF_YEAR lets a run cross a month end, e.g. the last day of a month
                        // followed by the 1st of the next.
                        int dateStep = currentDate.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
                        if (dateStep == 1) {
                            // 下一天
                            if (dates.size() >= 2
                                    && dates.get(dates.size() - 1).startsWith("到")) {
                                dates.remove(dates.size() - 1);
                            }
                            if (currentDate.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
                                if(isLunar) {
                                    dates.add("到" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号"
                                            + ChineseCalendar.getLunarDateText(currentDate.getTimeInMillis())
                                            + "，");
                                } else {
                                    dates.add("到" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号，");
                                }
                            } else {
                                if(isLunar) {
                                    dates.add("到" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号"
                                            + ChineseCalendar.getLunarDateText(currentDate.getTimeInMillis())
                                            + "，");
                                } else {
                                    dates.add("到" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号，");
                                }
                            }

                        } else {
                            if (currentDate.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
                                if(isLunar) {
                                    dates.add("，" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号"
                                            + ChineseCalendar.getLunarDateText(currentDate.getTimeInMillis())
                                            + "，");
                                } else {
                                    dates.add("，" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号，");
                                }
                            } else {
                                if(isLunar) {
                                    dates.add("，" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号"
                                            + ChineseCalendar.getLunarDateText(currentDate.getTimeInMillis())
                                            + "，");
                                } else {
                                    dates.add("，" + (currentDate.get(Calendar.MONTH)
                                            + 1) + "月"
                                            + currentDate.get(Calendar.DATE) + "号，");
                                }
                            }
                        }
                    } else {
                        if(isLunar) {
                            dates.add("，" + currentDate.get(Calendar.YEAR) + "年"
                                    + (currentDate.get(Calendar.MONTH) + 1)  + "月"
                                    + currentDate.get(Calendar.DATE) + "号"
                                    + ChineseCalendar.getLunarDateText(currentDate.getTimeInMillis())
                                    + "，");
                        } else {
                            dates.add("，" + currentDate.get(Calendar.YEAR) + "年"
                                    + (currentDate.get(Calendar.MONTH) + 1)  + "月"
                                    + currentDate.get(Calendar.DATE) + "号，");
                        }
                    }
                    // Comparisons are only with the previous entry, so unsorted input gets no run
                    // merging.
                    c = Calendar.getInstance();
                    c.setTime(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder builder2 = new StringBuilder();
        for(int i = 0; i < dates.size(); i ++) {
            builder2.append(dates.get(i));
        }
        // Same comma cleanup as describe, e.g. "，到3月3号，，3月10号，" becomes "到3月3号，3月10号，".
        return builder2.toString().replaceAll("，到", "到")
                .replaceAll("，，", "，");
    }

    /**
     * 取出日期中的"几号"，生成从本月起 12 个月内对应的日期
     */
    public Map<String, List> expandMonthlyDays(String[] dates) {
        // Returns index-aligned "String" and "Date" lists, ordered by month, and within a month by
        // the order the days first appeared.
        Map<String, List> map = new HashMap<>();
        List<Date> daysList = new ArrayList<>();
        List<String> monthsList = new ArrayList<>();
        SimpleDateFormat yyMMddDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        List<String> daysStringList = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        // Days earlier than this in the current month are skipped, so the first month yields only
        // today and later days.
        int currentDate = today.get(Calendar.DATE);
        try {
            // Collects the distinct day-of-month numbers in first-seen order; one unparseable
            // entry ends the whole expansion through the catch below.
            for(String date : dates) {
                Date da = yyMMddDateFormat.parse(date);
                calendar.setTime(da);
                String day = "" + calendar.get(Calendar.DATE);
                if(!daysStringList.contains(day)) {
                    daysStringList.add(day);
                }
            }
            // Twelve months from the current one. With today on the 15th and days {10, 20}, the
            // current month gives the 20th only and each later month gives the 10th and 20th, 23
            // dates in all.
            for(int i = 0; i < 12; i ++) {
                for(int j = 0; j < daysStringList.size(); j ++) {
                    // The calendar is reset to now and moved to the 1st before each month shift.
                    // Shifting from the 31st into a shorter month would otherwise roll into the
                    // month after.
                    calendar.setTime(new Date());
                    calendar.set(Calendar.DATE, 1);
                    int day = Integer.parseInt(daysStringList.get(j));
                    if(i == 0) {
                        int maxDates = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        if(day < currentDate || day > maxDates) {
                            continue;
                        }
                        calendar.set(Calendar.DATE, day);
                        monthsList.add(yyMMddDateFormat.format(calendar.getTime()));
                        daysList.add(calendar.getTime());
                    } else {
                        // A month index past 11 rolls into the next year because Calendar is
                        // lenient by default, e.g. month 10 plus 3 lands in the following
                        // February.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + i);
                        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // Days the month lacks are skipped, e.g. 31 in April or 30 in February,
                        // rather than rolling over.
                        if(day > days) {
                            continue;
                        }
                        calendar.set(Calendar.DATE, day);
                        monthsList.add(yyMMddDateFormat.format(calendar.getTime()));
                        daysList.add(calendar.getTime());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing produced, both lists hold today, with the current time of day in the Date
        // entry.
        if(daysList.size() == 0) {
            daysList.add(today.getTime());
        }
        if(monthsList.size() == 0) {
            monthsList.add(yyMMddDateFormat.format(today.getTime()));
        }

        map.put("String", monthsList);
        map.put("Date", daysList);
        return map;
    }

    /**
     * Converts a yyyy-MM-dd date to Monday 1 through Sunday 7, the numbering weekNames uses.
     * Calendar numbers Sunday 1 and Monday 2, so a Wednesday (4) becomes 3 and Sunday (1) becomes
     * 7; returns -1 on a parse failure.
     */
    public int getWeekday(String date) {
        SimpleDateFormat yyMMddDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date da = yyMMddDateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(da);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            if(weekday != Calendar.SUNDAY) {
                weekday --;
            } else {
                weekday = 7;
            }
            return weekday;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Finds weekday mentions, records their numbers in weekdays, and for non-weekly text adds the
     * concrete dates they point to. Offsets count from today, with 下 adding one week and 下下 two;
     * ranges such as "周5到周7" are expanded.
     */
    private void parseWeekdays(String text) {
        // c is reset to this snapshot after each date so every offset counts from today; the
        // weekday of today comes from the pinned field calendar.
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        // These rewrites change only this local copy; parseTimeOfDay later receives the text as
        // parse passed it.
        if (text.contains("星期天")) {
            text = text.replaceAll("星期天", "星期7，");
        }
        if (text.contains("星期日")) {
            text = text.replaceAll("星期日", "星期7，");
        }
        if (text.contains("周日")) {
            text = text.replaceAll("周日", "周7，");
        }
        // 周末 maps to Saturday alone, while 双休 and 休息日 below map to both Saturday and Sunday.
        if (text.contains("周末")) {
            text = text.replaceAll("周末", "周6，");
        }
        // Workday and weekend words force weekly code 18 even when the text has no 每 word.
        if (text.contains("工作日")) {
            text = text.replaceAll("工作日", "周1，周2，周3，周4，周5，");
            if (repeatType != 18)
                repeatType = 18;
        }
        if (text.contains("双休")) {
            text = text.replaceAll("双休", "周6，周7，");
            if (repeatType != 18)
                repeatType = 18;
        }
        if (text.contains("休息日")) {
            text = text.replaceAll("休息日", "周6，周7，");
            if (repeatType != 18)
                repeatType = 18;
        }
        // Matches an optional 下/下个/下下/下下个 prefix, optional extra 星期/礼拜/周, then a weekday word and
        // one digit 1 to 7, e.g. "下周3" or "下下个星期5". The digits come from parse's numeral
        // conversion of 周三 and the like.
        Pattern weekdayPattern =
                Pattern.compile("(下下个|下下|下个|下){0,1}(星期|礼拜|周){0,1}(星期|礼拜|周)[1-7]{1}");
        Matcher matcher = weekdayPattern.matcher(text);
        List<String> daysList = new ArrayList<>();
        while(matcher.find()) {
            daysList.add(matcher.group());
        }
        // Today's weekday on the 1-to-7 scale: DAY_OF_WEEK minus one, with Sunday's 0 moved to 7.
        int currentWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(currentWeekday == 0) {
            currentWeekday = 7;
        }
        // Each token adds its first number to weekdays if it is not already there, so weekdays
        // keep first-mention order without repeats.
        for(int i = 0; i < daysList.size(); i ++) {
            String day = daysList.get(i);
            Matcher matcher1 = Pattern.compile("\\d{1,2}").matcher(day);
            while (matcher1.find()) {
                int weekday = Integer.parseInt(matcher1.group());
                if (!weekdays.contains(weekday)) {
                    weekdays.add(weekday);
                }
                break;
            }
        }

        // Range form such as "周5到周7" or "周1至下周3". The code takes the range ends to be the first
        // and last weekday already recorded.
        Matcher rangeMatcher1 = Pattern.compile(
                "(星期|礼拜|周)[1-7]{1}(到|至)(下下个|下1个|下个|下){0,1}" +
                        "(星期|礼拜|周){1,2}[1-7]{1}").matcher(text);
        if(rangeMatcher1.find()) {
            String matchedText = rangeMatcher1.group();
            int firstweekday = weekdays.get(0);
            int lastweekday = weekdays.get(weekdays.size() - 1);
            // Weekly ranges expand into every day, wrapping past Sunday. "每周5到周7" gives [5,6,7].
            // For "每周6到周2" the end becomes 9, so the days are 6, 7, 1 and 2.
            if(repeatType == 18) {
                //周五到周日 -> 周五，周六，周日
                if(firstweekday > lastweekday) {
                    lastweekday += 7;
                }
                //移除最后一天，按顺序补齐区间
                weekdays.remove(weekdays.size() - 1);
                for(int i = firstweekday + 1; i < lastweekday; i ++) {
                    int day = i % 7 == 0 ? 7 : i % 7;
                    weekdays.add(day);
                }
                int day = lastweekday % 7 == 0 ? 7 : lastweekday % 7;
                weekdays.add(day);

            } else {
                //本周五到下周日、下下周一到下下周五
                if (matchedText.contains("下下")) {
                    lastweekday += 14;
                } else if (matchedText.contains("下")) {
                    lastweekday += 7;
                }
                if (firstweekday > lastweekday) {
                    lastweekday += 7;
                }
                int betweendays = lastweekday - firstweekday + 1;
                // A start weekday already past this week is counted backwards from today. On a
                // Friday (5), "周2到周4" gives today-3 through today-1.
                if (firstweekday < currentWeekday) {
                    int add = currentWeekday - firstweekday;
                    for(int i = 0; i < betweendays; i ++) {
                        // Day arithmetic relies on the lenient calendar to cross month ends; c is
                        // reset after each date so every offset counts from today.
                        c.set(Calendar.DATE,
                                c.get(Calendar.DATE) - add + i);
                        dates.add(dateFormat.format(c.getTime()));
                        c.setTime(currentDate);
                    }
                } else {
                    int add = firstweekday - currentWeekday;
                    for(int i = 0; i < betweendays; i ++) {
                        c.set(Calendar.DATE,
                                c.get(Calendar.DATE) + add + i);
                        dates.add(dateFormat.format(c.getTime()));
                        c.setTime(currentDate);
                    }
                }
                int day = lastweekday % 7 == 0 ? 7 : lastweekday % 7;
                weekdays.add(day);
            }
        } else {
            c.setTime(currentDate);
            // A single weekday on a Thursday (4): "周6" gives 6-4 = today+2, and "周2" gives 2-4+7 =
            // today+5. "下周2" also gives 2-4+7 = today+5, and "下下周2" gives today+12. A plain
            // weekday equal to today gives today.
            if(weekdays.size() == 1) {
                //只有一天
                String day = daysList.get(0);
                if (day.contains("下下")) {
                    //下下周
                    int add = weekdays.get(0) - currentWeekday + 14;
                    c.set(Calendar.DATE,
                            c.get(Calendar.DATE) + add);

                } else if (day.contains("下")) {
                    //下周
                    int add = weekdays.get(0) - currentWeekday + 7;
                    c.set(Calendar.DATE,
                            c.get(Calendar.DATE) + add);
                } else {
                    if (currentWeekday > weekdays.get(0)) {
                        int add = weekdays.get(0) - currentWeekday + 7;
                        c.set(Calendar.DATE,
                                c.get(Calendar.DATE) + add);
                    } else {
                        c.set(Calendar.DATE,
                                c.get(Calendar.DATE) + weekdays.get(0) - currentWeekday);
                    }

                }
                dates.add(dateFormat.format(c.getTime()));
                c.setTime(currentDate);
            } else if(weekdays.size() >= 2) {
                if (repeatType != 18) {
                    weekdays.clear();
                }
                //两天及以上
                for(int i = 0; i < daysList.size(); i++) {
                    String day = daysList.get(i);
                    Matcher matcher2 = Pattern.compile("\\d{1,2}").matcher(day);
                    while (matcher2.find()) {
                        int add = Integer.parseInt(matcher2.group()) - currentWeekday;
                        if (day.contains("下下个") || day.contains("下下")) {
                            c.set(Calendar.DATE,
                                    c.get(Calendar.DATE) + add + 14);
                        } else if (day.contains("下个") || day.contains("下")) {
                            c.set(Calendar.DATE,
                                    c.get(Calendar.DATE) + add + 7);
                        } else {
                            c.set(Calendar.DATE,
                                    c.get(Calendar.DATE) + add);
                        }
                        dates.add(dateFormat.format(c.getTime()));
                        c.setTime(currentDate);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Turns each date phrase into a yyyy-MM-dd entry. Each match starts from now and overrides the
     * year, month and day it names. A day-of-month range such as "3号到6号" is then filled in. With
     * no date at all, relative words such as 明天 or "10分钟后" are tried.
     */
    private void parseDates(String text) {
        Pattern datePattern = Pattern.compile(
                "[0-9]{0,4}年[0-9]{0,2}月[0-9]{1,2}(号|日)|[0-9]{0,4}年[0-9]{0,2}月[0-9]{0,2}|"
                        + "[0-9]{1,2}月[0-9]{1,2}(号|日)|[0-9]{1,2}月[0-9]{0,2}|"
                        + "(下个月|下1个月)[0-9]{1,2}(号|日)|"
                        + "[0-9]{1,2}(号|日)");
        Matcher matcher = datePattern.matcher(text);
        List<String> days = new ArrayList<>();
        // Alternatives run from most to least complete (year-month-day, month-day, next-month day,
        // bare day), so a full phrase is taken whole before a shorter form can match part of it.
        while(matcher.find()) {
            days.add(matcher.group());
        }
        Calendar cal = Calendar.getInstance();
        for(int i = 0; i < days.size(); i ++) {
            String day = days.get(i);
            Pattern yearPattern = Pattern.compile("\\d{2,4}(?=年)");
            Matcher yearMatcher = yearPattern.matcher(day);
            // Two-digit years go into the current century: "25年" gives the current year rounded
            // down to hundreds plus 25; years of 100 or more are taken as written.
            if(yearMatcher.find()) {
                String year = yearMatcher.group();
                if(Integer.parseInt(year) / 100 > 0) {
                    cal.set(Calendar.YEAR, Integer.parseInt(year));
                } else {
                    cal.set(Calendar.YEAR, (cal.get(Calendar.YEAR))/100*100
                            + Integer.parseInt(year));
                }
            }
            Pattern monthPattern = Pattern.compile("\\d{1,2}(?=月)");
            Matcher monthMatcher = monthPattern.matcher(day);
            // A phrase without a month takes the previous parsed date's month, so in "3月5号到8号" the
            // "8号" match gets month 3.
            if(monthMatcher.find()) {
                String month = monthMatcher.group();
                cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            } else if(dates.size() > 0) {
                String lastDay = dates.get(dates.size() - 1);
                try {
                    Date d = dateFormat.parse(lastDay);
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(d);
                    cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Pattern nextMonthPattern = Pattern.
                    compile("(下个月|下1个月)[0-9]{0,2}(号|日)");
            Matcher nextMonthMatcher = nextMonthPattern.matcher(day);
            // 下个月 means the pinned month plus one; the lenient calendar carries December into
            // January of the next year.
            if(nextMonthMatcher.find()) {
                cal.set(Calendar.MONTH,
                        calendar.get(Calendar.MONTH) + 1);
            }
            // Takes the digits after 月, or the digits before 日 or 号; a bare "3月" has neither, so
            // the day of month stays as today's.
            Pattern datePattern1 = Pattern.compile("(?<=月)\\d{1,2}(?=[日号]?)|\\d{1,2}(?=[日号])");
            Matcher dateMatcher1 = datePattern1.matcher(day);
            if (dateMatcher1.find()) {
                String date = dateMatcher1.group();
                // 每月重复时，跳到天数足够的月份
                if(repeatType == 19) {
                    int dateOfMonth = Integer.parseInt(date);
                    int days2 = Calendar.getInstance().
                            getActualMaximum(Calendar.DAY_OF_MONTH);
                    while(days2 < dateOfMonth) {
                        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                        days2 = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                }
                // Outside that case, an out-of-range day rolls over under the lenient calendar, so
                // "2月30号" ends up in early March.
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
            }
            String dateI = dateFormat.format(cal.getTimeInMillis());
            dates.add(dateI);
            // Resets cal to the pinned now so the next match does not inherit this one's year or
            // month.
            cal.setTime(calendar.getTime());
        }

        // 某日到某日的区间，补齐中间的日期
        if(dates.size() == 2) {
            try {
                Pattern rangePattern = Pattern.compile(
                        "[0-9]{1,2}(号|日)(到|至)[0-9]{1,2}月[0-9]{1,2}(号|日)|"+
                                "[0-9]{1,2}(号|日)(到|至)[0-9]{1,2}(号|日)|" +
                                "[0-9]{1,2}(号|日)(到|至)(下个月|下1个月)[0-9]{1,2}(号|日)");
                if (rangePattern.matcher(text).find()) {
                    String startDate = dates.get(0);
                    String endDate = dates.get(1);
                    Calendar calendar1 = Calendar.getInstance();
                    Calendar calendar2 = Calendar.getInstance();
                    calendar1.setTime(dateFormat.parse(startDate));
                    calendar2.setTime(dateFormat.parse(endDate));
                    String currentStartDate = dateFormat.format(
                            calendar1.getTime());
                    if(!dates.contains(currentStartDate)) {
                        dates.add(currentStartDate);
                    }
                    while(calendar1.getTimeInMillis() > calendar2.getTimeInMillis()) {
                        calendar2.set(Calendar.MONTH, calendar2.get(Calendar.MONTH) + 1);
                        dates.remove(dates.size() - 1);
                        String currentEndDate = dateFormat.format(calendar2.getTimeInMillis());
                        dates.add(currentEndDate);
                    }
                    calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) + 1);
                    while (calendar1.getTimeInMillis() < calendar2.getTimeInMillis()) {
                        String currentDate = dateFormat.format(calendar1.getTime());
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) + 1);
                    }
                }
            } catch (ParseException p) {
                p.printStackTrace();
            }
        } else if(dates.size() == 0) {
            // 相对日期：明天、后天、N天后、N分钟后等
            String relativePattern =
                    "(明天|后天|大后天|半个小时后|半小时后|半天后|半天)|(\\d{1,}天后)|" +
                            "(\\d{1,}分钟后)|(\\d{1,}小时后)|(\\d{1,}个小时后)";
            Pattern relativeDatePattern = Pattern.compile(relativePattern);
            Matcher matcher1 = relativeDatePattern.matcher(text);
            List<String> relativeDates = new ArrayList<>();
            while(matcher1.find()) {
                relativeDates.add(matcher1.group());
            }
            if(relativeDates.size() >= 1) {
                String day = relativeDates.get(0);
                switch (day) {
                    case "明天":
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                        break;
                    case "后天":
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 2);
                        break;
                    case "大后天":
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 3);
                        break;
                    case "半天后":
                    case "半天":
                        // 半天 adds 6 hours and 半小时 adds 30 minutes. These and the numeric forms
                        // also set timeOfDay, and minutes or hours carry into the next day, so
                        // 23:40 plus "半小时后" lands on tomorrow at 00:10.
                        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 6);
                        timeOfDay = timeFormat.format(cal.getTime());
                        break;
                    case "半个小时后":
                    case "半小时后":
                        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 30);
                        timeOfDay = timeFormat.format(cal.getTime());
                        break;
                    // Numeric forms take the first number in the phrase: "3天后" adds 3 days keeping
                    // the current time, and "2小时后" adds 2 hours.
                    default:
                        Pattern numberPattern = Pattern.compile("\\d{1,}");
                        Matcher matcher2 = numberPattern.matcher(day);
                        while (matcher2.find()) {
                            if (day.contains("分钟")) {
                                cal.set(Calendar.MINUTE,
                                        cal.get(Calendar.MINUTE)
                                                + Integer.parseInt(matcher2.group()));
                                timeOfDay = timeFormat.format(cal.getTime());
                            } else if (day.contains("小时")) {
                                cal.set(Calendar.HOUR_OF_DAY,
                                        cal.get(Calendar.HOUR_OF_DAY)
                                                + Integer.parseInt(matcher2.group()));
                                timeOfDay = timeFormat.format(cal.getTime());
                            } else if (day.contains("天")) {
                                cal.set(Calendar.DAY_OF_MONTH,
                                        cal.get(Calendar.DAY_OF_MONTH)
                                                + Integer.parseInt(matcher2.group()));
                                timeOfDay = timeFormat.format(cal.getTime());
                            }
                            break;
                        }
                        break;
                }
                // Records the date of the shifted calendar, which for 明天 and the other day words
                // keeps the current time and is today otherwise.
                String date = dateFormat.format(cal.getTime());
                dates.add(date);
            }
        }
    }

    /**
     * The first matching group wins, checked as daily, monthly, yearly, then weekly; text holding
     * both 每天 and 每周 gives 17. The 每1天 style forms exist because numeral conversion already turned
     * 每一天 into 每1天.
     */
    private int detectRepeatType(String text) {
        if(text.contains("每天") || text.contains("每1天")) {
            return 17;
        } else if(text.contains("每月") || text.contains("每个月")
                || text.contains("每1个月")) {
            return 19;
        } else if(text.contains("每年") || text.contains("每1年")) {
            return 20;
        } else if(text.contains("每周") || text.contains("每1周")
                || text.contains("每个周") || text.contains("每1个周")
                || text.contains("每礼拜") || text.contains("每1礼拜")
                || text.contains("每个礼拜") || text.contains("每1个礼拜")
                || text.contains("每星期") || text.contains("每1星期")
                || text.contains("每个星期") || text.contains("每1个星期")) {
            return 18;
        }
        return 16;
    }

    /**
     * Finds a clock time. It tries a time right after a weekday word first, then general forms
     * with optional 晚上/下午/傍晚, then bare period words. It resolves the hour to a 24-hour value and
     * a day. If the result differs from now, timeOfDay is set, plus a date when none exists yet.
     */
    private void parseTimeOfDay(String text) {
        Calendar calendar1 = Calendar.getInstance();
        // Snapshot used at the end to tell whether any step moved calendar1.
        Date currentDate = calendar1.getTime();
        //周三22:40,周三22:40分,周三22点40分
        Pattern time1Pattern = Pattern.compile(
                "(?<=(周|礼拜|星期)[一二三四五六日123456])[0-9]{1,2}(点钟|时|点)[0-9]{1,2}(分|分钟)|"
                        + "(?<=(周|礼拜|星期)[一二三四五六日123456])[0-9]{1,2}(点钟|时|点)[0-9]{1,2}|"
                        + "(?<=(周|礼拜|星期)[一二三四五六日123456])[0-9]{1,2}(点半|点钟|时|点)|" +
                        "(?<=(周|礼拜|星期)[一二三四五六日123456])[0-9]{1,2}(:)[0-9]{1,2}");
        Matcher matcher1 = time1Pattern.matcher(text);
        List<String> list2 = new ArrayList<>();
        while(matcher1.find()) {
            list2.add(matcher1.group());
        }
        // Used only when no weekday-anchored time was found; again the fuller hour-and-minute
        // forms come before the hour-only forms.
        if(list2.size() == 0) {
            //晚上22点40分
            Pattern time2Pattern = Pattern.compile("(晚上|下午|傍晚)[0-9]{1,2}" +
                    "(点钟|时|点)[0-9]{1,2}(分|分钟)|" +
                    "(晚上|下午|傍晚)[0-9]{1,2}(点钟|时|点)[0-9]{1,2}|" +
                    "(晚上|下午|傍晚)[0-9]{1,2}" +
                    "(点半|点钟|时|点)|" +
                    "(晚上|下午|傍晚)[0-9]{1,2}" + "(:)[0-9]{1,2}" +
                    "|[0-9]{1,2}(点钟|时|点)[0-9]{1,2}(分|分钟)|[0-9]{1,2}(点钟|时|点)[0-9]{1,2}|"
                    + "[0-9]{1,2}(点半|点钟|时|点)|[0-9]{1,2}(:)[0-9]{1,2}");

            Matcher matcher2 = time2Pattern.matcher(text);
            while (matcher2.find()) {
                list2.add(matcher2.group());
            }
        }
        // No time numbers: a period word alone sets a fixed hour, 下午 15, 凌晨 0, 清晨 6, 早上 8, 上午 10,
        // 中午 12, 傍晚 18, 晚上 21, the first one listed taking precedence; with no such word calendar1
        // stays at now and nothing is recorded.
        if(list2.size() == 0) {
            if (text.contains("下午")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 15);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("凌晨")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("清晨")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 6);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("早上")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 8);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("上午")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 10);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("中午")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 12);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("傍晚")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 18);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            } else if (text.contains("晚上")) {
                calendar1.set(Calendar.HOUR_OF_DAY, 21);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
            }
        } else if (list2.size() >= 1) {
            String timeStr = list2.get(0);

            // 取出时间中的小时和分钟数字
            Pattern timePattern1 = Pattern.compile("\\d{1,2}");
            Matcher matcher3 = timePattern1.matcher(timeStr);
            List<Integer> times = new ArrayList<>();
            while(matcher3.find()) {
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
                times.add(Integer.parseInt(matcher3.group()));
            }
            // N刻 follows the matched text; each quarter is 15 minutes.
            if(times.size() == 2 && text.contains(timeStr + "刻")) {
                times.set(1, times.get(1) * 15);
            }

            // One number means an hour only; minutes stay 0 unless 点半 adds 30.
            if(times.size() == 1) {
                int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
                int time = times.get(0);
                // Evening words add 12 to hours up to 12, so "晚上8点" gives 20:00 and "晚上12点"
                // reaches 24, which becomes tomorrow at 00:00. This branch looks for the period
                // word anywhere in the text.
                if (text.contains("下午") || text.contains("傍晚") || text.contains("晚上")) {
                    time = time <= 12 ? time + 12 : time;
                    if(time >= 24) {
                        calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                    }
                    calendar1.set(Calendar.HOUR_OF_DAY, time % 24);

                } else {
                    // Morning words keep the hour as written and move to tomorrow when that hour
                    // is before the current hour.
                    if (text.contains("早上") || text.contains("上午") || text.contains("清晨")) {
                        if (time < currentTime) {
                            //明天
                            calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                        }
                        calendar1.set(Calendar.HOUR_OF_DAY, time);
                    } else {
                        // 是否已有不早于该时刻的日期
                        int currentDate1 = 0;
                        try {
                            for (int i = 0; i < dates.size(); i++) {
                                String d = dates.get(i);
                                Date d1 = dateFormat.parse(d);
                                if (d1.getTime() >= calendar1.getTimeInMillis()) {
                                    currentDate1 = 1;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (currentDate1 == 0 && weekdays.size() < 2 && !text.contains("每")) {
                            // Worked at 15:xx: "8点" becomes 20:00 today, "2点" tomorrow 02:00,
                            // "16点" today 16:00, "14点" tomorrow 14:00, and "12点" tomorrow 00:00.
                            // "3点", equal to the current hour minus 12, matches no branch and
                            // keeps the current hour.
                            if (currentTime >= 12) {
                                if (time < 12 && time < currentTime - 12) {
                                    //已经过了，代表第二天
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time < 12 && time > currentTime - 12) {
                                    //还未过，且无日期，默认代表今天
                                    calendar1.set(Calendar.HOUR_OF_DAY, time + 12);
                                } else if (time > 12 && time < currentTime) {
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time > 12 && time > currentTime) {
                                    //还未过，且无日期，默认代表今天
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time == 12 && currentTime < 12) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time == 12 && currentTime >= 12) {
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                                }
                            } else {
                                // Worked at 09:xx: "8点" becomes 20:00, "10点" stays 10:00, and
                                // hours of 12 or more are taken as written.
                                if (time < 12 && time < currentTime) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time + 12);
                                } else if (time < 12 && time > currentTime) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                }
                            }
                        } else {
                            // With a future date, several weekdays or a repeat word, the hour is
                            // used exactly as written.
                            calendar1.set(Calendar.HOUR_OF_DAY, time);
                        }
                    }
                }
                if(timeStr.contains("点半")) {
                    calendar1.set(Calendar.MINUTE, 30);
                } else if(timeStr.contains("一刻") || timeStr.contains("1刻")) {
                    calendar1.set(Calendar.MINUTE, 15);
                }
            } else if(times.size() == 2) {
                // Hour and minute both present. Unlike the hour-only branch, the evening test here
                // looks only inside the matched text, so the period word must be part of the
                // match, e.g. "晚上8点30".
                int time = times.get(0);
                if (timeStr.contains("下午") || timeStr.contains("傍晚") || timeStr.contains("晚上")) {
                    time = time <= 12 ? time + 12 : time;
                    if(time >= 24) {
                        calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                    }
                    calendar1.set(Calendar.HOUR_OF_DAY, time % 24);
                    calendar1.set(Calendar.MINUTE, times.get(1));
                } else {
                    if (text.contains("早上") || text.contains("上午") || text.contains("清晨")) {
                        if (time < calendar.get(Calendar.HOUR_OF_DAY)) {
                            //明天
                            calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                        }
                        calendar1.set(Calendar.HOUR_OF_DAY, time % 24);
                        calendar1.set(Calendar.MINUTE , times.get(1));
                    } else {
                        // 是否已有不早于该时刻的日期
                        int currentDate1 = 0;
                        try {
                            for (int i = 0; i < dates.size(); i++) {
                                String d = dates.get(i);
                                Date d1 = dateFormat.parse(d);
                                if (d1.getTime() >= calendar1.getTimeInMillis()) {
                                    currentDate1 = 1;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (currentDate1 == 0 && weekdays.size() < 2 && !text.contains("每")) {
                            // calendar1 still holds the present hour here, so this matches the
                            // hour-only branch's guessing with the minute applied afterwards.
                            int currentTime1 = calendar1.get(Calendar.HOUR_OF_DAY);
                            if (currentTime1 >= 12) {
                                if (time < 12 && time < currentTime1 - 12) {
                                    //已经过了，代表第二天
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time < 12 && time > currentTime1 - 12) {
                                    //还未过，且无日期，默认代表今天
                                    calendar1.set(Calendar.HOUR_OF_DAY, time + 12);
                                } else if (time > 12 && time < currentTime1) {
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time > 12 && time > currentTime1) {
                                    //还未过，且无日期，默认代表今天
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time == 12 && currentTime1 < 12) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else if (time == 12 && currentTime1 >= 12) {
                                    calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
                                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                                }
                            } else {
                                if (time < 12 && time < currentTime1) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time + 12);
                                } else if (time < 12 && time > currentTime1) {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                } else {
                                    calendar1.set(Calendar.HOUR_OF_DAY, time);
                                }
                            }
                        } else {
                            calendar1.set(Calendar.HOUR_OF_DAY, time);
                        }
                        calendar1.set(Calendar.MINUTE , times.get(1));
                    }
                }
            } else {
                if (text.contains("早上") || text.contains("上午")) {
                    calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.HOUR_OF_DAY, 8);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);
                } else if (text.contains("中午")) {
                    calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.HOUR_OF_DAY, 12);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);
                } else if (text.contains("下午")) {
                    calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.HOUR_OF_DAY, 15);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);
                } else if (text.contains("晚上")) {
                    calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.HOUR_OF_DAY, 19);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);
                }

            }
        }

        // Moving calendar1 away from now is what marks a time as found. It then overrides any
        // timeOfDay from parseDates, and adds its date only when no date exists, so "明天8点" keeps
        // tomorrow's date.
        if(calendar1.getTimeInMillis() != currentDate.getTime()) {

            String dateTemp = dateFormat.format(calendar1.getTime());
            if (dates.size() <= 0) {
                dates.add(dateTemp);
            }
            timeOfDay = timeFormat.format(calendar1.getTime());
        }
    }

    // 没有解析出日期时，处理"N天/N分钟/N小时"这样的时长
    private void parseRelativeDuration(String text) {
        // Fallback for bare durations without 后, such as "20分钟提醒我", used only when no step
        // produced a date; the amount is the first number anywhere in the text, not necessarily
        // the one in the duration.
        if (dates.size() == 0) {
            Matcher matcher = Pattern.compile("(\\d{1,}天)|(\\d{1,}分钟)|(\\d{1,}小时)|(\\d{1,}个小时)")
                    .matcher(text);
            List<String> durations = new ArrayList<>();
            while (matcher.find()) {
                durations.add(matcher.group());
            }
            if (durations.size() >= 1) {
                Matcher numberMatcher = Pattern.compile("\\d{1,}").matcher(text);
                String duration = durations.get(0);
                if (numberMatcher.find()) {
                    Calendar cal = Calendar.getInstance();
                    if (duration.contains("分钟")) {
                        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + Integer.parseInt(numberMatcher.group()));
                        timeOfDay = timeFormat.format(cal.getTime());
                    } else if (duration.contains("小时")) {
                        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + Integer.parseInt(numberMatcher.group()));
                        timeOfDay = timeFormat.format(cal.getTime());
                    } else if (duration.contains("天")) {
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + Integer.parseInt(numberMatcher.group()));
                        timeOfDay = timeFormat.format(cal.getTime());
                    }
                    dates.add(dateFormat.format(cal.getTime()));
                }
            }
        }
    }

    /**
     * 每年重复提醒的日期文本，只取第一个日期
     * @param repeatDaysArray
     * @return
     */
    private String formatRepeatDates(List<String> repeatDaysArray, byte dateType) {
        // Builds the yearly text from the first entry alone: "M月D号" for solar, or lunar month plus
        // lunar day text otherwise. A parse failure on that entry leaves the result empty, and
        // describe then omits the 每年 prefix.
        List<String> dates = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            Calendar c = null;

            for (int i = 0; i < repeatDaysArray.size(); i ++) {
                Date date = dateFormat.parse(repeatDaysArray.get(i));
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTime(date);
                if (c == null) {
                    c = Calendar.getInstance();
                    c.setTime(date);
                    int m = c.get(Calendar.MONTH) + 1;
                    int d = c.get(Calendar.DATE);
                    // ChineseCalendar is given the date before the lunar month and day are read,
                    // in both branches.
                    ChineseCalendar.setCalendar(c);
                    if(dateType == 0) {
                        dates.add(m + "月" + d + "号");
                    } else {
                        dates.add(ChineseCalendar.getLunarMonth() + ChineseCalendar.getLunarDay());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(int i = 0; i < dates.size(); i ++) {
            builder.append(dates.get(i));
        }
        return builder.toString().replaceAll("，到", "到")
                .replaceAll("，，", "，");
    }

    /**
     * 用逗号拼接日期，已包含的日期不再重复追加
     * @return
     */
    private String joinUnique(List<String> dates) {
        // The duplicate test is a substring search on the text joined so far, so ["1","1"] gives
        // "1,". The comma follows every item but the last whether or not the item was added.
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < dates.size(); i ++) {
            if(!builder.toString().contains(dates.get(i))) {
                builder.append(dates.get(i));
            }
            if(i < dates.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private String formatLunarDateMillis(Long millis) {
        // The lunar day is read after the time is set, so the two calls must stay in this order.
        ChineseCalendar.setTime(millis);
        String paramChineseDay = ChineseCalendar.getLunarDay();
        return paramChineseDay;
    }


    /**
     * 中文 --> 数字
     * @param srcStr
     * @return
     */
    private String convertChineseDigits(String srcStr) {
        // Converts each leftover numeral character to its value by calling parse on that single
        // character. 三 becomes 3, 十 10, 百 100 and 零 0, while other characters are copied
        // unchanged, e.g. "第三" becomes "第3".
        int tempInt;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < srcStr.length(); i++) {
            String bitStr = srcStr.substring(i, i+1);
            tempInt = parse(bitStr, 1);
            if(tempInt>-1){
                sb.append(tempInt);
            }else{
                sb.append(srcStr.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Recursive numeral value. The largest unit splits the string: the left part times the unit,
     * plus the right part with multiplier unit/10, so a lone trailing digit is scaled. "三百五" is
     * 3*100 + 5*10 = 350, "三百零五" is 305 via the leading-零 rule, and "十五" is 15 since an empty left
     * counts as 一. A digit returns num times its value, so 一 returns num. Empty gives 0; any other
     * text gives -1.
     */
    private int parse(String srcStr, int num){
        int firstTwoNum = 0;
        int lastSecondNum = 1;
        String[] chinese0 = { "零" };

        if (srcStr.indexOf(chinese0[0]) == 0) {
            num = parse(srcStr.substring(1, srcStr.length()), 1);
        }else if(srcStr.contains("亿")) {
            int rightSecondNum = srcStr.indexOf("亿");
            int lastRightNum = srcStr.length();
            String firstTwoValue = srcStr.substring(firstTwoNum, rightSecondNum);
            if (firstTwoValue.length() == 0) {
                firstTwoValue = "一";
            }
            String lastSecondValue = srcStr.substring(rightSecondNum + lastSecondNum,
                    lastRightNum);
            num = parse(firstTwoValue, 1) * 100000000
                    + parse(lastSecondValue, 10000000);
        }else if(srcStr.contains("万")) {
            int rightSecondNum = srcStr.indexOf("万");
            int lastRightNum = srcStr.length();
            String firstTwoValue = srcStr.substring(firstTwoNum, rightSecondNum);
            if (firstTwoValue.length() == 0) {
                firstTwoValue = "一";
            }
            String lastSecondValue = srcStr.substring(rightSecondNum + lastSecondNum,
                    lastRightNum);
            num = parse(firstTwoValue, 1) * 10000
                    + parse(lastSecondValue, 1000);
        }else if(srcStr.contains("千")) {
            int rightSecondNum = srcStr.indexOf("千");
            int lastRightNum = srcStr.length();
            String firstTwoValue = srcStr.substring(firstTwoNum, rightSecondNum);
            if (firstTwoValue.length() == 0) {
                firstTwoValue = "一";
            }
            String lastSecondValue = srcStr.substring(rightSecondNum + lastSecondNum,
                    lastRightNum);
            num = parse(firstTwoValue, 1) * 1000
                    + parse(lastSecondValue, 100);
        }else if(srcStr.contains("百")) {
            int rightSecondNum = srcStr.indexOf("百");
            int lastRightNum = srcStr.length();
            String firstTwoValue = srcStr.substring(firstTwoNum, rightSecondNum);
            if (firstTwoValue.length() == 0) {
                firstTwoValue = "一";
            }
            String lastSecondValue = srcStr.substring(rightSecondNum + lastSecondNum,
                    lastRightNum);
            num = parse(firstTwoValue, 1) * 100
                    + parse(lastSecondValue, 10);
        }else if(srcStr.contains("十")) {
            int rightSecondNum = srcStr.indexOf("十");
            int lastRightNum = srcStr.length();
            String firstTwoValue = srcStr.substring(firstTwoNum, rightSecondNum);
            if (firstTwoValue.length() == 0) {
                firstTwoValue = "一";
            }
            String lastSecondValue = srcStr.substring(rightSecondNum + lastSecondNum,
                    lastRightNum);
            num = parse(firstTwoValue, 1) * 10
                    + parse(lastSecondValue, 1);
        }else if (srcStr.equals("一")) {

        }else if (srcStr.equals("二")) {
            num = num * 2;
        }else if (srcStr.equals("三")) {
            num = num * 3;
        }else if (srcStr.equals("四")) {
            num = num * 4;
        }else if (srcStr.equals("五")) {
            num = num * 5;
        }else if (srcStr.equals("六")) {
            num = num * 6;
        }else if (srcStr.equals("七")) {
            num = num * 7;
        }else if (srcStr.equals("八")) {
            num = num * 8;
        }else if (srcStr.equals("九")) {
            num = num * 9;
        } else if(srcStr.length() == 0){
            num = 0;
        }else{
            num = -1;
        }
        return num;
    }


    private String replaceChineseNumbers(String src) {

        // Runs of 2 or 3 numerals only; single numerals are left for convertChineseDigits.
        Pattern MY_PATTERN = Pattern.compile("[一二三四五六七八九十]{2,3}");
        Matcher m = MY_PATTERN.matcher(src);
        // Longest keys first, then text order, so "二十五" is replaced before a shorter key like "二十"
        // could split it; repeated matches collapse into one key.
        Map<String, Integer> strMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.length() != b.length() ? b.length() - a.length() : a.compareTo(b);
            }
        });
        while (m.find()) {
            String key = m.group();
            strMap.put(key, chineseNumeralToInt(key));
        }
        for (Map.Entry<String, Integer> entry : strMap.entrySet()) {
            if(src.contains(entry.getKey())) {
                // Each key is made only of numeral characters, so using it as a regex matches it
                // literally; e.g. "二十五号" becomes "25号".
                src = src.replaceAll(entry.getKey(), entry.getValue().toString());
            }
        }
        return src;
    }

    /**
     * Handles up to 十 as the only unit. "二十五": 二 sets tmp 2, 十 makes tmp 20, then 五 adds 20 to ret
     * and sets tmp 5, ending at 25. "十二" gives 12, and digits without a unit are joined
     * positionally, so "三五" gives 35.
     */
    private int chineseNumeralToInt(String chineseNum) {
        char[] cn = chineseNum.toCharArray();
        char[] digit = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};
        char[] unit = {'十'};
        int ret = 0, unitCount = 0, tmp = 1;
        for (int i = 0; i < cn.length; i++) {
            boolean dgt = true;
            for (int j = 0; j < digit.length; j++) {
                if (cn[i] == digit[j]) {
                    // 前面已有"十"，先把已累计的值加上
                    if (unitCount != 0) {
                        ret += tmp;
                        unitCount = 0;
                    } else if (i > 0) {
                        // 前面是数字，逐位拼接
                        ret = (ret + tmp) * 10;
                    }
                    tmp = j + 1;
                    dgt = false;
                    break;
                }
            }
            if (dgt) {
                for (int k = 0; k < unit.length; k++) {
                    if (cn[i] == unit[k]) {
                        if (k == 0) {
                            tmp *= 10;
                        }
                        unitCount++;
                    }
                }
            }
            if (i == cn.length - 1) {
                ret += tmp;
            }
        }
        return ret;
    }

    /**
     * Applies the numeral mapping one character at a time, e.g. "两点" becomes "二点", which later
     * becomes "2点".
     */
    private String normalizeChars(String text) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < text.length(); i ++) {
            int end = i + 1;
            builder.append(normalizeNumeralChars(text.substring(i, end)));
        }
        return builder.toString();
    }

    private String normalizeNumeralChars(String srcStr) {
        // Maps financial numerals and 两 to the plain forms that replaceChineseNumbers and parse
        // recognize.
        return srcStr.replace("仟", "千")
                .replace("佰", "百")
                .replace("拾", "十")
                .replace("玖", "九")
                .replace("捌", "八")
                .replace("柒", "七")
                .replace("陆", "六")
                .replace("伍", "五")
                .replace("肆", "四")
                .replace("叁", "三")
                .replace("贰", "二")
                .replace("两", "二")
                .replace("壹", "一");
    }

    /**
     * Sorts in place numerically and returns the same list; a non-numeric entry throws before the
     * list is cleared, leaving the input unchanged.
     */
    private List<String> sortNumbers(List<String> numbers) {
        try {
            int[] intArray = new int[numbers.size()];
            for (int i = 0; i < numbers.size(); i++) {
                intArray[i] = Integer.parseInt(numbers.get(i));
            }
            Arrays.sort(intArray);
            numbers.clear();
            for (int j = 0; j < intArray.length; j++) {
                numbers.add("" + intArray[j]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numbers;
    }

    // 去除标点符号
    private String removePunctuation(String inputString){
        // Removes ASCII and full-width punctuation and spaces, including '-' and '.', so "8.30"
        // becomes "830"; ':' is not listed and stays.
        String regEx="[`~!@#$%^&*()+=|{}';',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；”“’。，、？|-]";
        String regExDescription=inputString.replaceAll(regEx,"");
        return regExDescription;
    }
}
