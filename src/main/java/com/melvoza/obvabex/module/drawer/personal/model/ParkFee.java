/*
 * Holds a parking fee account as seven strings tagged with DetailField at orders 0 to 6, from
 * cardNumber through remarks. The constructor calls DefaultValueFiller.fillDefaults on the new
 * object before any setter runs. The accessors do no validation, so paymentCycle and paymentTime
 * are free text that nothing here parses.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class ParkFee {

    /**
     * The field is labelled 车牌号 but named cardNumber. Reflection sees the name, and the label
     * comes only from fieldName.
     */
    @DetailField(order = 0, fieldName = "车牌号")
    private String cardNumber; // 车牌号

    @DetailField(order = 1, fieldName = "姓名")
    private String name; // 姓名

    @DetailField(order = 2, fieldName = "缴费周期")
    private String paymentCycle; // 缴费周期

    @DetailField(order = 3, fieldName = "缴费时间")
    private String paymentTime; // 缴费时间

    /**
     * type = 2 matches MobileFee's telephone field, and no other field in this class sets type.
     */
    @DetailField(order = 4, type = 2, fieldName = "客服电话")
    private String telephone; // 客服电话

    @DetailField(order = 5, fieldName = "网址")
    private String website; // 网址

    @DetailField(order = 6, fieldName = "备注")
    private String remarks; // 备注

    public ParkFee() {
        // Setters assign unconditionally, so any value fillDefaults places in a field lasts only
        // until the matching setter is called.
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see ParkFee#cardNumber 车牌号
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @see ParkFee#name 姓名
     */
    public String getName() {
        return name;
    }

    /**
     * @see ParkFee#paymentCycle 缴费周期
     */
    public String getPaymentCycle() {
        return paymentCycle;
    }

    /**
     * @see ParkFee#paymentTime 缴费时间
     */
    public String getPaymentTime() {
        return paymentTime;
    }

    /**
     * @see ParkFee#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @see ParkFee#telephone 客服电话
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * @see ParkFee#website 网址
     */
    public String getWebsite() {
        return website;
    }

    /** 车牌号 */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /** 姓名 */
    public void setName(String name) {
        this.name = name;
    }

    /** 缴费周期 */
    public void setPaymentCycle(String paymentCycle) {
        this.paymentCycle = paymentCycle;
    }

    /** 缴费时间 */
    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** 客服电话 */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /** 网址 */
    public void setWebsite(String website) {
        this.website = website;
    }
}
