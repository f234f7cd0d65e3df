/*
 * Holds one balance adjustment: when it was made, the adjusted amount, and the time range it
 * covers.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 平账调节Bean类
 */
public class BalanceAdjustmentRecord implements Serializable{
    @SerializedName("adjustmentTime")
    private long adjustmentTime;
    /**
     * Defaults to BigDecimal.ZERO, so an untouched record has a usable amount. setMoney accepts
     * null without a check.
     */
    @SerializedName("money")
    private BigDecimal money = BigDecimal.ZERO;
    /**
     * Nothing here requires startRangeTime to come before endRangeTime; both are stored as given.
     */
    @SerializedName("startRangeTime")
    private long startRangeTime;//开始时间
    @SerializedName("endRangeTime")
    private long endRangeTime;  //结束时间

    public long getAdjustmentTime() {
        return adjustmentTime;
    }

    public long getEndRangeTime() {
        return endRangeTime;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public long getStartRangeTime() {
        return startRangeTime;
    }

    public void setAdjustmentTime(long adjustmentTime) {
        this.adjustmentTime = adjustmentTime;
    }

    public void setEndRangeTime(long endRangeTime) {
        this.endRangeTime = endRangeTime;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setStartRangeTime(long startRangeTime) {
        this.startRangeTime = startRangeTime;
    }
}
