/*
 * Stand-in for the Amap bus station search (a vendor server): the stops found, always none here.
 */
package com.amap.api.services.busline;

import java.util.ArrayList;
import java.util.List;

public class BusStationResult {
    public int getPageCount() {
        return 0;
    }

    public List<BusStationItem> getBusStations() {
        return new ArrayList<>();
    }
}
