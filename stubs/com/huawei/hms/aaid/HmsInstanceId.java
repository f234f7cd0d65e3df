/*
 * Stand-in for Huawei's HMS push token (a vendor push service not on this device): asking for a token never
 * delivers one; it fails with an exception.
 */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("push service unavailable");
    }
}
