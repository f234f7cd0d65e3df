package util;

import java.util.Calendar;

/**
 * Chinese date texts of the diary reader: the weekday, month and day numerals, and the week of the
 * year (the solar-terms page is opened at it).
 */
public class DateTextUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** "1".."7" (Monday first, as java.time numbers them) to 星期一..星期日. */
    public static String translateWeekday(String day) {
        switch (day) {
            case "1": return "星期一";
            case "2": return "星期二";
            case "3": return "星期三";
            case "4": return "星期四";
            case "5": return "星期五";
            case "6": return "星期六";
            case "7": return "星期日";
            default: return "";
        }
    }

    /** 1..99 in Chinese numerals: 10 十, 12 十二, 20 二十, 31 三十一. */
    public static String chineseNumeral(int number) {
        if (number < 10) {
            return DIGITS[Math.max(number, 0)];
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }

    public static int getWeekOfYear(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
