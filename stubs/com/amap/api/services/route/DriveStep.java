/*
 * Stand-in for the Amap route planning (a vendor server): one leg of a drive (see RouteStep).
 */
package com.amap.api.services.route;

public class DriveStep extends RouteStep {
}
