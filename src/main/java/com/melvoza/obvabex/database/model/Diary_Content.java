/*
 * Holds one text block of a diary, pairing the local content and diary ids with their server
 * counterparts, plus insert and update times, for Gson mapping and Java serialization. DiaryNode
 * reads insertTime to order the text among other media.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 日记内容 */
public class Diary_Content implements Serializable {


    /**
     * Fixed version id; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5990153160437870027L;
    /** contentId */
    @SerializedName("contentId")
    private int contentId;
    /** diaryId 日记ID */
    @SerializedName("diaryId")
    private int diaryId;
    /** sID 服务器上ID */
    @SerializedName("sID")
    private int sID;
    /** sDiaryId 服务器上的日记id */
    @SerializedName("sDiaryId")
    private int sDiaryId;
    /**
     * DiaryNode treats 0 here as unset and then tries the node's next media slot when picking a
     * sort time.
     */
    @SerializedName("insertTime")
    private long insertTime;
    @SerializedName("updateTime")
    private long updateTime;
    /**日记内容*/
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public int getContentId() {
        return contentId;
    }

    public int getDiaryId() {
        return diaryId;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSDiaryId() {
        return sDiaryId;
    }

    public int getSID() {
        return sID;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSDiaryId(int sDiaryId) {
        this.sDiaryId = sDiaryId;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }
}
