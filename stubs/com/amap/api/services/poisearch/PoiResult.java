/*
 * Stand-in for the Amap place search (a vendor server): a page of places, empty unless a test sets some.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query query;

    PoiResult(PoiSearch.Query query) {
        this.query = query;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    /** The places of the "amap.places" setting ("title,latitude,longitude,snippet" items split by '|'), else none. */
    public ArrayList<PoiItem> getPois() {
        ArrayList<PoiItem> places = new ArrayList<>();
        String setting = System.getProperty("amap.places");
        for (String place : setting == null ? new String[0] : setting.split("\\|")) {
            String[] p = place.split(",", 4);
            places.add(new PoiItem(p[0], new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[2])), p[0], p[3]));
        }
        return places;
    }

    public int getPageCount() {
        return 0;
    }
}
