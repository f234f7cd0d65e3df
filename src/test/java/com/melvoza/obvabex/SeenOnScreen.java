package com.melvoza.obvabex;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/**
 * A control as a user sees it: shown, with a size, inside its window and not clipped away by its parents, and
 * showing a word or a picture (its own or a child's that is itself shown with a size).
 */
public final class SeenOnScreen {

    private SeenOnScreen() {
    }

    public static void assertSeen(View... views) {
        ShadowLooper.idleMainLooper();
        for (View view : views) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " is outside the window or clipped", inWindow(view));
            assertTrue(name + " shows nothing", showsSomething(view));
        }
    }

    /** At least the view's own size, up to 24 dp each way, is inside the window and its parents' bounds. */
    private static boolean inWindow(View view) {
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) return false;
        int least = Math.round(24 * view.getResources().getDisplayMetrics().density);
        return visible.width() >= Math.min(view.getWidth(), least) && visible.height() >= Math.min(view.getHeight(), least);
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view.getBackground() != null && !(view instanceof ViewGroup)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
