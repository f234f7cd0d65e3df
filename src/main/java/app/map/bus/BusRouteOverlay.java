package app.map.bus;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.melvoza.obvabex.R;

/**
 * A bus plan on the map: each ride is drawn along its line's coordinates, with a bus icon where
 * it begins.
 */
public class BusRouteOverlay extends RouteOverlay {
    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        nodeIconRes = R.drawable.amap_bus;
        if (path != null) {
            for (BusStep step : path.getSteps()) {
                if (step.getBusLine() != null) {
                    addSegment(step.getBusLine().getDirectionsCoordinates());
                }
            }
        }
    }
}
