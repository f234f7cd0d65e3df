/*
 * Holds one retirement certificate record as fifteen private String fields. Each is tagged with
 * DetailField, which gives it a Chinese label and an order number from 1 to 15. The constructor
 * hands the new object to DefaultValueFiller.fillDefaults, and after that values move in and out
 * through paired getters and setters. These accessors neither parse nor validate anything. Birth,
 * work-start and retirement dates and the working-years count are therefore all plain text.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class RetirementCertificate {
    /**
     * Order numbering here starts at 1, not at 0 as in RealEstateCertificate. It follows
     * declaration order up to remarks at 15.
     */
    @DetailField(fieldName = "姓名",order = 1)private String name;
    @DetailField(fieldName = "性别",order = 2)private String gander;
    @DetailField(fieldName = "籍贯",order = 3)private String birthPlace;
    @DetailField(fieldName = "编号",order = 4)private String numbering;
    @DetailField(fieldName = "出生日期",order = 5)private String birthday;
    @DetailField(fieldName = "民族",order = 6)private String nationality;
    @DetailField(fieldName = "原工作单位",order = 7)private String originalWorkUnit;
    @DetailField(fieldName = "原职务或职称",order = 8)private String originalPost;
    /**
     * The social security number is kept as a String, so leading zeros and letters survive
     * unchanged, and no format check is made.
     */
    @DetailField(fieldName = "社会保障号",order = 9)private String socialSecurityNumber;
    @DetailField(fieldName = "参加工作时间",order = 10)private String timeOfParticipationInWork;
    @DetailField(fieldName = "退休时间",order = 11)private String retirementTime;
    /**
     * workingYears is stored as text beside timeOfParticipationInWork and retirementTime. Nothing
     * in this class computes it from those two dates, so the three values can disagree unless the
     * caller keeps them in step.
     */
    @DetailField(fieldName = "工作年限",order = 12)private String workingYears;
    @DetailField(fieldName = "发证机关",order = 13)private String issuingAuthority;
    @DetailField(fieldName = "发证日期",order = 14)private String dateOfIssue;
    @DetailField(fieldName = "备注",order = 15)private String remarks;
    /**
     * The fields above have no initializers, so every field is null when fillDefaults is called.
     * The constructor adds nothing after that call.
     */
    public RetirementCertificate(){
        DefaultValueFiller.fillDefaults(this);
    }
    /**
     * Setters assign without checks. Passing null or an empty string overwrites whatever
     * fillDefaults put in the field.
     */
    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }
    public void setTimeOfParticipationInWork(String timeOfParticipationInWork) {
        this.timeOfParticipationInWork = timeOfParticipationInWork;
    }
    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }
    /**
     * Getters hand back the stored String as is. A field that was never set and not filled by
     * fillDefaults returns null.
     */
    public String getBirthPlace() {
        return birthPlace;
    }
    public String getBirthday() {
        return birthday;
    }
    public String getDateOfIssue() {
        return dateOfIssue;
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
    public String getNumbering() {
        return numbering;
    }
    public String getOriginalPost() {
        return originalPost;
    }
    public String getOriginalWorkUnit() {
        return originalWorkUnit;
    }
    public String getRemarks() {
        return remarks;
    }
    public String getRetirementTime() {
        return retirementTime;
    }
    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }
    public String getTimeOfParticipationInWork() {
        return timeOfParticipationInWork;
    }
    public String getWorkingYears() {
        return workingYears;
    }
    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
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
    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
    public String getNationality() {
        return nationality;
    }
    public void setNumbering(String numbering) {
        this.numbering = numbering;
    }
    public void setOriginalPost(String originalPost) {
        this.originalPost = originalPost;
    }
    public void setOriginalWorkUnit(String originalWorkUnit) {
        this.originalWorkUnit = originalWorkUnit;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public void setRetirementTime(String retirementTime) {
        this.retirementTime = retirementTime;
    }
}
