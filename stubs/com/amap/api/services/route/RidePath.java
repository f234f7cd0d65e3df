/*
 * Stand-in for the Amap route planning (a vendor server): a ride route (see Path and RouteSearch).
 */
package com.amap.api.services.route;

import android.os.Parcel;

public class RidePath extends Path<RideStep> {
    public static final Creator<RidePath> CREATOR = new Creator<RidePath>() {
        @Override
        public RidePath createFromParcel(Parcel in) {
            return new RidePath(in);
        }

        @Override
        public RidePath[] newArray(int size) {
            return new RidePath[size];
        }
    };

    RidePath(float distance, long duration) {
        super(distance, duration);
    }

    RidePath(Parcel in) {
        super(in);
    }

    @Override
    RideStep newStep() {
        return new RideStep();
    }
}
