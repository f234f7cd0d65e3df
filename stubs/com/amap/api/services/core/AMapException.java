/*
 * Stand-in for the Amap search services (vendor servers): the result codes a search ends with, and the error a
 * search object can be refused with.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_INVALID_PARAMS = 1901;
}
