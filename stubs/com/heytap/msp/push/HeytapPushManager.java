/*
 * Stand-in for the Heytap (OPPO) push SDK (a vendor push service not on this device): pushes are not supported
 * here; registration never delivers a token and ends in the callback's onError, on the main thread.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(SERVICE_UNAVAILABLE, "push service unavailable");
            }
        });
    }
}
