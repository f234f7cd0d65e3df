/*
 * Gson-mapped pair of strings for a member coupon, an image address and a link target, readable
 * only through getters and null until JSON supplies them.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 会员卡券类型对应的json数据对象
 */
public class HomeMemberCoupon implements Serializable {
    /**
     * 会员卡券图片地址
     */
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * 会员卡券跳转地址
     */
    @SerializedName("url")
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
