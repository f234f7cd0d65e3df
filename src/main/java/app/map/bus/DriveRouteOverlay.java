package app.map.bus;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * A driving route on the map. Through points, when given, are drawn as nodes of their own.
 */
public class DriveRouteOverlay extends RouteOverlay {
    private boolean colorfulLine = true;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(context, aMap, start, end);
        if (path != null) {
            for (DriveStep step : path.getSteps()) {
                addSegment(step.getPolyline());
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addSegment(java.util.Collections.singletonList(point));
            }
        }
    }

    /** Traffic colours need live traffic data, which the route answer doesn't carry: one colour. */
    public void setColorfulLine(boolean colorful) {
        this.colorfulLine = colorful;
    }
}
