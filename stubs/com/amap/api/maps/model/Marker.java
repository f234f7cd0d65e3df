/*
 * Stand-in for the Amap maps SDK (a vendor map engine): a marker kept by the map. A marker placed by screen
 * pixels stays at that spot of the view (its position follows the map centre it covers).
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Point pixels;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        if (pixels != null) {
            return map.getProjection().fromScreenLocation(pixels);
        }
        return options.position;
    }

    public void setPosition(LatLng position) {
        pixels = null;
        options.position = position;
        map.invalidate();
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        map.invalidate();
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last, which ends at once (markers are drawn without motion). */
    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        map.remove(this);
    }
}
