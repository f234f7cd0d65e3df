/*
 * Describes one property-fee payment (amount, payment method, payment time and remarks) as String
 * fields labelled by DetailField, with order values 1 through 4. Amount and method are marked
 * mandatory = 1. The no-arg constructor calls DefaultValueFiller.fillDefaults, and the rest are
 * unchecked accessors.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class PropertyFeeItem {

    /**
     * Declared first but ordered third; unlike the payment time in PersonalInsuranceItem, this one
     * is not marked mandatory.
     */
    @DetailField(fieldName = "缴费时间", order = 3)
    private String paymentTime;//缴费时间 3

    @DetailField(fieldName = "缴费方式", mandatory = 1, order = 2)
    private String paymentType;//缴费方式 2

    @DetailField(fieldName = "金额", mandatory = 1, order = 1)
    private String amountOfMoney;//金额 1

    @DetailField(fieldName = "备注", order = 4)
    private String remarks;//备注 4

    public String getAmountOfMoney() {
        return amountOfMoney;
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

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * None of the four fields has an initializer, so fillDefaults receives them all as null.
     */
    public PropertyFeeItem() {
        DefaultValueFiller.fillDefaults(this);
    }
}
