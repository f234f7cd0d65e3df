package com.melvoza.obvabex.module.camera.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The camera editor's text-size slider: each step is one of a fixed row of sizes (sp), and a
 * change by the user reports the chosen size.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    /** The size chosen on the slider. */
    public interface OnSizeChangeListener {
        void onSizeChanged(int size);
    }

    private static final int[] SIZES = {10, 12, 14, 16, 18, 20, 24, 28, 32, 36};

    private OnSizeChangeListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(SIZES.length - 1);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onSizeChanged(SIZES[progress]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public void setOnSeekBarChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    /** The size at the slider's step. */
    public int getTextSize() {
        return SIZES[Math.max(0, Math.min(getProgress(), SIZES.length - 1))];
    }

    /** Moves the slider to the step nearest this size. */
    public void setTextSize(int size) {
        int best = 0;
        for (int i = 1; i < SIZES.length; i++) {
            if (Math.abs(SIZES[i] - size) < Math.abs(SIZES[best] - size)) {
                best = i;
            }
        }
        setProgress(best);
    }
}
