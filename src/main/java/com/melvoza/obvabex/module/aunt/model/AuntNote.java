/*
 * Models one note attached to a day timestamp, with free text, a tags JSON string and an optional
 * image. It is tied to a cycle setting through both the setting's local id and its server id. The
 * full constructor stamps createTime and leaves id, serverId, deleteFlag and modifyTime at 0; the
 * no-arg constructor leaves createTime at 0 as well. hasNoContent tells whether any of the three
 * payloads is present.
 */
package com.melvoza.obvabex.module.aunt.model;

import app.util.DateUtils3;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AuntNote extends AuntBaseModel {

    /**
     * Boxed constants; comparing one with the int itemType through == unboxes it, so the
     * comparison is by value.
     */
    public static final Integer TYPE_ONE = 1;
    public static final Integer TYPE_TWO = 2;
    public static final Integer TYPE_THREE = 3;

    @SerializedName("id")
    private int id;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("deleteFlag")
    private int deleteFlag;
    @SerializedName("modifyTime")
    private long modifyTime;
    @SerializedName("auntCycleParameterSettingId")
    private int auntCycleParameterSettingId;
    @SerializedName("auntCycleParameterSettingServerId")
    private int auntCycleParameterSettingServerId;
    @SerializedName("itemType")
    private int itemType;
    @SerializedName("content")
    private String content;
    @SerializedName("timeStamp")
    private long timeStamp;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("tagsJson")
    private String tagsJson;
    @SerializedName("auntNoteImage")
    private AuntNoteImage auntNoteImage;
    @SerializedName("hasNode")
    private int hasNode;

    public AuntNote() {
    }

    /**
     * hasNode is taken as a byte and widened into the int field, so values set through here stay
     * within -128 to 127.
     */
    public AuntNote(int itemType, String content, long timeStamp,
                    String tagsJson, AuntNoteImage auntNoteImage, byte hasNode,
                    int auntCycleParameterSettingId, int auntCycleParameterSettingServerId) {
        // super() runs AuntBaseModel's initializers, so the note starts with the default sync
        // state and a syncTime taken at construction.
        super();
        this.itemType = itemType;
        this.content = content;
        this.timeStamp = timeStamp;
        this.tagsJson = tagsJson;
        this.auntNoteImage = auntNoteImage;
        // createTime is read from the clock rather than passed in; setCreateTime can overwrite it
        // afterwards.
        this.createTime = DateUtils3.getCurrentMillis();
        this.hasNode = hasNode;
        this.auntCycleParameterSettingId = auntCycleParameterSettingId;
        this.auntCycleParameterSettingServerId = auntCycleParameterSettingServerId;
    }

    public void setAuntNoteImage(AuntNoteImage auntNoteImage) {
        this.auntNoteImage = auntNoteImage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHasNode(int hasNode) {
        this.hasNode = hasNode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getAuntCycleParameterSettingId() {
        return auntCycleParameterSettingId;
    }

    public int getAuntCycleParameterSettingServerId() {
        return auntCycleParameterSettingServerId;
    }

    public AuntNoteImage getAuntNoteImage() {
        return auntNoteImage;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getHasNode() {
        return hasNode;
    }

    public int getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getServerId() {
        return serverId;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * True only when all three are absent: content and tagsJson both null or empty, and no image.
     * For example, content "", tagsJson null and image null give true, while an image with no text
     * gives false.
     */
    public boolean hasNoContent() {
        return TextUtils.isEmpty(content) && TextUtils.isEmpty(tagsJson) && auntNoteImage == null;
    }

    public void setAuntCycleParameterSettingId(int auntCycleParameterSettingId) {
        this.auntCycleParameterSettingId = auntCycleParameterSettingId;
    }

    public void setAuntCycleParameterSettingServerId(int auntCycleParameterSettingServerId) {
        this.auntCycleParameterSettingServerId = auntCycleParameterSettingServerId;
    }

    /**
     * getImage and getRecordJson return the same fields as getAuntNoteImage and getTagsJson.
     */
    public AuntNoteImage getImage() {
        return auntNoteImage;
    }

    public String getRecordJson() {
        return tagsJson;
    }
}
