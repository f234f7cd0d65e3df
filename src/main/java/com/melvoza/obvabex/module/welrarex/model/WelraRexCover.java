/*
 * Serializable cover record with a cover string, a length, create and modify times, an id and a
 * version, mapped by Gson under keys equal to the field names. It extends DBFlow's BaseModel, so
 * each instance also carries that base class's model methods alongside the plain getters and
 * setters here.
 */
package com.melvoza.obvabex.module.welrarex.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class WelraRexCover extends BaseModel implements Serializable {
    @SerializedName("cover")
    private String cover;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("id")
    private int id;
    /**
     * length is a long like both timestamps; every numeric field stays 0 and cover stays null
     * until set or read from JSON.
     */
    @SerializedName("length")
    private long length;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("version")
    private int version;

    public String getCover() {
        return this.cover;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getId() {
        return this.id;
    }

    public long getLength() {
        return this.length;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public int getVersion() {
        return this.version;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
