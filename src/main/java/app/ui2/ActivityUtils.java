package app.ui2;

import android.app.Activity;

/**
 * Whether an activity can no longer take UI work (gone, finishing or destroyed).
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
