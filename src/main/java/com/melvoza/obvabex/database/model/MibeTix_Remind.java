/*
 * Describes a recurring bookkeeping reminder with source and target fund accounts, a tag, an
 * amount with currency, the repeat rule, an on/off switch and timestamps. The repeat rule is an
 * interval mode with day-of-month, month, day-of-week and week intervals, plus days in advance.
 * Gson maps the nested MibeTixFundInfo and MibeTixTag objects along with the plain fields.
 * isFixedAmount and isVariableAmount turn amountType into two checks. New instances start with a
 * zero amount, CNY with the ￥ symbol, the switch at 1 and reminderTime taken from
 * DateUtils3.getCurrentMillis().
 */
package com.melvoza.obvabex.database.model;

import app.util.DateUtils3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 周期性账目提醒
 */
public class MibeTix_Remind implements Serializable {

    /**
     * 账目提醒ID
     */
    @SerializedName("remindID")
    private int remindID;
    /**
     * 服务器提醒ID
     */
    @SerializedName("sID")
    private int sID;
    /**
     * 来源资金账户
     */
    @SerializedName("fromAccountFundInfo")
    private MibeTixFundInfo fromAccountFundInfo;
    /**
     * 目标资金账户
     */
    @SerializedName("toAccountFundInfo")
    private MibeTixFundInfo toAccountFundInfo;
    /**
     * 周期交易配对编码
     */
    @SerializedName("pairingCode")
    private String pairingCode;
    /**
     * 记账标签
     */
    @SerializedName("fTag")
    private MibeTixTag fTag;
    /**
     * 0：固定金额，其他动态金额
     */
    @SerializedName("amountType")
    private int amountType;
    /**
     * 交易金额
     */
    @SerializedName("amount")
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * 交易货币代码
     */
    @SerializedName("currencyCode")
    private String currencyCode = "CNY";
    /**
     * 货币符号
     */
    @SerializedName("currencySymbol")
    private String currencySymbol = "￥";
    /**
     * 备注
     */
    @SerializedName("remark")
    private String remark;
    /**
     * 删除标识
     */
    @SerializedName("deleteFlag")
    private int deleteFlag;
    /**
     * 重复间隔模式
     */
    @SerializedName("intervalMode")
    private int intervalMode;
    /**
     * 指定每月几号
     */
    @SerializedName("dayOfMonth")
    private int dayOfMonth;
    /**
     * 间隔几个月执行一次
     */
    @SerializedName("monthInterval")
    private int monthInterval;
    /**
     * 指定每周几
     */
    @SerializedName("dayOfWeek")
    private int dayOfWeek;
    /**
     * 指定间隔几周
     */
    @SerializedName("weekInterval")
    private int weekInterval;
    /**
     * 提前天数
     */
    @SerializedName("advanceDays")
    private int advanceDays;
    /**
     * 提醒开关
     */
    @SerializedName("remindSwitch")
    private int remindSwitch = 1;
    /**
     * 插入时间
     */
    @SerializedName("insertTime")
    private long insertTime;
    /**
     * 修改时间
     */
    @SerializedName("updateTime")
    private long updateTime;
    /**
     * 提醒时间
     */
    @SerializedName("reminderTime")
    private long reminderTime = DateUtils3.getCurrentMillis();
    /**
     * 提醒标识
     */
    @SerializedName("reminderFlag")
    private int reminderFlag;

    public int getWeekInterval() {
        return weekInterval;
    }

    /**
     * Returns the nested tag object itself, so changes made through its setters also show in this
     * reminder.
     */
    public MibeTixTag getFTag() {
        return fTag;
    }

    public int getSID() {
        return sID;
    }

    /**
     * <p>
     * 固定金额
     */
    public boolean isFixedAmount() {
        // Only amountType 0 counts as fixed; with 0, isVariableAmount returns false.
        return amountType == 0;
    }

    /**
     * <p>
     * 变动金额
     */
    public boolean isVariableAmount() {
        // Only values above zero count: amountType 2 gives true here and false in isFixedAmount,
        // while a negative value passes neither check.
        return amountType > 0;
    }

    public void setAdvanceDays(int advanceDays) {
        this.advanceDays = advanceDays;
    }

    /**
     * Stored as given; null replaces the BigDecimal.ZERO default.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    /**
     * Code and symbol are separate fields, so setting one leaves the CNY or ￥ default of the other
     * in place.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Stored unchecked, so values outside 1..31 are kept as given.
     */
    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setFromAccountFundInfo(MibeTixFundInfo fromAccountFundInfo) {
        this.fromAccountFundInfo = fromAccountFundInfo;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    /**
     * Stored without checks. Nothing in this class ties intervalMode to which of dayOfMonth,
     * monthInterval, dayOfWeek or weekInterval is filled, so all four keep whatever was set.
     */
    public void setIntervalMode(int intervalMode) {
        this.intervalMode = intervalMode;
    }

    public void setMonthInterval(int monthInterval) {
        this.monthInterval = monthInterval;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindID(int remindID) {
        this.remindID = remindID;
    }

    /**
     * Overrides the initial value 1; no method here tests the switch.
     */
    public void setRemindSwitch(int remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public void setReminderFlag(int reminderFlag) {
        this.reminderFlag = reminderFlag;
    }

    /**
     * Replaces the value captured from DateUtils3.getCurrentMillis() when the object was built.
     */
    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setToAccountFundInfo(MibeTixFundInfo toAccountFundInfo) {
        this.toAccountFundInfo = toAccountFundInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * No range check: an interval of 0 or a negative one is stored as given.
     */
    public void setWeekInterval(int weekInterval) {
        this.weekInterval = weekInterval;
    }

    public int getAdvanceDays() {
        return advanceDays;
    }

    public void setFTag(MibeTixTag fTag) {
        this.fTag = fTag;
    }

    /**
     * BigDecimal.ZERO on a new reminder, even when amountType marks a variable amount.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setSID(int sID) {
        this.sID = sID;
    }

    /**
     * Raw value behind isFixedAmount and isVariableAmount.
     */
    public int getAmountType() {
        return amountType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * An int here, whereas the media records use a byte deleteFlag.
     */
    public int getDeleteFlag() {
        return deleteFlag;
    }

    public MibeTixFundInfo getFromAccountFundInfo() {
        return fromAccountFundInfo;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getIntervalMode() {
        return intervalMode;
    }

    public int getMonthInterval() {
        return monthInterval;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public String getRemark() {
        return remark;
    }

    public int getRemindID() {
        return remindID;
    }

    /**
     * Second spelling of getRemindID; it delegates, so overriding getRemindID changes both.
     */
    public int getRemindId() {
        return getRemindID();
    }

    public int getRemindSwitch() {
        return remindSwitch;
    }

    public int getReminderFlag() {
        return reminderFlag;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public MibeTixFundInfo getToAccountFundInfo() {
        return toAccountFundInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
