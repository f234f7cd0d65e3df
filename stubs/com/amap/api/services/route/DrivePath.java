/*
 * Stand-in for the Amap route planning (a vendor server): a drive route (see Path and RouteSearch).
 */
package com.amap.api.services.route;

import android.os.Parcel;

public class DrivePath extends Path<DriveStep> {
    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };

    DrivePath(float distance, long duration) {
        super(distance, duration);
    }

    DrivePath(Parcel in) {
        super(in);
    }

    @Override
    DriveStep newStep() {
        return new DriveStep();
    }

    public int getTotalTrafficlights() {
        return 0;
    }
}
