/*
 * Obtains one device fix and turns it into a GeocodeResult2 through a remote reverse-geocoding
 * service. startUpdates stores a caller function and starts LocationHelper with a 3000 ms
 * interval, a 0 distance and this singleton as the callback. The first onLocationChanged stops
 * updates and sends the fix to the service asynchronously over OkHttp. The reply's result object
 * and its addressComponent fields are parsed into a GeocodeResult2, and GeocodeDispatcher passes
 * it to onGeocodeResult and then to the stored function. Any failure is only printed, and no
 * result is delivered.
 */
package app.almanac;

import android.location.Location;
import android.os.Bundle;

import com.melvoza.obvabex.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.jvm.internal.Lambda;
import app.ui2.JsonUtils;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 负责实时更新获取当前设备的地理位置信息
 * 通过地理位置回调查询到的地址
 */
public final class LocationTracker implements LocationHelper.LocationCallback {

    public static final LocationTracker instance = new LocationTracker();
    /**
     * Shared across all starts: each startUpdates overwrites it, and stopUpdates leaves it set.
     */
    private static Function1<? super GeocodeResult2, Unit> locationCallback;

    private LocationTracker() {
    }

    public static final Function1 getLocationCallback() {
        return locationCallback;
    }

    /**
     * Builds a new client for each request with 5 s timeouts. The call is enqueued, so the
     * callback runs later on an OkHttp worker thread rather than the caller's thread.
     */
    private final void requestGeocode(Location location, final Function1<? super GeocodeResult2, Unit> callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 连接超时
        builder.connectTimeout(5, TimeUnit.SECONDS);
        // 读超时
        builder.readTimeout(5, TimeUnit.SECONDS);
        // 写超时
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = builder.build();

        // The raw platform coordinates go into the query; only the stored result is converted.
        final double lat = location.getLatitude();
        final double lon = location.getLongitude();

        String host = "https://api.tianditu.gov.cn/geocoder" +
                "?postStr={'lon':" + lon + ",'lat':" + lat + ",'ver':1}&type=geocode&tk=YOUR_TIANDITU_KEY";

        Request requestV = new Request.Builder()
                .get()
                .url(host)
                .build();

        client.newCall(requestV)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network errors and timeouts end here, so the callback is not invoked for
                        // this fix.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Non-2xx replies are closed and dropped without a result.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }
                        try {
                            ResponseBody responseBody = response.body();
                            // string() reads the whole body and closes it.
                            String data = responseBody == null ? null : responseBody.string();

                            JSONObject json = null;
                            // A parse error is swallowed here, leaving json null for the JsonUtils
                            // lookup below.
                            try {
                                json = new JSONObject(new JSONTokener(data));
                            } catch (Throwable t) {
                            }

                            JSONObject result = JsonUtils.optJSONObject(json, "result", null);
                            // getJSONObject and getString throw when a key is missing. The outer
                            // catch then prints the error, and no result is delivered.
                            JSONObject addressComponent = result == null ? null : result.getJSONObject("addressComponent");

                            String city = null;
                            if (addressComponent != null) {
                                String cityTmp = addressComponent.getString("city");
                                if (cityTmp != null) {
                                    // Removes every 市 character, so a value such as 北京市 becomes
                                    // 北京.
                                    city = StringsKt.replace(cityTmp, "市", "", false);
                                }
                            }

                            String county = addressComponent == null ? null : addressComponent.getString("county");
                            String province = addressComponent == null ? null : addressComponent.getString("province");

                            JSONObject r2 = JsonUtils.optJSONObject(json, "result", null);
                            String formattedAddress = r2 == null ? null : r2.getString("formatted_address");

                            String address = addressComponent == null ? null : addressComponent.getString("address");
                            String road = addressComponent == null ? null : addressComponent.getString("road");
                            String poi = addressComponent == null ? null : addressComponent.getString("poi");
                            // Inside the rectangle the stored coordinates are GCJ-02; outside it
                            // the raw values are kept. Longitude precedes latitude in the
                            // constructor call.
                            LocationHelper.LatLng2 latLng = LocationHelper.wgs84ToGcj02OrNull(location.getLatitude(), location.getLongitude());


                            GeocodeResult2 result2 = new GeocodeResult2(
                                    city,
                                    county,
                                    province,
                                    formattedAddress,
                                    address,
                                    road,
                                    poi,
                                    latLng == null ? location.getLongitude() : latLng.getLongitude(),
                                    latLng == null ? location.getLatitude() : latLng.getLatitude()
                            );

                            // Runs on the OkHttp thread. An exception thrown by the callback is
                            // also caught and printed below.
                            callback.invoke(result2);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
    }

    public final void stopUpdates() {
        LocationHelper.stopLocationUpdates();
    }

    /**
     * The boolean from startLocationUpdates is ignored, so without permission or an enabled
     * provider the callback does not fire.
     */
    public final void startUpdates(Function1<? super GeocodeResult2, Unit> callback) {
        LocationTracker.locationCallback = callback;
        LocationHelper.startLocationUpdates(App.getInstance(), 3000L, 0L, this);
    }

    @Override
    public void onLastKnownLocation(Location location) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed before the request, so a start leads to one lookup rather than one
        // per fix.
        this.stopUpdates();
        if (location != null) {
            this.requestGeocode(location, LocationTracker.GeocodeDispatcher.instance);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Empty hook that the dispatcher calls before the stored function.
     */
    public final void onGeocodeResult(GeocodeResult2 geocodeResult) {
    }

    /**
     * Singleton Kotlin function of arity one that feeds a GeocodeResult2 into the tracker's
     * delivery path.
     */
    private final static class GeocodeDispatcher extends Lambda implements Function1 {
        public static final LocationTracker.GeocodeDispatcher instance = new LocationTracker.GeocodeDispatcher();

        @Override
        public Object invoke(Object result) {
            deliverGeocode((GeocodeResult2) result);
            return Unit.INSTANCE;
        }

        public final void deliverGeocode(GeocodeResult2 it) {
            LocationTracker.instance.onGeocodeResult(it);
            // Read at delivery time, so a startUpdates made while a request is in flight receives
            // that request's result.
            Function1 callback = LocationTracker.getLocationCallback();
            if (callback != null) {
                callback.invoke(it);
            }
        }

        GeocodeDispatcher() {
            super(1);
        }
    }
}
