/*
 * Holds one insurance policy as nine free-text String fields, each labelled by a DetailField
 * annotation with a display name and an order value, none of them marked mandatory. The no-arg
 * constructor passes the new object to DefaultValueFiller.fillDefaults. The remaining methods are
 * plain getters and setters with no checks, so any value, null included, is stored as given.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

//保险
public class PersonalInsurance {
    /**
     * The fields are declared in alphabetical order of their Java names, not in order-value order:
     * the values 0 through 8 each appear once, and insuranceType (order 0) sits second in the
     * source.
     */
    @DetailField(fieldName = "投保人", order = 1)
    private String applicant;//投保人 1

    @DetailField(fieldName = "险种", order = 0)
    private String insuranceType;//险种 0

    @DetailField(fieldName = "被投保人", order = 2)
    private String insured;//被投保人 2

    @DetailField(fieldName = "保额", order = 3)
    private String insuredAmount;//保额 3

    @DetailField(fieldName = "付款周期", order = 5)
    private String paymentCycle;//付款周期 5

    @DetailField(fieldName = "付款时间", order = 6)
    private String paymentTime;//付款时间 6

    @DetailField(fieldName = "收益率", order = 7)
    private String rateOfReturn;//收益率 7

    @DetailField(fieldName = "备注", order = 8)
    private String remarks;//备注 8

    @DetailField(fieldName = "年限", order = 4)
    private String years;//年限 4

    /**
     * fillDefaults runs after field initialization, and none of these fields has an initializer,
     * so it receives all nine as null.
     */
    public PersonalInsurance() {
        DefaultValueFiller.fillDefaults(this);
    }

    public String getApplicant() {
        return applicant;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getInsured() {
        return insured;
    }

    public String getInsuredAmount() {
        return insuredAmount;
    }

    public String getPaymentCycle() {
        return paymentCycle;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getRateOfReturn() {
        return rateOfReturn;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getYears() {
        return years;
    }

    /**
     * Every setter stores its argument unchanged; amounts, rates, cycles and dates are plain text
     * and are not parsed or validated here.
     */
    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public void setInsuredAmount(String insuredAmount) {
        this.insuredAmount = insuredAmount;
    }

    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setRateOfReturn(String rateOfReturn) {
        this.rateOfReturn = rateOfReturn;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
