/*
 * Renders a two-level report: summary rows per tag with amount, percentage and icon, and entry
 * rows with tag, memo, amount, date and a marker icon. Tapping a summary row toggles its children
 * through the base adapter's expand and collapse, using the row's current adapter position. The
 * expanded state is read back from the MibeTixTagItem itself. Both row kinds pick their icon the
 * same way: the built-in asset first, then the local custom image, then its server copy.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import app.util.DateUtils3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import adjustment.MibeTixTagItem;

import java.io.File;
import java.text.DecimalFormat;

import config.ApiConfig;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Expandable report list. Type 1 rows are per-tag totals (MibeTixTagItem) and type 2 rows are
 * single entries (MibeTix) shown under them.
 */
public class MibeTixReportStatisticsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public MibeTixReportStatisticsAdapter() {
        // Starts with no data; the list is supplied later through the base adapter. The numbers 1
        // and 2 must match the types the items report, so that each row gets the matching layout.
        super(null);
        addItemType(1, R.layout.report_form_parent_item);
        addItemType(2, R.layout.report_form_sub_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // A new formatter is made on each bind and reused for amounts and the percentage, e.g.
        // 3.456 shows as 3.46.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String tag_icon = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        switch (helper.getItemViewType()) {
            case 1:
                // This cast holds only while view type 1 is used by MibeTixTagItem alone.
                MibeTixTagItem tagItem = (MibeTixTagItem) item;
                MibeTixTag type = tagItem.getTag();
                helper.setText(R.id.reportFormListViewItemMonery, decimalFormat.format(tagItem.getAmount().doubleValue()));
                helper.setText(R.id.reportFormListViewItemTag, type.getName());
                // getValue is printed as it is, with a percent sign appended, e.g. 25.5 gives
                // 25.50%. No multiplication by 100 happens here.
                helper.setText(R.id.reportFormListViewItemPercentage, decimalFormat.format(tagItem.getValue()) + "%");
                if (!TextUtils.isEmpty(type.getTagIcon())) {
                    tag_icon = String.format("file:///android_asset/tagicon/%s.png", type.getTagIcon());
                } else if (!TextUtils.isEmpty(type.getCustomTagImage())) {
                    tag_icon = FileUtils.getResourceDir() + File.separator + type.getCustomTagImage();
                    if (!FileUtils.isFileReadable(tag_icon)) {
                        tag_icon = ApiConfig.imageBaseUrl + File.separator + type.getServerCustomTagImage();
                    }
                }
                GlideKt.withContext(helper.itemView.getContext()).asBitmap().load(tag_icon).into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.tag_icon)));
                // The listener is reset on every bind, so it captures this bind's item and holder.
                // The position is read only at tap time.
                helper.itemView.setOnClickListener(v -> toggleExpand(helper, tagItem, v));
                break;
            case 2:
                // Type 2 rows must be MibeTix entries with a tag set.
                MibeTix mibeTix = (MibeTix) item;
                MibeTixTag fTag = mibeTix.getFTag();
                MibeTixFundInfo toFundInfo = mibeTix.getToAccountFundInfo();
                MibeTixFundInfo fromFundInfo = mibeTix.getFromAccountFundInfo();
                helper.setText(R.id.reportFormListViewItemTag, fTag.getName());
                helper.setText(R.id.reportFormListViewItemMemo, mibeTix.getMemo());
                helper.setText(R.id.reportFormListViewItemMonery, decimalFormat.format(mibeTix.getAmount().doubleValue()));
                // The date pattern comes from a string resource instead of being fixed in code.
                helper.setText(R.id.dateView, DateUtils3.formatMillis(mContext.getString(R.string.month_day_en_format), mibeTix.getInsertTime()));
                if (!TextUtils.isEmpty(fTag.getTagIcon())) {
                    tag_icon = String.format("file:///android_asset/tagicon/%s.png", fTag.getTagIcon());
                } else if (!TextUtils.isEmpty(fTag.getCustomTagImage())) {
                    tag_icon = FileUtils.getResourceDir() + File.separator + fTag.getCustomTagImage();
                    if (!FileUtils.isFileReadable(tag_icon)) {
                        tag_icon = ApiConfig.imageBaseUrl + File.separator + fTag.getServerCustomTagImage();
                    }
                }
                GlideKt.withContext(helper.itemView.getContext()).asBitmap().load(tag_icon).into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.tag_icon)));
                // setGone gets true for any entry with a pairing code. It also gets true for an
                // entry whose target fund info is a common one and whose source fund info is
                // present. Every other entry gets false.
                if (!TextUtils.isEmpty(mibeTix.getPairingCode())) {
                    helper.setGone(R.id.iv_fast_account_turn_icon, true);
                } else {
                    if (toFundInfo != null && toFundInfo.isCommonOne() && fromFundInfo != null) {
                        helper.setGone(R.id.iv_fast_account_turn_icon, true);
                    } else {
                        helper.setGone(R.id.iv_fast_account_turn_icon, false);
                    }
                }
                break;
        }
    }

    private void toggleExpand(BaseViewHolder helper, MibeTixTagItem tagItem, View view) {
        // The position is read when the row is tapped, not when it was bound, so child rows
        // inserted or removed above it do not leave it stale.
        int id = helper.getAdapterPosition();
        if (tagItem.isExpanded())
            collapse(id);
        else
            expand(id);
    }

}
