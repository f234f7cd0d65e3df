/*
 * Keeps a per-account app lock password in the preferences that PrefsHelper wraps, under a key
 * built from "start_lock" and the logged-in user's account. Each method reads the login user from
 * App, so a lock counts only while someone is logged in. The set and check methods dereference
 * that user, so they need a login. A stored empty string means no password, which is how
 * clearAppLock turns the lock off. migrateLegacyLockPassword moves an older token-keyed password
 * onto the account key.
 */
package app.prefs;

import static app.prefs.PrefsHelper.getBooleanOrLegacy;
import static app.prefs.PrefsHelper.getStringLegacy;
import static app.prefs.PrefsHelper.putStringLegacy;
import static app.prefs.PrefsHelper.removeLegacy;

import android.content.Context;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;

public class AppLockHelper {
    public static boolean hasAppLockPassword(Context context) {
        boolean flag = false;
        if (App.getInstance().getLoginUser() == null) return flag;
        // For account "abc" the key is "start_lock_abc". An absent key reads as null, and both
        // null and "" mean no password.
        if (!TextUtils.isEmpty(getStringLegacy(context, String.format("%s_%s", "start_lock"
                , App.getInstance().getLoginUser().getAccount()))))
            flag = true;
        return flag;
    }

    public static boolean isAppLockRequired(Context context) {
        User user = App.getInstance().getLoginUser();
        if (user == null) return false;
        boolean result = false;
        // The verification flag defaults to true when it was never stored. Until that flag is
        // saved as false, having a password is enough to make the lock required.
        if (getBooleanOrLegacy(context, "need_verification_password_lock", true) &&
                !TextUtils.isEmpty(getStringLegacy(context, String.format("%s_%s", "start_lock"
                        , App.getInstance().getLoginUser().getAccount()))))
            result = true;
        return result;
    }

    public static boolean setAppLockPassword(Context context, String password) {
        return putStringLegacy(context, String.format("%s_%s", "start_lock", App.getInstance().getLoginUser().getAccount()), password);
    }

    public static void clearAppLock(Context context) {
        removeLegacy(context, "need_verification_password_lock");
        // Writing "" instead of removing the key is enough, because every reader here treats an
        // empty value as no password.
        setAppLockPassword(context, "");
    }

    public static void migrateLegacyLockPassword(Context context) {
        if (App.getInstance().getLoginUser() == null) return;
        String legacy = getStringLegacy(context, App.getInstance().getLoginUser().getUserToken() + "lock_pwd");
        // Only a non-empty legacy password is copied. When it is empty, the three legacy keys are
        // left untouched.
        if (!TextUtils.isEmpty(legacy)) {
            setAppLockPassword(context, legacy);
            removeLegacy(context, App.getInstance().getLoginUser().getUserToken() + "lock_pwd");
            removeLegacy(context, App.getInstance().getLoginUser().getUserToken() + "lock_flag");
            removeLegacy(context, App.getInstance().getLoginUser().getUserToken() + "not_to_show_locker_flag");
        }
    }

    public static boolean checkAppLockPassword(Context context, String inputPassword) {
        // TextUtils.equals accepts nulls and compares exactly, so any difference in case or
        // whitespace fails the check.
        return TextUtils.equals(inputPassword, getStringLegacy(context, String.format("%s_%s", "start_lock"
                , App.getInstance().getLoginUser().getAccount())));
    }
}
