/*
 * Replacement for the unserved achartengine library: the subset this app calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series (one pie slice) is drawn. */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
