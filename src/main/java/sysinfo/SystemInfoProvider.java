package sysinfo;

import android.content.Context;

import callback.ResultCallback;

/**
 * Stand-in for the device advertising-id (OAID) SDK the login screens ask before they report the
 * device's system info: that SDK is not served, so no id is ever delivered and the callback gets
 * null at once (SystemInfo then carries the model, brand and system version without an id).
 */
public class SystemInfoProvider {

    public static void fetchSystemInfo(Context context, ResultCallback<String> callback) {
        callback.onResult(null);
    }
}
