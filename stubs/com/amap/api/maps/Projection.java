/*
 * Stand-in for the Amap maps SDK (a vendor map engine): turns points into pixels of the map view and back, in a
 * Web Mercator projection of 256 x 2^zoom pixels centred on the camera target.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180d) / 360d * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85d, Math.min(85d, latitude))));
        return (0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize(camera.zoom);
        double x = worldX(point.longitude, size) - worldX(camera.target.longitude, size) + width / 2d;
        double y = worldY(point.latitude, size) - worldY(camera.target.latitude, size) + height / 2d;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        double x = worldX(camera.target.longitude, size) + point.x - width / 2d;
        double y = worldY(camera.target.latitude, size) + point.y - height / 2d;
        double longitude = x / size * 360d - 180d;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
