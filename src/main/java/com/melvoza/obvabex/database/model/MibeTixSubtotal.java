/*
 * Collects income and expense totals with their entry lists and optional monthly budget data,
 * mapped to JSON through Gson. The totals and lists are public fields that also have getters and
 * setters, so code can read or write them either way with the same effect. The budget data and its
 * visibility flag are private and reached through their accessors.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * 记账总额小计
 */
public class MibeTixSubtotal {
    public MibeTixSubtotal() {

    }

    public BigDecimal getExpendAmount() {
        return expendAmount;
    }

    /**
     * Null until set, unlike the two amounts, which start at zero.
     */
    public List<MibeTix> getExpendList() {
        return expendList;
    }

    public BigDecimal getIncomeAmount() {
        return incomeAmount;
    }

    public List<MibeTix> getIncomeList() {
        return incomeList;
    }

    public MonthBudgetData getMonthBudgetData() {
        return monthBudgetData;
    }

    public boolean isAllowVisibleBudget() {
        return allowVisibleBudget;
    }

    public void setAllowVisibleBudget(boolean allowVisibleBudget) {
        this.allowVisibleBudget = allowVisibleBudget;
    }

    public void setExpendAmount(BigDecimal expendAmount) {
        this.expendAmount = expendAmount;
    }

    public void setExpendList(List<MibeTix> expendList) {
        this.expendList = expendList;
    }

    public void setIncomeAmount(BigDecimal incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setIncomeList(List<MibeTix> incomeList) {
        this.incomeList = incomeList;
    }

    public void setMonthBudgetData(MonthBudgetData monthBudgetData) {
        this.monthBudgetData = monthBudgetData;
    }

    /**
     * 总额收入金额
     */
    @SerializedName("incomeAmount")
    public BigDecimal incomeAmount = BigDecimal.valueOf(0);

    /**
     * 总额支出金额
     */
    @SerializedName("expendAmount")
    public BigDecimal expendAmount = BigDecimal.valueOf(0);

    /**
     * 收入记录
     */
    @SerializedName("incomeList")
    public List<MibeTix> incomeList;

    /**
     * 支出记录
     */
    @SerializedName("expendList")
    public List<MibeTix> expendList;

    /**
     * Null by default, and nothing here links it to allowVisibleBudget, so callers must check it
     * for null separately.
     */
    @SerializedName("monthBudgetData")
    private MonthBudgetData monthBudgetData = null;

    @SerializedName("allowVisibleBudget")
    private boolean allowVisibleBudget = false;
}
