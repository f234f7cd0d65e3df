package app.almanac;

import android.os.Build;

import java.util.Locale;

/**
 * The phone maker, read from Build, for the maker's push service and the ROMs whose launchers and
 * notification settings the app does not touch.
 */
public final class DeviceRomChecker {

    private DeviceRomChecker() {
    }

    private static boolean maker(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return maker("huawei") && !isHonor();
    }

    public static boolean isHonor() {
        return maker("honor");
    }

    public static boolean isOppo() {
        return maker("oppo");
    }

    public static boolean isOnePlus() {
        return maker("oneplus");
    }

    public static boolean isRealme() {
        return maker("realme");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isXiaomi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }

    /** ROMs whose launchers refuse pinned widgets and that manage notification channels themselves. */
    public static boolean isRestrictedRom() {
        return isVivo() || isOppo() || isRealme();
    }

    /** Systems without notification channels. */
    public static boolean isUnsupportedRom() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
