/*
 * Gson-mapped record of one image attached to a message. It keeps three separate path strings, the
 * pixel width and height, the format, the insert time, a byte delete flag, the sID/sMessageID
 * pair, and recognition text. It declares no accessors and implements Serializable, so values
 * travel through Gson or Java serialization.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message_Image implements Serializable {
    @SerializedName("imageID")
    private int imageID;

    @SerializedName("messageID")
    private int messageID;

    @SerializedName("imagePath")
    private String imagePath;

    @SerializedName("realPath")
    private String realPath;

    @SerializedName("serverPath")
    private String serverPath;

    /**
     * Width and height are plain ints with no validation, so zero or negative values are stored as
     * given.
     */
    @SerializedName("imageWidth")
    private int imageWidth;

    @SerializedName("imageHeight")
    private int imageHeight;

    @SerializedName("imageFormat")
    private String imageFormat;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("deleteFlag")
    private byte deleteFlag;

    @SerializedName("sID")
    private int sID;

    @SerializedName("sMessageID")
    private int sMessageID;

    /**
     * The recognition result is free text and is null when the JSON omits the key.
     */
    @SerializedName("imageRecognition")
    private String imageRecognition;
}
