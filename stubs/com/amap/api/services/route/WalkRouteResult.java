/*
 * Stand-in for the Amap route planning (a vendor server): the answer to a walk route request (see RouteSearch).
 */
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult<WalkPath> {
    WalkRouteResult(RouteSearch.FromAndTo fromAndTo) {
        super(fromAndTo);
    }
}
