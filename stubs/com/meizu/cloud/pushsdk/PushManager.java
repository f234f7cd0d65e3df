/*
 * Stand-in for the Meizu push SDK (a vendor push service not on this device): registration is accepted and
 * never delivers a push id.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public final class PushManager {
    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
