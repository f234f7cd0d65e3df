/*
 * Describes one video attached to a bookkeeping record through mibeTixID, with local and server
 * file names and previews, dimensions, a length, location, address and timestamps. Gson maps
 * fields to JSON keys that partly differ from the Java names, and a few getters come in two
 * spellings that read the same field. Setters store values unchecked.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Keys differ from MibeTix_Image: the local file name is keyed "fileName" rather than "imagePath",
 * the dimensions "width" and "height", and length "videoLength". Only "serverPath" is shared, so
 * JSON written for one media class does not fill the other's renamed fields.
 */
public class MibeTix_Video implements Serializable {

    /**
     * 视频ID
     */
    @SerializedName("videoID")
    private int videoID;
    /**
     * 记账主记录ID
     */
    @SerializedName("mibeTixID")
    private int mibeTixID;
    /**
     * 服务器视频ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 客户端视频地址
     */
    @SerializedName("fileName")
    private String clientFilename;
    /**
     * 服务器视频地址
     */
    @SerializedName("serverPath")
    private String serverFileName;
    /**
     * 客户端视频预览地址
     */
    @SerializedName("clientPreview")
    private String clientPreview;
    /**
     * 服务器视频预览地址
     */
    @SerializedName("serverPreview")
    private String serverPreview;
    /**
     * 视频宽
     */
    @SerializedName("width")
    private int width;
    /**
     * 视频高
     */
    @SerializedName("height")
    private int height;
    /**
     * 视频长度
     */
    @SerializedName("videoLength")
    private long length;
    /**
     * 视频经度
     */
    @SerializedName("longitude")
    private double longitude;
    /**
     * 视频纬度
     */
    @SerializedName("latitude")
    private double latitude;
    /**
     * 视频地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 视频地址对应名称
     */
    @SerializedName("poiName")
    private String poiName;
    /**
     * json内容字符串
     */
    @SerializedName("contentJson")
    private String contentJson;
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
    /**
     * 修改时间
     */
    @SerializedName("modifyTime")
    private long modifyTime;

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setMibeTixID(int mibeTixID) {
        this.mibeTixID = mibeTixID;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Latitude and longitude are plain doubles with no range check; 0.0 is the default when unset.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLength(long length) {
        this.length = length;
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

    /**
     * Sets the field Gson reads from "serverPath"; note the capital N in serverFileName, unlike
     * MibeTix_Image's serverFilename.
     */
    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    /**
     * videoID is the local ID and sID the server one; both default to 0.
     */
    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public void setWidth(int width) {
        this.width = width;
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
     * Delegates to getClientFilename, the value keyed "fileName", so overriding getClientFilename
     * changes both.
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

    public int getMibeTixID() {
        return mibeTixID;
    }

    /**
     * Alias of getMibeTixID that delegates to it; both give the owning record's ID, 0 until set or
     * parsed.
     */
    public int getMibeTixId() {
        return getMibeTixID();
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

    /**
     * Value from the JSON key "videoLength"; the class attaches no unit to it.
     */
    public long getLength() {
        return length;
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

    public int getWidth() {
        return width;
    }

    public int getSID() {
        return sID;
    }

    /**
     * Delegates to getSID, so both spellings return the server-side ID stored under "sID".
     */
    public int getSid() {
        return getSID();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Sets the value serialized under "fileName".
     */
    public void setClientFilename(String clientFilename) {
        this.clientFilename = clientFilename;
    }

    public void setClientPreview(String clientPreview) {
        this.clientPreview = clientPreview;
    }
}
