/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): the device id sent with a request, here the
 * system's ANDROID_ID.
 */
package com.baidu.ocr.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
