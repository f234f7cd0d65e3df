package app.ui2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

/*
 * <p>Utility class for runtime permissions</p>
 */
public class PermissionUtils {

    /**
     * <p>Returns whether the application has a given permission</p>
     *
     * @param context    the context of the application.
     * @param permission the permission to be checked.
     * @return whether the application has the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false, including a denial through app-ops
        // while the manifest grant exists.
        return (PermissionChecker.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED);
    }
}
