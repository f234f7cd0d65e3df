/*
 * Stand-in for the Honor push SDK (a vendor push service not on this device): pushes are not supported here;
 * asking for a token ends in onFailure, on the main thread.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HonorPushClient {
    public static final int SERVICE_UNAVAILABLE = -1;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInitToken) {
    }

    public void getPushToken(final HonorPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(SERVICE_UNAVAILABLE, "push service unavailable");
            }
        });
    }
}
