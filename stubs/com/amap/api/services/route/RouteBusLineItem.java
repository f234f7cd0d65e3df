/*
 * Stand-in for the Amap route planning (a vendor server): the bus or subway ride of a transit leg, its line's
 * name and the points it runs through (see RouteSearch).
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem extends com.amap.api.services.busline.BusLineItem {
    private final String name;
    private final List<LatLonPoint> coordinates;

    RouteBusLineItem(String name, List<LatLonPoint> coordinates) {
        this.name = name;
        this.coordinates = coordinates;
    }

    @Override
    public String getBusLineName() {
        return name;
    }

    @Override
    public List<LatLonPoint> getDirectionsCoordinates() {
        return coordinates;
    }
}
