/*
 * Describes one fund account: name, category, type, balance, bank card and bank details, balance
 * adjustment history, and client and server ids, mapped to JSON through Gson. Apart from
 * isCommonZero and isCommonOne, which test the common value, every method reads or writes a single
 * field. The balance starts at zero while the adjustment list starts null, so callers must handle
 * the two defaults differently.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 资金账户。
 */
public class MibeTixFundInfo implements Serializable {
    @SerializedName("accountOpeningAgency")
    private String accountOpeningAgency;
    /**
     * Null until set, unlike money; the setter stores the caller's list itself, so later edits to
     * that list show up here.
     */
    @SerializedName("balanceAdjustmentRecords")
    private List<BalanceAdjustmentRecord> balanceAdjustmentRecords; // 余额调整记录
    @SerializedName("bankCard")
    private String bankCard; // 卡号
    @SerializedName("bankInfo")
    private BankInfo bankInfo;
    @SerializedName("category")
    private String category;
    /**
     * A plain int; only 0 and 1 have helper checks, so any other value, such as 2, makes both
     * isCommonZero and isCommonOne false.
     */
    @SerializedName("common")
    private int common;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("defaultId")
    private int defaultId;
    @SerializedName("id")
    private int id;
    @SerializedName("modifyTime")
    private long modifyTime;
    /**
     * Starts at zero so a new account has a usable balance; setMoney can still store null.
     */
    @SerializedName("money")
    private BigDecimal money = BigDecimal.ZERO;
    @SerializedName("name")
    private String name;
    private boolean enabled;
    @SerializedName("serverId")
    private int serverId;
    @SerializedName("type")
    private int type;

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * MibeTix.hasCommonToAccount relies on this check for the destination account.
     */
    public boolean isCommonZero() {
        return common == 0;
    }

    /**
     * Example: common 1 gives true here and false from isCommonZero; common 0 gives the reverse.
     */
    public boolean isCommonOne() {
        return common == 1;
    }

    public MibeTixFundInfo() {
    }

    public String getAccountOpeningAgency() {
        return accountOpeningAgency;
    }

    public List<BalanceAdjustmentRecord> getBalanceAdjustmentRecords() {
        return balanceAdjustmentRecords;
    }

    public String getBankCard() {
        return bankCard;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public String getCategory() {
        return category;
    }

    public int getCommon() {
        return common;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public int getServerId() {
        return serverId;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAccountOpeningAgency(String accountOpeningAgency) {
        this.accountOpeningAgency = accountOpeningAgency;
    }

    public void setBalanceAdjustmentRecords(List<BalanceAdjustmentRecord> balanceAdjustmentRecords) {
        this.balanceAdjustmentRecords = balanceAdjustmentRecords;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }
}
