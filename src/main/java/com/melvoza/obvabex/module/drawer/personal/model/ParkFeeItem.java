/*
 * Holds one payment entry for a parking fee as four strings tagged with DetailField at orders 1 to
 * 4. Only amountOfMoney and paymentType carry mandatory = 0x1; paymentTime and remakes leave it at
 * the annotation's default. The constructor runs DefaultValueFiller.fillDefaults first.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class ParkFeeItem {

    @DetailField(order = 1, mandatory = 0x1, fieldName = "金额")
    private String amountOfMoney; // 金额

    @DetailField(order = 2, mandatory = 0x1, fieldName = "缴费方式")
    private String paymentType; // 缴费方式

    @DetailField(order = 3, fieldName = "缴费时间")
    private String paymentTime; // 缴费时间

    /**
     * The field is spelled remakes, and its accessors are getRemakes and setRemakes, unlike the
     * remarks fields in the sibling classes. Code that reaches this field by name must use this
     * spelling.
     */
    @DetailField(order = 4, fieldName = "备注")
    private String remakes; // 备注

    public ParkFeeItem() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see ParkFeeItem#amountOfMoney 金额
     */
    public String getAmountOfMoney() {
        return amountOfMoney;
    }

    /**
     * @see ParkFeeItem#paymentTime 缴费时间
     */
    public String getPaymentTime() {
        return paymentTime;
    }

    /**
     * @see ParkFeeItem#paymentType 缴费方式
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * @see ParkFeeItem#remakes 备注
     */
    public String getRemakes() {
        return remakes;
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
    public void setRemakes(String remakes) {
        this.remakes = remakes;
    }
}
