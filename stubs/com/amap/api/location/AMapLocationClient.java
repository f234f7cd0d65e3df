/*
 * Stand-in for the Amap location SDK, a positioning service run by the vendor: the position is taken from a
 * setting so that a run can give its own. startLocation() delivers one fix to the listener on the main thread:
 *   system property "amap.location" = "latitude,longitude" (e.g. "39.9087,116.3975"), and optionally
 *   "amap.location.city", "amap.location.adcode", "amap.location.district", "amap.location.address".
 * Without the location permission the fix carries error 12; without the setting, error 4 ("no location set").
 * The position does not move, so a continuous request gets one fix per start.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(readLocation());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("setting");
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            location.errorInfo = "location permission missing";
            return location;
        }
        String[] latLng = System.getProperty(LOCATION_PROPERTY, "").split(",");
        try {
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
        } catch (RuntimeException e) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            location.errorInfo = "no location set (system property " + LOCATION_PROPERTY + ")";
            return location;
        }
        location.setTime(System.currentTimeMillis());
        location.city = System.getProperty(LOCATION_PROPERTY + ".city", "");
        location.adCode = System.getProperty(LOCATION_PROPERTY + ".adcode", "");
        location.district = System.getProperty(LOCATION_PROPERTY + ".district", "");
        location.address = System.getProperty(LOCATION_PROPERTY + ".address", "");
        location.street = "";
        location.poiName = "";
        location.aoiName = "";
        return location;
    }
}
