/*
 * Stand-in for the Amap route planning, a vendor server holding the road and transit networks. Without them, a
 * drive, walk or ride is answered from the request's own points: one straight leg from start to end, its
 * length the great-circle distance and its time that length at a steady pace (walk 1.2 m/s, ride 4 m/s,
 * drive 10 m/s). A transit request is answered the same way: one ride on a line named "直线" running straight
 * from start to end at 5 m/s. A request without both points answers the invalid-parameters code. Answers reach
 * the listener on the main thread.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public static final int BusDefault = 0;
    public static final int DrivingDefault = 0;
    public static final int WalkDefault = 0;
    public static final int RidingDefault = 0;

    private static final float WALK_METRES_PER_SECOND = 1.2f;
    private static final float RIDE_METRES_PER_SECOND = 4f;
    private static final float DRIVE_METRES_PER_SECOND = 10f;
    private static final float BUS_METRES_PER_SECOND = 5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    private static boolean complete(FromAndTo fromAndTo) {
        return fromAndTo != null && fromAndTo.getFrom() != null && fromAndTo.getTo() != null;
    }

    private static float distance(FromAndTo fromAndTo) {
        LatLonPoint from = fromAndTo.getFrom();
        LatLonPoint to = fromAndTo.getTo();
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    /** Gives the path its one straight leg and answers with the result holding it. */
    private static <S extends RouteStep, P extends Path<S>, R extends RouteResult<P>> R straight(
            R result, P path, S step, FromAndTo fromAndTo) {
        List<LatLonPoint> line = new ArrayList<>(Arrays.asList(fromAndTo.getFrom(), fromAndTo.getTo()));
        step.set("直线前往终点", "", path.getDistance(), path.getDuration(), line);
        path.getSteps().add(step);
        result.getPaths().add(path);
        return result;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!complete(query.getFromAndTo())) {
                    target.onBusRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                FromAndTo fromAndTo = query.getFromAndTo();
                float metres = distance(fromAndTo);
                BusPath path = new BusPath(metres, (long) (metres / BUS_METRES_PER_SECOND));
                BusStep ride = new BusStep();
                ride.setBusLine(new RouteBusLineItem("直线", new ArrayList<>(Arrays.asList(fromAndTo.getFrom(), fromAndTo.getTo()))));
                path.getSteps().add(ride);
                BusRouteResult result = new BusRouteResult(fromAndTo);
                result.getPaths().add(path);
                target.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.getFromAndTo();
                if (!complete(fromAndTo)) {
                    target.onDriveRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                float metres = distance(fromAndTo);
                DrivePath path = new DrivePath(metres, (long) (metres / DRIVE_METRES_PER_SECOND));
                target.onDriveRouteSearched(straight(new DriveRouteResult(fromAndTo), path, new DriveStep(), fromAndTo),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.getFromAndTo();
                if (!complete(fromAndTo)) {
                    target.onWalkRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                float metres = distance(fromAndTo);
                WalkPath path = new WalkPath(metres, (long) (metres / WALK_METRES_PER_SECOND));
                target.onWalkRouteSearched(straight(new WalkRouteResult(fromAndTo), path, new WalkStep(), fromAndTo),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.getFromAndTo();
                if (!complete(fromAndTo)) {
                    target.onRideRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMS);
                    return;
                }
                float metres = distance(fromAndTo);
                RidePath path = new RidePath(metres, (long) (metres / RIDE_METRES_PER_SECOND));
                target.onRideRouteSearched(straight(new RideRouteResult(fromAndTo), path, new RideStep(), fromAndTo),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    /** The start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A transit request: the points, a mode, the city and whether night lines count. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** A drive request: the points, a mode, points to pass, areas and a road to avoid. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** A walk request. */
    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** A ride request. */
    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
