/*
 * Describes one voice recording attached to a bookkeeping record through mibeTixID: local and
 * server paths, length in seconds, format, recognised text, delete flag and insert time. Gson maps
 * the fields to JSON keys, and both accessors for the recognised text map null to "".
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 语音
 */
public class MibeTix_Voice implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier Java-serialized instances readable after compatible
     * changes such as added methods; changing it makes those streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6375827953963529618L;

    /**
     * 语音ID
     */
    @SerializedName("voiceID")
    private int voiceID;
    /**
     * 记账记录ID
     */
    @SerializedName("mibeTixID")
    private int mibeTixID;
    /**
     * 服务器语音ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 客户端语音本地地址
     */
    @SerializedName("voicePath")
    private String voicePath;
    /**
     * 服务器语音地址
     */
    @SerializedName("serverPath")
    private String serverPath;
    /**
     * 语音秒数
     */
    @SerializedName("voiceSeconds")
    private int voiceSeconds;
    /**
     * 语音格式
     */
    @SerializedName("voiceFormat")
    private String voiceFormat;
    /**
     * 语音识别出来的字符串
     */
    @SerializedName("voiceRecognition")
    private String voiceRecognition;
    /**
     * 删除标识
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    /**
     * 插入时间
     */
    @SerializedName("insertTime")
    private long insertTime;

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public int getMibeTixID() {
        return mibeTixID;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getVoiceFormat() {
        return voiceFormat;
    }

    public int getVoiceID() {
        return voiceID;
    }

    public String getVoicePath() {
        return voicePath;
    }

    /**
     * The field has no initializer and Gson writes it directly, so it can still be null; this
     * getter turns null into "", so callers can use string methods without a null check.
     */
    public String getVoiceRecognition() {
        if (voiceRecognition == null) {
            return "";
        }
        return voiceRecognition;
    }

    /**
     * Whole seconds as an int, 0 until set.
     */
    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public int getSID() {
        return sID;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setMibeTixID(int mibeTixID) {
        this.mibeTixID = mibeTixID;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }

    public void setVoiceID(int voiceID) {
        this.voiceID = voiceID;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public void setVoiceRecognition(String recognition) {
        // Maps null to "" before storing, so this setter never keeps a null; the getter covers
        // values set by other means.
        this.voiceRecognition = recognition == null ? "" : recognition;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

}
