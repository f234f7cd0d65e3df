/*
 * Stand-in for the Amap route planning (a vendor server): the answer to a ride route request (see RouteSearch).
 */
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
