package views;

import android.view.View;

/**
 * Sets a view's background from a colour or drawable resource (the budget editor's drop areas).
 */
public final class ViewBackgroundUtils {

    private ViewBackgroundUtils() {
    }

    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }
}
