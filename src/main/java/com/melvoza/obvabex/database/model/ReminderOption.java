/*
 * Maps reminder offsets in milliseconds to display text. The constants are the recognised offsets,
 * reminderLabel turns one of them into a bracketed Chinese phrase, and each instance pairs an
 * offset with its own label.
 */
package com.melvoza.obvabex.database.model;

import java.io.Serializable;

/**
 * @explain: 提醒 选项
 */
public class ReminderOption implements Serializable {

    public final static Long NO_OFFSET = 0L;
    public final static Long ONE_HOUR_OFFSET = 60 * 60 * 1000L;
    /**
     * Six hours: 6 × 3,600,000 = 21,600,000 ms.
     */
    public final static Long HALF_DAY_OFFSET = 6 * 60 * 60 * 1000L;
    public final static Long ONE_DAY_OFFSET = 24 * 60 * 60 * 1000L;
    public final static Long TWO_DAYS_OFFSET = 48 * 60 * 60 * 1000L;
    /**
     * The defaults describe a reminder at the event time itself: offset 0 with its matching label
     * text.
     */
    private long offset = 0;
    private String label = "准点";

    /**
     * Compares the offset with each constant in turn. A match yields the phrase wrapped in
     * full-width brackets, while 0 or any other value yields an empty string.
     */
    public static String reminderLabel(long offset) {
        StringBuffer sb = new StringBuffer();

        if (offset == ONE_HOUR_OFFSET) {
            sb.append("（");
            sb.append("提前一小时");
            sb.append("提醒）");
        } else if (offset == HALF_DAY_OFFSET) {
            sb.append("（");
            sb.append("提前半天");
            sb.append("提醒）");

        } else if (offset == ONE_DAY_OFFSET) {
            sb.append("（");
            sb.append("提前一天");
            sb.append("提醒）");
        } else if (offset == TWO_DAYS_OFFSET) {
            sb.append("（");
            sb.append("提前两天");
            sb.append("提醒）");
        }
        return sb.toString();
    }

    public String getLabel() {
        return label;
    }

    public long getOffset() {
        return offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
