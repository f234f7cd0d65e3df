package ui;

import android.view.View;

/**
 * Prepares the bill card's scroll view for being drawn into an image: no scroll bars and no
 * over-scroll glow in the picture.
 */
public final class ScrollViewHelper {

    private ScrollViewHelper() {
    }

    public static void setup(View scrollView) {
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
