/*
 * Holds one month's budget: the year and month, the income and expenditure totals, a carry-over
 * flag, timestamps, and four MibeTixTag lists split into fixed and non-fixed tags for income and
 * for expenditure. The getters create the tag lists on first access, so callers fill them through
 * the returned lists, which the record then keeps. equals, hashCode and toString cover the eight
 * scalar fields and leave out the tag lists. The id is written to JSON under the key "serverId".
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import util.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 预算记录
 */
public final class BudgetRecord implements Serializable {
    /**
     * The Java field is named id, but Gson reads and writes it as "serverId", so renaming the
     * field leaves the JSON key unchanged.
     */
    @SerializedName("serverId")
    private long id;
    /**
     * 年
     */
    @SerializedName("year")
    private int year;
    /**
     * 月
     */
    @SerializedName("month")
    private int month;
    /**
     * 收入预算总额
     */
    @SerializedName("incomeTotalBudgetMoney")
    private BigDecimal incomeTotalBudgetMoney;
    /**
     * 支出预算总额
     */
    @SerializedName("expenditureTotalBudgetMoney")
    private BigDecimal expenditureTotalBudgetMoney;
    /**
     * 是否继承下月：true是，false否
     */
    @SerializedName("nextUseThatBudget")
    private boolean nextUseThatBudget;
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

    /**
     * 固定预算支出标签
     */
    @SerializedName("expenditureFixedBudgetTags")
    private ArrayList<MibeTixTag> expenditureFixedBudgetTags;

    /**
     * 非固定预算支出标签
     */
    @SerializedName("expenditureNonFixedBudgetTags")
    private ArrayList<MibeTixTag> expenditureNonFixedBudgetTags;

    /**
     * 固定预算收入标签
     */
    @SerializedName("incomeFixedBudgetTags")
    private ArrayList<MibeTixTag> incomeFixedBudgetTags;


    /**
     * 非固定预算收入标签
     */
    @SerializedName("incomeNonFixedBudgetTags")
    private ArrayList<MibeTixTag> incomeNonFixedBudgetTags;


