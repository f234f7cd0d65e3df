/*
 * Describes one image attached to a bookkeeping record through mibeTixID, with local and server
 * file names and previews, size, dimensions, location, recognised content and timestamps. Gson
 * maps each field to a JSON key that often differs from the Java name. fromPersonalResource builds
 * a partial copy from a PersonalResource, and several getters exist in two spellings that read the
 * same field. isHd derives a boolean from the integer hdFlag.
 */
package com.melvoza.obvabex.database.model;

import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java field names and JSON keys diverge here: clientFilename is keyed "imagePath", serverFilename
 * "serverPath", width and height "imageWidth" and "imageHeight", and length "imageLength".
 * Renaming a Java field therefore keeps the JSON format, while changing a key breaks it. With no
 * declared serialVersionUID, such a rename still changes the computed Java serialization ID.
 */
public class MibeTix_Image implements Serializable {

    /**
     * 图片ID
     */
    @SerializedName("imageID")
    private int imageID;
    /**
     * 记账主记录ID
     */
    @SerializedName("mibeTixID")
    private int mibeTixID;
    /**
     * 服务器图片ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 客户端图片地址
     */
    @SerializedName("imagePath")
    private String clientFilename;
    /**
     * 服务器图片地址
     */
    @SerializedName("serverPath")
    private String serverFilename;
    /**
     * 客户端图片预览地址
     */
    @SerializedName("clientPreview")
    private String clientPreview;
    /**
     * 服务器图片预览地址
     */
    @SerializedName("serverPreview")
    private String serverPreview;
    /**
     * 图片宽
     */
    @SerializedName("imageWidth")
    private int width;
    /**
     * 图片高
     */
    @SerializedName("imageHeight")
    private int height;
    /**
     * 图片格式
     */
    @SerializedName("imageFormat")
    private String imageFormat;
    /**
     * 图片大小
     */
    @SerializedName("imageLength")
    private long length;
    /**
     * 图片经度
     */
    @SerializedName("longitude")
    private double longitude;
    /**
     * 图片纬度
     */
    @SerializedName("latitude")
    private double latitude;
    /**
     * 图片地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 图片地址对应名称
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
     * 图片识别内容
     */
    @SerializedName("imageRecognition")
    private String imageRecognition;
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
    /**
     * 是否为高清图片
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;

    /**
     * Copies only the file names, size, dimensions, location and address. IDs, mibeTixID,
     * previews, format, poiName, timestamps and deleteFlag keep their Java defaults, and hdFlag
     * stays 0, so isHd() is false for the result.
     */
    public static MibeTix_Image fromPersonalResource(PersonalResource item) {
        // A null item throws NullPointerException at the first getter call; each call returns a
        // new instance.
        MibeTix_Image image = new MibeTix_Image();
        image.setClientFilename(item.getClientFilename());
        image.setServerFilename(item.getServerFilename());
        image.setHeight(item.getHeight());
        image.setWidth(item.getWidth());
        image.setLongitude(item.getLongitude());
        image.setLatitude(item.getLatitude());
        image.setLength(item.getLength());
        image.setAddress(item.getAddress());
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getSID() {
        return sID;
    }

    /**
     * Alias for getSID that delegates rather than reading sID, so a subclass overriding getSID
     * changes both.
     */
    public int getSid() {
        return getSID();
    }

    /**
     * Any positive hdFlag counts as HD: 1 gives true, while 0 and negative values give false.
     */
    public boolean isHd() {
        return hdFlag > 0;
    }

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

    public void setMibeTixID(int mibeTixID) {
        this.mibeTixID = mibeTixID;
    }

    /**
     * Stored unchecked; isHd looks only at whether the value is above zero.
     */
    public void setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public void setImageRecognition(String imageRecognition) {
        this.imageRecognition = imageRecognition;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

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

    public void setServerFilename(String serverFilename) {
        this.serverFilename = serverFilename;
    }

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * sID holds the server-side ID next to the local imageID; fromPersonalResource leaves both at
     * 0.
     */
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
     * Second spelling of getClientFilename, returning the value stored under the JSON key
     * "imagePath".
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

    /**
     * A byte here, unlike the int deleteFlag of MibeTix_Remind; it is 0 until set or parsed.
     */
    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public int getMibeTixID() {
        return mibeTixID;
    }

    /**
     * Delegates to getMibeTixID; both return the owning record's ID, which stays 0 on images made
     * by fromPersonalResource until setMibeTixID runs.
     */
    public int getMibeTixId() {
        return getMibeTixID();
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public int getHeight() {
        return height;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public int getImageID() {
        return imageID;
    }

    public String getImageRecognition() {
        return imageRecognition;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Value carried under the JSON key "imageLength" and copied from the resource by
     * fromPersonalResource.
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

    public String getServerFilename() {
        return serverFilename;
    }

    /**
     * Second spelling of getServerFilename, returning the value stored under the JSON key
     * "serverPath".
     */
    public String getServerFileName() {
        return getServerFilename();
    }

    public String getServerPreview() {
        return serverPreview;
    }
}
