package app.util;

import java.util.Calendar;

/**
 * Lunar labels for the reminder calendar. The month header reads a range: formatLunar sets its
 * start, setRangeEnd moves it to the end, and getRangeText gives the lunar year and month of the
 * point set last.
 */
public final class DateUtils2 {
    private static DateCursor rangePoint = CalendarUtils.solarToLunar(System.currentTimeMillis());

    private DateUtils2() {
    }

    /** The lunar year and month of millis, e.g. 二〇二四年正月; it also starts the range there. */
    public static String formatLunar(long millis) {
        rangePoint = CalendarUtils.solarToLunar(millis);
        return getRangeText();
    }

    public static void setRangeEnd(Calendar calendar) {
        rangePoint = CalendarUtils.solarToLunar(calendar.getTimeInMillis());
    }

    public static String getRangeText() {
        return rangePoint.getYearText() + rangePoint.getLunarMonth();
    }

    /** The lunar day of millis in brackets, e.g. (初三), shown after a solar day of the month. */
    public static String lunarDayLabel(long millis) {
        return "(" + CalendarUtils.solarToLunar(millis).getLunarDay() + ")";
    }

    /** The lunar month and day of millis, e.g. 正月初三, for a yearly reminder. */
    public static String lunarMonthDayLabel(long millis) {
        return ChineseCalendar.getLunarDateText(millis);
    }
}
