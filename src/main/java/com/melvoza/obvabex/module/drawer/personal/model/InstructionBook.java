/*
 * Holds one product manual's details in nine String fields, labelled by @DetailField with order
 * values 0 to 8. The constructor applies DefaultValueFiller.fillDefaults, and the getters and
 * setters then read or replace single fields without checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class InstructionBook {
    @DetailField(fieldName = "名称", order = 0)
    private String name;
    @DetailField(fieldName = "品牌", order = 1)
    private String brand;
    @DetailField(fieldName = "购买日期", order = 2)
    private String dateOfPurchase;
    /**
     * dateOfPurchase and warrantyPeriod are separate free-text fields, so nothing here works out
     * an expiry date from them.
     */
    @DetailField(fieldName = "保修期限", order = 3)
    private String warrantyPeriod;
    @DetailField(fieldName = "厂家", order = 4)
    private String factory;
    @DetailField(fieldName = "售后地址", order = 5)
    private String afterSalesAddress;
    /**
     * phone is the only field here that sets type = 2 in its annotation; the other eight leave
     * type unset.
     */
    @DetailField(fieldName = "售后电话", order = 6, type = 2)
    private String phone;
    @DetailField(fieldName = "网址", order = 7)
    private String website;
    @DetailField(fieldName = "备注", order = 8)
    private String remarks;

    /**
     * fillDefaults runs before the object is returned, so any setter call afterwards takes the
     * place of the filled value.
     */
    public InstructionBook() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAfterSalesAddress() {
        return afterSalesAddress;
    }

    public String getBrand() {
        return brand;
    }

    public String getDateOfPurchase() {
        return dateOfPurchase;
    }

    public String getFactory() {
        return factory;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getWarrantyPeriod() {
        return warrantyPeriod;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Each setter stores its argument as given, null and empty included, with no check on the
     * phone number or website format.
     */
    public void setAfterSalesAddress(String afterSalesAddress) {
        this.afterSalesAddress = afterSalesAddress;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDateOfPurchase(String dateOfPurchase) {
        this.dateOfPurchase = dateOfPurchase;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setWarrantyPeriod(String warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
