/*
 * Holds a marriage certificate's details as seven plain strings. Each string is tagged with
 * DetailField, which carries a display order and a label. The constructor passes the new object to
 * DefaultValueFiller.fillDefaults, so whatever that helper assigns is in place before any setter
 * runs, and a later setter call replaces it. Getters and setters only read or store a field and do
 * no checks, so null or empty values pass straight through.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MarriageCertificate {

    /**
     * Order values in this class run 1 to 7 with no gaps or repeats, so a new field needs its own
     * number, placed relative to these.
     */
    @DetailField(order = 1, fieldName = "持有人")
    private String holder; // 持有人

    @DetailField(order = 2, fieldName = "登记日期")
    private String registrationDate; // 登记日期

    @DetailField(order = 3, fieldName = "证号")
    private String number; // 证号

    /**
     * The field and both of its accessors use the spelling gander, so anything that looks the
     * field up by name has to match that spelling.
     */
    @DetailField(order = 4, fieldName = "性别")
    private String gander; // 性别

    @DetailField(order = 5, fieldName = "身份证号")
    private String idNumber; // 身份证号

    @DetailField(order = 6, fieldName = "签发机关")
    private String issuingAuthority; // 签发机关

    @DetailField(order = 7, fieldName = "备注")
    private String remarks; // 备注

    public MarriageCertificate() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MarriageCertificate#gander  性别
     */
    public String getGander() {
        return gander;
    }

    /**
     * @see MarriageCertificate#holder  持有人
     */
    public String getHolder() {
        return holder;
    }

    /**
     * @see MarriageCertificate#idNumber 身份证号
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * @see MarriageCertificate#issuingAuthority 签发机关
     */
    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    /**
     * @see MarriageCertificate#number 号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * @see MarriageCertificate#registrationDate 登记日期
     */
    public String getRegistrationDate() {
        return registrationDate;
    }

    /**
     * @see MarriageCertificate#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /** 性别 */
    public void setGander(String gander) {
        this.gander = gander;
    }

    /** 持有人 */
    public void setHolder(String holder) {
        this.holder = holder;
    }

    /** 身份证号 */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /** 签发机关 */
    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    /** 号码 */
    public void setNumber(String number) {
        this.number = number;
    }

    /** 登记日期 */
    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
