/*
 * Serializable record with a name, cover strings, integer flags and create and modify timestamps,
 * mapped to JSON by Gson under keys equal to the field names. toJson3 is its only logic: it
 * serializes a record through the shared Gson from GsonUtil, so the output follows that instance's
 * settings. Otherwise the class has only getters and setters.
 */
package com.melvoza.obvabex.module.welrarex.model;

import app.util.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WelraRex implements Serializable {
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("customCover")
    private String customCover;
    @SerializedName("id")
    private int id;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("name")
    private String name;
    @SerializedName("open")
    private int open;
    /**
     * The only field with an initializer: a new instance starts at 1, and because the class has a
     * no-arg constructor, Gson leaves that 1 in place when the JSON lacks "orderBy". Every other
     * int and long starts at 0 and every string at null.
     */
    @SerializedName("orderBy")
    private int orderBy = 1;
    @SerializedName("readPassword")
    private int readPassword;
    @SerializedName("serverCustomCover")
    private String serverCustomCover;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("systemCover")
    private String systemCover;

    /**
     * Takes the record as an argument instead of using this; the JSON text depends on how the
     * GsonUtil instance is configured, for example how it writes null strings.
     */
    public static String toJson3(WelraRex welraRex) {
        return GsonUtil.getInstance().getGson().toJson(welraRex);
    }

    public void setServerCustomCover(String serverCustomCover) {
        this.serverCustomCover = serverCustomCover;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSystemCover(String systemCover) {
        this.systemCover = systemCover;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCustomCover() {
        return this.customCover;
    }

    public int getId() {
        return this.id;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getName() {
        return this.name;
    }

    public int getOpen() {
        return this.open;
    }

    public int getOrderBy() {
        return this.orderBy;
    }

    public int getReadPassword() {
        return this.readPassword;
    }

    public String getServerCustomCover() {
        return this.serverCustomCover;
    }

    public int getServerId() {
        return this.serverId;
    }

    public String getSystemCover() {
        return this.systemCover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomCover(String customCover) {
        this.customCover = customCover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setReadPassword(int readPassword) {
        this.readPassword = readPassword;
    }
}
