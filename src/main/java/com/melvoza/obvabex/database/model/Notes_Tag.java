/*
 * Links a tag to a note as a plain Gson-mapped record holding id, s_tagID, tagID, sID, notesID and
 * a delete flag. Several accessors are aliases that call the primary getter or setter, so each
 * pair reads or writes one field.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * 笔记标签表
 * Notes_Tag
 */
public class Notes_Tag {


    /**
     * id has a setter, setId, but no getter in this class.
     */
    @SerializedName("id")
    private int id;
    ////编号
    @SerializedName("s_tagID")
    private int s_tagID;

    //服务器标签ID
    @SerializedName("tagID")
    private int tagID;

    @SerializedName("sID")
    private int sID;
    ////笔记ID
    @SerializedName("notesID")
    private int notesID;
    ////删除标志位
    @SerializedName("deleteFlag")
    private byte deleteFlag;

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public int getNotesID() {
        return notesID;
    }

    public int getNotesId() {
        return getNotesID();
    }

    /**
     * getSTagId and its alias getServerTagId both return s_tagID, a field separate from tagID.
     */
    public int getSTagId() {
        return s_tagID;
    }

    public int getServerTagId() {
        return getSTagId();
    }

    public int getTagID() {
        return tagID;
    }

    public int getTagId() {
        return getTagID();
    }

    public int getSID() {
        return sID;
    }

    /**
     * Stored as given, with no check on the value's range.
     */
    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }

    public void setNotesId(int notesID) {
        setNotesID(notesID);
    }

    public void setSTagId(int s_tagID) {
        this.s_tagID = s_tagID;
    }

    public void setServerTagId(int s_tagID) {
        setSTagId(s_tagID);
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public void setTagId(int tagID) {
        setTagID(tagID);
    }

    public void setSID(int sID) {
        this.sID = sID;
    }
}
