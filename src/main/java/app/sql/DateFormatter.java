package app.sql;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /**
     * Created lazily on first use and shared by formatDate and parseDate, so both use the same
     * yyyy.MM.dd pattern.
     */
    private static SimpleDateFormat formatter;

    /**
     * 将日期转化为字符串年.月.日
     *
     * @param date 毫秒
     * @return 字符串
     */
    public static String formatDate(long date) {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        }
        return formatter.format(date);
    }

    // The same yyyy.MM.dd form under the other names the education screens use.
    public static String format(long date) {
        return formatDate(date);
    }

    public static String formatTimestamp(long date) {
        return formatDate(date);
    }

    public static long parseTimestamp(String date) {
        return parseDate(date);
    }

    /** Whether two times fall on the same day, the precision the records keep their time in. */
    public static boolean isSameTime(long left, long right) {
        return isSameDay(left, right);
    }

    /**
     * 将字符串年.月.日解析为日期
     *
     * @param date 字符串
     * @return 毫秒，解析失败时为0
     */
    public static long parseDate(String date) {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        }
        long time = 0;
        try {
            time = formatter.parse(date).getTime();
        } catch (ParseException e) {
            // 解析失败时返回0
        }
        return time;
    }

    /**
     * 获得本周初的时间
     */
    public static Date getWeekStart() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        // Calendar counts Sunday as 1, so Sunday becomes 8. Then 2 - dayOfWeek moves back to
        // Monday: Sunday gives -6 and Wednesday (4) gives -2.
        dayOfWeek = 1 == dayOfWeek ? 7 + dayOfWeek : dayOfWeek;// 按中国习惯，周日算作一周的最后一天
        cal.add(Calendar.DATE, 2 - dayOfWeek);// 回到本周一
        // Only the date moves; the time of day stays as it is now.
        return cal.getTime();
    }

    /**
     * 获得本周末的时间
     */
    public static Date getWeekEnd() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getWeekStart());
        cal.add(Calendar.DAY_OF_WEEK, 6);// 增加6天得出周末
        return cal.getTime();
    }

    public static boolean isSameDay(long left, long right) {
        // Two times count as the same day when they format to the same yyyy.MM.dd string in the
        // default time zone.
        return formatDate(left).equals(formatDate(right));
    }

    public static int weeksBetween(long big, long small) {
        SimpleDateFormat format = new SimpleDateFormat("w", Locale.CHINA);
        // Week numbers come from the "w" pattern, and each year of difference adds 52 weeks.
        return Integer.parseInt(format
                .format(big)) - Integer.parseInt(format.format(small))
                + (weekYear(big) - weekYear(small)) * 52;
    }

    // The year that the "w" week belongs to, as the "YYYY" pattern (API 24+) would give it.
    private static int weekYear(long millis) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(millis);
        int year = cal.get(Calendar.YEAR);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1) {
            return year + 1;
        }
        if (cal.get(Calendar.MONTH) == Calendar.JANUARY && week > 50) {
            return year - 1;
        }
        return year;
    }
}
