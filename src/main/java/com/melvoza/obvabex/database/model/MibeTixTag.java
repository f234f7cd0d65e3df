/*
 * Describes a bookkeeping tag: a local id and a server id, a name, an icon key, client and server
 * file names for a custom image, a system-label marker, a type, a budget amount and create/modify
 * times. Gson maps each field to its JSON key, getters return fields unchanged and setters store
 * without checks, so any consistency between the two ids or the two image names is left to the
 * callers.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 记账标签
 */
public class MibeTixTag implements Serializable {

    /**
     * 标签ID
     */
    @SerializedName("Id")
    private int id;
    /**
     * 服务器标签ID
     */
    @SerializedName("serverId")
    private int serverId;
    /**
     * 标签名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 标签图标 Key
     */
    @SerializedName("tagIcon")
    private String tagIcon;
    /**
     * 自定义标签图片的客户端文件名
     */
    @SerializedName("customTagImage")
    private String customTagImage;
    /**
     * 自定义标签图片的服务器文件名
     */
    @SerializedName("serverCustomTagImage")
    private String serverCustomTagImage;
    /**
     * 系统标签
     */
    @SerializedName("systemLabel")
    private int systemLabel;
    /**
     * 标签类型
     */
    @SerializedName("type")
    private int type;

    /**
     * 标签预算金额
     */
    @SerializedName("budgetMoney")
    private BigDecimal budgetMoney = BigDecimal.ZERO;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private long createTime;
    /**
     * 修改时间
     */
    @SerializedName("modifyTime")
    private long modifyTime;

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A freshly constructed tag returns BigDecimal.ZERO; because BigDecimal is immutable, sharing
     * that constant across tags cannot let one tag change another's budget.
     */
    public BigDecimal getBudgetMoney() {
        return budgetMoney;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCustomTagImage() {
        return customTagImage;
    }

    /**
     * The JSON key for this value is "Id" with a capital I, so data keyed "id" leaves it at 0.
     */
    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getServerCustomTagImage() {
        return serverCustomTagImage;
    }

    /**
     * Read from the JSON key "serverId", not the "sID" key that the media and reminder records
     * use.
     */
    public int getServerId() {
        return serverId;
    }

    public int getSystemLabel() {
        return systemLabel;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public int getType() {
        return type;
    }

    /**
     * No null check: passing null replaces the zero default, and getBudgetMoney then returns null.
     */
    public void setBudgetMoney(BigDecimal budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomTagImage(String customTagImage) {
        this.customTagImage = customTagImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerCustomTagImage(String serverCustomTagImage) {
        this.serverCustomTagImage = serverCustomTagImage;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSystemLabel(int systemLabel) {
        this.systemLabel = systemLabel;
    }
}
