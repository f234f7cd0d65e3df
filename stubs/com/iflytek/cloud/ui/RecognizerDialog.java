/*
 * Stand-in for the iflytek speech SDK's dictation dialog, whose recognition runs on a remote service: show()
 * puts up nothing and ends with the error "service unavailable" through the listener, on the main thread.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(new SpeechError(SpeechRecognizer.ERROR_SERVICE_UNAVAILABLE,
                        SpeechRecognizer.SERVICE_UNAVAILABLE));
            }
        });
    }
}
