/*
 * Package-private helpers that turn search-service LatLonPoint values into map LatLng values,
 * either singly or as a new list in the same order; addToMap uses them to build its polyline.
 */
package app.map.bus;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

class CoordinateConverter2{

    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> coords) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        // Each point is copied by latitude and longitude into a new LatLng. An empty input gives
        // an empty list.
        for (LatLonPoint coord : coords) {
            latLngList.add(toLatLng(coord));
        }
        return latLngList;
    }

    public static LatLng toLatLng(LatLonPoint coord) {
        return new LatLng(coord.getLatitude(), coord.getLongitude());
    }
}
