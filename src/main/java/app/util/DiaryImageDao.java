package app.util;

import java.util.Calendar;

/**
 * Day labels of the image-text groups: a Gregorian date (month 1 to 12) as its Chinese lunar
 * date, e.g. 腊月初五, with the lunar year in front when withYear is set.
 */
public class DiaryImageDao {

    public String formatDate(int year, int month, int day, boolean withYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        DateCursor lunar = CalendarUtils.toLunar(calendar);
        return (withYear ? lunar.getYearText() : "") + lunar.getMonthText() + lunar.getDayText();
    }
}
