/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

/** Gregorian to Chinese lunar dates, through the platform's ICU Chinese calendar. */
final class LunarUtil {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[][] LUNAR_FESTIVALS = {{"0101", "春节"}, {"0115", "元宵"}, {"0505", "端午"},
            {"0707", "七夕"}, {"0815", "中秋"}, {"0909", "重阳"}, {"1208", "腊八"}};
    private static final String[][] SOLAR_FESTIVALS = {{"0101", "元旦"}, {"0501", "劳动节"}, {"0601", "儿童节"},
            {"1001", "国庆节"}};

    private LunarUtil() {
    }

    /** {lunar year, lunar month 1..12, lunar day, 1 when the month is a leap month}. */
    static int[] toLunar(int year, int month, int day) {
        java.util.Calendar g = java.util.Calendar.getInstance();
        g.clear();
        g.set(year, month - 1, day, 12, 0);
        ChineseCalendar c = new ChineseCalendar(g.getTime());
        // The extended year counts from 2637 BC, so the lunar year that starts in 2024 is 4661.
        return new int[]{c.get(ChineseCalendar.EXTENDED_YEAR) - 2637, c.get(ChineseCalendar.MONTH) + 1,
                c.get(ChineseCalendar.DAY_OF_MONTH), c.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    static String getLunarText(int year, int month, int day) {
        String md = String.format("%02d%02d", month, day);
        for (String[] f : SOLAR_FESTIVALS) {
            if (f[0].equals(md)) {
                return f[1];
            }
        }
        int[] lunar = toLunar(year, month, day);
        if (lunar[3] == 0) {
            String lmd = String.format("%02d%02d", lunar[1], lunar[2]);
            for (String[] f : LUNAR_FESTIVALS) {
                if (f[0].equals(lmd)) {
                    return f[1];
                }
            }
            if (lunar[1] == 12 && lunar[2] >= 29) {
                java.util.Calendar next = java.util.Calendar.getInstance();
                next.clear();
                next.set(year, month - 1, day + 1);
                int[] tomorrow = toLunar(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH) + 1,
                        next.get(java.util.Calendar.DAY_OF_MONTH));
                if (tomorrow[1] == 1 && tomorrow[2] == 1) {
                    return "除夕";
                }
            }
        }
        if (lunar[2] == 1) {
            return (lunar[3] == 1 ? "闰" : "") + MONTHS[lunar[1] - 1];
        }
        return dayName(lunar[2]);
    }

    private static String dayName(int day) {
        if (day <= 10) {
            return "初" + DIGITS[day];
        }
        if (day < 20) {
            return "十" + DIGITS[day - 10];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            return "廿" + DIGITS[day - 20];
        }
        return "三十";
    }
}
