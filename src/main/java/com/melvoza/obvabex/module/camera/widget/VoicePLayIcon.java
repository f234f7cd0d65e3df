/*
 * An image view that remembers the last image level it was given and ignores any request for that
 * same level again.
 */
package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 语音播放图标
 */
public class VoicePLayIcon extends AppCompatImageView {
    /**
     * Starts at 0, so calling setImageLevel(0) before any other level does nothing.
     */
    private int imageLevel = 0;

    public int getImageLevel() {
        return imageLevel;
    }

    public void setMaxLevel(int maxLevel) {

    }

    @Override
    public void setImageLevel(int imageLevel) {
        // Repeated levels return early, so super.setImageLevel runs only when the level changes.
        if (this.imageLevel == imageLevel) {
            return;
        }
        super.setImageLevel(imageLevel);
        this.imageLevel = imageLevel;
    }

    public VoicePLayIcon(Context context) {
        super(context);
    }

    public VoicePLayIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePLayIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