    /**
     * Stores its arguments as given, nulls included. The tag lists stay null until a getter
     * creates them.
     */
    public BudgetRecord(long id, int year, int month, BigDecimal incomeTotalBudgetMoney, BigDecimal expenditureTotalBudgetMoney,
                        boolean nextUseThatBudget, long createTime, long modifyTime) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.incomeTotalBudgetMoney = incomeTotalBudgetMoney;
        this.expenditureTotalBudgetMoney = expenditureTotalBudgetMoney;
        this.nextUseThatBudget = nextUseThatBudget;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
    }

    /**
     * A new record gets id 0, year 0, month 0, zero totals and carry-over on. createTime and
     * modifyTime come from two separate DateUtils.currentTime() calls.
     */
    public BudgetRecord() {
        this(0L, 0, 0, BigDecimal.ZERO, BigDecimal.ZERO, true, DateUtils.currentTime(), DateUtils.currentTime());
    }

    public long getCreateTime() {
        return createTime;
    }


    /**
     * Replaces a null list with a new empty ArrayList and keeps it, whether the list was never set
     * or was absent from the parsed JSON, so every later call returns the same instance.
     */
    public ArrayList<MibeTixTag> getExpenditureFixedBudgetTags() {
        if (expenditureFixedBudgetTags == null) {
            expenditureFixedBudgetTags = new ArrayList<>();
        }
        return expenditureFixedBudgetTags;
    }


    public ArrayList<MibeTixTag> getExpenditureNonFixedBudgetTags() {
        if (expenditureNonFixedBudgetTags == null) {
            expenditureNonFixedBudgetTags = new ArrayList<>();
        }
        return expenditureNonFixedBudgetTags;
    }


    public BigDecimal getExpenditureTotalBudgetMoney() {
        return expenditureTotalBudgetMoney;
    }

    public long getId() {
        return id;
    }

    /**
     * Uses the same lazy creation as the expenditure lists; each of the four getters guards only
     * its own field.
     */
    public ArrayList<MibeTixTag> getIncomeFixedBudgetTags() {
        if (incomeFixedBudgetTags == null) {
            incomeFixedBudgetTags = new ArrayList<>();
        }
        return incomeFixedBudgetTags;
    }


    public ArrayList<MibeTixTag> getIncomeNonFixedBudgetTags() {
        if (incomeNonFixedBudgetTags == null) {
            incomeNonFixedBudgetTags = new ArrayList<>();
        }
        return incomeNonFixedBudgetTags;
    }


    public BigDecimal getIncomeTotalBudgetMoney() {
        return incomeTotalBudgetMoney;
    }


    public long getModifyTime() {
        return modifyTime;
    }


    public int getMonth() {
        return month;
    }

    public boolean isNextUseThatBudget() {
        return nextUseThatBudget;
    }


    public int getYear() {
        return year;
    }


    /**
     * Totals are stored unchecked. A null total is allowed, and it equals only another null total.
     */
    public void setExpenditureTotalBudgetMoney(BigDecimal expenditureTotalBudgetMoney) {
        this.expenditureTotalBudgetMoney = expenditureTotalBudgetMoney;
    }


    public void setId(long id) {
        this.id = id;
    }


    public void setIncomeTotalBudgetMoney(BigDecimal incomeTotalBudgetMoney) {
        this.incomeTotalBudgetMoney = incomeTotalBudgetMoney;
    }


    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }


    /**
     * No range check is made on month or year.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setNextUseThatBudget(boolean nextUseThatBudget) {
        this.nextUseThatBudget = nextUseThatBudget;
    }


    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The class is final, so the instanceof test matches only BudgetRecord itself, which keeps
     * equals symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BudgetRecord)) {
            return false;
        }
        BudgetRecord record = (BudgetRecord) o;
        if (id != record.id) {
            return false;
        }
        if (year != record.year) {
            return false;
        }
        if (month != record.month) {
            return false;
        }
        // Objects.equals uses BigDecimal.equals, which also compares scale. A total of 100.0
        // differs from 100.00, so two records with the same amount in different scales are
        // unequal.
        if (!Objects.equals(incomeTotalBudgetMoney, record.incomeTotalBudgetMoney)) {
            return false;
        }
        if (!Objects.equals(expenditureTotalBudgetMoney, record.expenditureTotalBudgetMoney)) {
            return false;
        }
        if (nextUseThatBudget != record.nextUseThatBudget) {
            return false;
        }
        if (createTime != record.createTime) {
            return false;
        }
        return modifyTime == record.modifyTime;
    }

    /**
     * Intermediate products overflow and wrap in int arithmetic, which only mixes the bits.
     * BigDecimal.hashCode depends on scale, like its equals, so 100.0 and 100.00 can hash
     * differently without breaking consistency with equals.
     */
    @Override
    public int hashCode() {
        // A null total hashes as 0. The
        // constructors default them to ZERO. The fields match equals, so equal records hash alike.
        int result = ((((Long.hashCode(id) * 31 + year) * 31 + month) * 31 + Objects.hashCode(incomeTotalBudgetMoney)) * 31
                + Objects.hashCode(expenditureTotalBudgetMoney)) * 31;
        // nextUseThatBudget adds 1 when true and 0 when false, before the two timestamps are mixed
        // in.
        return ((result + (nextUseThatBudget ? 1 : 0)) * 31 + Long.hashCode(createTime)) * 31
                + Long.hashCode(modifyTime);
    }

    /**
     * Totals print through BigDecimal.toString, so a total with a negative scale, such as one
     * built from "1E+3", prints as 1E+3 rather than 1000.
     */
    @Override
    public String toString() {
        return "BudgetRecord(id=" + id + ", year=" + year + ", month=" + month + ", incomeTotalBudgetMoney="
                + incomeTotalBudgetMoney + ", expenditureTotalBudgetMoney=" + expenditureTotalBudgetMoney
                + ", nextUseThatBudget=" + nextUseThatBudget + ", createTime=" + createTime + ", modifyTime="
                + modifyTime + ")";
    }

}
