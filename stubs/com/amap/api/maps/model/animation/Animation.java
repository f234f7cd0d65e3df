/*
 * Stand-in for the Amap maps SDK (a vendor map engine): a marker animation. Markers are drawn without motion, so
 * an animation only tells its listener that it started and ended.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private AnimationListener listener;

    public void setDuration(long duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Runs the animation at once. */
    public void finish() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onAnimationEnd();
        }
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
