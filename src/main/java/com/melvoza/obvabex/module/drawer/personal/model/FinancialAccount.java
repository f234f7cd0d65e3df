/*
 * Holds one financial account entry: seven @DetailField-labelled String fields with order values
 * -1 to 5, plus a bank name and an image path that Gson maps through @SerializedName. Two
 * transient fallback fields can override that pair. getBankName and getSmallImage copy a non-empty
 * fallback into the main field before returning it, and the matching setters blank the fallback so
 * that a value set later is what the getter returns. getProcessedSmallImage reads smallImage
 * directly, so it reflects a fallback only after getSmallImage has run.
 */
package com.melvoza.obvabex.module.drawer.personal.model;

import app.personal.util.DetailField;
import app.personal.util.DefaultValueFiller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import config.ApiConfig;

/**
 * 金融
 */
public class FinancialAccount {
    // 账号
    @DetailField(fieldName = "账号", order = -1)
    private String account;
    // 银行卡类型
    @DetailField(fieldName = "银行卡类型", order = 0)
    private String bankCardType;
    // 有效期
    @DetailField(fieldName = "有效期", order = 1)
    private String validDate;
    // 客服电话
    @DetailField(fieldName = "客服电话", order = 2, type = 2)
    private String serviceTelephone;
    // 网址
    @DetailField(fieldName = "网址", order = 3)
    private String url;
    @DetailField(fieldName = "捆绑手机或邮箱", order = 4)
    private String email;
    @DetailField(fieldName = "备注", order = 5)
    private String remarks;

    // 银行名称
    @SerializedName("bank_name")
    private String bank_name;
    @SerializedName("smallImage")
    // 图片地址
    private String smallImage;

    // 非空时优先于 smallImage / bank_name
    @SerializedName("a")
    private transient String fallbackSmallImage;
    @SerializedName("b")
    private transient String fallbackBankName;

    public String getAccount() {
        return account;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    /**
     * The copy is lasting. With fallbackBankName "A" and bank_name "B", this returns "A" and
     * bank_name stays "A". With the fallback null or "", it returns "B".
     */
    public String getBankName() {
        if (!TextUtils.isEmpty(fallbackBankName)) {
            bank_name = fallbackBankName;
        }

        return bank_name;
    }

    public String getEmail() {
        return email;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getServiceTelephone() {
        return serviceTelephone;
    }

    public String getSmallImage() {
        if (!TextUtils.isEmpty(fallbackSmallImage)) {
            smallImage = fallbackSmallImage;
        }
        return smallImage;
    }

    /**
     * Passes the stored smallImage to ApiConfig.resolveUrl and returns the result, without going
     * through the fallback step.
     */
    public String getProcessedSmallImage() {
        return ApiConfig.resolveUrl(smallImage);
    }

    public String getUrl() {
        return url;
    }

    public String getValidDate() {
        return validDate;
    }

    /**
     * Gson calls this no-argument constructor when it deserializes, so fillDefaults runs first and
     * any field present in the JSON then overwrites its filled value.
     */
    public FinancialAccount() {
        DefaultValueFiller.fillDefaults(this);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankName(String bank_name) {
        fallbackBankName = "";
        this.bank_name = bank_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setServiceTelephone(String serviceTelephone) {
        this.serviceTelephone = serviceTelephone;
    }

    public void setSmallImage(String smallImage) {
        fallbackSmallImage = "";
        this.smallImage = smallImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
