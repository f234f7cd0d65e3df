/*
 * Stand-in for the Amap route planning (a vendor server): a transit route. The stand-in has no transit network,
 * so it never makes one; the class carries a route through a Parcel like the others.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusPath implements Parcelable {
    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in.readFloat(), in.readLong());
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
    }
}
