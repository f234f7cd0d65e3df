/*
 * Holds one voice recording in a note: local path, server path, recognized text, format, length in
 * seconds, delete flag and insert time. Gson maps the fields by @SerializedName. The fixed
 * serialVersionUID keeps Java-serialized instances readable as long as it stays unchanged.
 * Parcelable carries the same ten values through writeToParcel and the protected Parcel
 * constructor in one fixed order. Several getters and setters are aliases for the primary
 * accessors.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 语音信息表
 * Notes_Voice
 */
public class Notes_Voice implements Serializable, Parcelable {

    /**
     * Java serialization checks this number when reading. Changing it makes previously serialized
     * voices fail with InvalidClassException. Keeping it lets compatible field changes still
     * deserialize.
     */
    private static final long serialVersionUID = 7268846234001135268L;

    // 语音编号
    @SerializedName("voiceID")
    private int voiceID;

    /**
     * sID is read by getSID and written by setSID.
     */
    @SerializedName("sID")
    private int sID;

    // 语音文件路径
    @SerializedName("voicePath")
    private String voicePath;

    // 文件上传地址名称
    @SerializedName("serverPath")
    private String serverPath;

    // 所属笔记编号
    @SerializedName("notesID")
    private int notesID;

    // 语音转文字结果
    @SerializedName("voiceRecognition")
    private String voiceRecognition;

    // 语音格式
    @SerializedName("voiceFormat")
    private String voiceFormat;

    // 语音时长，秒单位
    @SerializedName("voiceSeconds")
    private int voiceSeconds;

    // 删除标识
    @SerializedName("deleteFlag")
    private byte deleteFlag;

    // 插入时间
    @SerializedName("insertTime")
    private long insertTime;

    /**
     * Leaves fields at their Java defaults: voiceSeconds at 0 and every String at null.
     */
    public Notes_Voice() {
    }

    public void setVoiceRecognition(String voiceRecognition) {
        this.voiceRecognition = voiceRecognition;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getNotesID() {
        return notesID;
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

    /**
     * Returns voiceID; setId is the matching alias for writing it.
     */
    public int getId() {
        return getVoiceID();
    }

    public String getVoicePath() {
        return voicePath;
    }

    /** Where the recording is kept on the server. */
    public String getRecordPath() {
        return getServerPath();
    }

    /**
     * Returns voicePath itself, the local path, while getRecordPath returns serverPath.
     */
    public String getFileName() {
        return getVoicePath();
    }

    public String getVoiceRecognition() {
        return voiceRecognition;
    }

    /**
     * Returns voiceRecognition, which is null until Gson, a Parcel or setVoiceRecognition sets it.
     */
    public String getVoiceText() {
        return getVoiceRecognition();
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public int getSID() {
        return sID;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }

    public void setNotesId(int notesID) {
        setNotesID(notesID);
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values are written in this order. Notes_Voice(Parcel) must read the same types at
        // the same positions, or every later field is misread.
        dest.writeInt(this.voiceID);
        dest.writeInt(this.sID);
        dest.writeString(this.voicePath);
        dest.writeString(this.serverPath);
        dest.writeInt(this.notesID);
        dest.writeString(this.voiceRecognition);
        dest.writeString(this.voiceFormat);
        dest.writeInt(this.voiceSeconds);
        dest.writeByte(this.deleteFlag);
        dest.writeLong(this.insertTime);
    }

    public void setVoiceID(int voiceID) {
        this.voiceID = voiceID;
    }

    public void setId(int voiceID) {
        setVoiceID(voiceID);
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    protected Notes_Voice(Parcel in) {
        this.voiceID = in.readInt();
        this.sID = in.readInt();
        this.voicePath = in.readString();
        this.serverPath = in.readString();
        this.notesID = in.readInt();
        this.voiceRecognition = in.readString();
        this.voiceFormat = in.readString();
        this.voiceSeconds = in.readInt();
        this.deleteFlag = in.readByte();
        this.insertTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the flattened data.
        return 0;
    }

    /**
     * Android uses this to rebuild voices and voice arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Notes_Voice> CREATOR = new Creator<Notes_Voice>() {
        @Override
        public Notes_Voice createFromParcel(Parcel source) {
            return new Notes_Voice(source);
        }

        @Override
        public Notes_Voice[] newArray(int size) {
            return new Notes_Voice[size];
        }
    };
}
