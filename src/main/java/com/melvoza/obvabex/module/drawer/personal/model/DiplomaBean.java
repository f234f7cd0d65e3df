/*
 * Holds a graduation certificate's details as ten strings tagged by DetailField, with orders 0
 * through 9 in declaration order. Study time and graduation time are free text, so a span written
 * in one string is stored whole. The constructor passes the object to
 * DefaultValueFiller.fillDefaults before any setter can run, and accessors afterwards read or
 * replace single fields without checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class DiplomaBean {
    @DetailField(fieldName = "姓名", order = 0)
    private String name;

    /**
     * gander matches the same-named field in AccountBookSecondaryPage and DriverLicense, so
     * getGander and setGander are shared accessor names across these classes.
     */
    @DetailField(fieldName = "性别", order = 1)
    private String gander;

    @DetailField(fieldName = "毕业学校", order = 2)
    private String graduatedSchool;

    @DetailField(fieldName = "学历", order = 3)
    private String education;

    @DetailField(fieldName = "毕业专业", order = 4)
    private String graduationMajor;

    /**
     * studyTime and graduationTime are separate strings, and nothing checks that one is consistent
     * with the other.
     */
    @DetailField(fieldName = "学习时间", order = 5)
    private String studyTime;

    /**
     * certificateNo is a String, so leading zeros or letters in a certificate number are kept
     * exactly as entered.
     */
    @DetailField(fieldName = "证书编号", order = 6)
    private String certificateNo;

    @DetailField(fieldName = "校(院)长", order = 7)
    private String principal;

    @DetailField(fieldName = "毕业时间", order = 8)
    private String graduationTime;

    @DetailField(fieldName = "备注", order = 9)
    private String remarks;

    /**
     * All ten fields are null when fillDefaults runs here. Values set later through the setters
     * replace its result.
     */
    public DiplomaBean() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getEducation() {
        return education;
    }

    public String getGander() {
        return gander;
    }

    public String getGraduatedSchool() {
        return graduatedSchool;
    }

    public String getGraduationMajor() {
        return graduationMajor;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public String getName() {
        return name;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setGraduatedSchool(String graduatedSchool) {
        this.graduatedSchool = graduatedSchool;
    }

    public void setGraduationMajor(String graduationMajor) {
        this.graduationMajor = graduationMajor;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }
}
