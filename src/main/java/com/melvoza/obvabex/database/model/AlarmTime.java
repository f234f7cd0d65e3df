/*
 * Holds one reminder time for an alarm, linked to its parent through alarm_id, with Gson key names
 * fixed by @SerializedName. getTime and setTime are aliases that delegate to the remind_time
 * accessors.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类名称：AlarmTime
 * 类描述：闹钟提醒时间Bean
 */
public class AlarmTime implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits. Changing the value makes those instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3985558165361469047L;

    /**
     * alarm表_id
     */
    @SerializedName("id")
    private int id;
    /**
     * alarm表服务端_id
     */
    @SerializedName("sID")
    private int sID;
    /**
     * alarm表主键Id
     */
    @SerializedName("alarm_id")
    private int alarm_id;
    /**
     * alarm表提醒时间
     */
    @SerializedName("remind_time")
    private long remind_time;


    /**
     * alarm表的删除标识
     */
    @SerializedName("deleteFlag")
    private byte deleteFlag;


    public int getAlarmId() {
        return alarm_id;
    }


    public byte getDeleteFlag() {
        return deleteFlag;
    }


    public long getRemindTime() {
        return remind_time;
    }

    public long getTime() {
        return getRemindTime();
    }


    public int getSID() {
        return sID;
    }


    public void setAlarmId(int alarmId) {
        this.alarm_id = alarmId;
    }


    /**
     * The delete flag is a byte, so an int value has to be cast, as in (byte) 1.
     */
    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }


    public void setId(int id) {
        this.id = id;
    }


    public void setRemindTime(long remindTime) {
        this.remind_time = remindTime;
    }

    public void setTime(long remindTime) {
        setRemindTime(remindTime);
    }


    public void setSID(int sID) {
        this.sID = sID;
    }


}
