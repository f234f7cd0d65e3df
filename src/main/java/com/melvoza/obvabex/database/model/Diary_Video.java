/*
 * Carries one diary video's local and server file names, preview images, dimensions, length,
 * location and sync ids, mapped to JSON through Gson keys. It is a plain holder: every field has
 * one setter and one getter, plus the aliases getClientFileName and getSid, which forward to
 * getClientFilename and getSID. Two fields use JSON keys that differ from their Java names, so the
 * wire format and the code names must not be assumed to match.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Diary_Video implements Serializable {
    @SerializedName("address")
    private String address;
    /**
     * Serialized under the key fileName, not clientFilename; renaming the Java field leaves the
     * JSON unchanged, but changing the annotation changes the key that existing payloads use.
     */
    @SerializedName("fileName")
    private String clientFilename;
    @SerializedName("clientPreview")
    private String clientPreview;
    @SerializedName("contentJson")
    private String contentJson;
    /**
     * Stored as a byte, so callers passing an int value must cast it first.
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    @SerializedName("diaryId")
    private int diaryId;
    @SerializedName("height")
    private int height;
    @SerializedName("insertTime")
    private long insertTime;
    /**
     * Both coordinates default to 0.0 when unset, which cannot be told apart here from a real
     * position at 0, 0.
     */
    @SerializedName("latitude")
    private double latitude;//位置
    @SerializedName("longitude")
    private double longitude;//位置
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("poiName")
    private String poiName;
    /**
     * Serialized under the key serverPath, so JSON written by Gson never has a serverFileName key.
     */
    @SerializedName("serverPath")
    private String serverFileName;
    @SerializedName("serverPreview")
    private String serverPreview;
    /**
     * videoID and sID are separate ids; each setter touches only its own field.
     */
    @SerializedName("videoID")
    private int videoID;
    @SerializedName("videoLength")
    private long videoLength;
    @SerializedName("width")
    private int width;
    @SerializedName("sDiaryId")
    private int sDiaryId;

    @SerializedName("sID")
    private int sID;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClientFilename(String clientFilename) {
        this.clientFilename = clientFilename;
    }

    public void setClientPreview(String clientPreview) {
        this.clientPreview = clientPreview;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSDiaryId(int sDiaryId) {
        this.sDiaryId = sDiaryId;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public String getAddress() {
        return address;
    }

    public String getClientFilename() {
        return clientFilename;
    }

    /**
     * Same value as getClientFilename; the two names differ only in the capital N.
     */
    public String getClientFileName() {
        return getClientFilename();
    }

    public String getClientPreview() {
        return clientPreview;
    }

    public String getContentJson() {
        return contentJson;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public int getHeight() {
        return height;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getServerFileName() {
        return serverFileName;
    }

    public String getServerPreview() {
        return serverPreview;
    }

    public int getVideoID() {
        return videoID;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public int getWidth() {
        return width;
    }

    public int getSDiaryId() {
        return sDiaryId;
    }

    public int getSID() {
        return sID;
    }

    /**
     * Same value as getSID under a lower-case spelling.
     */
    public int getSid() {
        return getSID();
    }
}
