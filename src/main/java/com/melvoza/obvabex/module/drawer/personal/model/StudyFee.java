/*
 * Holds one course-fee record as seven private String fields tagged with DetailField and ordered 1
 * to 7. The constructor passes the new object to DefaultValueFiller.fillDefaults, and every field
 * has a plain getter and setter. The payment cycle and payment time stay unparsed text.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class StudyFee {
    @DetailField(fieldName = "姓名",order = 1) private String name;
    @DetailField(fieldName = "课程",order = 2) private String curriculum;
    @DetailField(fieldName = "缴费周期",order = 3) private String paymentCycle;
    @DetailField(fieldName = "缴费时间",order = 4) private String paymentTime;
    /**
     * telephone is the only field here with type = 2, just as serverTelephone is in
     * SocialSecurity. The other fields keep the annotation default.
     */
    @DetailField(fieldName = "客服电话",order = 5,type = 2) private String telephone;
    @DetailField(fieldName = "网址",order = 6) private String website;
    @DetailField(fieldName = "备注",order = 7) private String remarks;
    public StudyFee(){
        DefaultValueFiller.fillDefaults(this);
    }

    public String getCurriculum() {
        return curriculum;
    }

    public String getName() {
        return name;
    }

    public String getPaymentCycle() {
        return paymentCycle;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Setters overwrite without checks, so a null argument erases any value fillDefaults supplied.
     */
    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
