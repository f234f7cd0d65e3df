/*
 * Stand-in for the vivo push SDK (a vendor push service not on this device): pushes are not supported here;
 * turning them on reports a non-zero state on the main thread, so no token is ever asked for.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    public static final int NOT_SUPPORTED = -1;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(final StateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(NOT_SUPPORTED);
            }
        });
    }

    public interface StateListener {
        void onStateChanged(int state);
    }
}
