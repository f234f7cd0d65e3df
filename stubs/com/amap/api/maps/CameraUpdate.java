/*
 * Stand-in for the Amap maps SDK (a vendor map engine): a change of where the map looks. A null target or a
 * NaN zoom keeps the current one.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
