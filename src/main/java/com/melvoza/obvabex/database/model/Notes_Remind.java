/*
 * Holds one reminder attached to a note: when it fires, how far in advance, whether it is on, its
 * mode, repeat dates or weekdays, a memorial-day flag, a countdown and a date type. Gson maps each
 * field by its @SerializedName, and Serializable allows Java serialization. Parcelable lets a
 * reminder travel in Android Parcels through writeToParcel, the protected Parcel constructor and
 * CREATOR. setReminderDate changes its input, trimming the time to the start of its minute; the
 * other accessors store and return values as given, and several are aliases.
 */
package com.melvoza.obvabex.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * 提醒表
 * Notes_Remind
 */
public class Notes_Remind implements Serializable, Parcelable {
    //提醒编号
    @SerializedName("remindID")
    private int remindID;
    /**
     * sID is read by getSID and its alias getServerId, and is written by setSID.
     */
    @SerializedName("sID")
    private int sID;
    //所属笔记ID
    @SerializedName("notesID")
    private int notesID;
    //闹钟提醒时间
    @SerializedName("reminderTime")
    private long reminderTime;
    //提醒提前多久，单位毫秒
    @SerializedName("advanceTime")
    private long advanceTime;
    //提醒开关
    @SerializedName("remindSwitch")
    private byte remindSwitch;
    //提醒模式
    @SerializedName("remindMode")
    private byte remindMode;
    //周期日期 多个以逗号分隔
    @SerializedName("repeatDate")
    private String repeatDate;
    //星期 多个以逗号分割
    @SerializedName("repeatWeek")
    private String repeatWeek;
    //纪念日
    @SerializedName("memorialDay")
    private byte memorialDay;
    //删除标志
    @SerializedName("deleteFlag")
    private byte deleteFlag;
    //插入时间
    @SerializedName("insertTime")
    private long insertTime;
    //更新时间
    @SerializedName("updateTime")
    private long updateTime;
    //倒计时时间
    @SerializedName("countDown")
    private int countDown;
    //日期类型
    @SerializedName("dateType")
    private byte dateType;

    /**
     * Leaves fields at their Java defaults: remindSwitch, remindMode and deleteFlag at 0, and the
     * String fields at null.
     */
    public Notes_Remind() {
    }

    public void setDateType(byte dateType) {
        this.dateType = dateType;
    }

    public void setDeleteFlag(byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setMemorialDay(byte memorialDay) {
        this.memorialDay = memorialDay;
    }

    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }

    public void setNotesId(int notesID) {
        setNotesID(notesID);
    }

    public void setRemindID(int remindID) {
        this.remindID = remindID;
    }

    public void setRemindMode(byte remindMode) {
        this.remindMode = remindMode;
    }

    public void setRemindSwitch(byte remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    //将两个时间字段清零后保存为提醒时间
    public void setReminderDate(long time) {
        // DateTime(long) interprets the instant in the default time zone. Only the seconds and
        // milliseconds are cleared, so the minute stays as given.
        DateTime dt = new DateTime(time);
        // Example: an instant at 08:30:47.250 becomes 08:30:00.000, dropping 47,250 ms. As a
        // result, any two times within the same minute store the same reminderTime.
        long dDt = dt.withSecondOfMinute(0).withMillisOfSecond(0).getMillis();
        this.reminderTime = dDt;
    }

    public void setRepeatDate(String repeatDate) {
        this.repeatDate = repeatDate;
    }

    public void setRepeatWeek(String repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    public long getAdvanceTime() {
        return advanceTime;
    }

    public int getCountDown() {
        return countDown;
    }

    public byte getDateType() {
        return dateType;
    }

    public byte getDeleteFlag() {
        return deleteFlag;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public byte getMemorialDay() {
        return memorialDay;
    }

    public int getNotesID() {
        return notesID;
    }

    /**
     * getNoteId and getNotesId both delegate to getNotesID, so all three spellings return the same
     * field.
     */
    public int getNoteId() {
        return getNotesID();
    }

    public int getNotesId() {
        return getNotesID();
    }

    public int getRemindID() {
        return remindID;
    }

    public int getId() {
        return getRemindID();
    }

    public byte getRemindMode() {
        return remindMode;
    }

    /**
     * Alias of getRemindMode: the repeat mode and the remind mode are the same stored byte.
     */
    public byte getRepeatMode() {
        return getRemindMode();
    }

    /** 1 when a one-off (mode 0) reminder comes back every year: the memorial-day flag. */
    public byte getRepeatFlag() {
        return getMemorialDay();
    }

    public byte getRemindSwitch() {
        return remindSwitch;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    /**
     * Returns reminderTime. That is the minute-aligned value from setReminderDate, or whatever
     * Gson or a Parcel placed there.
     */
    public long getRemindTime() {
        return getReminderTime();
    }

    public String getRepeatDate() {
        return repeatDate;
    }

    public String getRepeatWeek() {
        return repeatWeek;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSID() {
        return sID;
    }

    public int getServerId() {
        return getSID();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // advanceTime is written first, although it is declared fifth, and the Parcel constructor
        // also reads it first. This order, not the declaration order, is what writer and reader
        // must share.
        dest.writeLong(this.advanceTime);
        // Fifteen values are written in all, each read back by the matching read call at the same
        // position. A mismatch shifts every later field.
        dest.writeInt(this.remindID);
        dest.writeInt(this.sID);
        dest.writeInt(this.notesID);
        dest.writeByte(this.remindSwitch);
        dest.writeByte(this.remindMode);
        dest.writeLong(this.reminderTime);
        dest.writeString(this.repeatDate);
        dest.writeString(this.repeatWeek);
        dest.writeByte(this.memorialDay);
        dest.writeByte(this.deleteFlag);
        dest.writeLong(this.insertTime);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.countDown);
        dest.writeByte(this.dateType);
    }

    public void setAdvanceTime(long advanceTime) {
        this.advanceTime = advanceTime;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    protected Notes_Remind(Parcel in) {
        this.advanceTime = in.readLong();
        this.remindID = in.readInt();
        this.sID = in.readInt();
        this.notesID = in.readInt();
        this.remindSwitch = in.readByte();
        this.remindMode = in.readByte();
        // reminderTime is restored as written, without going through setReminderDate, so it is not
        // truncated again.
        this.reminderTime = in.readLong();
        this.repeatDate = in.readString();
        this.repeatWeek = in.readString();
        this.memorialDay = in.readByte();
        this.deleteFlag = in.readByte();
        this.insertTime = in.readLong();
        this.updateTime = in.readLong();
        this.countDown = in.readInt();
        this.dateType = in.readByte();
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the flattened data.
        return 0;
    }

    /**
     * Android uses this to rebuild reminders and reminder arrays from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<Notes_Remind> CREATOR = new Parcelable.Creator<Notes_Remind>() {
        @Override
        public Notes_Remind createFromParcel(Parcel source) {
            return new Notes_Remind(source);
        }

        @Override
        public Notes_Remind[] newArray(int size) {
            return new Notes_Remind[size];
        }
    };
}
