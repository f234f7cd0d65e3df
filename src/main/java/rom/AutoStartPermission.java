package rom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * A phone maker's ROM (romCode, as the reminder whitelist guide numbers them) and its settings page
 * where apps are allowed to start by themselves, if this phone has one.
 */
public class AutoStartPermission {

    public final int romCode;
    private final ComponentName settingsPage;
    private final PackageManager packageManager;

    public AutoStartPermission(int romCode, ComponentName settingsPage, PackageManager packageManager) {
        this.romCode = romCode;
        this.settingsPage = settingsPage;
        this.packageManager = packageManager;
    }

    private Intent settingsIntent() {
        return new Intent().setComponent(settingsPage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** True when the maker's auto-start page is installed on this phone. */
    public boolean isAvailable() {
        return settingsPage != null && packageManager != null
                && packageManager.resolveActivity(settingsIntent(), 0) != null;
    }

    public void openSettings(Activity activity) {
        activity.startActivity(settingsIntent());
    }
}
