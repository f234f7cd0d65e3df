/*
 * Holds a business registration record as twelve strings, each tagged by DetailField with a
 * Chinese label and an order from 1 to 12 matching declaration order. No field sets mandatory or
 * type. The constructor passes the object to DefaultValueFiller.fillDefaults. Each accessor then
 * reads or overwrites one field with no validation, so capital, dates and numbers all stay free
 * text.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class BusinessLicense {
    @DetailField(fieldName = "名称", order = 1)
    private String name;
    /**
     * The label names both the registration number and the unified social credit code, yet either
     * one goes into this single string field. No format or length is checked.
     */
    @DetailField(fieldName = "注册号(统一社会信用代码)", order = 2)
    private String registrationNumber;
    @DetailField(fieldName = "类型", order = 3)
    private String type;
    @DetailField(fieldName = "地址", order = 4)
    private String address;
    @DetailField(fieldName = "法人代表", order = 5)
    private String legalRepresentative;
    /**
     * Registered capital is a String, not a number, so an amount keeps whatever units or
     * separators the caller typed. No arithmetic or comparison is done on it here.
     */
    @DetailField(fieldName = "注册资本", order = 6)
    private String registeredCapital;
    /**
     * dateOfEstablishment, operatingPeriod and dateOfIssue are all unparsed text. An operating
     * period written as a start and end range fits in one string, because nothing splits or
     * validates it.
     */
    @DetailField(fieldName = "成立日期", order = 7)
    private String dateOfEstablishment;
    @DetailField(fieldName = "营业期限", order = 8)
    private String operatingPeriod;
    @DetailField(fieldName = "经营范围", order = 9)
    private String scopeOfBusiness;
    @DetailField(fieldName = "登记机关", order = 10)
    private String registrationAuthority;
    @DetailField(fieldName = "签发日期", order = 11)
    private String dateOfIssue;
    @DetailField(fieldName = "备注", order = 12)
    private String remarks;
    /**
     * Every field is null when this call runs. Setter calls made after construction overwrite what
     * fillDefaults assigned.
     */
    public BusinessLicense() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getAddress() {
        return address;
    }

    public String getDateOfEstablishment() {
        return dateOfEstablishment;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public String getName() {
        return name;
    }

    public String getOperatingPeriod() {
        return operatingPeriod;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getScopeOfBusiness() {
        return scopeOfBusiness;
    }

    /**
     * This returns the licence's own type data field. It is not the type element of the
     * DetailField annotation, which no field in this class sets.
     */
    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDateOfEstablishment(String dateOfEstablishment) {
        this.dateOfEstablishment = dateOfEstablishment;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperatingPeriod(String operatingPeriod) {
        this.operatingPeriod = operatingPeriod;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setRegistrationAuthority(String registrationAuthority) {
        this.registrationAuthority = registrationAuthority;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setScopeOfBusiness(String scopeOfBusiness) {
        this.scopeOfBusiness = scopeOfBusiness;
    }

    public void setType(String type) {
        this.type = type;
    }
}
