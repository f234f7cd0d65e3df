/*
 * Stand-in for the Amap route planning (a vendor server): the answer to a bus route request (see RouteSearch).
 */
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult<BusPath> {
    BusRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }

    /** The taxi fare; the stand-in knows no fares, so 0. */
    public float getTaxiCost() {
        return 0f;
    }
}
