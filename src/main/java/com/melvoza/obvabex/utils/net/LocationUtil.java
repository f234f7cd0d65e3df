/*
 * Wraps one AMap location client per process behind a lazily created, double-checked singleton.
 * The client is built with a cached option set for continuous high-accuracy fixes. Callers use
 * getInstance, register a listener, then call startLocation. removeListener stops updates, and
 * destroy also releases the client and clears the singleton so the next getInstance builds a fresh
 * one. The listener is held both here and in the client, so later calls on one instance act on the
 * same listener.
 */
package com.melvoza.obvabex.utils.net;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public final class LocationUtil {

    /**
     * Volatile so that a thread reading it outside the lock in Companion.getInstance sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile LocationUtil instance = null;
    public static final Companion Companion = new Companion();

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private AMapLocationListener locationListener = null;

    /**
     * Public, so callers can build extra instances that bypass the singleton. Only the one passed
     * to setInstance is cleared by destroy.
     */
    public LocationUtil(Context context) {

        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);

                locationClient.setLocationOption(this.getOption());
            }
        } catch (Throwable throwable) {
            // Rethrows whatever the AMap constructor throws, checked exceptions included, without
            // wrapping, so construction fails with the original exception.
            throw sneakyThrow(throwable);
        }
    }

    public static final LocationUtil peekInstance() {
        return instance;
    }

    public static final void setInstance(LocationUtil locationUtil) {
        instance = locationUtil;
    }


    /**
     * Order matters: updates are stopped and the listener unregistered before the client is
     * destroyed. Any exception is printed and swallowed, and if it happens the singleton is left
     * set.
     */
    public final void destroy() {

        try {

            this.removeListener();

            if (this.locationClient != null) {
                this.locationClient.onDestroy();
            }

            // Clearing the static reference lets the next getInstance create a new client, because
            // this one has been destroyed.
            instance = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once and cached, so later calls return the same object and changes made to it are
     * shared with the client it was set on.
     */
    public final AMapLocationClientOption getOption() {

        if (this.clientOption == null) {
            this.clientOption = new AMapLocationClientOption();

            this.clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            this.clientOption.setOnceLocation(false);

            this.clientOption.setOnceLocationLatest(true);

            // With repeated fixes, one update about every 15000 ms (15 s); the network request
            // timeout below is 10000 ms.
            this.clientOption.setInterval(15000L);

            this.clientOption.setNeedAddress(true);
            this.clientOption.setWifiActiveScan(true);
            this.clientOption.setMockEnable(false);

            this.clientOption.setHttpTimeOut(10000L);

        }

        return this.clientOption;
    }

    /**
     * Returns true only for a non-null listener. A null argument clears the stored reference but
     * leaves any listener already set on the client in place.
     */
    public final boolean setLocationListener(AMapLocationListener locationListener) {

        this.locationListener = locationListener;

        boolean state = false;

        if (locationListener != null) {
            state = true;

            locationClient.setLocationListener(locationListener);
        }

        return state;
    }

    public final void startLocation() {

        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * Unregisters the currently stored listener, then stops updates. Calling it before any
     * listener is set passes null to unRegisterLocationListener.
     */
    public final void removeListener() {

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }

        if (locationClient != null) {
            locationClient.stopLocation();
        }

        locationListener = null;
    }

    public static final LocationUtil getInstance(Context context) {
        return LocationUtil.Companion.getInstance(context);
    }

    /** 原样抛出异常（定位客户端的构造可能抛出受检异常） */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {

        /**
         * Double-checked locking: the unlocked read skips the lock once an instance exists, and
         * the second read under the lock stops two threads that both saw null from each creating a
         * client. The context of the first successful call is the one the client keeps.
         */
        public final LocationUtil getInstance(Context context) {
            LocationUtil locationUtil = LocationUtil.peekInstance();
            if (locationUtil == null) {
                synchronized(this) {
                    locationUtil = LocationUtil.peekInstance();
                    if (locationUtil == null) {

                        locationUtil = new LocationUtil(context);

                        LocationUtil.setInstance(locationUtil);
                    }
                }
            }

            return locationUtil;
        }

        private Companion() {
        }

    }


}
