/*
 * Holds a bank's descriptive details, images, index key and featured marker, mapped from JSON by
 * Gson and extending DBFlow's BaseModel. getBankName, getInitial and getLogo are aliases that
 * delegate to getName, getIndexKey and getSmallImage. Only two getters do more than return a
 * field: getIndexKey trims the key, and getResolvedSmallImage passes the stored image path through
 * ApiConfig.getFullUrl. The class is final, so no subclass can change this behaviour.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

import config.ApiConfig;

/**
 * 银行信息
 */
public final class BankInfo extends BaseModel implements Serializable {

    /**
     * id, version and hot are primitives that read 0 when their key is missing from parsed JSON.
     * For hot, 0 means not featured.
     */
    @SerializedName("id")
    private int id;
    /**
     * 银行名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 银行英文名称
     */
    @SerializedName("englishName")
    private String englishName;
    /**
     * 银行法定负责人
     */
    @SerializedName("legalName")
    private String legalName;
    /**
     * 银行电话
     */
    @SerializedName("telephone")
    private String telephone;
    /**
     * 银行简介介绍
     */
    @SerializedName("introduction")
    private String introduction;
    /**
     * 银行地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 银行网址
     */
    @SerializedName("website")
    private String website;
    /**
     * 银行类型
     */
    @SerializedName("bankNature")
    private String bankNature;
    /**
     * 版本号
     */
    @SerializedName("version")
    private int version;
    /**
     * 银行大图
     */
    @SerializedName("largeImage")
    private String largeImage;
    /**
     * 银行小图
     */
    @SerializedName("smallImage")
    private String smallImage;
    /**
     * 成立时间
     */
    @SerializedName("establishmentDate")
    private String establishmentDate;

    /**
     * Stored raw; trimming happens only when the key is read.
     */
    @SerializedName("indexKey")
    private String indexKey;

    /**
     * 是否主推银行，大于0为是
     */
    @SerializedName("hot")
    private int hot = 0;

    /**
     * Every field has a setter, and each stores its value without checks.
     */
    public void setEstablishmentDate(String establishmentDate) {
        this.establishmentDate = establishmentDate;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public String getBankNature() {
        return bankNature;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getEstablishmentDate() {
        return establishmentDate;
    }

    public int getHot() {
        return hot;
    }

    public int getId() {
        return id;
    }

    /**
     * Trims on every read, so " B " comes back as "B". A null key stays null rather than becoming
     * empty.
     */
    public String getIndexKey() {
        return indexKey != null ? indexKey.trim() : null;
    }

    /**
     * Returns the trimmed key, not the raw field.
     */
    public String getInitial() {
        return getIndexKey();
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getName() {
        return name;
    }

    public String getBankName() {
        return getName();
    }

    public String getSmallImage() {
        return smallImage;
    }

    /**
     * Returns the raw stored smallImage. getResolvedSmallImage is the variant that first passes
     * the path through ApiConfig.getFullUrl.
     */
    public String getLogo() {
        return getSmallImage();
    }

    /**
     * The result depends entirely on ApiConfig.getFullUrl; this method adds no null or empty check
     * of its own.
     */
    public String getResolvedSmallImage() {
        return ApiConfig.getFullUrl(smallImage);
    }

    public String getTelephone() {
        return telephone;
    }

    public int getVersion() {
        return version;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Only strictly positive values count. hot 1 or 5 gives true, while the default 0 or any
     * negative value gives false.
     */
    public boolean isHot() {
        return hot > 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankNature(String bankNature) {
        this.bankNature = bankNature;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
