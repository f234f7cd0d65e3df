/*
 * Holds a water-bill payment record as eight strings, each tagged through DetailField with a label
 * and an order from 0 to 7 in declaration order. The constructor runs
 * DefaultValueFiller.fillDefaults on the new object first, and the getters and setters then read
 * and write the fields directly without checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//水费缴费信息
public class WaterRent {
    @DetailField(fieldName = "户名", order = 0)
    private String accountName;
    @DetailField(fieldName = "户号", order = 1)
    private String accountNumber;
    @DetailField(fieldName = "缴费周期", order = 2)
    private String paymentCycle;
    @DetailField(fieldName = "缴费时间", order = 3)
    private String paymentTime;
    /**
     * unitPrice is kept as text, so any arithmetic with usage amounts must parse it first.
     */
    @DetailField(fieldName = "单价", order = 4)
    private String unitPrice;
    /**
     * telephone is the only field here with type = 2 in its annotation; the other fields leave
     * type at its default.
     */
    @DetailField(fieldName = "客服电话", order = 5, type = 2)
    private String telephone;
    @DetailField(fieldName = "网址", order = 6)
    private String website;
    @DetailField(fieldName = "备注", order = 7)
    private String remarks;

    /**
     * Passing this to fillDefaults before returning means any values it sets are present before
     * any setter runs.
     */
    public WaterRent() {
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
