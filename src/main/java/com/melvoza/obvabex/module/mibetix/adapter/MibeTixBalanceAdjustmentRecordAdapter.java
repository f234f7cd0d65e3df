package com.melvoza.obvabex.module.mibetix.adapter;

import android.text.TextUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import adjustment.BalanceAdjustmentAmounts;
import adjustment.MibeTixSection;

/**
 * Balance history of one fund account: a header per adjustment period (its date range, its
 * balance, income as "balance", expenditure as "adjustment", and the difference to the
 * earlier period as "total"), then the bills of that period.
 */
public class MibeTixBalanceAdjustmentRecordAdapter extends BaseSectionQuickAdapter<MibeTixSection, BaseViewHolder> {

    private String currencySymbol = "";

    public MibeTixBalanceAdjustmentRecordAdapter() {
        super(R.layout.fast_account_balance_adjustment_record_recycle_item,
                R.layout.fast_account_balance_adjustment_record_header_recycle_item, new ArrayList<>());
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol == null ? "" : currencySymbol;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MibeTixSection item) {
        BalanceAdjustmentAmounts amounts = item.amounts;
        if (amounts == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String start = format.format(new Date(amounts.getStartRangeTime()));
        String end = amounts.getEndRangeTime() > 0 ? format.format(new Date(amounts.getEndRangeTime())) : "至今";
        helper.setText(R.id.tv_balance_adjustment_record_header_range, start + " ~ " + end);
        // the period's balance: its adjusted (or typed) money with its income and expenditure, as the fund manager counts it
        helper.setText(R.id.tv_balance_adjustment_record_header_money,
                "余额 " + money(amounts.getMoney().add(amounts.getBalance()).subtract(amounts.getAdjustment())));
        helper.setText(R.id.tv_balance_adjustment_record_header_income, "收入 " + money(amounts.getBalance()));
        helper.setText(R.id.tv_balance_adjustment_record_header_expenditure, "支出 " + money(amounts.getAdjustment()));
        helper.setText(R.id.tv_balance_adjustment_record_header_total, "调整 " + money(amounts.getTotal()));
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixSection item) {
        MibeTix account = item.t;
        if (account == null) {
            return;
        }
        helper.setText(R.id.tv_balance_adjustment_record_name,
                account.getFTag() != null ? account.getFTag().getName() : "其它");
        helper.setText(R.id.tv_balance_adjustment_record_memo, TextUtils.isEmpty(account.getMemo()) ? "" : account.getMemo());
        // Amount type 1 or more is income, the rest expenditure.
        helper.setText(R.id.tv_balance_adjustment_record_money,
                (account.getAmountType() >= 1 ? "+" : "-") + money(account.getAmount()));
    }

    private String money(BigDecimal value) {
        return currencySymbol + (value == null ? "0.00" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }
}
