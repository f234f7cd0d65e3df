/*
 * Stand-in for the iflytek speech SDK, which recognises speech on a remote service: a recognizer that sets up
 * (onInit with code 0), takes parameters and audio, and whose every recognition ends with the error
 * "service unavailable" through the caller's listener, on the main thread. It never is listening.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static final int ERROR_SERVICE_UNAVAILABLE = 20001;
    public static final String SERVICE_UNAVAILABLE = "service unavailable";

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE));
                }
            });
        }
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
