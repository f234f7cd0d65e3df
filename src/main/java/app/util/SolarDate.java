package app.util;

/**
 * A Gregorian date; month is 1-based.
 */
public class SolarDate {

    public int year;
    public int month;
    public int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
