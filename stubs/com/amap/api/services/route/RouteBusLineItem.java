/*
 * Stand-in for the Amap route planning (a vendor server): the bus or subway ride of a transit leg. Never made by the stand-in.
 */
package com.amap.api.services.route;

public class RouteBusLineItem extends com.amap.api.services.busline.BusLineItem {
}
