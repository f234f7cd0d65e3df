/*
 * Binds search results. Each entry row shows its tag's icon and name, the book it belongs to, the
 * memo and the amount. The amount-type icon and the money colour depend on whether the entry is
 * income or expense.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.DecimalFormat;

import config.ApiConfig;

public class MibeTixSearchResultAdapter extends BaseQuickAdapter<MibeTix, BaseViewHolder> {

    public MibeTixSearchResultAdapter() {
        super(R.layout.fast_account_search_result_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTix item) {
        AppCompatImageView amountTypeImageView = helper.getView(R.id.iv_item_fast_account_search_result_amount_type);
        CircleImageView circleImageView = helper.getView(R.id.iv_item_fast_account_search_result_image);
        AppCompatTextView nameTv = helper.getView(R.id.tv_item_fast_account_search_result_name);
        AppCompatTextView bookNameTv = helper.getView(R.id.tv_item_fast_account_search_result_book_name);
        AppCompatTextView contentTv = helper.getView(R.id.tv_item_fast_account_search_result_content);
        AppCompatTextView moneyTv = helper.getView(R.id.tv_item_fast_account_search_result_money);
        MibeTixTag tag = item.getFTag();
        // With no tag, the row uses a drawable and a fixed label instead of loading any image.
        if (tag != null) {
            nameTv.setText(item.getFTag().getName());
            // Each branch starts its own image load. The order is the built-in asset, then the
            // local custom image or its server copy, then the default asset when neither name is
            // set.
            if (!TextUtils.isEmpty(tag.getTagIcon())) {
                String tag_icon = String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon());
                GlideKt.withContext(circleImageView.getContext()).asBitmap().load(tag_icon).into(circleImageView);
            } else if (!TextUtils.isEmpty(tag.getCustomTagImage())) {
                String tag_icon = FileUtils.getResourceDir() + File.separator + tag.getCustomTagImage();
                if (!FileUtils.isFileReadable(tag_icon)) {
                    tag_icon = ApiConfig.imageBaseUrl + File.separator + tag.getServerCustomTagImage();
                }
                GlideKt.withContext(circleImageView.getContext()).asBitmap().load(tag_icon).into(circleImageView);
            } else {
                String tag_icon = "file:///android_asset/tagicon/kz_tag_icon_27.png";
                GlideKt.withContext(circleImageView.getContext()).asBitmap().load(tag_icon).into(circleImageView);
            }
        } else {
            circleImageView.setImageResource(R.drawable.ic_default_icon);
            nameTv.setText("其它");
        }
        MibeTixBook mibeTixBook = item.getMibeTixBook();
        // A missing book shows a fixed name rather than blank text.
        if (mibeTixBook != null) {
            bookNameTv.setText(mibeTixBook.getName());
        } else {
            bookNameTv.setText("我的");
        }
        // Any amount type of 1 or more counts as income and gets the income icon with blue money
        // text. Type 0 and negative values count as expense and get red text.
        if (item.getAmountType() >= 1) {
            amountTypeImageView.setImageResource(R.drawable.ic_income);
            moneyTv.setTextColor(Color.parseColor("#7cb3f1"));
        } else {
            amountTypeImageView.setImageResource(R.drawable.ic_expenditure);
            moneyTv.setTextColor(Color.parseColor("#f17c7c"));
        }
        contentTv.setText(item.getMemo());
        // No sign is added, so direction shows only through the icon and colour, e.g. 7.5 shows as
        // 7.50.
        moneyTv.setText(new DecimalFormat("#0.00").format(item.getAmount().doubleValue()));
    }

}
