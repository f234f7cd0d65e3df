/*
 * Holds one travel pass's details in seven String fields labelled by @DetailField. The constructor
 * runs DefaultValueFiller.fillDefaults, and the getters and setters then read or replace single
 * fields without checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class HongKongAndMacauPass {
    @DetailField(fieldName = "姓名(中/英)", order = 1)
    private String name;
    @DetailField(fieldName = "证号", order = 2)
    private String number;
    @DetailField(fieldName = "有效期限", order = 3)
    private String validityPeriod;
    @DetailField(fieldName = "出生日期", order = 4)
    private String birthday;
    @DetailField(fieldName = "性别", order = 5)
    private String gander;
    /**
     * Order values skip 6: they run 1 to 5, then 7 for issuingAddress and 8 for remarks.
     */
    @DetailField(fieldName = "签发地点", order = 7)
    private String issuingAddress;
    @DetailField(fieldName = "备注", order = 8)
    private String remarks;

    /**
     * Defaults are filled before the constructor returns, so a later setter call replaces the
     * filled value.
     */
    public HongKongAndMacauPass() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGander() {
        return gander;
    }

    public String getIssuingAddress() {
        return issuingAddress;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters assign the argument as given. birthday and validityPeriod are text, so no date
     * parsing or ordering happens here.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIssuingAddress(String issuingAddress) {
        this.issuingAddress = issuingAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
