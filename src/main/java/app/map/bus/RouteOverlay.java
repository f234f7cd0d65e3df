package app.map.bus;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One planned route drawn on a map: a start and an end marker, one line per step and, when node
 * icons are shown, a marker where each step begins. The route kinds add their steps' points.
 */
public class RouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    private final List<List<LatLng>> segments = new ArrayList<>();
    private final List<LatLng> nodes = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private boolean nodeIconVisible = true;
    protected int lineColor = Color.parseColor("#537edc");
    protected int nodeIconRes = R.drawable.dir_straight;

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Adds one step's line; a step without points draws nothing. */
    protected void addSegment(List<LatLonPoint> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<LatLng> line = new ArrayList<>();
        for (LatLonPoint p : points) {
            line.add(toLatLng(p));
        }
        segments.add(line);
        nodes.add(line.get(0));
    }

    public void setNodeIconVisible(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void addToMap() {
        for (List<LatLng> line : segments) {
            polylines.add(aMap.addPolyline(new PolylineOptions().addAll(line).color(lineColor).width(18f)));
        }
        if (nodeIconVisible) {
            for (LatLng node : nodes) {
                markers.add(aMap.addMarker(new MarkerOptions().position(node).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(nodeIconRes))));
            }
        }
        if (startPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start))));
        }
        if (endPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /** Draws the route again, e.g. once the map has loaded. */
    public void refreshOverlay() {
        removeFromMap();
        addToMap();
    }

    /** Moves the camera so that the start, the end and every step fit on the map. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        if (startPoint != null) {
            builder.include(startPoint);
            any = true;
        }
        if (endPoint != null) {
            builder.include(endPoint);
            any = true;
        }
        for (List<LatLng> line : segments) {
            for (LatLng p : line) {
                builder.include(p);
                any = true;
            }
        }
        if (any) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }
}
