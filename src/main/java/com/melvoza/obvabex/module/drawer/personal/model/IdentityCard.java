/*
 * Holds one identity card's nine String fields, labelled through @DetailField. The constructor
 * runs DefaultValueFiller.fillDefaults, and plain getters and setters then read or replace single
 * fields with no validation.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

/**
 * 身份证，属于个人证件
 */
public class IdentityCard {
    /**
     * Order values start negative and run from -3 to 5, so name has the smallest value and remarks
     * the largest. A new field needs a value not already used.
     */
    @DetailField(fieldName = "姓名", order = -3)
    private String name;

    @DetailField(fieldName = "性别", order = -2)
    private String gander;

    @DetailField(fieldName = "民族", order = -1)
    private String ethnic;

    @DetailField(fieldName = "生日", order = 0)
    private String birthday;

    @DetailField(fieldName = "地址", order = 1)
    private String address;

    /**
     * The card number is stored as a String, so leading zeros and any letters are kept as entered,
     * where a numeric type would lose or reject them.
     */
    @DetailField(fieldName = "身份证号", order = 2)
    private String code;

    @DetailField(fieldName = "有效期限", order = 3)
    private String validityPeriod;

    @DetailField(fieldName = "签发机关", order = 4)
    private String issuingAuthority;

    @DetailField(fieldName = "备注", order = 5)
    private String remarks;

    /**
     * Defaults are filled before the constructor returns, so a setter called afterwards replaces
     * the filled value.
     */
    public IdentityCard() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getGander() {
        return gander;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters store the argument unchanged, including null or empty, and check neither the format
     * of the card number nor the dates.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
