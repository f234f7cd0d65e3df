/*
 * Binds one bill per row of a list: its category icon and name, memo, insert time and amount.
 * convert runs for each bound row and looks the row's views up by id on the holder. The icon is
 * picked in this order: a bundled asset named by the tag, then a custom image from local storage
 * or the server, then a default asset. A bill with no tag gets the default icon and the name 其它.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.DecimalFormat;

import org.joda.time.DateTime;

import config.ApiConfig;

public final class TagBudgetDetailAdapter extends BaseQuickAdapter<MibeTix, BaseViewHolder> {

    public TagBudgetDetailAdapter() {
        // Only the row layout is passed here; the base adapter holds the list of bills and
        // inflates this layout once per row.
        super(R.layout.tag_budget_detail_bill_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTix item) {

        // 分类图标
        ImageView ivTagLcon = helper.getView(R.id.iv_tag_icon);
        // 分类名称
        AppCompatTextView tvTagName = helper.getView(R.id.tv_tag_name);
        // 账单描述
        AppCompatTextView tvText = helper.getView(R.id.tv_text);
        // 账单时间
        AppCompatTextView tvDateTime = helper.getView(R.id.tv_date_time);
        // 金额
        AppCompatTextView tvMoney = helper.getView(R.id.tv_money);

        MibeTixTag tag = item.getFTag();

        if (tag != null) {
            tvTagName.setText(item.getFTag().getName());

            if(!TextUtils.isEmpty(tag.getTagIcon())) {
                String url = String.format("file:///android_asset/tagicon/%s.png", tag.getTagIcon());
                GlideKt.withContext(ivTagLcon.getContext()).asBitmap().load(url).into(ivTagLcon);
            }else if(!TextUtils.isEmpty(tag.getCustomTagImage())) {
                String newFileAbsolutePath = FileUtils.getResourceDir()+ File.separator + tag.getCustomTagImage();
                // 本地文件不可用时改用服务器上的图片
                if(!FileUtils.isFileReadable(newFileAbsolutePath)){
                    // If the local copy can't be read, the server image name is joined to the
                    // server base URL with File.separator, which is a slash on Android.
                    newFileAbsolutePath = ApiConfig.SERVER_RESOURCE_URL+File.separator+tag.getServerCustomTagImage();
                }
                GlideKt.withContext(ivTagLcon.getContext()).asBitmap().load(newFileAbsolutePath).into(ivTagLcon);
            } else {
                // Used when the tag has neither a bundled icon name nor a custom image, so every
                // tagged row still shows an icon.
                GlideKt.withContext(ivTagLcon.getContext()).asBitmap().load("file:///android_asset/tagicon/" + "kz_tag_icon_27.png").into(ivTagLcon);
            }
        }else {
            GlideKt.withContext(ivTagLcon.getContext()).asBitmap().load("file:///android_asset/tagicon/" + "kz_tag_icon_27.png").into(ivTagLcon);
            tvTagName.setText("其它");
        }
        tvText.setText(item.getMemo());
        // Gives zero-padded fields, a 24-hour clock and two spaces between the date and the time.
        String dateString = new DateTime(item.getInsertTime())
                .toString("yyyy年MM月dd日  HH:mm:ss");
        tvDateTime.setText(dateString);

        // "#0.00" keeps at least one integer digit and exactly two decimals, with no grouping: 5
        // shows as 5.00, 0.5 as 0.50 and 1234.5 as 1234.50.
        DecimalFormat  moneyFormat = new DecimalFormat("#0.00");
        String totalMoney = moneyFormat.format(item.getAmount().doubleValue());
        tvMoney.setText(totalMoney);
    }

}
