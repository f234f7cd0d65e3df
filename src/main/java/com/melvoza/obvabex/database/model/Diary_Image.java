/*
 * Holds the data for one diary image, adding diary, preview, location, size and high-definition
 * fields on top of BaseImage, each mapped to JSON through a Gson key equal to the field name.
 * Values come in through the setters or Gson reflection and go out through plain getters.
 * getLength and isHd are the only methods that do more than return a field. The Content object can
 * be set but has no getter here, while the separate contentJson string has both accessors.
 */
package com.melvoza.obvabex.database.model;

import com.melvoza.obvabex.module.camera.model.Content;
import com.google.gson.annotations.SerializedName;

public class Diary_Image extends BaseImage {
    private static final long serialVersionUID = -4529448514331131043L;
    @SerializedName("clientPreview")
    private String clientPreview;
    @SerializedName("content")
    private Content content;
    @SerializedName("contentJson")
    private String contentJson;
    @SerializedName("diaryId")
    private int diaryId;
    @SerializedName("imageLength")
    private long imageLength;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("poiName")
    private String poiName;
    @SerializedName("serverPreview")
    private String serverPreview;
    /**
     * The default 0 and any negative value both mean not high definition in isHd.
     */
    @SerializedName("hdFlag")
    private int hdFlag = 0;// 大于0表示高清

    /**
     * Kept apart from diaryId; the two are set independently and nothing here keeps them in step.
     */
    @SerializedName("sDiaryId")
    private int sDiaryId;

    public String getClientPreview() {
        return clientPreview;
    }

    public String getContentJson() {
        return contentJson;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public long getImageLength() {
        return imageLength;
    }

    /**
     * Alias that returns the same value as getImageLength, so both names always read the one
     * imageLength field.
     */
    public long getLength() {
        return getImageLength();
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

    public String getServerPreview() {
        return serverPreview;
    }

    public int getSDiaryId() {
        return sDiaryId;
    }

    /**
     * Example: hdFlag 1 or 5 gives true, while 0 or -1 gives false.
     */
    public boolean isHd() {
        return hdFlag > 0;
    }

    public void setClientPreview(String clientPreview) {
        this.clientPreview = clientPreview;
    }

    /**
     * Stores the Content object as given; setting it does not update contentJson, and this class
     * declares no getter for it.
     */
    public void setContent(Content content) {
        this.content = content;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setHdFlag(int hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setImageLength(long imageLength) {
        this.imageLength = imageLength;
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

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    public void setSDiaryId(int sDiaryId) {
        this.sDiaryId = sDiaryId;
    }
}
