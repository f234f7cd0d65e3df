/*
 * Holds one saved favorite in three mappings: Gson field names for JSON, ContentValues for writing
 * a database row, and a Cursor constructor for reading one back. The Cursor constructor also asks
 * SyncMapDao whether this local id has unsynced changes. needsUpload combines that flag with the
 * server id.
 */
package com.melvoza.obvabex.module.myfavorite.model;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.database.dao.SyncMapDao;

public class Favorite implements Serializable {
    @SerializedName("id")
    private int id;//数据库ID

    @SerializedName("sid")
    private int sid;//服务器ID
    @SerializedName("customGroupId")
    private int customGroupId;
    @SerializedName("sCustomGroupId")
    private int sCustomGroupId;
    @SerializedName("type")
    private int type;
    @SerializedName("contentJson")
    private String contentJson;

    @SerializedName("createTime")
    private long createTime;

    @SerializedName("modifyTime")
    private long modifyTime;

    /**
     * Being transient, it is left out of Java serialization and of Gson output, so it only lives
     * in memory.
     */
    private transient boolean pending;//本地是否有同步数据

    public Favorite() {
    }

    public String getContentJson() {
        return contentJson;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCustomGroupId() {
        return customGroupId;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getSid() {
        return sid;
    }

    public int getSCustomGroupId() {
        return sCustomGroupId;
    }

    /**
     * True when local changes are pending or no server id has been assigned yet; for example, a
     * row with sid 0 always needs uploading.
     */
    public boolean needsUpload() {
        return pending || sid <= 0;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The local id goes to the _id column, userID is always written as 0, and the pending flag is
     * not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("sid", this.sid);
        values.put("userID", 0);
        values.put("customGroupId", this.customGroupId);
        values.put("sCustomGroupId", this.sCustomGroupId);
        values.put("type", this.type);
        values.put("contentJson", this.contentJson);
        values.put("createTime", this.createTime);
        values.put("modifyTime", this.modifyTime);
        return values;
    }

    public Favorite(Cursor cursor) {
        CursorWrapper cw = new CursorWrapper(cursor);
        this.id = cw.getInt("_id");

        this.sid = cw.getInt("sid");
        this.customGroupId = cw.getInt("customGroupId");
        this.sCustomGroupId = cw.getInt("sCustomGroupId");
        this.type = cw.getInt("type");
        this.contentJson = cw.getString("contentJson");
        this.createTime = cw.getLong("createTime");
        this.modifyTime = cw.getLong("modifyTime");
        // Must run after id is set, because the lookup uses getId() with the table name Favorite;
        // each object built from a cursor makes one call to SyncMapDao.
        setPending(new SyncMapDao().existsByCid("Favorite", getId()));
    }
}
