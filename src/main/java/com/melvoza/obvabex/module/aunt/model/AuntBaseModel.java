/*
 * Base for the note and setting models; it adds two Gson-named sync fields, a state defaulting to
 * "normal" and a time taken from DateUtils3 when the object is constructed.
 */
package com.melvoza.obvabex.module.aunt.model;

import app.util.DateUtils3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuntBaseModel implements Serializable {
    @SerializedName("syncState")
    private String syncState = "normal";
    @SerializedName("syncTime")
    private long syncTime = DateUtils3.getCurrentMillis();

    public String getSyncState() {
        return syncState;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
