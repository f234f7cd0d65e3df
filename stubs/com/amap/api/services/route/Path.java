/*
 * Stand-in for the Amap route planning (a vendor server): a whole route, its length in metres and time in
 * seconds, and its legs. Subclasses carry the legs through a Parcel.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class Path<S extends RouteStep> implements Parcelable {
    private float distance;
    private long duration;
    private final List<S> steps = new ArrayList<>();

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    Path(Parcel in) {
        distance = in.readFloat();
        duration = in.readLong();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            S step = newStep();
            step.read(in);
            steps.add(step);
        }
    }

    abstract S newStep();

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<S> getSteps() {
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
        for (S step : steps) {
            step.write(dest);
        }
    }
}
