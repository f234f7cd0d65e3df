/*
 * Replacement for the unserved BlurKit library: the subset this app calls (its start-up call).
 */
package com.wonderkiln.blurkit;

import android.content.Context;

/** Set up once at start-up with the application context. */
public class BlurKit {

    private static BlurKit instance;

    private final Context context;

    private BlurKit(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BlurKit(context);
        }
    }
}
