package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 显示工具
 */
public class DisplayUtils
{
    /**
     * Without a context the system resources are used, so app-level configuration does not change
     * the result.
     */
    public static int dpToPx(float dp) {
        return dpToPxWithContext((Context) null, dp);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        // densityDpi / 160 is the pixels-per-dp factor, and the added 0.5 rounds positive values
        // before the cast. For example, 1.3dp at 480dpi is 3.9px, plus 0.5 gives 4.4, which is
        // stored as 4.
        return (int)(dpValue * (getResourcesOrSystem(context).getDisplayMetrics().densityDpi / 160.0f) + 0.5f);
    }

    public static Resources getResourcesOrSystem(Context context) {
        return (context == null) ? Resources.getSystem() : context.getResources();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
