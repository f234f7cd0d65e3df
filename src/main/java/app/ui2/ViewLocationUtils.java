/*
 * Copies the x and y that getLocationInWindow fills in for a view into a new Point, in window
 * coordinates.
 */
package app.ui2;

import android.graphics.Point;
import android.view.View;

/**
 * Helpers for the position of views.
 */
public final class ViewLocationUtils {

    public static Point getLocationInWindow(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }
}
