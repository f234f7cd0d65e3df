/*
 * Holds a work permit as twelve strings, each tagged through DetailField with a label and an order
 * from 1 to 12 in declaration order. The fields are name, gander, employer, post, job number,
 * employer phone, URL, fax and email, personal phone and email, and remarks. The constructor hands
 * the new object to DefaultValueFiller.fillDefaults before returning, and the getters and setters
 * then read and write the fields directly.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//工作证
public class WorkPermit {

    /**
     * Unlike VisionBean and WaterRent, the order numbering here starts at 1 rather than 0.
     */
    @DetailField(fieldName = "姓名", order = 1)
    private String name;
    /**
     * The field is named gander while its label is 性别; the getter and setter keep the same
     * spelling, as getGander and setGander.
     */
    @DetailField(fieldName = "性别", order = 2)
    private String gander;
    @DetailField(fieldName = "单位", order = 3)
    private String company;
    @DetailField(fieldName = "职务", order = 4)
    private String post;
    @DetailField(fieldName = "工号", order = 5)
    private String jobNumber;
    /**
     * companyPhone and personalPhone are the two fields here with type = 2, the same tag WaterRent
     * puts on its telephone field.
     */
    @DetailField(fieldName = "单位电话", order = 6, type = 2)
    private String companyPhone;
    @DetailField(fieldName = "单位网址", order = 7)
    private String companyUrl;
    @DetailField(fieldName = "单位传真", order = 8)
    private String companyFax;
    /**
     * The email and URL fields are plain strings, with no format check in their setters.
     */
    @DetailField(fieldName = "单位邮箱", order = 9)
    private String companyEmail;
    @DetailField(fieldName = "个人电话", order = 10, type = 2)
    private String personalPhone;
    @DetailField(fieldName = "个人邮箱", order = 11)
    private String personalEmail;
    @DetailField(fieldName = "备注", order = 12)
    private String remarks;

    /**
     * Setters called after construction overwrite whatever fillDefaults placed in each field.
     */
    public WorkPermit() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyFax() {
        return companyFax;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public String getGander() {
        return gander;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getName() {
        return name;
    }

    public String getPersonalEmail() {
        return personalEmail;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public String getPost() {
        return post;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyFax(String companyFax) {
        this.companyFax = companyFax;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public void setGander(String gander) {
        this.gander = gander;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalEmail(String personalEmail) {
        this.personalEmail = personalEmail;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
