package util;

import app.util.DateUtils3;

/**
 * The clock and date formats the API classes and the budget record use, by app.util.DateUtils3.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static long getCurrentMillis() {
        return DateUtils3.getCurrentMillis();
    }

    public static long currentTime() {
        return DateUtils3.getCurrentTime();
    }

    public static String formatDateRes(int patternRes, long millis) {
        return DateUtils3.formatDateRes(patternRes, millis);
    }
}
