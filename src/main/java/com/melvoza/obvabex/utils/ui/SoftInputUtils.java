package com.melvoza.obvabex.utils.ui;

import android.content.Context;
import android.view.View;

import app.ui2.KeyboardUtils;

/**
 * Hides the soft keyboard for a field of the SMS bill screen.
 */
public final class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void hide(View view, Context context) {
        KeyboardUtils.hide(view, context);
    }

    /** Drops the field's focus, then hides the keyboard. */
    public static void clearFocusAndHide(View view, Context context) {
        view.clearFocus();
        KeyboardUtils.hide(view, context);
    }
}
