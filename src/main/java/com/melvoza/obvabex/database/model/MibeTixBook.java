/*
 * Holds one account book: client and server ids, name, creation and modification times, and an
 * enabled switch, with Gson keys equal to the field names. Every member is a plain getter or
 * setter over its field.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 账本。
 */
public class MibeTixBook implements Serializable {
    @SerializedName("createTime")
    private long createTime; //创建时间
    @SerializedName("id")
    private int id;//客户端ID
    @SerializedName("modifyTime")
    private long modifyTime;//修改时间
    @SerializedName("name")
    private String name;//账本名称
    @SerializedName("serverId")
    private int serverId;//服务器ID
    @Expose
    private boolean enabled;

    public MibeTixBook() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
