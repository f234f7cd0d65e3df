/*
 * Holds a named folder of favorites with its server id, item counts and timestamps.
 * toContentValues and the Cursor constructor use the same column names, so a group written to the
 * table and read back keeps every field. Gson maps the same fields to JSON.
 */
package com.melvoza.obvabex.module.myfavorite.model;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoriteGroup implements Serializable {
    @SerializedName("id")
    private int id;//数据库ID

    @SerializedName("sid")
    private int sid;//服务器ID

    @SerializedName("name")
    private String name;

    /**
     * localCount has no getter or setter; it is set only from JSON or a database row.
     */
    @SerializedName("localCount")
    private int localCount;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("createTime")
    private long createTime;

    @SerializedName("modifyTime")
    private long modifyTime;

    public FavoriteGroup() {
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

    public int getSid() {
        return sid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("sid", this.sid);
        // userID is always written as 0 and is not read back by the Cursor constructor.
        values.put("userID", 0);
        values.put("name", this.name);

        values.put("localCount", this.localCount);
        values.put("totalCount", this.totalCount);

        values.put("createTime", this.createTime);
        values.put("modifyTime", this.modifyTime);
        return values;
    }

    public FavoriteGroup(Cursor cursor) {
        CursorWrapper cw = new CursorWrapper(cursor);
        this.id = cw.getInt("_id");
        // Columns are read by name, matching the keys written in toContentValues.
        this.sid = cw.getInt("sid");

        this.name = cw.getString("name");
        this.localCount = cw.getInt("localCount");
        this.totalCount = cw.getInt("totalCount");
        this.createTime = cw.getLong("createTime");
        this.modifyTime = cw.getLong("modifyTime");
    }
}
