/*
 * Stand-in for the Amap bus line search (a vendor server): one transit line. The stand-in never finds any.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusLineItem {
    private String busLineId;
    private String busLineName;
    private String originatingStation;
    private String terminalStation;
    private final List<BusStationItem> busStations = new ArrayList<>();
    private final List<LatLonPoint> directionsCoordinates = new ArrayList<>();

    public String getBusLineId() {
        return busLineId;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getOriginatingStation() {
        return originatingStation;
    }

    public String getTerminalStation() {
        return terminalStation;
    }

    public List<BusStationItem> getBusStations() {
        return busStations;
    }

    public List<LatLonPoint> getDirectionsCoordinates() {
        return directionsCoordinates;
    }
}
