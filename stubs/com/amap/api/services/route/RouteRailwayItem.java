/*
 * Stand-in for the Amap route planning (a vendor server): the railway ride of a transit leg. Never made by the stand-in.
 */
package com.amap.api.services.route;

public class RouteRailwayItem {
}
