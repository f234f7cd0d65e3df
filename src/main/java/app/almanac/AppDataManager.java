package app.almanac;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * Opens this app's page in the system settings, where a refused permission can be granted, and
 * clears the app's cache.
 */
public class AppDataManager {
    private final Context context;

    private AppDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppDataManager getInstance(Context context) {
        return new AppDataManager(context);
    }

    public void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Deletes the files in the app's cache folder. */
    public void clearCache() {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
