/*
 * Describes one image in a note. To the fields of BaseImage it adds the owning note id, preview
 * paths, sticker JSON, size, location, an HD flag and a cache key. Gson fills the annotated fields
 * from JSON, and the Parcelable part lets an instance travel in Android Parcels. writeToParcel
 * writes the base class first and then this class's fields, and the protected Parcel constructor
 * reads them back in exactly that order. CREATOR is what Android uses to rebuild instances and
 * arrays from a Parcel.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvoza.obvabex.module.camera.model.Content;
import com.google.gson.annotations.SerializedName;

/**
 * 图片素材
 * Notes_Image
 */
public class Notes_Image extends BaseImage {

    //所在笔记ID
    @SerializedName("notesID")
    private int notesID;

    //删除标志
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    /**
     * version has no setter in this class; it is filled during Gson deserialization and read
     * through getVersion.
     */
    @SerializedName("version")
    private int version;

    //客户端预览图
    @SerializedName("clientPreview")
    private String clientPreview;

    //服务器预览图
    @SerializedName("serverPreview")
    private String serverPreview;

    //贴纸json
    @SerializedName("contentJson")
    private String contentJson;

    //图片大小
    @SerializedName("imageLength")
    private long imageLength;

    //修改时间
    @SerializedName("modifyTime")
    private long modifyTime;

    //经度
    @SerializedName("longitude")
    private double longitude;
    //纬度
    @SerializedName("latitude")
    private double latitude;
    //位置描述
    @SerializedName("poiName")
    private String poiName;
    //高清图片标识
    @SerializedName("hdFlag")
    private int hdFlag = 0;
    //图片类型标识
    @SerializedName("groupType")
    private int groupType;

    private int imageType;

    //图片磁盘缓存key
    private String imageKey;

    /**
     * tempStoryId has a setter but no getter here; its value still goes into the Parcel as the
     * last value written.
     */
    @SerializedName("tempStoryId")
    private int tempStoryId;

    @SerializedName("content")
    private Content content;

    /**
     * Leaves every field declared here at its Java default, with hdFlag at 0 so isHd is false.
     * Gson can use this constructor when it builds instances.
     */
    public Notes_Image() {
    }

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    public void setTempStoryId(int tempStoryId) {
        this.tempStoryId = tempStoryId;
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

    public int getImageType() {
        return imageType;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getHdFlag() {
        return hdFlag;
    }

    public long getImageLength() {
        return imageLength;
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

    public int getNotesID() {
        return notesID;
    }

    public int getNotesId() {
        return getNotesID();
    }

    public String getPoiName() {
        return poiName;
    }

    public String getServerPreview() {
        return serverPreview;
    }

    /**
     * Any positive hdFlag counts as HD: 1 or 2 gives true, while 0 and negative values give false.
     */
    public boolean isHd() {
        return hdFlag > 0;
    }

    public void setClientPreview(String clientPreview) {
        this.clientPreview = clientPreview;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, so super(in) in the Parcel constructor, which also runs
        // first, finds them at the start of the Parcel.
        super.writeToParcel(dest, flags);
        // The order and types below must match the reads in Notes_Image(Parcel) one for one. A
        // Parcel has no field names, so swapping two writes, or writing an int where a long is
        // read, silently shifts every later value.
        dest.writeInt(this.notesID);
        dest.writeByte(this.deleteFlag);
        dest.writeString(this.clientPreview);
        dest.writeString(this.serverPreview);
        dest.writeString(this.contentJson);
        dest.writeLong(this.imageLength);
        dest.writeLong(this.modifyTime);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.poiName);
        dest.writeInt(this.hdFlag);
        dest.writeInt(this.groupType);
        dest.writeInt(this.imageType);
        dest.writeString(this.imageKey);
        dest.writeInt(this.tempStoryId);
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }

    public void setNotesId(int notesID) {
        setNotesID(notesID);
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /**
     * Reads in the same sequence writeToParcel wrote. Adding a field means adding a write and a
     * read at the same position in both.
     */
    protected Notes_Image(Parcel in) {
        super(in);
        this.notesID = in.readInt();
        this.deleteFlag = in.readByte();
        this.clientPreview = in.readString();
        this.serverPreview = in.readString();
        this.contentJson = in.readString();
        this.imageLength = in.readLong();
        this.modifyTime = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.poiName = in.readString();
        this.hdFlag = in.readInt();
        this.groupType = in.readInt();
        this.imageType = in.readInt();
        this.imageKey = in.readString();
        this.tempStoryId = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected constructor, and
     * newArray to allocate typed arrays, for example when a list of images is read back from a
     * Bundle.
     */
    public static final Parcelable.Creator<Notes_Image> CREATOR = new Parcelable.Creator<Notes_Image>() {
        @Override
        public Notes_Image createFromParcel(Parcel source) {
            return new Notes_Image(source);
        }

        @Override
        public Notes_Image[] newArray(int size) {
            return new Notes_Image[size];
        }
    };

    public int getVersion() {
        return version;
    }
}
