/*
 * Gson-mapped record of one file attached to a message: path, format, insert time, delete flag,
 * and the sID/sMessageID pair. It has no accessors, so its fields are filled and read only by Gson
 * reflection.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

public class Message_Attachment {
    @SerializedName("attachmentID")
    private int attachmentID;

    @SerializedName("messageID")
    private int messageID;

    @SerializedName("attachmentPath")
    private String attachmentPath;

    @SerializedName("attachmentFormat")
    private String attachmentFormat;

    @SerializedName("insertTime")
    private long insertTime;

    /**
     * The delete flag is kept as a byte rather than a boolean, so it can hold more than two
     * states.
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;

    @SerializedName("sID")
    private int sID;

    @SerializedName("sMessageID")
    private int sMessageID;

}
