/*
 * Stand-in for the Amap route planning (a vendor server): a walk route (see Path and RouteSearch).
 */
package com.amap.api.services.route;

import android.os.Parcel;

public class WalkPath extends Path<WalkStep> {
    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in);
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };

    WalkPath(float distance, long duration) {
        super(distance, duration);
    }

    WalkPath(Parcel in) {
        super(in);
    }

    @Override
    WalkStep newStep() {
        return new WalkStep();
    }
}
