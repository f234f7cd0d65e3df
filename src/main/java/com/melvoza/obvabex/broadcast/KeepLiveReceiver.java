/*
 * Tracks screen state in a static screenOff flag: screen off sets it and starts DiaryLockHelper's
 * unlock grace, and user present clears it. After the action is handled, a five-minute throttle
 * updates lastTriggerTime only for broadcasts that pass. getInstance lazily creates a shared
 * instance and marks it as receiving an ordered broadcast on every call.
 */
package com.melvoza.obvabex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.DiaryLockHelper;

public class KeepLiveReceiver extends BroadcastReceiver {

    static KeepLiveReceiver instance;
    /**
     * Static, so every instance shares it.
     */
    public static boolean screenOff = false;
    /**
     * Starts at -1, so the first broadcast always passes the five-minute check.
     */
    private long lastTriggerTime = -1L;

    public KeepLiveReceiver() {
    }


    public static KeepLiveReceiver getInstance() {
        if (instance == null) {
            instance = new KeepLiveReceiver();
        }
        instance.setOrderedHint(true);
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Locks on the class object, so all instances handle broadcasts one at a time; the inner
        // block on the same lock simply re-enters it.
        synchronized (KeepLiveReceiver.class) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    screenOff = true;
                    DiaryLockHelper.startUnlockGrace(context);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    System.currentTimeMillis();
                    screenOff = false;
                    break;
                default:
                    break;
            }
            synchronized (KeepLiveReceiver.class) {
                // Five minutes: 1000 × 60 × 5 = 300000 ms.
                final long VALID_INTERVAL_TIME_MILLIS = 1000 * 60 * 5L;
                long temp = System.currentTimeMillis();

                long delta = temp - this.lastTriggerTime;
                // A broadcast within 300000 ms of the last one that passed returns without
                // updating, e.g. a delta of 120000 ms is skipped; the screen-state switch above
                // has run either way.
                if (delta < VALID_INTERVAL_TIME_MILLIS) {

                    return;
                } else {
                    this.lastTriggerTime = temp;
                }
            }

        }


    }


}
