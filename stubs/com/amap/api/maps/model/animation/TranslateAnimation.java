/*
 * Stand-in for the Amap maps SDK (a vendor map engine): a marker animation towards a point (see Animation).
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }
}
