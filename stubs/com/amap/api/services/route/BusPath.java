/*
 * Stand-in for the Amap route planning (a vendor server): a transit route, its length in metres, time in seconds
 * and legs (see RouteSearch); it carries its rides' lines through a Parcel like the other routes.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusPath implements Parcelable {
    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            BusPath path = new BusPath(in.readFloat(), in.readLong());
            for (int count = in.readInt(); count > 0; count--) {
                BusStep step = new BusStep();
                if (in.readInt() == 1) {
                    step.setBusLine(new RouteBusLineItem(in.readString(), in.createTypedArrayList(LatLonPoint.CREATOR)));
                }
                path.steps.add(step);
            }
            return path;
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };

    private final float distance;
    private final long duration;
    private final List<BusStep> steps = new ArrayList<>();

    BusPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
        dest.writeInt(steps.size());
        for (BusStep step : steps) {
            dest.writeInt(step.getBusLine() == null ? 0 : 1);
            if (step.getBusLine() != null) {
                dest.writeString(step.getBusLine().getBusLineName());
                dest.writeTypedList(step.getBusLine().getDirectionsCoordinates());
            }
        }
    }
}
