/*
 * Holds one water payment entry as strings: usage in tons, amount, payment method, payment time
 * and remarks, each tagged through DetailField with orders 1 to 5.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java serialization; all five fields are
 * Strings, which are themselves serializable.
 */
public class WaterRentItem implements Serializable {
    /**
     * The first three fields carry mandatory = 1 in their annotation, and paymentTime and remarks
     * do not.
     */
    @DetailField(fieldName = "用水(吨)", order = 1, mandatory = 1)
    private String count;
    @DetailField(fieldName = "金额", order = 2, mandatory = 1)
    private String amountOfMoney;
    @DetailField(fieldName = "缴费方式", order = 3, mandatory = 1)
    private String paymentType;
    @DetailField(fieldName = "缴费时间", order = 4)
    private String paymentTime;
    @DetailField(fieldName = "备注", order = 5)
    private String remarks;

    /**
     * fillDefaults runs on the new object before it is returned.
     */
    public WaterRentItem() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAmountOfMoney() {
        return amountOfMoney;
    }

    public String getCount() {
        return count;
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

    public void setAmountOfMoney(String amountOfMoney) {
        this.amountOfMoney = amountOfMoney;
    }

    public void setCount(String count) {
        this.count = count;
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
}
