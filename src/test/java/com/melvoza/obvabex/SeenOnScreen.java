package com.melvoza.obvabex;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/** A control as a user sees it: shown, with a size, and showing a word or a picture (its own or a child's). */
public final class SeenOnScreen {

    private SeenOnScreen() {
    }

    public static void assertSeen(View... views) {
        ShadowLooper.idleMainLooper();
        for (View view : views) {
            String name = view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " shows nothing", showsSomething(view));
        }
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
