/*
 * Stand-in for the iflytek speech SDK (a remote recognition service): set-up with the app id, which connects
 * to nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
