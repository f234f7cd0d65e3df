/*
 * Holds eight string fields of a landline or broadband account, tagged by DetailField with labels
 * and orders 0 through 7. The orders start at 0 here, while AccountBookHomepage starts at 1.
 * Construction calls DefaultValueFiller.fillDefaults, and the accessors afterwards only read or
 * replace single fields with no checks.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

public class BroadbandFixedPhone {
    @DetailField(fieldName = "固话", order = 0)
    private String fixedPhone;
    /**
     * The password is kept and returned as an ordinary String, handled exactly like every other
     * field in this class.
     */
    @DetailField(fieldName = "密码", order = 1)
    private String password;
    @DetailField(fieldName = "套餐", order = 2)
    private String setMeal;
    @DetailField(fieldName = "缴费周期", order = 3)
    private String paymentCycle;
    @DetailField(fieldName = "缴费时间", order = 4)
    private String paymentTime;
    /**
     * telephone is the only field in this class whose DetailField sets type, here to 2. The other
     * seven omit the element, so they take the annotation's declared default.
     */
    @DetailField(fieldName = "客服电话", order = 5, type = 2)
    private String telephone;
    @DetailField(fieldName = "网址", order = 6)
    private String website;
    @DetailField(fieldName = "备注", order = 7)
    private String remarks;
    /**
     * All eight fields are null at this call because none is initialized. Setters used afterwards
     * replace whatever fillDefaults put there.
     */
    public BroadbandFixedPhone() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public String getPassword() {
        return password;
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

    public String getSetMeal() {
        return setMeal;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebsite() {
        return website;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setSetMeal(String setMeal) {
        this.setMeal = setMeal;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
