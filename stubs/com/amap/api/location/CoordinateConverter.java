/*
 * Stand-in for the Amap location SDK (a positioning service): coordinate conversion and distances. The
 * stand-ins use one coordinate system throughout, so a converted point is the point given; the distance is the
 * great-circle distance in metres.
 */
package com.amap.api.location;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public static float calculateLineDistance(DPoint from, DPoint to) {
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        return point;
    }

    public enum CoordType {
        GPS
    }
}
