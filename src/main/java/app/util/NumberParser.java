/*
 * Parses numeric strings without throwing. Null or empty input gives the fallback silently, and
 * unparsable input is logged and also gives the fallback.
 */
package app.util;

import android.text.TextUtils;

import timber.log.Timber;

/**
 * 计算工具类
 */

public class NumberParser {

    public static double parseDoubleOrZero(String doubleValue) {
        double result = 0.0;
        try {
            if (!TextUtils.isEmpty(doubleValue)) {
                // Double.parseDouble ignores surrounding whitespace, so " 2.5 " gives 2.5, while
                // "abc" lands in the catch and returns 0.0.
                result = Double.parseDouble(doubleValue);
            }
        } catch (NumberFormatException e) {
            Timber.tag("CalculatorUtils").e(e, "parse double error:%s", doubleValue);
        }
        return result;
    }

    public static int parseIntOrDefault(String intValue, int defaultValue) {
        int result = defaultValue;
        try {
            if (!TextUtils.isEmpty(intValue)) {
                // Integer.parseInt accepts no surrounding whitespace and rejects values past the
                // int range, so "2147483648" returns defaultValue.
                result = Integer.parseInt(intValue);
            }
        } catch (NumberFormatException e) {
            Timber.tag("CalculatorUtils").e(e, "parse int error:%s", intValue);
        }
        return result;
    }
}
