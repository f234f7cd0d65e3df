/*
 * Stand-in for the Amap maps SDK (a vendor map engine): a marker animation. Markers are drawn without motion, so
 * an animation ends as soon as it starts.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    public void setDuration(long duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }

}
