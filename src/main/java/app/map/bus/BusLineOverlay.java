/*
 * Draws one bus line from the AMap search service onto an AMap. It adds a polyline along the
 * line's direction coordinates and one marker per station, and the first and last stations get
 * their own icons. addToMap keeps the polyline and markers in fields so that removeFromMap can
 * take them off the map and recycle the icons. zoomToLine fits the camera to the same coordinates.
 * Icons are created through protected getters, which a subclass can override along with line
 * color, width, station title and snippet.
 */
package app.map.bus;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了一条公交线路的站点和路线<br>
 * 需要 {@link BusLineOverlay} 的构造方法获取到数据<br>
 * 调用{@link #addToMap()}将站点添加到地图中。<br>
 */
public class BusLineOverlay {
    /**
     * Holds every marker that addToMap adds, so that removeFromMap can remove each one.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private BusLineItem busLine;
    private BitmapDescriptor busIcon, startIcon, endIcon;
    private AMap amap;
    private Polyline polyline;
    private List<BusStationItem> stations;

    public BusLineOverlay(Context context, AMap amap, BusLineItem line) {
        this.busLine = line;
        this.amap = amap;
        // The station list is read once here. createMarkerOptions indexes into this list, and the
        // last index decides which station gets the end icon.
        this.stations = line.getBusStations();
    }


    /**
     * 回收地图图标
     */
    private void recycleIcons() {
        // Each descriptor is recycled and then nulled. Because getBusIcon builds a new icon when
        // its field is null, a later addToMap still gets a usable bus icon.
        if (startIcon != null) {
            startIcon.recycle();
            startIcon = null;
        }
        if (endIcon != null) {
            endIcon.recycle();
            endIcon = null;
        }
        if (busIcon != null) {
            busIcon.recycle();
            busIcon = null;
        }
    }

    /**
     * 根据所有点的经纬度，计算地图显示区域
     */
    private LatLngBounds buildBounds(List<LatLonPoint> locations) {
        // Every coordinate widens the bounds. zoomToLine only calls this with a non-empty list.
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < locations.size(); i++) {
            b.include(new LatLng(locations.get(i).getLatitude(), locations.get(i)
                    .getLongitude()));
        }
        return b.build();
    }

    /**
     * 根据公交站序号，构造公交站的坐标、标题内容。
     *
     * @return 构造好的{@link MarkerOptions}
     */
    private MarkerOptions createMarkerOptions(int i) {
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(stations.get(i).getLatLonPoint()
                        .getLatitude(), stations.get(i).getLatLonPoint()
                        .getLongitude())).title(getStationName(i))
                .snippet(getSnippet(i));
        // Index 0 gets the start icon and the last index gets the end icon; all others get the
        // centered bus icon. With 5 stations, 0 is start, 4 is end and 1 to 3 are bus. With one
        // station, index 0 is also the last, but the i == 0 test comes first, so it gets the start
        // icon.
        if (i == 0) {
            options.icon(getStartIcon());
        } else if (i == stations.size() - 1) {
            options.icon(getEndIcon());
        } else {
            // Centers the bus icon on the station point. The start and end icons keep the default
            // anchor.
            options.anchor(0.5f, 0.5f);
            options.icon(getBusIcon());
        }
        return options;
    }

    /**
     * 将公交路线和站点添加到地图上。
     */
    public void addToMap() {
        try {
            // The polyline is drawn before the station check, so a line with no stations still
            // shows its route.
            ArrayList<LatLng> passed = CoordinateConverter2.toLatLngList(busLine.getDirectionsCoordinates());
            polyline = amap.addPolyline((new PolylineOptions())
                    .addAll(passed)
                    .color(getLineColor()).width(getLineWidth()));
            if (stations.size() < 1) {
                return;
            }
            // Middle stations 1 to size-2 are added first, then the start, then the end. For 1
            // station the loop does nothing and only the start marker is added, because the size
            // check stops index 0 from being drawn a second time as the end.
            for (int i = 1; i < stations.size() - 1; i++) {
                Marker m = amap.addMarker(createMarkerOptions(i));
                markers.add(m);
            }
            Marker m = amap.addMarker(createMarkerOptions(0));
            markers.add(m);
            if (stations.size() > 1) {
                m = amap.addMarker(createMarkerOptions(stations.size() - 1));
                markers.add(m);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected BitmapDescriptor getBusIcon() {
        // Cached across calls, unlike getStartIcon and getEndIcon, which build a new descriptor on
        // each call and overwrite their field.
        if (busIcon == null) {
            busIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
        }
        return busIcon;
    }

    protected int getLineColor() {
        // Fixed route color used for the polyline.
        return Color.parseColor("#537edc");
    }

    protected BitmapDescriptor getEndIcon() {
        return endIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
    }

    protected BitmapDescriptor getStartIcon() {
        return startIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
    }

    protected float getLineWidth() {
        // Passed to PolylineOptions.width for the route line.
        return 18f;
    }

    protected String getStationName(int i) {
        return stations.get(i).getBusStationName();
    }

    protected String getSnippet(int i) {
        // Empty by default, so markers have no snippet text unless a subclass overrides this.
        return "";
    }

    /**
     * 从地图上删除该线路
     */
    public void removeFromMap() {
        // polyline stays null if addToMap was never called or failed before addPolyline.
        if (polyline != null) {
            polyline.remove();
        }
        try {
            for (Marker marker : markers) {
                marker.remove();
            }
            recycleIcons();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将公交线路全部显示在地图可视范围内
     */
    public void zoomToLine() {
        // Without a map there is no camera to move.
        if (amap == null)
            return;
        try {
            List<LatLonPoint> locations = busLine.getDirectionsCoordinates();
            // A null or empty coordinate list is skipped, because bounds need at least one point.
            // The padding passed with the bounds is 5.
            if (locations != null && locations.size() > 0) {
                LatLngBounds bounds = buildBounds(locations);
                amap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
