/*
 * A serializable, Gson-mapped description of a notebook cover image: id, name, image reference,
 * version, length, a recommendation flag and create and modify times. It extends DBFlow's
 * BaseModel, so instances inherit that library's persistence methods. Its own code is limited to
 * plain getters and setters with no validation or derived values.
 */
package com.melvoza.obvabex.module.notebook.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * 笔记本封面图片
 */

public class NoteBookCover extends BaseModel implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Holds the cover reference as plain text; nothing here checks whether it is a path or a URL.
     */
    @SerializedName("cover")
    private String cover;
    @SerializedName("version")
    private int version;
    @SerializedName("modifyTime")
    private long modifyTime;
    /**
     * A long like the two timestamps, so values beyond the int range are kept as read.
     */
    @SerializedName("length")
    private long length;
    /**
     * Stored as an int flag with no range check; any number read from JSON is kept unchanged.
     */
    @SerializedName("recom")
    private int recom;
    @SerializedName("createTime")
    private long createTime;

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public long getLength() {
        return length;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getRecom() {
        return recom;
    }

    public int getVersion() {
        return version;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setRecom(int recom) {
        this.recom = recom;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
