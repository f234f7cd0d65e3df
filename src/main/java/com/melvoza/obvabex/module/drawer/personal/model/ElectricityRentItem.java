/*
 * Holds one payment entry in five String fields. count, amountOfMoney and paymentType carry
 * mandatory = 1 in @DetailField, while paymentTime and remarks do not. The constructor runs
 * DefaultValueFiller.fillDefaults before the accessors are used.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class ElectricityRentItem {
    /**
     * Order values here run from 1 to 5 rather than starting at 0. They are distinct, so each
     * field keeps its own position.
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

    public ElectricityRentItem() {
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

    /**
     * Setters do not enforce the mandatory flag. They accept null or empty input for every field,
     * including the three marked mandatory.
     */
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
