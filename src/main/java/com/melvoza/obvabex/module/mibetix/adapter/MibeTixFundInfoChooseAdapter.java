/*
 * Lists fund accounts to pick from, highlighting the selected one by id and formatting each row by
 * account type. Bank accounts show a remote logo through Glide, other types a bundled fund_info
 * icon named after the type, and most rows use HTML to put a smaller account name under the main
 * label.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MibeTixFundInfoChooseAdapter extends BaseQuickAdapter<MibeTixFundInfo, BaseViewHolder> {

    /**
     * Compared by id rather than by reference; null means no row is highlighted.
     */
    private MibeTixFundInfo selectedInfo = null;

    public MibeTixFundInfoChooseAdapter() {
        super(R.layout.fast_account_fund_info_choose_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixFundInfo item) {
        // Runs for every row, so a recycled view never keeps the highlight: blue #51a0ee for the
        // selected id, grey #333333 otherwise.
        helper.setTextColor(R.id.tv_fund_info_recycle_item_name, Color.parseColor(selectedInfo == null || selectedInfo.getId() != item.getId() ? "#333333" : "#51a0ee"));
        switch (item.getType()) {
            case 1:
            case 2:
                // Bank label: bank name plus the last four card characters, "0000" when no card is
                // set, with the account name on a smaller second line, e.g. "ABC（1234）" over
                // "Salary card".
                String bankCard = TextUtils.isEmpty(item.getBankCard()) ? "0000" : item.getBankCard();
                if (bankCard.length() > 4) {
                    bankCard = bankCard.substring(bankCard.length() - 4);
                }
                String text = String.format("%s（%s）<br/><small>%s</small>", item.getBankInfo().getName(), bankCard, item.getName());
                helper.setVisible(R.id.iv_fund_info_recycle_item_image, true);
                helper.setText(R.id.tv_fund_info_recycle_item_name, Html.fromHtml(text));
                GlideKt.withContext(App.getContext()).load(item.getBankInfo().getLogo()).centerCrop().into((AppCompatImageView) helper.getView(R.id.iv_fund_info_recycle_item_image));
                break;
            case 5:
                helper.setVisible(R.id.iv_fund_info_recycle_item_image, true);
                helper.setText(R.id.tv_fund_info_recycle_item_name, item.getName());
                // Type 5 shows the plain name and the fund_info/5.png icon, without HTML.
                helper.setImageBitmap(R.id.iv_fund_info_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.getType()), App.getContext()));
                break;
            case 3:
            case 4:
                // Reuses the text variable declared in the bank branch; category on the first
                // line, name in small text below.
                text = String.format("%s<br/><small>%s</small>", item.getCategory(), item.getName());
                helper.setVisible(R.id.iv_fund_info_recycle_item_image, true);
                helper.setText(R.id.tv_fund_info_recycle_item_name, Html.fromHtml(text));
                helper.setImageBitmap(R.id.iv_fund_info_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.getType()), App.getContext()));
                break;
            case 6:
                String ebaoBankCard = TextUtils.isEmpty(item.getBankCard()) ? "0000" : item.getBankCard();
                if (ebaoBankCard.length() > 4) {
                    ebaoBankCard = ebaoBankCard.substring(ebaoBankCard.length() - 4);
                }
                // Same card rule as banks but labelled with the category instead of a bank name.
                text = String.format("%s（%s）<br/><small>%s</small>", item.getCategory(), ebaoBankCard, item.getName());
                helper.setVisible(R.id.iv_fund_info_recycle_item_image, true);
                helper.setText(R.id.tv_fund_info_recycle_item_name, Html.fromHtml(text));
                helper.setImageBitmap(R.id.iv_fund_info_recycle_item_image, ImageUtils.loadBitmap(String.format("fund_info/%s.png", item.getType()), App.getContext()));
                break;
            // Other types, including 0, only get the text colour set, so name and image stay as
            // last bound.
            default:
                break;
        }
    }
}
