/*
 * Holds one gas account's details in eight String fields, labelled by @DetailField with order
 * values 0 to 7. The constructor applies DefaultValueFiller.fillDefaults, and every other method
 * only reads or replaces a single field.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

/**
 * 燃气费
 */
public class GasFee {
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
     * Only telephone sets type = 2 here; the other seven annotations leave type unset, matching
     * the electricity account's layout.
     */
    @DetailField(fieldName = "客服电话", order = 5, type = 2)
    private String telephone;
    @DetailField(fieldName = "网址", order = 6)
    private String website;
    @DetailField(fieldName = "备注", order = 7)
    private String remarks;

    /**
     * The constructor fills defaults before returning, so values set afterwards through setters
     * replace them.
     */
    public GasFee() {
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
     * Each setter stores its argument as given, null and empty strings included. Prices and cycles
     * stay plain text with no parsing or range check.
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
