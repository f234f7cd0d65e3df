/*
 * Links one common address to one route type as a plain Serializable record. The address is
 * referenced both by its local id and by its server sid, alongside the route type id and this
 * link's own server sid. Each JSON key is fixed by @SerializedName to match the field name, and
 * every value is a plain int set through its own setter.
 */
package com.melvoza.obvabex.module.traffic.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 与所有常用地址对应路线关联
 *
 */

public class CommonAddressRouteType implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("commonAddressId")
    private int commonAddressId;//常用地址ID
    @SerializedName("commonAddressServerId")
    private int commonAddressServerId;//常用地址Sid
    @SerializedName("routeTypeId")
    private int routeTypeId;//路线ID
    @SerializedName("sid")
    private int sid;//远程服务器id

    public int getCommonAddressId() {
        return commonAddressId;
    }

    public int getCommonAddressServerId() {
        return commonAddressServerId;
    }

    public int getRouteTypeId() {
        return routeTypeId;
    }

    public int getSid() {
        return sid;
    }

    public void setCommonAddressId(int commonAddressId) {
        this.commonAddressId = commonAddressId;
    }

    public void setCommonAddressServerId(int commonAddressServerId) {
        this.commonAddressServerId = commonAddressServerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRouteTypeId(int routeTypeId) {
        this.routeTypeId = routeTypeId;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
