/*
 * Gson-mapped, Serializable record of one voice clip attached to a message. It keeps local, real
 * and server paths, the length as text, the format, the insert time, a byte delete flag, the
 * sID/sMessageID pair, and recognition text. Only the voice path has a getter.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message_Voice implements Serializable {

    @SerializedName("voiceID")
    private int voiceID;

    @SerializedName("messageID")
    private int messageID;

    @SerializedName("voicePath")
    private String voicePath;

    @SerializedName("realPath")
    private String realPath;

    @SerializedName("serverPath")
    private String serverPath;

    /**
     * voiceSeconds is held as a String rather than a number, so callers must parse it before doing
     * any arithmetic.
     */
    @SerializedName("voiceSeconds")
    private String voiceSeconds;

    @SerializedName("voiceFormat")
    private String voiceFormat;

    @SerializedName("insertTime")
    private long insertTime;

    @SerializedName("deleteFlag")
    private byte deleteFlag;

    @SerializedName("sID")
    private int sID;

    @SerializedName("sMessageID")
    private int sMessageID;

    @SerializedName("voiceRecognition")
    private String voiceRecognition;


    /**
     * This is the only accessor. It returns the stored path unchanged, which may be null if the
     * JSON lacked the key.
     */
    public String getVoicePath() {
        return voicePath;

    }
}
