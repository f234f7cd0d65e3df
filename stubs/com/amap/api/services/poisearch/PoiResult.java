/*
 * Stand-in for the Amap place search (a vendor server): a page of places, always empty here.
 */
package com.amap.api.services.poisearch;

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

    public ArrayList<PoiItem> getPois() {
        return new ArrayList<>();
    }

    public int getPageCount() {
        return 0;
    }
}
