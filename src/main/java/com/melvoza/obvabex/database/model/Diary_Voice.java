/*
 * Holds one diary voice recording: its local and server paths, format, length in seconds,
 * recognized text and the ids that link it to a diary, all mapped to JSON through Gson keys equal
 * to the field names. Every field has one getter and one setter with no logic, so each getter
 * returns exactly what was last set or deserialized.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Diary_Voice implements Serializable {
    @SerializedName("diaryId")
    private int diaryId;
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("serverPath")
    private String serverPath;
    @SerializedName("voiceFormat")
    private String voiceFormat;
    @SerializedName("voiceId")
    private int voiceId;
    @SerializedName("voicePath")
    private String voicePath;
    /**
     * Null until set; nothing in this class derives it from the audio.
     */
    @SerializedName("voiceRecognition")
    private String voiceRecognition;
    /**
     * Held as an int, so any fractional part of a length is dropped before it is stored here.
     */
    @SerializedName("voiceSeconds")
    private int voiceSeconds;

    /**
     * sDiaryId and diaryId are independent, as are sID and voiceId; setting one never changes the
     * other.
     */
    @SerializedName("sDiaryId")
    private int sDiaryId;

    @SerializedName("sID")
    private int sID;

    public int getDiaryId() {
        return diaryId;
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

    public int getVoiceId() {
        return voiceId;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getVoiceRecognition() {
        return voiceRecognition;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public int getSDiaryId() {
        return sDiaryId;
    }

    public int getSID() {
        return sID;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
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

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public void setVoiceRecognition(String voiceRecognition) {
        this.voiceRecognition = voiceRecognition;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    public void setSDiaryId(int sDiaryId) {
        this.sDiaryId = sDiaryId;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }
}
