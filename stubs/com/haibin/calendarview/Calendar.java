/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.Locale;

/** A day (year, month 1..12, day) with its scheme text and its Chinese lunar date. */
public class Calendar implements Serializable, Comparable<Calendar> {

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;
    private String scheme;
    private boolean currentMonth = true;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean hasScheme() {
        return scheme != null && !scheme.isEmpty();
    }

    /** Whether the day belongs to the month the view shows (false for the days around it). */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Whether a real date was set. */
    public boolean isAvailable() {
        return year > 0 && month > 0 && day > 0;
    }

    /** Local midnight of the day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** The lunar text shown under the day: a festival, the month's name on its first day, or the day. */
    public String getLunar() {
        return isAvailable() ? LunarUtil.getLunarText(year, month, day) : "";
    }

    /** The same day in the Chinese lunar calendar (year, month 1..12, day), or null before 1901. */
    public Calendar getLunarCalendar() {
        if (!isAvailable() || year < 1901) {
            return null;
        }
        int[] lunar = LunarUtil.toLunar(year, month, day);
        Calendar c = new Calendar();
        c.setYear(lunar[0]);
        c.setMonth(lunar[1]);
        c.setDay(lunar[2]);
        return c;
    }

    @Override
    public int compareTo(Calendar other) {
        return Long.compare(toKey(), other.toKey());
    }

    private long toKey() {
        return year * 10000L + month * 100L + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).toKey() == toKey();
    }

    @Override
    public int hashCode() {
        return (int) toKey();
    }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
