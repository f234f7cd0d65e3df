/*
 * Manages a per-account diary password stored through PrefsHelper under "startup_diary_locker"
 * joined with the account, along with related error-count and auto-lock keys. It also keeps a
 * process-wide unlock grace window in static fields. An empty stored password means no diary lock.
 * Setting the password, or checking it successfully, clears the stored error count.
 */
package app.prefs;

import static app.prefs.PrefsHelper.getStringLegacy;
import static app.prefs.PrefsHelper.putStringLegacy;
import static app.prefs.PrefsHelper.removeLegacy;

import android.content.Context;
import android.text.TextUtils;

import com.melvoza.obvabex.App;

public class DiaryLockHelper {

    /**
     * Deadline in epoch milliseconds, where 0 means no pending grace. These static fields are
     * shared by every caller in the process.
     */
    public static long unlockGraceUntil = 0L;
    public static boolean unlockGraceActive = false;

    public static boolean hasDiaryPassword(Context context) {
        boolean flag = false;
        if (App.getInstance().getLoginUser() == null) return flag;
        if (!TextUtils.isEmpty(getStringLegacy(context, String.format("%s_%s", "startup_diary_locker"
                , App.getInstance().getLoginUser().getAccount())))) {
            flag = true;
        }
        return flag;
    }

    public static boolean shouldRequireUnlock(Context context) {
        // Example with the grace flag on: startUnlockGrace at 1,000,000 ms sets the deadline to
        // 1,060,000. A check at 1,030,000 returns false and resets the deadline to 0, and later
        // checks see 0 and also return false. An expired deadline falls through and returns true.
        if (unlockGraceActive) {
            if (unlockGraceUntil == 0L) {
                return false;
            }

            if (unlockGraceUntil > System.currentTimeMillis()) {
                unlockGraceUntil = 0L;
                return false;
            }
        }
        unlockGraceUntil = 0L;
        return true;
    }

    public static boolean setDiaryPassword(Context context, String password) {
        removeLegacy(context, "error_diary_password_times");
        return putStringLegacy(context, String.format("%s_%s", "startup_diary_locker", App.getInstance().getLoginUser().getAccount()), password);
    }

    public static void clearDiaryLock(Context context) {
        // This removes the key without the account suffix. The account-specific password is
        // blanked by the setDiaryPassword call below.
        removeLegacy(context, "startup_diary_locker");
        removeLegacy(context, "auto_diary_lock_time");
        removeLegacy(context, "error_diary_password_times");
        removeLegacy(context, "auto_diary_lock_app_to_back");
        setDiaryPassword(context, "");
    }

    public static void startUnlockGrace(Context context) {
        unlockGraceUntil = System.currentTimeMillis() + 60000;
    }

    public static boolean checkDiaryPassword(Context context, String inputPassword) {
        if (TextUtils.equals(inputPassword, getStringLegacy(context, String.format("%s_%s", "startup_diary_locker"
                , App.getInstance().getLoginUser().getAccount())))) {
            removeLegacy(context, "error_diary_password_times");
            removeLegacy(context, "auto_diary_lock_app_to_back");
            return true;
        }
        return false;
    }
}
