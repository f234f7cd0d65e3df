/*
 * Carries one month's budget figures, identified by year and month, together with the lists of
 * expenses, incomes and tags behind them. The BigDecimal amounts start at ZERO, while the list
 * fields start null. The two daily methods derive a per-day amount. Each subtracts one stored
 * figure from another, clamps the result at zero, and divides by the number of days in that month,
 * which Joda-Time's LocalDate supplies. Only the id has a custom JSON key; Gson maps every other
 * field under its own name.
 */
package com.melvoza.obvabex.database.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class MonthBudgetData implements Serializable {

    /**
     * The id is read from and written to JSON under the key "serverId", not "id".
     */
    @SerializedName("serverId")
    private long id;

    /**
     * Together with month, this selects the calendar month the daily methods divide over.
     */
    private int year;

    /**
     * Month must be between 1 and 12. Both daily methods build LocalDate(year, month, 1) before
     * their try block, so an invalid month throws from them instead of yielding zero.
     */
    private int month;

    /**
     * Amounts start at ZERO so a new instance can be subtracted from at once. The daily methods
     * call subtract on monthlyBudget and totalBudget, so those must stay non-null.
     */
    private BigDecimal totalIncome = BigDecimal.ZERO;

    private BigDecimal incomeBudget = BigDecimal.ZERO;

    private BigDecimal expenseBudget = BigDecimal.ZERO;

    private BigDecimal totalBudget = BigDecimal.ZERO;

    private BigDecimal fixedExpense = BigDecimal.ZERO;

    private BigDecimal fixedIncome = BigDecimal.ZERO;

    private BigDecimal expenseTotal = BigDecimal.ZERO;

    private BigDecimal balance = BigDecimal.ZERO;

    private BigDecimal unspentAmount = BigDecimal.ZERO;

    /**
     * List fields start null, not empty; callers of the list getters must handle null.
     */
    private ArrayList<EverydayData> expenses;

    private ArrayList<EverydayData> fixedExpenses;

    private BigDecimal monthlyBudget = BigDecimal.ZERO;

    private BigDecimal fixedBudget = BigDecimal.ZERO;

    private BigDecimal remainingBudget = BigDecimal.ZERO;

    private ArrayList<MibeTixTag> incomeTags;

    private ArrayList<TagBudget> incomes;

    private ArrayList<TagBudget> fixedIncomes;

    private ArrayList<MibeTixTag> expenseTags;


    public final BigDecimal getTotalBudget() {
        return totalBudget;
    }

    public final int getMonth() {
        return this.month;
    }

    public final int getYear() {
        return this.year;
    }

    public final void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public final void setIncomeBudget(BigDecimal incomeBudget) {
        this.incomeBudget = incomeBudget;
    }

    public final void setUnspentAmount(BigDecimal unspentAmount) {
        this.unspentAmount = unspentAmount;
    }

    public final void setExpenseBudget(BigDecimal expenseBudget) {
        this.expenseBudget = expenseBudget;
    }

    public final void setExpenseTotal(BigDecimal expenseTotal) {
        this.expenseTotal = expenseTotal;
    }

    public final void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    /**
     * The caller's list reference is stored as is, so later changes to that list show through
     * getExpenses.
     */
    public final void setExpenses(ArrayList<EverydayData> observableArrayList) {
        this.expenses = observableArrayList;
    }

    public final void setFixedExpenses(ArrayList<EverydayData> observableArrayList) {
        this.fixedExpenses = observableArrayList;
    }

    public final void setIncomeTags(ArrayList<MibeTixTag> observableArrayList) {
        this.incomeTags = observableArrayList;
    }

    public final void setFixedBudget(BigDecimal fixedBudget) {
        this.fixedBudget = fixedBudget;
    }

    public final void setRemainingBudget(BigDecimal remainingBudget) {
        this.remainingBudget = remainingBudget;
    }

    public final void setIncomes(ArrayList<TagBudget> observableArrayList) {
        this.incomes = observableArrayList;
    }

    public final void setMonthlyBudget(BigDecimal monthlyBudget) {
        this.monthlyBudget = monthlyBudget;
    }

    public final void setId(long value) {
        this.id = value;
    }

    public final void setExpenseTags(ArrayList<MibeTixTag> observableArrayList) {
        this.expenseTags = observableArrayList;
    }

    public final void setFixedExpense(BigDecimal fixedExpense) {
        this.fixedExpense = fixedExpense;
    }

    public final void setFixedIncome(BigDecimal fixedIncome) {
        this.fixedIncome = fixedIncome;
    }

    public final void setFixedIncomes(ArrayList<TagBudget> observableArrayList) {
        this.fixedIncomes = observableArrayList;
    }

    public final void setTotalBudget(BigDecimal totalBudget) {
        this.totalBudget = totalBudget;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final BigDecimal getBalance() {
        return this.balance;
    }

    public final BigDecimal getIncomeBudget() {
        return this.incomeBudget;
    }

    public final BigDecimal getUnspentAmount() {
        return this.unspentAmount;
    }

    public final BigDecimal getExpenseBudget() {
        return this.expenseBudget;
    }

    public final BigDecimal getExpenseTotal() {
        return this.expenseTotal;
    }

    public final BigDecimal getTotalIncome() {
        return this.totalIncome;
    }

    public final ArrayList<EverydayData> getExpenses() {
        return this.expenses;
    }

    /**
     * Spreads monthlyBudget minus fixedBudget evenly over the days of the month. For example, 1000
     * minus 380 is 620, and April has 30 days, so 620/30 gives 21 at scale 0, or 20.67 if the
     * amounts carry scale 2.
     */
    public final BigDecimal getDailyNonFixedBudget() {
        LocalDate date = new LocalDate(this.year, this.month, 1);
        BigDecimal nonFixedBudgetMoney = this.monthlyBudget.subtract(this.fixedBudget);
        // A fixed budget larger than the monthly budget would give a negative daily amount, so the
        // remainder is clamped to zero and the method returns 0.
        if (nonFixedBudgetMoney.doubleValue() < (double)0.0F) {
            nonFixedBudgetMoney = BigDecimal.ZERO;
        }

        BigDecimal result;
        try {
            // dayOfMonth().getMaximumValue() is the length of that month, from 28 to 31 (29 for
            // February 2024). divide with only a RoundingMode keeps the dividend's scale and
            // rounds half-even, so the result has the same number of decimals as the subtraction.
            result = nonFixedBudgetMoney.divide(new BigDecimal(date.dayOfMonth().getMaximumValue()), RoundingMode.HALF_EVEN);
        } catch (Exception e) {
            // Any exception from the division yields zero instead of propagating to the caller.
            result = BigDecimal.ZERO;
        }

        return result;
    }

    public final ArrayList<EverydayData> getFixedExpenses() {
        return this.fixedExpenses;
    }

    /**
     * Works like getDailyNonFixedBudget but starts from totalBudget minus fixedExpense. For
     * example, 3000.00 minus 1200.00 over February 2023's 28 days gives 1800.00/28, which is
     * 64.29.
     */
    public final BigDecimal getDailyFixedBudget() {

        LocalDate date = new LocalDate(this.year, this.month, 1);
        // This reads totalBudget and fixedExpense, not monthlyBudget and fixedBudget. Set those
        // two fields before calling the method.
        BigDecimal nonFixedBudgetMoney = this.totalBudget.subtract(this.fixedExpense);
        if (nonFixedBudgetMoney.doubleValue() < (double)0.0F) {
            nonFixedBudgetMoney = BigDecimal.ZERO;
        }

        BigDecimal result;
        try {
            result = nonFixedBudgetMoney.divide(new BigDecimal(date.dayOfMonth().getMaximumValue()), RoundingMode.HALF_EVEN);
        } catch (Exception e) {
            result = BigDecimal.ZERO;
        }

        return result;
    }

    public final ArrayList<MibeTixTag> getIncomeTags() {
        return this.incomeTags;
    }

    public final BigDecimal getFixedBudget() {
        return this.fixedBudget;
    }

    public final BigDecimal getRemainingBudget() {
        return this.remainingBudget;
    }

    public final ArrayList<TagBudget> getIncomes() {
        return this.incomes;
    }

    public final BigDecimal getMonthlyBudget() {
        return this.monthlyBudget;
    }

    public final long getId() {
        return this.id;
    }

    public final ArrayList<MibeTixTag> getExpenseTags() {
        return this.expenseTags;
    }

    public final BigDecimal getFixedExpense() {
        return this.fixedExpense;
    }

    public final BigDecimal getFixedIncome() {
        return this.fixedIncome;
    }

    public final ArrayList<TagBudget> getFixedIncomes() {
        return this.fixedIncomes;
    }
}
