/*
 * Replacement for the unserved MPAndroidChart library: the subset this app calls.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Easing curves for the chart animations. */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        Linear,
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            if (this == Linear) {
                return t;
            }
            return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
        }
    }
}
