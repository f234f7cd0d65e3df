package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/***
 * Utility to toggle, open and close the keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the input method. Errors are printed and otherwise ignored.
     *
     * @param context The context to use; must be an Activity.
     */
    public static void hideSoftInput(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The cast requires an Activity, and any other Context throws ClassCastException,
            // which is printed and ignored below. Only a focused view supplies a window token, so
            // with no focus nothing is hidden.
            if (imm != null && ((Activity) context).getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** Hides the input method shown for the given view's window. */
    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }

    public static void hide(View view, Context context) {
        hideSoftInput(view, context);
    }

    /** Focuses the view and shows the input method for it. */
    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The view no longer brings up the input method when focused (the app's number pad serves it). */
    public static void preventSoftInput(View view, Context context) {
        if (view instanceof TextView) {
            ((TextView) view).setShowSoftInputOnFocus(false);
        }
        hideSoftInput(view, context);
    }

    /** The view brings up the input method again when focused. */
    public static void restoreSoftInput(View view, Context context) {
        if (view instanceof TextView) {
            ((TextView) view).setShowSoftInputOnFocus(true);
        }
    }

    /** Whether the input method covers part of the window: the visible frame is short of the root by over a quarter. */
    public static boolean isSoftInputShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getHeight();
        return height > 0 && height - frame.bottom > height / 4;
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return isSoftInputShowing(activity);
    }

    /**
     * Retrieves the content child view at the index 0.
     *
     * @param ctx The activity to use.
     * @return The first child view of the content view group.
     */
    public static View getContentChild(Activity ctx) {
        // getChildAt returns null when the content view has no children yet.
        return ((ViewGroup) ctx.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Toggles the visibility of the input method. It either hides or shows,
     * depending on the current status. It uses
     * {@link InputMethodManager#toggleSoftInput(int, int)}.
     *
     * @param ctx   The context to use.
     */
    public static void toggleSoftInput(Context ctx) {
        InputMethodManager mgr = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows with flags 0 when hidden, and hides with HIDE_NOT_ALWAYS when shown.
        mgr.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

    }
}
