/*
 * One member-coupon entry parsed by Gson, holding display strings and an integer type. It
 * implements MultiItemEntity so a multi-type list can choose each entry's layout from type. Fields
 * have getters only, so their values come from JSON or reflection.
 */
package com.melvoza.obvabex.database.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 会员卡券对应的json数据
 */
public class HomeSlidingMemberCoupon implements Serializable, MultiItemEntity {

    /**
     * 卡券类型
     */
    @SerializedName("type")
    private int type;
    /**
     * 卡券金额
     */
    @SerializedName("amount")
    private String amount;
    /**
     * 卡券单位
     */
    @SerializedName("unit")
    private int unit;
    /**
     * 卡券标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 卡券使用须知说明
     */
    @SerializedName("tips")
    private String tips;
    /**
     * 卡券使用跳转链接
     */
    @SerializedName("url")
    private String url;
    /**
     * 卡券有效使用期
     */
    @SerializedName("useTime")
    private String useTime;

    public String getAmount() {
        return amount;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public int getUnit() {
        return unit;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the JSON type key unchanged; a coupon with type 2 gives item type 2.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getUseTime() {
        return useTime;
    }
}
