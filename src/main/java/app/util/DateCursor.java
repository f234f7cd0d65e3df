package app.util;

/**
 * A Chinese lunar date: lunarYear is the Gregorian year in which the lunar year begins,
 * lunarMonth 1 to 12 (isLeap marks the leap month of that number), lunarDay 1 to 30.
 */
public class DateCursor {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DIGITS = {"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public boolean isLeap;

    public DateCursor(int lunarYear, int lunarMonth, int lunarDay) {
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
    }

    /** 正月 ... 腊月, with 闰 before a leap month. */
    public String getLunarMonth() {
        return (isLeap ? "闰" : "") + MONTHS[lunarMonth - 1];
    }

    /** 初一 ... 三十. */
    public String getLunarDay() {
        if (lunarDay == 10) {
            return "初十";
        } else if (lunarDay == 20) {
            return "二十";
        } else if (lunarDay == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[lunarDay / 10] + DIGITS[lunarDay % 10];
    }

    /** The year in Chinese digits and 年, e.g. 二〇二四年. */
    public String getYearText() {
        StringBuilder text = new StringBuilder();
        for (char c : String.valueOf(lunarYear).toCharArray()) {
            text.append(DIGITS[c - '0']);
        }
        return text.append("年").toString();
    }

    public String getMonthText() {
        return getLunarMonth();
    }

    public String getDayText() {
        return getLunarDay();
    }
}
