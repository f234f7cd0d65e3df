/*
 * Renders one row per month of budget data and switches its labels and figures between an expense
 * view and an income view. type starts at 0, so rows use the expense branch until setType is
 * called. setType stores the mode and rebinds every row. Each row pairs a three-line label block
 * with a three-line value block, so line n of the values sits beside line n of the labels.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.annotation.SuppressLint;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MonthBudgetData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;

import org.joda.time.LocalDate;

public final class YearBudgetAdapter extends BaseQuickAdapter<MonthBudgetData, BaseViewHolder> {
    //0：支出页面  非0：收入页面
    private int type;

    /**
     * One formatter is shared by every bind: 12.3 shows as 12.30 and 0 as 0.00, with no thousands
     * grouping.
     */
    private final DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    public YearBudgetAdapter() {
        super(R.layout.year_budget_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MonthBudgetData item) {
        // Day 1 is only there to build a valid date. The month must be in 1..12 or Joda throws;
        // month 5 prints as 05.
        helper.setText(R.id.tv_date_time,
                new LocalDate(item.getYear(), item.getMonth(),1).toString("yyyy年MM月"));


        if (type == 0) {
            String budgetMoneyLabelDesc = "设定总预算：\n固定预算：\n非固定预算：";
            helper.setText(R.id.tv_budget_money_label, budgetMoneyLabelDesc);

            String actualMoneyLabelDesc = "实际总支出：\n实际固定支出：\n实际非固定支出：";
            helper.setText(R.id.tv_budget_actual_money_label, actualMoneyLabelDesc);

            // The three values are joined by newlines in the same order as the three labels set
            // just above.
            String format = "%s\n%s\n%s";
            String budgetDataDesc = String.format(format, moneyFormat.format(item.getMonthlyBudget()),
                    moneyFormat.format(item.getFixedBudget()), moneyFormat.format(item.getRemainingBudget()));
            helper.setText(R.id.tv_budget_money_label_desc, budgetDataDesc);
            String actualDataDesc = String.format(format, moneyFormat.format(item.getExpenseTotal()),
                    moneyFormat.format(item.getBalance()), moneyFormat.format(item.getUnspentAmount()));
            helper.setText(R.id.tv_budget_actual_money_label_desc, actualDataDesc);
        } else {
            String budgetMoneyLabelDesc = "设定总预算：\n固定预算：\n非固定预算：";
            helper.setText(R.id.tv_budget_money_label, budgetMoneyLabelDesc);

            String actualMoneyLabelDesc = "实际总收入：\n实际固定收入：\n实际非固定收入：";
            helper.setText(R.id.tv_budget_actual_money_label, actualMoneyLabelDesc);

            // The income branch uses the same three-slot layout but reads a different set of
            // getters from the item.
            String format = "%s\n%s\n%s";
            String budgetDataDesc = String.format(format, moneyFormat.format(item.getTotalBudget()),
                    moneyFormat.format(item.getFixedExpense()), moneyFormat.format(item.getFixedIncome()));
            helper.setText(R.id.tv_budget_money_label_desc, budgetDataDesc);
            String actualDataDesc = String.format(format, moneyFormat.format(item.getTotalIncome()),
                    moneyFormat.format(item.getIncomeBudget()), moneyFormat.format(item.getExpenseBudget()));
            helper.setText(R.id.tv_budget_actual_money_label_desc, actualDataDesc);
        }
    }

    /**
     * Every row has to be rebound because type changes which labels and getters each visible row
     * uses, not just one item's data.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
