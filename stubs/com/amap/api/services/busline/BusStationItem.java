/*
 * Stand-in for the Amap bus station search (a vendor server): one stop and its lines. The stand-in never finds
 * any.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusStationItem {
    private String busStationName;
    private LatLonPoint latLonPoint;
    private final List<BusLineItem> busLineItems = new ArrayList<>();

    public String getBusStationName() {
        return busStationName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public List<BusLineItem> getBusLineItems() {
        return busLineItems;
    }
}
