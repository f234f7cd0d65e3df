/*
 * Stand-in for the Amap bus station search (a vendor server): the listener the app implements. Nothing in the
 * app starts a station search.
 */
package com.amap.api.services.busline;

public class BusStationSearch {
    public interface OnBusStationSearchListener {
        void onBusStationSearched(BusStationResult result, int rCode);
    }
}
