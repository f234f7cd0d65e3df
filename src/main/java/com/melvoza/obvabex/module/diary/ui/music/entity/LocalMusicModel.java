/*
 * Maps one local audio record to and from JSON through Gson. Each field is bound to an explicit
 * key, so renaming a Java field does not change the wire format, but changing an annotation does.
 */
package com.melvoza.obvabex.module.diary.ui.music.entity;

import com.google.gson.annotations.SerializedName;

public class LocalMusicModel {

    /**
     * Gson reads and writes this field under "_id", not under its Java name. The same holds for
     * each annotated field below.
     */
    @SerializedName(value = "_id")
    private String id;
    @SerializedName("_data")
    private String path;
    @SerializedName("mime_type")
    private String mimeType;
    @SerializedName("date_modified")
    private long dateModified;
    @SerializedName("_size")
    private long size;
    @SerializedName("_display_name")
    private String displayName;

    /**
     * clientName and serverName have no accessors here, so only reflection such as Gson can fill
     * or read them. The id, mime type, size and modified time can be set but are read only through
     * serialization.
     */
    @SerializedName("clientName")
    private String clientName;
    @SerializedName("serverName")
    private String serverName;

    @SerializedName("date_added")
    private long dateAdded;

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
