/*
 * Wraps the Android LocationManager with process-wide static state and converts coordinates from
 * WGS-84 to GCJ-02 and back. startLocationUpdates requires fine or coarse permission and an
 * enabled network or GPS provider. It then picks the best enabled provider by low-power,
 * fine-accuracy criteria, hands any cached fix to the callback at once, and registers one shared
 * ForwardingLocationListener that relays platform events to the most recently stored
 * LocationCallback. stopLocationUpdates unregisters that forwarder. The forward conversion adds
 * offsets built from polynomial and sine terms around 105°E, 35°N, and gcj02ToWgs84 approximates
 * the inverse by reflecting that offset.
 */
package app.almanac;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class LocationHelper {
    private static LocationManager locationManager;
    private static ForwardingLocationListener platformListener;
    /**
     * The forwarder reads this callback at event time. Every start call that passes the permission
     * check replaces it, and stopLocationUpdates does not clear it.
     */
    private static LocationCallback listener;

    /**
     * onLastKnownLocation is called directly from startLocationUpdates. The other four methods are
     * relayed from platform events by ForwardingLocationListener.
     */
    public interface LocationCallback {
        void onLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onProviderDisabled(String provider);

        void onProviderEnabled(String provider);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    public static class LatLng2 {
        private double latitude = 0.0;
        private double longitude = 0.0;

        public LatLng2(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }
    }

    /**
     * Asks for fine accuracy and low power, needs no speed, bearing or altitude, and allows no
     * cost. It is used only to let getBestProvider choose a provider.
     */
    private static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * True when either the network or the GPS provider is on. It looks up its own LocationManager,
     * so it works before any start call.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 开始位置更新
     */
    public static boolean startLocationUpdates(Context context, long minTime, long minDistance, LocationCallback locationCb) {
        if (locationCb == null) {
            return false;
        }
        // Either permission is enough; without one, getLastKnownLocation and
        // requestLocationUpdates would throw SecurityException.
        boolean hasLocationPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (!hasLocationPermission) {
            return false;
        }
        // The manager and callback are stored before the provider check, so even a false return
        // below leaves the new callback in place.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = locationCb;
        if (isLocationEnabled(context)) {
            // With enabledOnly set to true, this yields null when no enabled provider matches, and
            // that is reported as failure.
            String bestProvider = locationManager.getBestProvider(createCriteria(), true);
            if (bestProvider == null) {
                return false;
            }
            // A cached fix, which may be stale, reaches the caller before live updates begin; null
            // means no fix is cached.
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                locationCb.onLastKnownLocation(location);
            }
            // The one forwarder is reused, so repeated starts register the same listener object
            // rather than adding another.
            if (platformListener == null) {
                platformListener = new ForwardingLocationListener();
            }
            // This overload delivers on the calling thread's Looper, so the start call must come
            // from a thread that has one. minDistance is widened from long to float.
            locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, platformListener);
            return true;
        }
        return false;
    }

    /**
     * Does nothing if no start got past the permission check. Afterwards, a new start creates a
     * fresh forwarder.
     */
    public static void stopLocationUpdates() {
        if (locationManager != null) {
            if (platformListener != null) {
                locationManager.removeUpdates(platformListener);
                platformListener = null;
            }
            locationManager = null;
        }
    }

    /**
     * A coarse rectangle, not a border: longitude 72.004 to 137.8347 and latitude 0.8293 to
     * 55.8271. Example: 35.7°N, 139.7°E counts as outside because its longitude exceeds 137.8347.
     */
    public static boolean isOutOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    public static LatLng2 wgs84ToGcj02OrNull(double wgLat, double wgLon) {
        if (isOutOfChina(wgLat, wgLon)) {
            return null;
        }
        double f = 0.006693421622965943; //地球第一偏心率
        double a = 6378245.0; //地球半径
        double dlat = transformLatitude(wgLon - 105.0, wgLat - 35.0);
        double dlng = transformLongitude(wgLon - 105.0,
                wgLat - 35.0);
        // The next lines turn the metre offsets into degrees. Latitude is divided by the meridian
        // radius of curvature a(1-f)/(1-f·sin²φ)^1.5, and longitude by the prime-vertical radius
        // a/√(1-f·sin²φ) times cos φ.
        double radlat = wgLat / 180.0 * Math.PI;
        double magic = Math.sin(radlat);
        magic = 1 - f * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((a * (1 - f)) / (magic * sqrtmagic) * Math.PI);
        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * Math.PI);
        double latitude = wgLat + dlat;
        double longitude = wgLon + dlng;
        return new LatLng2(latitude, longitude);
    }

    public static LatLng2 wgs84ToGcj02(double wgLat, double wgLon) {
        if (isOutOfChina(wgLat, wgLon)) {
            // Outside the rectangle the input comes back unchanged, and gcj02ToWgs84 relies on
            // this.
            return new LatLng2(wgLat, wgLon);
        }
        double f = 0.006693421622965943; //地球第一偏心率
        double a = 6378245.0; //地球半径
        double dlat = transformLatitude(wgLon - 105.0, wgLat - 35.0);
        double dlng = transformLongitude(wgLon - 105.0,
                wgLat - 35.0);
        double radlat = wgLat / 180.0 * Math.PI;
        double magic = Math.sin(radlat);
        magic = 1 - f * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((a * (1 - f)) / (magic * sqrtmagic) * Math.PI);
        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * Math.PI);
        double glat = wgLat + dlat;
        double glng = wgLon + dlng;
        return new LatLng2(glat, glng);
    }

    /**
     * @param lat 纬度
     * @param lng 经度
     */
    public static LatLng2 gcj02ToWgs84(double lat, double lng) {
        LatLng2 gLatLng = wgs84ToGcj02(lat, lng);
        double lng2 = lng * 2 - gLatLng.getLongitude();
        double lat2 = lat * 2 - gLatLng.getLatitude();
        return new LatLng2(lat2, lng2);
    }

    /**
     * Latitude offset, which the callers treat as metres when they divide by a radius. The
     * arguments are degrees relative to 105°E and 35°N. At that reference point every sine and
     * square-root term is zero and the result is -100.
     */
    public static double transformLatitude(double lngOffset, double latOffset) {
        double ret = -100.0 + 2.0 * lngOffset + 3.0 * latOffset + 0.2 * latOffset * latOffset + 0.1 * lngOffset * latOffset + 0.2 *
                Math.sqrt(Math.abs(lngOffset));
        ret += (20.0 * Math.sin(6.0 * lngOffset * Math.PI) + 20.0 * Math.sin(2.0 * lngOffset *
                Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(latOffset * Math.PI) + 40.0 * Math.sin(latOffset / 3.0 *
                Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(latOffset / 12.0 * Math.PI) + 320 * Math.sin(latOffset * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude counterpart with its own coefficients. At the reference point it returns 300,
     * since every sine and square-root term vanishes.
     */
    public static double transformLongitude(double lngOffset, double latOffset) {
        double ret = 300.0 + lngOffset + 2.0 * latOffset + 0.1 * lngOffset * lngOffset + 0.1 * lngOffset * latOffset + 0.1 * Math.sqrt(Math.abs(lngOffset));
        ret += (20.0 * Math.sin(6.0 * lngOffset * Math.PI) + 20.0 * Math.sin(2.0 * lngOffset *
                Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lngOffset * Math.PI) + 40.0 * Math.sin(lngOffset / 3.0 *
                Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lngOffset / 12.0 * Math.PI) + 300.0 * Math.sin(lngOffset / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * Reads the static callback on each event, so a later start redirects events without
     * re-registering. Events are dropped while no callback is stored.
     */
    private static class ForwardingLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }
    }
}
