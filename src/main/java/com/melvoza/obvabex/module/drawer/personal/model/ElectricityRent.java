/*
 * Holds one electricity account's details in eight String fields, labelled through @DetailField
 * with order values 0 to 7. The constructor passes the object to DefaultValueFiller.fillDefaults,
 * and from then on only plain getters and setters read or replace single fields.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

/**
 * 电费
 */
public class ElectricityRent {
    @DetailField(fieldName = "户名", order = 0)
    private String accountName;
    @DetailField(fieldName = "户号", order = 1)
    private String accountNumber;
    @DetailField(fieldName = "缴费周期", order = 2)
    private String paymentCycle;
    @DetailField(fieldName = "缴费时间", order = 3)
    private String paymentTime;
    @DetailField(fieldName = "单价", order = 4)
    private String unitPrice;
    /**
     * telephone alone sets type = 2 in its annotation, while the other seven fields leave type
     * unset, so a field that should be handled the same way needs the same setting.
     */
    @DetailField(fieldName = "客服电话", order = 5, type = 2)
    private String telephone;
    @DetailField(fieldName = "网址", order = 6)
    private String website;
    @DetailField(fieldName = "备注", order = 7)
    private String remarks;

    /**
     * Defaults are filled inside the constructor, so a setter called on the finished object
     * replaces the filled value.
     */
    public ElectricityRent() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getPaymentCycle() {
        return paymentCycle;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Setters store the argument unchanged, with no check for null, empty or format. unitPrice and
     * paymentCycle are text, so no arithmetic or date handling happens here.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
