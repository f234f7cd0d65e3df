/*
 * Holds a hospital card's six String fields, labelled through @DetailField with order values 0 to
 * 5. The constructor applies DefaultValueFiller.fillDefaults, and plain accessors then read or
 * replace them one at a time.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class HospitalCard {
    @DetailField(fieldName = "姓名", order = 0)
    private String name;
    @DetailField(fieldName = "性别", order = 1)
    private String gander;
    @DetailField(fieldName = "卡号", order = 2)
    private String cardNumber;
    /**
     * classType and company are free text, so no list of categories or units is enforced here.
     */
    @DetailField(fieldName = "类别", order = 3)
    private String classType;
    @DetailField(fieldName = "单位", order = 4)
    private String company;
    @DetailField(fieldName = "备注", order = 5)
    private String remarks;

    /**
     * fillDefaults runs before any setter can be called on the new object, so setters overwrite
     * filled values.
     */
    public HospitalCard() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getClassType() {
        return classType;
    }

    public String getCompany() {
        return company;
    }

    public String getGander() {
        return gander;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Each setter stores its argument unchanged, including null or an empty string.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
