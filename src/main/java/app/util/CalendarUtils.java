package app.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between Gregorian dates and Chinese lunar dates (DateCursor), on Android's ICU
 * Chinese calendar.
 */
public final class CalendarUtils {

    /** ICU counts Chinese years from 2637 BC: extended year = Gregorian year of the lunar new year + 2637. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private CalendarUtils() {
    }

    public static DateCursor solarToLunar(long millis) {
        ChineseCalendar chinese = new ChineseCalendar(new Date(millis));
        DateCursor cursor = new DateCursor(chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH));
        cursor.isLeap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        return cursor;
    }

    public static DateCursor getLunarDate(long millis) {
        return solarToLunar(millis);
    }

    public static DateCursor toLunar(Calendar calendar) {
        return solarToLunar(calendar.getTimeInMillis());
    }

    /** The Gregorian date of a lunar date; a day past the end of a short month gives its last day. */
    public static SolarDate lunarToSolar(DateCursor lunar) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunar.lunarYear + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, lunar.lunarMonth - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, lunar.isLeap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        int lastDay = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, Math.min(lunar.lunarDay, lastDay));
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(chinese.getTimeInMillis());
        return new SolarDate(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH));
    }
}
