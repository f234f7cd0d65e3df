package app.util;

import android.content.Context;
import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers in the device's time zone, on epoch milliseconds. Months are 1-based
 * (1 = January). Parsing failures give 0 (or null for a Date) rather than an exception.
 */
public final class DateUtils3 {

    /** The zone the app's calendars, pickers and parsers work in: the device's, followed when it changes. */
    public static final java.util.TimeZone TIME_ZONE = new java.util.TimeZone() {
        @Override public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) { return getDefault().getOffset(era, year, month, day, dayOfWeek, millis); }
        @Override public int getOffset(long date) { return getDefault().getOffset(date); }
        @Override public void setRawOffset(int offsetMillis) { }
        @Override public int getRawOffset() { return getDefault().getRawOffset(); }
        @Override public int getDSTSavings() { return getDefault().getDSTSavings(); }
        @Override public boolean useDaylightTime() { return getDefault().useDaylightTime(); }
        @Override public boolean inDaylightTime(Date date) { return getDefault().inDaylightTime(date); }
        @Override public String getID() { return getDefault().getID(); }
    };

    private static final String[] WEEKDAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private DateUtils3() {
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getTodayMillis() {
        return System.currentTimeMillis();
    }

    /** Midnight at the start of today. */
    public static long getTodayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first moment that may still be picked: the start of today. */
    public static long getTodayStartMillis() {
        return getTodayStart();
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillis(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatDate(String pattern, Date date) {
        return date == null ? "" : format(pattern, date.getTime());
    }

    /** Formats with the pattern held in the string resource patternRes. */
    public static String formatDateRes(int patternRes, long millis) {
        return format(appContext().getString(patternRes), millis);
    }

    public static String formatDateRes(int patternRes, Date date) {
        return date == null ? "" : formatDateRes(patternRes, date.getTime());
    }

    public static String formatWithResource(int patternRes, long millis) {
        return formatDateRes(patternRes, millis);
    }

    /** yyyy-MM-dd */
    public static String formatIsoDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Two digits: 5 gives "05". */
    public static String formatNumber(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static Date parseDate(String pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long parseMillis(String pattern, String text) {
        Date date = parseDate(pattern, text);
        return date == null ? 0 : date.getTime();
    }

    public static long parse(String pattern, String text) {
        return parseMillis(pattern, text);
    }

    public static long parseDateRes(int patternRes, String text) {
        return parseMillis(appContext().getString(patternRes), text);
    }

    /** "1,3,5" gives {1, 3, 5}; an empty or malformed list gives null. */
    public static long[] parseLongArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        long[] values = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    public static long toMillis(int year, int month, int day, int hour, int minute) {
        return toMillisWithSeconds(year, month, day, hour, minute, 0);
    }

    public static long toMillisWithSeconds(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The year of the given time. */
    public static int getYear(long millis) {
        return calendar(millis).get(Calendar.YEAR);
    }

    /** The month (1-12) of the given time. */
    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static boolean isSameDay(long a, long b) {
        return format("yyyyMMdd", a).equals(format("yyyyMMdd", b));
    }

    public static boolean isSameMinute(long a, long b) {
        return format("yyyyMMddHHmm", a).equals(format("yyyyMMddHHmm", b));
    }

    public static boolean isSameMonth(long a, long b) {
        return format("yyyyMM", a).equals(format("yyyyMM", b));
    }

    /** Names for day 1 (Monday) to 7 (Sunday), at index day - 1. */
    public static String[] getWeekdayNames() {
        return WEEKDAY_NAMES.clone();
    }

    /** dayOfWeek as joda-time counts it, "1" (Monday) to "7" (Sunday). */
    public static String getWeekName(String dayOfWeek) {
        try {
            return WEEKDAY_NAMES[Integer.parseInt(dayOfWeek) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** dayOfWeek as java.util.Calendar counts it (Calendar.SUNDAY = 1). */
    public static String weekdayName(int dayOfWeek) {
        return WEEKDAY_NAMES[(dayOfWeek + 5) % 7];
    }

    /** 今天 / 明天 / 昨天, or the date for other days. */
    public static String getRelativeDayLabel(DateTime time) {
        int days = org.joda.time.Days.daysBetween(LocalDate.now(), time.toLocalDate()).getDays();
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == -1) {
            return "昨天";
        }
        return time.toString(time.getYear() == LocalDate.now().getYear() ? "MM-dd" : "yyyy-MM-dd");
    }

    /** The day's label (今天, 昨天 ... or its date), with the weekday when withWeek is set. */
    public static String formatDayLabel(long millis, boolean withWeek) {
        String label = getRelativeDayLabel(new DateTime(millis));
        return withWeek ? label + " " + weekdayName(calendar(millis).get(Calendar.DAY_OF_WEEK)) : label;
    }

    /** From 6:00 to 18:00. */
    public static boolean isDaytime(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** The running application, for its string resources. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
