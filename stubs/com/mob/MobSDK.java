/*
 * Stand-in for the Mob SDK set-up (the base of ShareSDK, a remote sharing and sign-in service): init and the
 * privacy-policy answer are accepted; nothing is contacted.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
