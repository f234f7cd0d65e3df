package com.melvoza.obvabex.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera's shutter: a tap takes a picture; when recording is enabled, holding it records a
 * video until it is released or the maximum duration has passed.
 */
public class ShutterButton extends View {

    /** What the camera screen does for each shutter gesture. */
    public interface ShutterListener {
        /** A tap: take the picture. */
        void onVideoCaptureStart();

        /** Released while recording, or the maximum duration passed: end the recording and keep it. */
        void onPhotoCaptureStart();

        /** Held down long enough: start recording. */
        void onRecordStarted();

        /** The touch was cancelled while recording: stop without keeping it. */
        void onRecordFinished();

        /** Whether the microphone may be used; without it holding the shutter records nothing. */
        boolean hasAudioPermission();
    }

    private static final long LONG_PRESS_MILLIS = 500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShutterListener listener;
    private boolean recordEnabled;
    private long recorderMaxDuration;
    private boolean recording;
    private boolean recordedThisPress;

    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            recording = true;
            recordedThisPress = true;
            invalidate();
            if (listener != null) {
                listener.onRecordStarted();
            }
            if (recorderMaxDuration > 0) {
                postDelayed(maxDurationReached, recorderMaxDuration);
            }
        }
    };

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                recording = false;
                invalidate();
                if (listener != null) {
                    listener.onPhotoCaptureStart();
                }
            }
        }
    };

    public ShutterButton(Context context) {
        this(context, null);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setShutterListener(ShutterListener listener) {
        this.listener = listener;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    /** Longest recording in milliseconds (0: no limit). */
    public void setRecorderMaxDuration(long recorderMaxDuration) {
        this.recorderMaxDuration = recorderMaxDuration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordedThisPress = false;
                if (recordEnabled && listener != null && listener.hasAudioPermission()) {
                    postDelayed(startRecord, LONG_PRESS_MILLIS);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startRecord);
                removeCallbacks(maxDurationReached);
                if (recording) {
                    recording = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPhotoCaptureStart();
                    }
                } else if (listener != null && !recordedThisPress) {
                    listener.onVideoCaptureStart();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                removeCallbacks(maxDurationReached);
                if (recording) {
                    recording = false;
                    invalidate();
                    if (listener != null) {
                        listener.onRecordFinished();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(recording ? Color.RED : (isEnabled() ? Color.LTGRAY : Color.DKGRAY));
        canvas.drawCircle(cx, cy, r * 0.75f, paint);
    }
}
