/*
 * Represents one day on the period timeline, with a type code, a display message, a timestamp and
 * an edited flag. getItemType drives the multi-item adapter's layout choice, and getTypeLabel maps
 * codes to display labels.
 */
package com.melvoza.obvabex.module.aunt.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuntTimeSpeed implements MultiItemEntity, Serializable {

    @SerializedName("itemType")
    private int itemType;
    @SerializedName("msg")
    private String msg;
    @SerializedName("timeStamp")
    private long timeStamp;
    @SerializedName("recentIsEdited")
    private int recentIsEdited;

    public AuntTimeSpeed() {

    }

    public String getTypeLabel() {
        // Codes 1, 2 and 6 give the menstrual-period label, 3 and 5 the danger-period label and 4
        // the safe-period label. Any other code, including 0, gives the not-recorded label.
        switch (itemType) {
            case 1:
            case 2:
            case 6:
                return "月经期";
            case 3:
            case 5:
                return "危险期";
            case 4:
                return "安全期";
            default:
                return "未记录";
        }
    }

    public String getMsg() {
        return msg;
    }

    public int getRecentIsEdited() {
        return recentIsEdited;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecentIsEdited(int recentIsEdited) {
        this.recentIsEdited = recentIsEdited;
    }

    public AuntTimeSpeed(int itemType, String msg, long timeStamp, int recentIsEdited) {
        super();
        this.itemType = itemType;
        this.msg = msg;
        this.timeStamp = timeStamp;
        this.recentIsEdited = recentIsEdited;
    }

    public AuntTimeSpeed(int itemType, String msg, long timeStamp) {
        // Defaults the edited flag to 0, which the adapter's findFirstNotEdited treats as not
        // edited.
        this(itemType, msg, timeStamp, 0);
    }

    /**
     * getDate and getTime both return timeStamp; setMarkFlag and setMarkText below forward to the
     * edited flag and to msg.
     */
    public long getDate() {
        return timeStamp;
    }

    public long getTime() {
        return timeStamp;
    }

    public String getTitle() {
        return getTypeLabel();
    }

    public void setMarkFlag(int markFlag) {
        setRecentIsEdited(markFlag);
    }

    public void setMarkText(String markText) {
        setMsg(markText);
    }
}
