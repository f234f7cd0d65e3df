/*
 * Maps one skin row between a database cursor, Gson JSON and ContentValues for writes. The cursor
 * constructor reads each column by name, and toContentValues writes back all of them except id.
 * The other constructors build a new named entry stamped with the current time, a temporary marker
 * object, or an empty object. Only id and serverId can be changed after construction.
 */
package com.melvoza.obvabex.database.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.util.CursorWrapper;

/**
 * 皮肤表
 */
public class Diary_Skins implements Serializable {
    @SerializedName("id")
    private int id;//客户端id
    @SerializedName("serverId")
    private int serverId;//服务端id
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverName")
    private String serverName;
    @SerializedName("createTime")
    private long createTime;//创建时间，以毫秒为单位
    @SerializedName("modifyTime")
    private long modifyTime;//修改时间，以毫秒为单位
    @SerializedName("deleteFlag")
    private byte deleteFlag;//缺省取值 为0
    /**
     * Marked transient, so Java serialization and Gson's default settings both skip it; it lives
     * only on the in-memory object.
     */
    public transient boolean tempFlag;

    /**
     * Column names are literal strings, so renaming a table column needs a matching change here
     * and in toContentValues.
     */
    public Diary_Skins(CursorWrapper cursor) {
        this.id = cursor.getInt("id");
        this.serverId = cursor.getInt("serverId");
        this.clientName = cursor.getString("clientName");
        this.serverName = cursor.getString("serverName");
        this.createTime = cursor.getLong("createTime");
        this.modifyTime = cursor.getLong("modifyTime");
        // Read as int then narrowed to byte; values outside -128 to 127 wrap, for example 300
        // becomes 44.
        this.deleteFlag = (byte) cursor.getInt("deleteFlag");
    }

    /**
     * id is left out, so the row's id column is never written from this object.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        values.put("clientName", clientName);
        values.put("serverName", serverName);
        values.put("deleteFlag", deleteFlag);
        values.put("createTime", createTime);
        values.put("modifyTime", modifyTime);
        return values;
    }

    public String getClientName() {
        return clientName;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * currentTimeMillis is called twice, so createTime and modifyTime may differ by a millisecond;
     * id, serverId and deleteFlag stay 0.
     */
    public Diary_Skins(String clientName, String serverName) {
        this.clientName = clientName;
        this.serverName = serverName;
        this.createTime = System.currentTimeMillis();
        this.modifyTime = System.currentTimeMillis();
    }

    /**
     * Every persisted field stays at its default; only the transient marker is set.
     */
    public Diary_Skins(boolean tempFlag) {
        this.tempFlag = tempFlag;
    }

    public Diary_Skins() {
    }
}
