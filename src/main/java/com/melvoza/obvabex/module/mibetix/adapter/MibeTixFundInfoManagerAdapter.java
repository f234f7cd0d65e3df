/*
 * Shows fund accounts grouped into sections, with a header row per account type and one row per
 * account carrying its balance and action buttons. Header rows read typeInfo and header from
 * MibeTixFundSection; account rows read the account from t and the balance text from header. Click
 * listeners for modify, delete and balance are registered on each row so the owning screen can
 * handle them through the adapter's child click callback.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import adjustment.MibeTixFundSection;

public final class MibeTixFundInfoManagerAdapter extends BaseSectionQuickAdapter<MibeTixFundSection, BaseViewHolder> {

    public MibeTixFundInfoManagerAdapter() {
        // Passes the item layout, then the section header layout, then null as the initial data.
        super(R.layout.fast_account_fund_info_manager_recycle_item, R.layout.fast_account_fund_info_manager_header_recycle_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixFundSection item) {
        // Registered on every bind so recycled views keep their click targets.
        helper.addOnClickListener(R.id.tv_fast_account_fund_info_manager_recycle_item_modify);
        helper.addOnClickListener(R.id.tv_fast_account_fund_info_manager_recycle_item_delete);
        helper.addOnClickListener(R.id.tv_fast_account_fund_info_manager_recycle_item_money);
        // setGone(true) shows a view and setGone(false) hides it, so modify and delete appear for
        // every type except 0 and 5.
        if (item.t.getType() != 5 && item.t.getType() != 0) {
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_modify, true);
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_delete, true);
        } else {
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_modify, false);
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_delete, false);
        }
        // Only accounts where isCommonZero is true show the balance, as a small grey "实时余额"
        // caption above the section item's header text; others hide the view and clear its text so
        // a recycled row shows no old balance.
        if (item.t.isCommonZero()) {
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_money, true);
            helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_money, Html.fromHtml(String.format("<small><font color=\"#999999\">实时余额</font></small><br/>%s", item.header)));
        } else {
            helper.setGone(R.id.tv_fast_account_fund_info_manager_recycle_item_money, false);
            helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_money, "");
        }
        switch (item.t.getType()) {
            case 0:
            case 5:
                // Types 0 and 5 show the name and a bundled icon; the HTML wrapper only passes the
                // name through Html.fromHtml.
                helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_name, Html.fromHtml(String.format("%s", item.t.getName())));
                helper.setImageBitmap(R.id.iv_fast_account_fund_info_manager_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.t.getType()), App.getContext()));
                break;
            case 1:
            case 2:
                // Bank label uses the last four card characters, or "0000" when empty, e.g. card
                // "6222021234" gives "ABC（1234）" with the account name on the next line; the logo
                // is loaded from the bank info through Glide.
                String bankCard = TextUtils.isEmpty(item.t.getBankCard()) ? "0000" : item.t.getBankCard();
                if (bankCard.length() > 4) {
                    bankCard = bankCard.substring(bankCard.length() - 4);
                }
                String text = String.format("%s（%s）<br/>%s", item.t.getBankInfo().getName(), bankCard, item.t.getName());
                helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_name, Html.fromHtml(text));
                GlideKt.withContext(App.getContext()).load(item.t.getBankInfo().getLogo()).centerCrop().into((AppCompatImageView) helper.getView(R.id.iv_fast_account_fund_info_manager_recycle_item_image));
                break;
            case 3:
            case 4:
                String agency;
                // The opening agency adds a third small line only when it is non-empty, so rows
                // without one do not end with a blank line.
                if (!TextUtils.isEmpty(item.t.getAccountOpeningAgency())) {
                    agency = String.format("<br/><small>%s</small>", item.t.getAccountOpeningAgency());
                } else {
                    agency = "";
                }
                text = String.format("%s<br/><small>%s</small>%s", item.t.getCategory(), item.t.getName(), agency);
                helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_name, Html.fromHtml(text));
                helper.setImageBitmap(R.id.iv_fast_account_fund_info_manager_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.t.getType()), App.getContext()));
                break;
            case 6:
                // Same card rule as banks, labelled with the category.
                String ebaoBankCard = TextUtils.isEmpty(item.t.getBankCard()) ? "0000" : item.t.getBankCard();
                if (ebaoBankCard.length() > 4) {
                    ebaoBankCard = ebaoBankCard.substring(ebaoBankCard.length() - 4);
                }
                text = String.format("%s（%s）<br/>%s", item.t.getCategory(), ebaoBankCard, item.t.getName());
                helper.setText(R.id.tv_fast_account_fund_info_manager_recycle_item_name, Html.fromHtml(text));
                helper.setImageBitmap(R.id.iv_fast_account_fund_info_manager_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.t.getType()), App.getContext()));
                break;
            // Other types leave name and image as last bound.
            default:
                break;
        }
    }

    /**
     * Header text is the type name followed by the section's header value in full-width
     * parentheses, e.g. "Cash（500.00）", with the icon chosen by the section's type.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, MibeTixFundSection item) {
        helper.setText(R.id.tv_fast_account_fund_info_manager_header_recycle_item_total, String.format("%s（%s）", item.typeInfo.getName(), item.header));
        helper.setImageBitmap(R.id.iv_fast_account_fund_info_manager_header_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.typeInfo.getType()), App.getContext()));
    }
}
