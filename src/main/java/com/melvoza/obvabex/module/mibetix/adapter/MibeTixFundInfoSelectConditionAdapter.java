/*
 * Binds fund-info entries into selectable list rows. A null entry becomes a fixed "管理账户" row with
 * a bundled drawable and no check mark. Every other entry is drawn according to its type, which
 * picks the main label, the icon source (an asset bitmap or an image loaded through Glide) and
 * whether a sub-label appears. The selected entry, matched by id, shows a check mark, and an
 * optional text color applies to both labels. Callers change the selection through
 * setSelectedInfo, which redraws every row.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MibeTixFundInfoSelectConditionAdapter extends BaseQuickAdapter<MibeTixFundInfo, BaseViewHolder> {

    /**
     * Entry whose row shows the check mark; null means no row is checked.
     */
    private MibeTixFundInfo selectedInfo = null;

    /**
     * Color string applied to both labels; the empty default leaves the layout's own colors. It
     * must be in a form Color.parseColor accepts, or binding throws IllegalArgumentException.
     */
    private String textColor = "";

    public MibeTixFundInfoSelectConditionAdapter() {
        super(R.layout.fast_account_fund_info_select_condition_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTixFundInfo item) {
        // Rows are recycled, so the name is cleared and the sub-label hidden first; without this a
        // row could keep the label or card digits of the entry it showed before.
        helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, "");
        helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, false);
        if (item == null) {
            helper.setVisible(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, true);
            helper.setVisible(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image, true);
            helper.setGone(R.id.iv_fast_account_fund_info_select_condition_recycle_item_checked, false);
            helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, "管理账户");
            GlideKt.withContext(App.getInstance())
                    .load(R.drawable.ic_fast_account_fund_info_manager)
                    .error(R.drawable.error_imager)
                    .centerCrop()
                    .into((AppCompatImageView) helper.getView(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image));
            return;
        }
        helper.setVisible(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, true);
        helper.setVisible(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image, true);
        // setGone with true makes the view visible, so the check mark appears only when a
        // selection exists and its id equals this item's id.
        helper.setGone(R.id.iv_fast_account_fund_info_select_condition_recycle_item_checked, selectedInfo != null && selectedInfo.getId() == item.getId());
        if (!TextUtils.isEmpty(textColor)) {
            final int color = Color.parseColor(textColor);
            helper.setTextColor(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, color);
            helper.setTextColor(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, color);
        }
        // Types other than those listed below bind no label, leaving the blank name and hidden
        // sub-label set above.
        switch (item.getType()) {
            case -1:
            case 0:
            case 5:
                helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, item.getName());
                // Type -1 loads "fund_info/all.png"; types 0 and 5 load "fund_info/0.png" and
                // "fund_info/5.png".
                helper.setImageBitmap(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image,
                        ImageUtils.loadAssetBitmap(String.format("fund_info/%s.png", item.getType() >= 0 ? item.getType() : "all"), App.getInstance()));
                break;
            case 1:
            case 2:
                // These types read their name and logo from getBankInfo(), which must be non-null
                // for them.
                helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, item.getBankInfo().getName());

                GlideKt.withContext(App.getInstance())
                        .load(item.getBankInfo().getLogo())
                        .error(R.drawable.error_imager)
                        .centerCrop()
                        .into((AppCompatImageView) helper.getView(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image));

                helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, true);
                // The sub-label shows the last four characters of the card, so "6222021234567890"
                // gives "7890". A card of four or fewer characters is shown whole, and an empty
                // card falls back to the entry's name.
                if (TextUtils.isEmpty(item.getBankCard())) {
                    helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, item.getName());
                } else {
                    String bankCard = item.getBankCard();
                    helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, bankCard.length() > 4 ? bankCard.substring(bankCard.length() - 4) : bankCard);
                }
                break;
            case 3:
            case 4:
            case 6:
                // These types use the category as the main label and load their asset icon by type
                // number, such as "fund_info/3.png".
                helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_name, item.getCategory());
                helper.setImageBitmap(R.id.iv_fast_account_fund_info_select_condition_recycle_item_image,
                        ImageUtils.loadAssetBitmap(String.format("fund_info/%s.png", item.getType()), App.getInstance()));

                helper.setGone(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, true);
                if (TextUtils.isEmpty(item.getBankCard())) {
                    helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, item.getName());
                } else {
                    String bankCard = item.getBankCard();
                    helper.setText(R.id.ctv_fast_account_fund_info_select_condition_recycle_item_sub_name, bankCard.length() > 4 ? bankCard.substring(bankCard.length() - 4) : bankCard);
                }

                break;
        }
    }

    public MibeTixFundInfo getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Rebinding every row clears the old check mark and draws the new one; passing null unchecks
     * all rows.
     */
    public void setSelectedInfo(MibeTixFundInfo selectedInfo) {
        this.selectedInfo = selectedInfo;
        notifyDataSetChanged();
    }

    /**
     * No redraw happens here, so the color reaches only rows bound afterwards; set it before data
     * is shown or refresh the list.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
