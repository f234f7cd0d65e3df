/*
 * Holds one tag row: local id, server id, name, image name, parent id, and insert and update
 * times. It travels through Gson by its SerializedName keys, through Java serialization, and
 * through an Android Parcel. Several getters and setters are aliases that delegate to one
 * canonical accessor, so getId and getTagId both return tagID, and setSid writes sID through
 * setSID. The Parcel constructor and writeToParcel share a fixed field order that both must keep.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**便签数据model **/
public class CategoryTags implements Serializable, Parcelable {

    /**
     * Fixed version id that keeps Java-serialized instances readable after compatible edits to the
     * class. Changing it makes stored or passed instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2994683723852160585L;
    /** 便签序号id **/
    @SerializedName("tagID")
    private int tagID;
    /** 云服务器id **/
    @SerializedName("sID")
    private int sID;
    /** 便签名称 **/
    @SerializedName("tagName")
    private String tagName;
    /** 便签图片 **/
    @SerializedName("tagImgName")
    private String tagImgName;
    /** 父类id **/
    @SerializedName("parentId")
    private int parentId;
    /** 插入时间 **/
    @SerializedName("insertTime")
    private long insertTime;
    /** 更新时间 **/
    @SerializedName("updateTime")
    private long updateTime;

    public CategoryTags() {
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getParentId() {
        return parentId;
    }

    public int getTagID() {
        return tagID;
    }

    /**
     * Alias for callers that expect a generic id. Any change to how tagID is returned belongs in
     * getTagID, so that all three getters stay in step.
     */
    public int getId() {
        return getTagID();
    }

    public int getTagId() {
        return getTagID();
    }

    public String getTagImgName() {
        return tagImgName;
    }

    public String getIcon() {
        return getTagImgName();
    }

    public String getTagName() {
        return tagName;
    }

    public String getName() {
        return getTagName();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSID() {
        return sID;
    }

    /**
     * getServerTagId and getSid both route through getSID, so they return the same value as sID.
     */
    public int getServerTagId() {
        return getSID();
    }

    public int getSid() {
        return getSID();
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public void setTagId(int tagID) {
        setTagID(tagID);
    }

    public void setTagImgName(String tagImgName) {
        this.tagImgName = tagImgName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public void setSid(int sID) {
        setSID(sID);
    }

    public CategoryTags(int tagID, int sID, String tagName, String tagImgName, int parentId,
                        long insertTime, long updateTime) {
        this.tagID = tagID;
        this.sID = sID;
        this.tagName = tagName;
        this.tagImgName = tagImgName;
        this.parentId = parentId;
        this.insertTime = insertTime;
        this.updateTime = updateTime;
    }

    /**
     * Same as the full constructor but without an image name, so tagImgName stays null and getIcon
     * returns null.
     */
    public CategoryTags(int tagID, int sID, String tagName, int parentId, long insertTime,
                        long updateTime) {
        this.tagID = tagID;
        this.sID = sID;
        this.tagName = tagName;
        this.parentId = parentId;
        this.insertTime = insertTime;
        this.updateTime = updateTime;
    }

    /**
     * Only the local id is set here; sID, parentId and both times stay 0, and the strings stay
     * null.
     */
    public CategoryTags(int tagID) {
        this.tagID = tagID;
    }

    public CategoryTags(int tagID, int sID) {
        this.tagID = tagID;
        this.sID = sID;
    }

    /**
     * Reads int, int, String, String, int, long, long, the exact order writeToParcel writes. Both
     * must change together, or the later fields get misaligned values.
     */
    protected CategoryTags(Parcel in) {
        tagID = in.readInt();
        sID = in.readInt();
        tagName = in.readString();
        tagImgName = in.readString();
        parentId = in.readInt();
        insertTime = in.readLong();
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagID);
        dest.writeInt(sID);
        dest.writeString(tagName);
        dest.writeString(tagImgName);
        dest.writeInt(parentId);
        dest.writeLong(insertTime);
        dest.writeLong(updateTime);
    }

    public static final Creator<CategoryTags> CREATOR = new Creator<CategoryTags>() {
        @Override
        public CategoryTags createFromParcel(Parcel in) {
            return new CategoryTags(in);
        }

        @Override
        public CategoryTags[] newArray(int size) {
            return new CategoryTags[size];
        }
    };
}
