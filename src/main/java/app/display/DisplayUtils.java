/*
 * Converts dp values to pixels and reads system bar heights and screen size. Every dp helper
 * funnels into dpToPxWithContext, and the dimension lookups go through getResourcesOrSystem, which
 * falls back to the system Resources when the context is null. The screen width and height methods
 * instead need a real context.
 */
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
    public static int dpToPx(float dp) {
        // With no context, the system Resources supply the density.
        return dpToPxWithContext(null, dp);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        // densityDpi / 160 is the dp scale, and adding 0.5 before the int cast rounds positive
        // results to nearest. For example, 20dp at 480 dpi is 20 * 3 + 0.5 = 60.5, cast to 60;
        // 1.5dp at 240 dpi is 2.25 + 0.5 = 2.75, cast to 2.
        return (int)(dpValue * (getResourcesOrSystem(context).getDisplayMetrics().densityDpi / 160.0f) + 0.5f);
    }

    // The same dp-to-px conversion under the other names its callers use (DensityUtils and
    // DensityUtil are this class under their names).
    public static int dpToPx(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int d(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** Height of the status bar from the system's dimension, without a context. */
    public static int getStatusBarHeight() {
        return getStatusBarHeight(null);
    }

    public static int getDefaultStatusBarHeight() {
        return getStatusBarHeight(null);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = getResourcesOrSystem(context);
        // getIdentifier returns 0 when the name is absent from the android package's dimens, so a
        // missing bar reports 0 instead of throwing.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The side margin and padding of the grid screens: 20dp each. */
    public static int getSideMargin(Context context) {
        // Both side sizes share the same 20dp conversion, so they always return equal pixel counts
        // for one context.
        return dpToPxWithContext(context, 20);
    }

    public static int getSidePadding(Context context) {
        return dpToPxWithContext(context, 20);
    }

    public static Resources getResourcesOrSystem(Context context) {
        return (context == null) ? Resources.getSystem() : context.getResources();
    }

    public static int getScreenHeight(Context context) {
        // The context is dereferenced directly here, so unlike the dp helpers, these size getters
        // need a non-null context.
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
