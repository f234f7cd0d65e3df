package com.melvoza.obvabex.utils.ui;

/**
 * Tap state of a screen that hands over to another one (camera, album, doodle): the first tap
 * back on the screen is taken, not dropped as a double tap.
 */
public final class UiStateHelper {

    private UiStateHelper() {
    }

    public static void reset() {
        ClickUtils.reset();
    }
}
