/*
 * Stand-in for the Amap route planning (a vendor server): one leg of a transit route - a walk, a bus or subway
 * ride, a railway ride or a taxi. The stand-in's legs are rides along one straight line (see RouteSearch).
 */
package com.amap.api.services.route;

public class BusStep {
    private RouteBusLineItem busLine;
    private RouteBusWalkItem walk;
    private RouteRailwayItem railway;
    private TaxiItem taxi;

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public void setBusLine(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public void setRailway(RouteRailwayItem railway) {
        this.railway = railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }

    public void setTaxi(TaxiItem taxi) {
        this.taxi = taxi;
    }
}
