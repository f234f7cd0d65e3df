/*
 * Holds one student card record as twelve private String fields. Each is tagged with DetailField,
 * which pairs it with a Chinese label and an order from 1 to 12. The constructor passes the new
 * object to DefaultValueFiller.fillDefaults. Each field then has a plain getter and setter that
 * neither parse nor validate, so the admission date and validity period stay free text.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

/**
 * 学生证
 */
public class StudentCard {
    @DetailField(fieldName ="姓名",order = 1) private String name;
    @DetailField(fieldName ="性别",order = 2) private String gander;
    @DetailField(fieldName ="籍贯",order = 3) private String birthplace;
    @DetailField(fieldName = "学校",order = 4) private String school;
    @DetailField(fieldName = "专业",order = 5) private String profession;
    /**
     * studentId and studentNumber are separate fields with their own labels and orders, 6 and 7.
     * Nothing in the class links or compares them.
     */
    @DetailField(fieldName = "学号",order = 6) private String studentId;
    @DetailField(fieldName = "学籍号",order = 7) private String studentNumber;
    /**
     * managementBirthPlace is independent of birthplace above, and setting one never changes the
     * other.
     */
    @DetailField(fieldName = "管理籍贯",order = 8) private String managementBirthPlace;
    @DetailField(fieldName = "学校地址",order = 9) private String schoolAddress;
    @DetailField(fieldName ="入学日期",order = 10) private String admissionTime;
    @DetailField(fieldName ="有效期",order = 11) private String validityPeriod;
    @DetailField(fieldName ="备注",order = 12) private String remarks;

    /**
     * No field has an initializer, so all twelve are null when fillDefaults receives this. Nothing
     * runs after that call in the constructor.
     */
    public StudentCard(){
        DefaultValueFiller.fillDefaults(this);
    }
    /**
     * Getters return the stored references unchanged. Fields that were never set and not covered
     * by fillDefaults come back null.
     */
    public String getAdmissionTime() {
        return admissionTime;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getGander() {
        return gander;
    }

    public String getManagementBirthPlace() {
        return managementBirthPlace;
    }

    public String getName() {
        return name;
    }

    public String getProfession() {
        return profession;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Setters store whatever they receive, null and empty strings included, and overwrite any
     * defaults.
     */
    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setManagementBirthPlace(String managementBirthPlace) {
        this.managementBirthPlace = managementBirthPlace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
