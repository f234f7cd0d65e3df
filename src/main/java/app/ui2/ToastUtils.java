package app.ui2;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers that can be switched off globally with {@link #enabled}.
 */
public final class ToastUtils {
    /**
     * Read on every call, so changing it affects only later toasts. false makes every method here
     * do nothing.
     */
    public static boolean enabled = true;

    /*
     * Show toast
     *
     * @param context  context
     * @param resId    resId
     * @param duration duration
     */
    public static void showResId(Context context, int resId, int duration) {
        if (enabled) {
                // Toast.makeText needs a thread with a Looper, normally the main thread.
                Toast.makeText(context, resId, duration).show();
        }
    }

    public static void showText(Context context, CharSequence text, int duration) {
        if (enabled) {
                Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Show toast
     *
     * @param context  context
     * @param text     The text to show. Can be formatted text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     * @param gravity  the gravity of the toast
     */
    public static void showWithGravity(Context context, CharSequence text, int duration, int gravity) {
        if (enabled) {
            Toast toast = Toast.makeText(context, text, duration);
            // Offsets are 0, so only the gravity positions the toast.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /**
     * Show toast
     *
     * @param context  Context
     * @param text     The text to show. Can be formatted text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     * @param gravity  the gravity of the toast
     * @param xOffset  x-offset
     * @param yOffset  y-offset
     */
    public static void showWithOffset(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        if (enabled) {
            Toast toast = Toast.makeText(context, text, duration);
            // Offsets are in pixels from the position given by gravity.
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /**
     * Show long toast
     *
     * @param context Context
     * @param text    CharSequence
     */
    public static void showLong(Context context, CharSequence text) {
        if (enabled) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show short toast
     *
     * @param context Context
     * @param text    CharSequence
     */
    public static void showShort(Context context, CharSequence text) {
        if (enabled) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The bookkeeping screens' name for showText. */
    public static void show(Context context, CharSequence text, int duration) {
        showText(context, text, duration);
    }

    /** The bookkeeping tab's name for showWithGravity. */
    public static void showTextAt(Context context, CharSequence text, int duration, int gravity) {
        showWithGravity(context, text, duration, gravity);
    }
}
