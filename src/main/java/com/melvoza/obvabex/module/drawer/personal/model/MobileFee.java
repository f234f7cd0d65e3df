/*
 * Holds a phone fee account as five strings tagged with DetailField at orders 0 to 4. The
 * constructor runs DefaultValueFiller.fillDefaults on the new object. The accessors store and
 * return values with no checks, so null passes through.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DefaultValueFiller;
import app.personal.util.DetailField;

public class MobileFee {

    @DetailField(order = 0, fieldName = "手机号")
    private String phoneNumber; // 手机号

    @DetailField(order = 1, fieldName = "套餐")
    private String setMeal; // 套餐

    /**
     * This is the only field here that sets type, giving it the value 2, the same value ParkFee
     * gives its telephone field. The other four fields keep the annotation's default type.
     */
    @DetailField(order = 2, type = 2, fieldName = "客服电话")
    private String telephone; // 客服电话

    @DetailField(order = 3, fieldName = "网址")
    private String website; // 网址

    @DetailField(order = 4, fieldName = "备注")
    private String remarks; // 备注

    public MobileFee() {
        DefaultValueFiller.fillDefaults(this);
    }

    /**
     * @see MobileFee#phoneNumber 手机号
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @see MobileFee#remarks 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @see MobileFee#setMeal 套餐
     */
    public String getSetMeal() {
        return setMeal;
    }

    /**
     * @see MobileFee#telephone 客服电话
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * @see MobileFee#website 网址
     */
    public String getWebsite() {
        return website;
    }

    /** 手机号 */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** 备注 */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** 套餐 */
    public void setSetMeal(String setMeal) {
        this.setMeal = setMeal;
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
