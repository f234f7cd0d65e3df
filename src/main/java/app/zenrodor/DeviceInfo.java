package app.zenrodor;

import android.os.Build;

/**
 * The phone model and Android version sent with the push registration.
 */
final class DeviceInfo {

    private DeviceInfo() {
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
