package app.map.bus;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * A riding route on the map: one line per step.
 */
public class RideRouteOverlay extends RouteOverlay {
    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        if (path != null) {
            for (RideStep step : path.getSteps()) {
                addSegment(step.getPolyline());
            }
        }
    }
}
