/*
 * Holds one file attached to a note as a plain record: a local path, a server path, a name, size,
 * format and timestamps, tied to its note by notesID. Gson maps each field to the JSON key in its
 * @SerializedName. Because the class is Serializable, an instance can also go through Java
 * serialization. Several getters and setters are aliases that call the primary accessor, so both
 * spellings read or write the same field.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文件信息表
 * Notes_Attachment
 */
public class Notes_Attachment implements Serializable {

    // 文件编号
    @SerializedName("attachmentID")
    private int attachmentID;

    /**
     * sID is read by both getSID and getSid, and written by both setSID and setSid.
     */
    @SerializedName("sID")
    private int sID;

    // 文件名称
    @SerializedName("attachmentName")
    private String attachmentName;

    // 所属笔记编号
    @SerializedName("notesID")
    private int notesID;

    // 文件路径
    @SerializedName("attachmentPath")
    private String attachmentPath;

    // 删除标识，默认为0
    @SerializedName("deleteFlag")
    private byte deleteFlag;

    // 插入时间
    @SerializedName("insertTime")
    private long insertTime;

    // 修改时间
    @SerializedName("modifyTime")
    private long modifyTime;

    // 后台地址
    @SerializedName("serverPath")
    private String serverPath;

    // 文件大小
    @SerializedName("attachmentLength")
    private long attachmentLength;

    // 附件格式
    @SerializedName("attachmentFormat")
    private String attachmentFormat;

    /**
     * Only stores the value given. Nothing in this class derives serverPath from attachmentPath,
     * so the two paths must be set separately.
     */
    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    /**
     * Alias that delegates to setSID, so any change to how sID is stored belongs in setSID alone.
     */
    public void setSid(int sID) {
        setSID(sID);
    }

    public String getAttachmentFormat() {
        return attachmentFormat;
    }

    public int getAttachmentId() {
        return attachmentID;
    }

    /**
     * Alias of getAttachmentId. attachmentID numbers the attachment itself and is separate from
     * notesID, which names the owning note.
     */
    public int getId() {
        return getAttachmentId();
    }

    public long getAttachmentLength() {
        return attachmentLength;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    /**
     * Returns attachmentName, not the file part of attachmentPath; the name and the path are
     * independent fields.
     */
    public String getFileName() {
        return getAttachmentName();
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public String getPath() {
        return getAttachmentPath();
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public long getInsertTime() {
        return insertTime;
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

    public String getServerPath() {
        return serverPath;
    }

    public int getSID() {
        return sID;
    }

    public int getSid() {
        return getSID();
    }

    public void setAttachmentFormat(String attachmentFormat) {
        this.attachmentFormat = attachmentFormat;
    }

    public void setAttachmentId(int attachmentID) {
        this.attachmentID = attachmentID;
    }

    public void setAttachmentLength(long attachmentLength) {
        this.attachmentLength = attachmentLength;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    /**
     * Stored as given, with no check on the value's range.
     */
    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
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
}
