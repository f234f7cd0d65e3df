/*
 * Describes one video in a note: local and server file names, preview paths, size, dimensions,
 * sticker JSON, timestamps and location. Gson fills it by @SerializedName, and Serializable allows
 * Java serialization. Parcelable lets a video travel in Android Parcels through writeToParcel, the
 * protected Parcel constructor and CREATOR, which must handle the same twenty values in the same
 * order. compareTo orders videos against images and other videos by insertTime. Many getters are
 * aliases that return one field under another name.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 笔记视频表
 * Notes_Video
 */
public class Notes_Video extends NoteTimeComparable implements Serializable, Parcelable {
    //视频编号
    @SerializedName("videoID")
    private int videoID;
    /**
     * sID is read by getSID and getSid, and written by setSID.
     */
    @SerializedName("sID")
    private int sID;
    //客户端文件名
    @SerializedName("fileName")
    private String clientFilename;
    //服务器名称
    @SerializedName("serverPath")
    private String serverFileName;
    //客户端预览
    @SerializedName("clientPreview")
    private String clientPreview;
    //服务器预览
    @SerializedName("serverPreview")
    private String serverPreview;
    //所属笔记ID
    @SerializedName("notesID")
    private int notesID;
    //删除标识
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    /**
     * version has no setter; it arrives through Gson or a Parcel and is read through getVersion.
     */
    @SerializedName("version")
    private int version;
    //宽
    @SerializedName("width")
    private int width;
    //高
    @SerializedName("height")
    private int height;
    //插入时间
    @SerializedName("insertTime")
    private long insertTime;
    //贴纸json
    @SerializedName("contentJson")
    private String contentJson;
    //视频长度
    @SerializedName("videoLength")
    private long videoLength;
    //修改时间
    @SerializedName("modifyTime")
    private long modifyTime;
    //经度
    @SerializedName("longitude")
    private double longitude;

    /**
     * latitude, like longitude, is a double that stays 0.0 until it is set.
     */
    @SerializedName("latitude")
    private double latitude;

    //地址
    @SerializedName("address")
    private String address;

    //poiname
    @SerializedName("poiName")
    private String poiName;

    /**
     * tempStoryId has a setter but no getter here; it still goes into the Parcel as its last
     * value.
     */
    @SerializedName("tempStoryId")
    private int tempStoryId;

    /**
     * Leaves every field at its Java default: numbers at 0 and Strings at null.
     */
    public Notes_Video() {
    }

    public int getVideoID() {
        return videoID;
    }

    public int getId() {
        return getVideoID();
    }

    public long getVideoLength() {
        return videoLength;
    }

    public long getLength() {
        return getVideoLength();
    }

    public int getSID() {
        return sID;
    }

