/*
 * Stand-in for the Amap location SDK (a positioning service): told each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
