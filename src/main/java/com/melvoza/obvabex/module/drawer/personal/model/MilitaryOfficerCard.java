/*
 * Holds a military officer card's details as twelve plain strings, each tagged with DetailField
 * giving an order from 1 to 12 and a display label. The constructor passes the new object to
 * DefaultValueFiller.fillDefaults before returning, so those values exist until a setter replaces
 * them. Getters and setters are listed alphabetically rather than by order, and they do no
 * checking. Date-like fields such as birthday and validityPeriod are free text that is never
 * parsed or compared.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MilitaryOfficerCard {

    /**
     * Orders run 1 to 12 in the same sequence as the field declarations. Inserting a field in the
     * middle while keeping that match means renumbering every later field.
     */
    @DetailField(order = 1, fieldName = "姓名")
    private String name; // 姓名

    /**
     * Spelled gander here and in getGander and setGander, as in MarriageCertificate.
     */
    @DetailField(order = 2, fieldName = "性别")
    private String gander; // 性别

    @DetailField(order = 3, fieldName = "籍贯")
    private String birthplace; // 籍贯

    @DetailField(order = 4, fieldName = "编号")
    private String numbering; // 编号

    @DetailField(order = 5, fieldName = "民族")
    private String nationality; // 民族

    /**
     * Stored exactly as given; nothing here checks its format or relates it to validityPeriod.
     */
    @DetailField(order = 6, fieldName = "出生日期")
    private String birthday; // 出生日期

    @DetailField(order = 7, fieldName = "部别")
    private String part; // 部别

    @DetailField(order = 8, fieldName = "职务")
    private String post; // 职务

    @DetailField(order = 9, fieldName = "衔级")
    private String rank; // 衔级

    @DetailField(order = 10, fieldName = "发证机关")
    private String issuingAuthority; // 发证机关

    /**
     * A single string, so this class does not constrain whether it holds a date, a range or other
     * text.
     */
    @DetailField(order = 11, fieldName = "有效期")
    private String validityPeriod; // 有效期

    @DetailField(order = 12, fieldName = "备注")
    private String remarks; // 备注

    public MilitaryOfficerCard() {
        // Setters assign unconditionally, so any value fillDefaults leaves here is overwritten by
        // the first matching setter call.
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MilitaryOfficerCard#birthday  出生日期
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * @see MilitaryOfficerCard#birthplace  籍贯
     */
    public String getBirthplace() {
        return birthplace;
    }

    /**
     * @see MilitaryOfficerCard#gander  性别
     */
    public String getGander() {
        return gander;
    }

    /**
     * @see MilitaryOfficerCard#issuingAuthority 发证机关
     */
    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    /**
     * @see MilitaryOfficerCard#name  姓名
     */
    public String getName() {
        return name;
    }

    /**
     * @see MilitaryOfficerCard#nationality 民族
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * @see MilitaryOfficerCard#numbering  编号
     */
    public String getNumbering() {
        return numbering;
    }

    /**
     * @see MilitaryOfficerCard#part  部别
     */
    public String getPart() {
        return part;
    }

    /**
     * @see MilitaryOfficerCard#post  职务
     */
    public String getPost() {
        return post;
    }

    /**
     * @see MilitaryOfficerCard#rank  衔级
     */
    public String getRank() {
        return rank;
    }

    /**
     * @see MilitaryOfficerCard#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @see MilitaryOfficerCard#validityPeriod 有效期
     */
    public String getValidityPeriod() {
        return validityPeriod;
    }

    /** 出生日期 */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 籍贯 */
    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    /** 性别 */
    public void setGander(String gander) {
        this.gander = gander;
    }

    /** 发证机关 */
    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    /** 姓名 */
    public void setName(String name) {
        this.name = name;
    }

    /** 民族 */
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /** 编号 */
    public void setNumbering(String numbering) {
        this.numbering = numbering;
    }

    /** 部别 */
    public void setPart(String part) {
        this.part = part;
    }

    /** 职务 */
    public void setPost(String post) {
        this.post = post;
    }

    /** 衔级 */
    public void setRank(String rank) {
        this.rank = rank;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** 有效期 */
    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
