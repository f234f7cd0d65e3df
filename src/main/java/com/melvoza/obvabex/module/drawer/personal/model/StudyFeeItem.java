/*
 * Holds one payment entry as four String fields tagged by DetailField and ordered 1 to 4.
 * DefaultValueFiller.fillDefaults receives the object on construction, and the fields are exposed
 * through plain getters and setters.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class StudyFeeItem {
    /**
     * amountOfMoney and paymentType set mandatory = 1, while the other two fields leave mandatory
     * at its default. The amount stays a String, so no numeric check or arithmetic happens here.
     */
    @DetailField(fieldName = "金额",order = 1,mandatory = 1) private String amountOfMoney;
    @DetailField(fieldName = "缴费方式",order = 2,mandatory = 1) private String paymentType;
    @DetailField(fieldName = "缴费时间",order = 3) private String paymentTime;
    @DetailField(fieldName = "备注",order = 4) private String remarks;
    public StudyFeeItem(){
        DefaultValueFiller.fillDefaults(this);
    }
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
}
