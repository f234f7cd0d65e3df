/*
 * Stand-in for the Amap maps SDK (a vendor map engine): makes camera changes. Fitting a box centres the map on
 * it and picks the largest whole zoom at which the box spans at most 512 pixels less the padding.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                bounds.northeast.latitude - bounds.southwest.latitude);
        float zoom = Projection.MAX_ZOOM;
        while (zoom > Projection.MIN_ZOOM && span / 360d * Projection.worldSize(zoom) > 512 - 2 * padding) {
            zoom--;
        }
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
