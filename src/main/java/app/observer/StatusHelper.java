/*
 * Static shortcuts that read the active flag and title from the Settings2 instance obtained for
 * the given context.
 */
package app.observer;

import android.content.Context;

public class StatusHelper {
    public static boolean isEnabled(Context context) {
        return Settings2.getInstance(context).isActive();
    }

    public static String getLabel(Context context) {
        return Settings2.getInstance(context).getTitle();
    }
}
