package com.melvoza.obvabex.module.mibetix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;

import java.math.BigDecimal;

import app.binding.BillDayBudgetDetailDialogBinding;
import app.mibetix.MibeTixSection;

/**
 * One day's budget on the bills tab (a day header tapped while a month budget is set): the day's
 * total, its fixed and non-fixed parts, the everyday budget and how far the non-fixed part is over
 * or under it. type 0 is expenditure, 1 income.
 */
public class BudgetDetailDialog extends AppCompatDialog {

    private final BillDayBudgetDetailDialogBinding binding;

    public BudgetDetailDialog(Context context, int type, MibeTixSection section) {
        super(context);
        binding = BillDayBudgetDetailDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        String word = type == 1 ? "收入" : "支出";
        BigDecimal total = orZero(section.getSubtotal());
        BigDecimal nonFixed = orZero(section.getNonFixedSubtotal());
        BigDecimal fixed = orZero(section.getFixedSubtotal());
        BigDecimal daily = orZero(section.getDailyBudget());
        binding.dayBudgetText.setText(String.format("%s 日常预算", section.getTitle()));
        binding.dayTotalText.setText(String.format("当日%s %s", word, plain(total)));
        binding.budgetDetailText.setText(String.format("固定%s %s，日常%s %s", word, plain(fixed), word, plain(nonFixed)));
        binding.everydayMoneyText.setText(String.format("日常预算 %s/日", plain(daily)));
        binding.actualMoneyText.setText(String.format("实际日常%s %s", word, plain(nonFixed)));
        BigDecimal over = nonFixed.abs().subtract(daily.abs());
        if (over.signum() > 0) {
            binding.overflowText.setText(String.format("超出预算 %s", plain(over)));
            binding.overflowText.setTextColor(Color.parseColor("#ff4d4d"));
        } else {
            binding.overflowText.setText(String.format("剩余预算 %s", plain(over.negate())));
        }
        binding.closeButton.setOnClickListener(v -> dismiss());
        binding.confirmText.setOnClickListener(v -> dismiss());
    }

    public static BudgetDetailDialog showDialog(int type, MibeTixSection section, Context context) {
        BudgetDetailDialog dialog = new BudgetDetailDialog(context, type, section);
        dialog.show();
        return dialog;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String plain(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
