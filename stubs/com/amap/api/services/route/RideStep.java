/*
 * Stand-in for the Amap route planning (a vendor server): one leg of a ride (see RouteStep).
 */
package com.amap.api.services.route;

public class RideStep extends RouteStep {
}
