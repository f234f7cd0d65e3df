/*
 * Stand-in for the Amap route planning (a vendor server): the answer to a route request, with the request's
 * start and end and the routes found.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteResult<P> {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<P> paths = new ArrayList<>();

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        this.startPos = fromAndTo.getFrom();
        this.targetPos = fromAndTo.getTo();
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }
}
