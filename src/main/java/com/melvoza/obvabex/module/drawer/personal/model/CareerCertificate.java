/*
 * Holds a vocational certificate's details as nine strings tagged by DetailField. Every field
 * carries order = 0, so the order values do not rank these fields against one another as they do
 * in the other classes, and declaration order is the only sequence visible here. Construction
 * passes the object to DefaultValueFiller.fillDefaults, and accessors then read or replace one
 * field each.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class CareerCertificate {
    @DetailField(fieldName = "姓名", order = 0)
    private String name;
    /**
     * The getter for identityNumber sits after its setter, and getRemarks sits after setRemarks.
     * Placement of accessors has no effect on behaviour.
     */
    @DetailField(fieldName = "身份证号", order = 0)
    private String identityNumber;
    @DetailField(fieldName = "职业级别", order = 0)
    private String careerLevel;
    @DetailField(fieldName = "编号", order = 0)
    private String numbering;
    @DetailField(fieldName = "考核成绩", order = 0)
    private String testScores;
    @DetailField(fieldName = "职业类别", order = 0)
    private String careerType;
    @DetailField(fieldName = "发证机关", order = 0)
    private String issuingAuthority;
    @DetailField(fieldName = "备注", order = 0)
    private String remarks;
    /**
     * dateOfIssue is declared last, after remarks, but carries the same order 0 as all eight other
     * fields. Its position in the declarations is the only thing that sets it apart.
     */
    @DetailField(fieldName = "发证日期", order = 0)
    private String dateOfIssue;
    /**
     * All nine fields are null when fillDefaults receives this object. Any later setter call
     * replaces the value it assigned.
     */
    public CareerCertificate() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCareerLevel() {
        return careerLevel;
    }

    public String getCareerType() {
        return careerType;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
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

    public String getTestScores() {
        return testScores;
    }

    public void setCareerLevel(String careerLevel) {
        this.careerLevel = careerLevel;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getIdentityNumber() {
        return identityNumber;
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

    public String getRemarks() {
        return remarks;
    }

    public void setTestScores(String testScores) {
        this.testScores = testScores;
    }
}
