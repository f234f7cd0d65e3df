/*
 * Wraps a single SharedPreferences file, named by prefsName and opened in private mode from the
 * App instance, with typed get and put helpers. Every put commits synchronously and returns
 * whether the write reached storage. The deprecated Legacy methods ignore their Context argument
 * and forward to the same file, so both families read and write the same values.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvoza.obvabex.App;

public final class PrefsHelper {

    /**
     * Mutable and read on every call. Changing it sends all later reads and writes to a different
     * preferences file.
     */
    public static String prefsName = "Default";

    @Deprecated
    public static boolean putBooleanLegacy(Context context, String key, boolean value) {
        return putBoolean(key, value);
    }

    @Deprecated
    public static boolean getBooleanLegacy(Context context, String key) {
        // A missing boolean key reads as false here.
        return getBooleanOrLegacy(context, key, false);
    }

    @Deprecated
    public static boolean getBooleanOrLegacy(Context context, String key, boolean defValue) {
        return getBooleanOr(key, defValue);
    }

    @Deprecated
    public static int getIntLegacy(Context context, String key) {
        // A missing key reads as -1 here, whereas getIntOrLegacy lets the caller choose the
        // default.
        return getIntOr(key, -1);
    }

    @Deprecated
    public static int getIntOrLegacy(Context context, String key, int defValue) {
        return getIntOr(key, defValue);
    }

    @Deprecated
    public static boolean putIntLegacy(Context context, String key, int value) {
        return putInt(key, value);
    }

    @Deprecated
    public static String getStringLegacy(Context context, String key) {
        // Returns null for a missing key. The lock helpers rely on this when they test for an
        // empty password.
        return getStringOr(key, null);
    }

    @Deprecated
    public static String getStringOrLegacy(Context context, String key, String defValue) {
        return getStringOr(key, defValue);
    }

    @Deprecated
    public static boolean putStringLegacy(Context context, String key, String value) {
        return putString(key, value);
    }

    @Deprecated
    public static long getLongLegacy(Context context, String key, long defValue) {
        return getLongOr(key, defValue);
    }

    @Deprecated
    public static boolean putLongLegacy(Context context, String key, long value) {
        return putLong(key, value);
    }

    @Deprecated
    public static boolean removeLegacy(Context context, String key) {
        return PrefsHelper.remove(key);
    }

    /**
     * As with every getter here, a key stored under a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public static boolean getBoolean(String key) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static boolean getBooleanOr(String key, boolean defValue) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defvalue) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getFloat(key, defvalue);
    }

    public static int getIntOr(String key, int defValue) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static long getLongOr(String key, long defValue) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    public static String getStringOr(String key, String defValue) {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit() writes before it returns, blocking the calling thread, and returns false if the
        // write fails.
        return editor.commit();
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * The Legacy string methods end here, so the app lock and diary lock keys all live in this one
     * file.
     */
    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Used by removeLegacy. After removal, each getter returns its default for this key.
     */
    public static boolean remove(String key) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        return editor.commit();
    }
}
