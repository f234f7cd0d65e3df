/*
 * Describes one image: its local path, server path, pixel size, format, insert time, address text
 * and recognition text, with Gson key names fixed by @SerializedName. It can travel between
 * Android components as a Parcelable, and writeToParcel and the protected Parcel constructor must
 * handle the ten fields in the same order. Many getters and setters are aliases of a primary
 * accessor; getLocalName, getClientPath and getFileName, for example, all return imagePath.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片实体
 */
public class BaseImage extends BaseEntity implements Serializable, Parcelable {

    /**
     * 图片主键
     */
    @SerializedName("imageID")
    private int imageID;

    /**
     * 服务端Id
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 图片物理存储的手机路径（本地文件路径）
     */
    @SerializedName("imagePath")
    private String imagePath;
    /**
     * 此实体存放到数据库的时间
     */
    @SerializedName("insertTime")
    private long insertTime;
    /**
     * 图片对应的服务端存储路径及文件名
     */
    @SerializedName("serverPath")
    private String serverPath;
    /**
     * 图片的宽度（单位为像素）
     */
    @SerializedName("imageWidth")
    private int imageWidth;

    /**
     * 图片的高度（单位为像素）
     */
    @SerializedName("imageHeight")
    private int imageHeight;
    /**
     * 图片的格式
     */
    @SerializedName("imageFormat")
    private String imageFormat;
    /**
     * 图片地址名
     */
    @SerializedName("address")
    private String address = "";
    /**
     * 图片识别内容
     */
    @SerializedName("imageRecognition")
    private String imageRecognition = "";


    /**
     * Leaves address and imageRecognition as empty strings, imagePath, serverPath and imageFormat
     * null, and the numbers 0.
     */
    public BaseImage() {

    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public void setImageId(int imageID) {
        setImageID(imageID);
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public void setImageRecognition(String imageRecognition) {
        this.imageRecognition = imageRecognition;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }


    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }


    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }


    public void setSID(int sID) {
        this.sID = sID;
    }

    public void setSId(int sID) {
        setSID(sID);
    }


    public String getAddress() {
        return address;
    }


    public String getImageFormat() {
        return imageFormat;
    }


    public int getImageHeight() {
        return imageHeight;
    }


    public int getImageID() {
        return imageID;
    }

    public int getImageId() {
        return getImageID();
    }


    public String getImagePath() {
        return imagePath;
    }

    public String getLocalName() {
        return getImagePath();
    }

    public String getClientPath() {
        return getImagePath();
    }

    public String getImageRecognition() {
        return imageRecognition;
    }

    public int getImageWidth() {
        return imageWidth;
    }


    public long getInsertTime() {
        return insertTime;
    }

    public long getTime() {
        return getInsertTime();
    }


    public String getServerPath() {
        return serverPath;
    }

    public String getServerName() {
        return getServerPath();
    }


    public int getSID() {
        return sID;
    }

    public int getSId() {
        return getSID();
    }

    public int getSid() {
        return getSID();
    }

    /**
     * Returns the local imageID, not the server sID. The server id is read through getSID, getSId
     * or getSid.
     */
    public int getId() {
        return getImageID();
    }

    /** The image's file name (ImagePath holds the name of the local file). */
    public String getFileName() {
        return getImagePath();
    }

    public String getClientFileName() {
        return getImagePath();
    }

    /**
     * getServerName and getServerFileName both return serverPath as stored, without splitting it
     * into a directory and a name.
     */
    public String getServerFileName() {
        return getServerPath();
    }

    public int getWidth() {
        return getImageWidth();
    }

    public int getHeight() {
        return getImageHeight();
    }


    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BaseImage(Parcel) reads these ten values back one by one in this order. Adding, removing or
     * reordering a write without the matching read shifts every later value. For example, swapping
     * the imageWidth and imageHeight writes here would restore a 300x200 image as 200x300.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(imageID);
        parcel.writeInt(sID);
        parcel.writeString(imagePath);
        parcel.writeLong(insertTime);
        parcel.writeString(serverPath);
        parcel.writeInt(imageWidth);
        parcel.writeInt(imageHeight);
        parcel.writeString(imageFormat);
        // Written as they stand, so if either was set to null, the restored object holds null
        // instead of the empty-string default.
        parcel.writeString(address);
        parcel.writeString(imageRecognition);
    }


    public void setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Android looks up this static CREATOR field to rebuild BaseImage instances from a parcel.
     * createFromParcel defers to the protected constructor, and newArray only allocates the array.
     */
    public static final Creator<BaseImage> CREATOR = new Creator<BaseImage>() {
        @Override
        public BaseImage createFromParcel(Parcel in) {
            return new BaseImage(in);
        }

        @Override
        public BaseImage[] newArray(int size) {
            return new BaseImage[size];
        }
    };

    /**
     * Field initializers still run first, but each read below overwrites them, so address ends up
     * as whatever was parcelled, null included.
     */
    protected BaseImage(Parcel in) {
        imageID = in.readInt();
        sID = in.readInt();
        imagePath = in.readString();
        insertTime = in.readLong();
        serverPath = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        imageFormat = in.readString();
        address = in.readString();
        imageRecognition = in.readString();
    }
}
