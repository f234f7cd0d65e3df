/*
 * Holds a property-fee account (holder name and number, payment cycle and time, area, unit price,
 * service phone, website and remarks) as String fields labelled by DetailField, with order values
 * 0 through 8. The no-arg constructor passes the object to DefaultValueFiller.fillDefaults, and
 * the other methods are plain accessors.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//物业费
public class PropertyFee {
    @DetailField(fieldName = "户名", order = 0)
    private String accountName;//户名
    @DetailField(fieldName = "户号", order = 1)
    private String accountNumber;//户号

    /**
     * This is the only field with an initializer, and Java runs it before the constructor body, so
     * count already holds "0" when fillDefaults is called while every other field is still null.
     * Area and unit price are text, so nothing here multiplies them or checks that they are
     * numeric.
     */
    @DetailField(fieldName = "面积", order = 4)
    private String count = "0";//面积

    @DetailField(fieldName = "缴费周期", order = 2)
    private String paymentCycle;//缴费周期
    @DetailField(fieldName = "缴费时间", order = 3)
    private String paymentTime;//缴费时间
    @DetailField(fieldName = "备注", order = 8)
    private String remarks;//备注
    @DetailField(fieldName = "单价", order = 5)
    private String unitPrice;//单价

    /**
     * This is the only annotation in this class that sets type, here to 2.
     */
    @DetailField(fieldName = "客服电话", type = 2, order = 6)
    private String telephone;//客服电话

    @DetailField(fieldName = "网址", order = 7)
    private String website;//网址

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCount() {
        return count;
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

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Accepts any String, null included, replacing the "0" start value.
     */
    public void setCount(String count) {
        this.count = count;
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

    public PropertyFee() {
        DefaultValueFiller.fillDefaults(this);
    }
}
