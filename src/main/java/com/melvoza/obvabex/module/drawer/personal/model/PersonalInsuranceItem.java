/*
 * Describes one payment or claim entry under an insurance policy as String fields annotated with
 * DetailField, four of which carry mandatory = 1. It also carries an int itemType guarded by a
 * transient shadow field. getItemType lets a positive itemTypeCache override itemType, and
 * setItemType clears that shadow, so the last explicit set wins. Only the no-arg constructor calls
 * DefaultValueFiller.fillDefaults.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

import com.google.gson.annotations.SerializedName;

//保险项目
public class PersonalInsuranceItem {

    /**
     * Being transient, this is skipped by Gson under its default settings; its starting value of 0
     * is what getItemType treats as no override.
     */
    @SerializedName("a")
    private transient int itemTypeCache;
    @SerializedName("itemType")
    private int itemType;

    @DetailField(fieldName = "缴费金额", mandatory = 1, order = 1)
    private String paymentAmount;//缴费金额  1

    @DetailField(fieldName = "付款时间", mandatory = 1, order = 2)
    private String paymentTime;//付款时间 2

    @DetailField(fieldName = "付款方式", order = 3)
    private String paymentType;//付款方式 3

    @DetailField(fieldName = "备注", order = 6)
    private String remarks;//备注 6

    @DetailField(fieldName = "出险记录", mandatory = 1, order = 4)
    private String riskRecord;//出险记录 4

    @DetailField(fieldName = "出险时间", mandatory = 1, order = 5)
    private String riskRecordTime;//出险时间 5

    /**
     * Example: with itemTypeCache 3 and itemType 1 this returns 3 and leaves itemType at 3; with
     * the cache at 0 or below it returns itemType untouched. The getter can therefore change the
     * field that a serializer reads later.
     */
    public int getItemType() {
        int cache = itemTypeCache;
        if (cache > 0)
            itemType = itemTypeCache;
        return itemType;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRiskRecord() {
        return riskRecord;
    }

    public String getRiskRecordTime() {
        return riskRecordTime;
    }

    /**
     * Zeroing the cache first keeps an older positive cache from replacing the new value at the
     * next getItemType call.
     */
    public void setItemType(int itemType) {
        itemTypeCache = 0;
        this.itemType = itemType;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRiskRecord(String riskRecord) {
        this.riskRecord = riskRecord;
    }

    public void setRiskRecordTime(String riskRecordTime) {
        this.riskRecordTime = riskRecordTime;
    }

    /**
     * Sets only itemType and does not call fillDefaults, so the String fields stay null until set.
     */
    public PersonalInsuranceItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * fillDefaults receives the object with itemType 0 and every String field null.
     */
    public PersonalInsuranceItem() {
        DefaultValueFiller.fillDefaults(this);
    }
}
