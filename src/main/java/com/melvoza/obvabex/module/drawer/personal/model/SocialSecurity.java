/*
 * Holds one social-security card record as ten private String fields. Each is tagged with
 * DetailField, which pairs it with a Chinese label and an order from 0 to 9. The constructor
 * passes the new instance to DefaultValueFiller.fillDefaults. Each field then has a plain getter
 * and setter that store and return text with no parsing or validation.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class SocialSecurity {
    @DetailField(fieldName = "姓名",order = 0)private String name;
    @DetailField(fieldName = "性别",order = 1)private String gander;
    @DetailField(fieldName = "社会保障卡号",order = 2)private String securityCode;
    @DetailField(fieldName = "个人编号",order = 3)private String personalNumber;
    @DetailField(fieldName = "发卡日期",order = 4)private String issuanceTime;
    @DetailField(fieldName = "有效日期",order = 5)private String effectiveTime;
    /**
     * bindBank holds the linked bank and its phone in one string, and nothing here splits them
     * apart.
     */
    @DetailField(fieldName = "关联银行及电话",order = 6)private String bindBank;
    @DetailField(fieldName = "社保网址",order = 7)private String website;
    /**
     * serverTelephone is the only field in this class that sets type = 2. The other nine leave
     * type at the annotation's default, so any code that branches on type treats this one field
     * apart.
     */
    @DetailField(fieldName = "社保服务电话",order = 8,type = 2)private String serverTelephone;
    @DetailField(fieldName = "备注",order = 9)private String remarks;
    public SocialSecurity() {
        DefaultValueFiller.fillDefaults(this);
    }
    public String getBindBank() {
        return bindBank;
    }
    public String getEffectiveTime() {
        return effectiveTime;
    }
    public String getGander() {
        return gander;
    }
    public String getIssuanceTime() {
        return issuanceTime;
    }
    public String getName() {
        return name;
    }
    public String getPersonalNumber() {
        return personalNumber;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getSecurityCode() {
        return securityCode;
    }
    public String getServerTelephone() {
        return serverTelephone;
    }
    public String getWebsite() {
        return website;
    }
    /**
     * Setters assign directly, so null or empty input replaces any default from fillDefaults.
     */
    public void setBindBank(String bindBank) {
        this.bindBank = bindBank;
    }
    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
    public void setGander(String gander) {
        this.gander = gander;
    }
    public void setIssuanceTime(String issuanceTime) {
        this.issuanceTime = issuanceTime;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPersonalNumber(String personalNumber) {
        this.personalNumber = personalNumber;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
    public void setServerTelephone(String serverTelephone) {
        this.serverTelephone = serverTelephone;
    }
    public void setWebsite(String website) {
        this.website = website;
    }
}
