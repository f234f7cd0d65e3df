package com.melvoza.obvabex.utils.ui;

import android.os.SystemClock;

/**
 * Drops a second tap that follows the previous one within half a second (a double tap would
 * otherwise open a screen or save twice).
 */
public final class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtils() {
    }

    /**
     * True when this tap came too soon after the last one; the time of every tap is kept. A call
     * at the same instant is the same tap (click handlers check again before they act).
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now > lastClickTime && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    /** Forgets the last tap, so the next one is taken. */
    static synchronized void reset() {
        lastClickTime = -MIN_INTERVAL_MS;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