    public int getSid() {
        return getSID();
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

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAddress() {
        return address;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * clientFilename is filled from the JSON key "fileName", and serverFileName from "serverPath".
     * Renaming either field keeps the JSON mapping, but editing an annotation changes it.
     */
    public String getClientFilename() {
        return clientFilename;
    }

    /**
     * getLocalName, getClientPath, getVideoPath, getFileName and getClientFileName all return
     * clientFilename.
     */
    public String getLocalName() {
        return getClientFilename();
    }

    public String getClientPath() {
        return getClientFilename();
    }

    public String getVideoPath() {
        return getClientFilename();
    }

    public String getFileName() {
        return getClientFilename();
    }

    public String getClientFileName() {
        return getClientFilename();
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getClientPreview() {
        return clientPreview;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int compareTo(Object another) {
        // An image is compared by the insertTime it inherits from its base class. Anything else is
        // cast to Notes_Video, so another type throws ClassCastException, and null throws
        // NullPointerException at getInsertTime.
        if (another instanceof Notes_Image) {
            // Example: this video at 1000 against an image at 2500 gives -1, so an ascending sort
            // places the earlier item first. Equal times give 0.
            if (insertTime < ((Notes_Image) another).getInsertTime()) {
                return -1;
            } else if (insertTime == ((Notes_Image) another).getInsertTime()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (insertTime < ((Notes_Video) another).getInsertTime()) {
                return -1;
            } else if (insertTime == ((Notes_Video) another).getInsertTime()) {
                return 0;
            } else {
                return 1;
            }
        }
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

    public String getContentJson() {
        return contentJson;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setServerFileName(String serverFileName) {
        this.serverFileName = serverFileName;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setServerPreview(String serverPreview) {
        this.serverPreview = serverPreview;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public void setTempStoryId(int tempStoryId) {
        this.tempStoryId = tempStoryId;
    }

    public long getInsertTime() {
        return insertTime;
    }

    /**
     * Another name for insertTime, the value compareTo orders on.
     */
    public long getCreateTime() {
        return getInsertTime();
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Stored as given; getLength and getVideoLength both return it.
     */
    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Returns modifyTime; there is no separate update field.
     */
    public long getUpdateTime() {
        return getModifyTime();
    }

    public int getNotesID() {
        return notesID;
    }

    public int getNotesId() {
        return getNotesID();
    }

    @Override
    public String toString() {
        // The text omits version and tempStoryId, so two videos that differ only in those print
        // identically.
        return "Notes_Video{" +
                "videoID=" + videoID +
                ", sID=" + sID +
                ", clientFilename='" + clientFilename + '\'' +
                ", serverFileName='" + serverFileName + '\'' +
                ", clientPreview='" + clientPreview + '\'' +
                ", serverPreview='" + serverPreview + '\'' +
                ", notesID=" + notesID +
                ", deleteFlag=" + deleteFlag +
                ", width=" + width +
                ", height=" + height +
                ", insertTime=" + insertTime +
                ", contentJson='" + contentJson + '\'' +
                ", videoLength=" + videoLength +
                ", modifyTime=" + modifyTime +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", poiName='" + poiName + '\'' +
                '}';
    }

    public String getPoiName() {
        return poiName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty values are written. The Parcel constructor reads them in this exact order and
        // with these types, so inserting or reordering a write without the matching read shifts
        // every later field.
        dest.writeInt(this.videoID);
        dest.writeInt(this.sID);
        dest.writeString(this.clientFilename);
        dest.writeString(this.serverFileName);
        dest.writeString(this.clientPreview);
        dest.writeString(this.serverPreview);
        dest.writeInt(this.notesID);
        dest.writeByte(this.deleteFlag);
        dest.writeInt(this.version);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.insertTime);
        dest.writeString(this.contentJson);
        dest.writeLong(this.videoLength);
        dest.writeLong(this.modifyTime);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        dest.writeString(this.poiName);
        dest.writeInt(this.tempStoryId);
    }

    public String getServerFileName() {
        return serverFileName;
    }

    /**
     * getRemotePath, getServerName and getServerPath all return serverFileName, the field read
     * from the JSON key "serverPath".
     */
    public String getRemotePath() {
        return getServerFileName();
    }

    public String getServerName() {
        return getServerFileName();
    }

    public String getServerPath() {
        return getServerFileName();
    }

    public String getServerPreview() {
        return serverPreview;
    }

    /**
     * Mirrors writeToParcel, with each read matching the write at the same position, version
     * included.
     */
    protected Notes_Video(Parcel in) {
        this.videoID = in.readInt();
        this.sID = in.readInt();
        this.clientFilename = in.readString();
        this.serverFileName = in.readString();
        this.clientPreview = in.readString();
        this.serverPreview = in.readString();
        this.notesID = in.readInt();
        this.deleteFlag = in.readByte();
        this.version = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.insertTime = in.readLong();
        this.contentJson = in.readString();
        this.videoLength = in.readLong();
        this.modifyTime = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        this.poiName = in.readString();
        this.tempStoryId = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means nothing in the flattened data is a file descriptor.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a video through the protected constructor, and
     * newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<Notes_Video> CREATOR = new Parcelable.Creator<Notes_Video>() {
        @Override
        public Notes_Video createFromParcel(Parcel source) {
            return new Notes_Video(source);
        }

        @Override
        public Notes_Video[] newArray(int size) {
            return new Notes_Video[size];
        }
    };

    public int getVersion() {
        return version;
    }
}
