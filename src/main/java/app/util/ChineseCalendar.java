package app.util;

import java.util.Calendar;

/**
 * The lunar date of one chosen day (set by setCalendar or setTime), read as its lunar month and
 * day texts. One shared current day, as ReminderParser uses it.
 */
public class ChineseCalendar {
    private static DateCursor current = CalendarUtils.solarToLunar(System.currentTimeMillis());

    public static void setCalendar(Calendar calendar) {
        setTime(calendar.getTimeInMillis());
    }

    public static void setTime(long millis) {
        current = CalendarUtils.solarToLunar(millis);
    }

    public static String getLunarMonth() {
        return current.getLunarMonth();
    }

    public static String getLunarDay() {
        return current.getLunarDay();
    }

    /** The lunar month and day of the given moment, e.g. 正月初一. */
    public static String getLunarDateText(long millis) {
        DateCursor lunar = CalendarUtils.solarToLunar(millis);
        return lunar.getLunarMonth() + lunar.getLunarDay();
    }
}
