/*
 * Stand-in for the Amap geocoding (a vendor server): the answer to placing an address. The app never asks.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
