/*
 * Stand-in for the Amap bus line search (a vendor server): a line asked for by id or by name in a city.
 */
package com.amap.api.services.busline;

public class BusLineQuery {
    private final String queryString;
    private final SearchType category;
    private final String city;

    public BusLineQuery(String queryString, SearchType category, String city) {
        this.queryString = queryString;
        this.category = category;
        this.city = city;
    }

    public SearchType getCategory() {
        return category;
    }

    public void setPageSize(int pageSize) {
    }

    public void setPageNumber(int pageNumber) {
    }

    public enum SearchType {
        BY_LINE_ID, BY_LINE_NAME
    }
}
