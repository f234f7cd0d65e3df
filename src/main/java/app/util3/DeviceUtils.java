/*
 * Small static helpers for a random id, a network check gated on the INTERNET permission, and
 * access to one private shared-preferences file.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The 36-character UUID text minus its four hyphens gives a 32-character hex id.
     */
    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context mContext) {
        // Without the INTERNET permission this returns false without querying the connectivity
        // service.
        if (hasPermission(mContext, "android.permission.INTERNET")) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network, which counts
                // as unavailable.
                return netWorkInfo != null && netWorkInfo.isAvailable();
            }
        }
        return false;
    }

    private static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // The permission is checked for this app's own package; a null PackageManager counts as
        // not granted.
        return pm != null
                && PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                permission, context.getPackageName());
    }

    /**
     * Every call opens the same private preferences file by name, so all callers share one store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("iflytek_collect_state",
                Context.MODE_PRIVATE);
    }
}
