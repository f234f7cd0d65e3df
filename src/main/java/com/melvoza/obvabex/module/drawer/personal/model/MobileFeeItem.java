/*
 * Holds one payment entry for a mobile fee as four strings tagged with DetailField at orders 1 to
 * 4. amountOfMoney, paymentType and paymentTime carry mandatory = 0x01 and remarks does not,
 * whereas ParkFeeItem leaves paymentTime without it. The constructor runs
 * DefaultValueFiller.fillDefaults first.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MobileFeeItem {

    /**
     * amountOfMoney is a String, so no numeric range, sign or format is enforced here, and any
     * arithmetic on it has to parse it first.
     */
    @DetailField(order = 1, mandatory = 0x01, fieldName = "金额")
    private String amountOfMoney; // 金额

    @DetailField(order = 2, mandatory = 0x01, fieldName = "缴费方式")
    private String paymentType; // 缴费方式

    @DetailField(order = 3, mandatory = 0x01, fieldName = "缴费时间")
    private String paymentTime; // 缴费时间

    @DetailField(order = 4, fieldName = "备注")
    private String remarks; // 备注

    public MobileFeeItem() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MobileFeeItem#amountOfMoney 金额
     */
    public String getAmountOfMoney() {
        return amountOfMoney;
    }

    /**
     * @see MobileFeeItem#paymentTime 缴费时间
     */
    public String getPaymentTime() {
        return paymentTime;
    }

    /**
     * @see MobileFeeItem#paymentType 缴费方式
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * @see MobileFeeItem#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /** 金额 */
    public void setAmountOfMoney(String amountOfMoney) {
        this.amountOfMoney = amountOfMoney;
    }

    /** 缴费时间 */
    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    /** 缴费方式 */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
