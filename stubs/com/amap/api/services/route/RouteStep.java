/*
 * Stand-in for the Amap route planning (a vendor server): one leg of a drive, walk or ride, with its line.
 * The stand-in's routes have a single straight leg (see RouteSearch).
 */
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteStep {
    private String instruction;
    private String action;
    private float distance;
    private float duration;
    private List<LatLonPoint> polyline = new ArrayList<>();

    RouteStep() {
    }

    void set(String instruction, String action, float distance, float duration, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.action = action;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    void read(Parcel in) {
        instruction = in.readString();
        action = in.readString();
        distance = in.readFloat();
        duration = in.readFloat();
        polyline = in.createTypedArrayList(LatLonPoint.CREATOR);
    }

    void write(Parcel dest) {
        dest.writeString(instruction);
        dest.writeString(action);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeTypedList(polyline);
    }

    public String getInstruction() {
        return instruction;
    }

    public String getAction() {
        return action;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
