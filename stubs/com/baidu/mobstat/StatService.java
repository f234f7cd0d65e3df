/*
 * Stand-in for the Baidu mobile statistics SDK (StatService), an analytics service run elsewhere.
 * Page starts and ends, events, resume/pause and the authorised state are accepted and recorded nowhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean state) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
