/*
 * Stand-in for the Amap route planning (a vendor server): one leg of a walk (see RouteStep).
 */
package com.amap.api.services.route;

public class WalkStep extends RouteStep {
}
