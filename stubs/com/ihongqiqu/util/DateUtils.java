/* Replacement for the unserved com.ihongqiqu.util library: the subset this app calls. */
package com.ihongqiqu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text helpers. */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date written with the SimpleDateFormat pattern, e.g. "yyyy年M月d日". */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
