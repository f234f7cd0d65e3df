/*
 * Records one route search as a Serializable value: start and end names with their latitude and
 * longitude pairs, the chosen route type as an int, and an insertion time. An instance is built
 * with the no-arg constructor and then filled one field at a time through setters or by
 * deserialization. @SerializedName fixes each JSON key to the field's own name.
 */
package com.melvoza.obvabex.module.traffic.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteSearchHistoryBean implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("startAddressName")
    private String startAddressName;
    @SerializedName("endAddressName")
    private String endAddressName;
    @SerializedName("startLatitude")
    private double startLatitude;
    @SerializedName("startLongitude")
    private double startLongitude;
    @SerializedName("endLatitude")
    private double endLatitude;
    @SerializedName("endLongitude")
    private double endLongitude;
    /**
     * A bare int here, while CommonAddressBean keeps its route types as a list of RouteType
     * objects.
     */
    @SerializedName("routeType")
    private int routeType;
    @SerializedName("insertTime")
    private long insertTime;

    /**
     * Every field starts at zero or null, so an unset start or end point reads as latitude 0.0 and
     * longitude 0.0 and cannot be told apart from a real point at those coordinates.
     */
    public RouteSearchHistoryBean() {
    }

    public String getEndAddressName() {
        return endAddressName;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public int getRouteType() {
        return routeType;
    }

    public String getStartAddressName() {
        return startAddressName;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setEndAddressName(String endAddressName) {
        this.endAddressName = endAddressName;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setStartAddressName(String startAddressName) {
        this.startAddressName = startAddressName;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }
}
