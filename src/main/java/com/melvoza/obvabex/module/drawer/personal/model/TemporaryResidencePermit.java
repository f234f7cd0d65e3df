/*
 * Holds one temporary residence permit record as eleven private String fields. Each is tagged with
 * DetailField, which gives it a Chinese label and an order from 1 to 11. The constructor passes
 * the new object to DefaultValueFiller.fillDefaults. Each field then has a plain getter and setter
 * that store and return text without parsing or validation.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class TemporaryResidencePermit {
    /**
     * The constructor sits above the field declarations, but the fields have no initializers. All
     * of them are therefore null when fillDefaults gets this, wherever the constructor is written.
     */
    public TemporaryResidencePermit(){
        DefaultValueFiller.fillDefaults(this);
    }
    @DetailField(fieldName = "姓名",order = 1)private String name;
    @DetailField(fieldName = "性别",order = 2)private String gander;
    @DetailField(fieldName = "证号",order = 3)private String numbering;
    /**
     * address and residentAddress are separate fields at orders 4 and 7, and setting one leaves
     * the other untouched.
     */
    @DetailField(fieldName = "暂住地址",order = 4)private String address;
    /**
     * idNumber is plain text, and its length and check digit are not verified here.
     */
    @DetailField(fieldName = "身份证号",order = 5)private String idNumber;
    @DetailField(fieldName = "服务处所",order = 6)private String serviceSpace;
    @DetailField(fieldName = "常住地址",order = 7)private String residentAddress;
    @DetailField(fieldName = "社区居委",order = 8)private String communityCommittee;
    @DetailField(fieldName = "发证机关",order = 9)private String issuingAuthority;
    @DetailField(fieldName = "有效期",order = 10)private String validityPeriod;
    @DetailField(fieldName = "备注",order = 11)private String remarks;

    public String getAddress() {
        return address;
    }

    public String getCommunityCommittee() {
        return communityCommittee;
    }

    public String getGander() {
        return gander;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getName() {
        return name;
    }

    public String getNumbering() {
        return numbering;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getServiceSpace() {
        return serviceSpace;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters assign the value as given, so a null argument clears any default from fillDefaults.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCommunityCommittee(String communityCommittee) {
        this.communityCommittee = communityCommittee;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbering(String numbering) {
        this.numbering = numbering;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * residentAddress is the one field whose setter comes before its getter. Both are still a
     * plain assignment and a plain return.
     */
    public void setResidentAddress(String residentAddress) {
        this.residentAddress = residentAddress;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public void setServiceSpace(String serviceSpace) {
        this.serviceSpace = serviceSpace;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
