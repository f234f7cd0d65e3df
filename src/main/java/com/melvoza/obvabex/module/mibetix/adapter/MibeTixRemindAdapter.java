/*
 * Renders reminder entries. Each row shows the tag name with a signed amount, a text describing
 * the repeat schedule, an on/off switch and the tag's icon. Content and delete taps are wired by
 * hand rather than through the base adapter's item click. A content tap counts as an item click
 * only while the swipe menu is closed, and a delete tap closes the menu before reporting a child
 * click. The switch is registered as a child click, which leaves its handling to the host's
 * listener.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import app.util.DateUtils3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.EasySwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.DecimalFormat;

import config.ApiConfig;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.request.transition.Transition;

public class MibeTixRemindAdapter extends BaseQuickAdapter<MibeTix_Remind, BaseViewHolder> {

    public MibeTixRemindAdapter() {
        super(R.layout.layout_fast_account_remind_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MibeTix_Remind item) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        MibeTixTag ftag = item.getFTag();
        String[] advancedaysarray = mContext.getResources().getStringArray(R.array.advancedays);
        // Amount type 0 gets a minus sign and any other value a plus, e.g. a tag name with 12.5
        // and type 0 gives "name -12.50". Without a tag the text starts with a space. getAmount
        // must not be null.
        String money = (ftag == null ? "" : ftag.getName()) + " " + (item.getAmountType() == 0 ? "-" : "+")
                + decimalFormat.format(item.getAmount().doubleValue());
        String description;
        // Interval mode 0 builds a monthly text from the month interval and day of month. Any
        // other mode builds a weekly text from the week interval and day of week. Both branches
        // index advancedays by getAdvanceDays, which must lie within that array.
        if (item.getIntervalMode() == 0) {
            description = "每 " + item.getMonthInterval() + " 个月的 " + item.getDayOfMonth() + " 号 " + advancedaysarray[item.getAdvanceDays()];
        } else {
            // getDayOfWeek is treated as 1-based here, so 1 picks the first weekday name. A value
            // of 0, or one past the array's length, throws.
            description = "每 " + item.getWeekInterval() + " 周的 " + DateUtils3.getWeekdayNames()[item.getDayOfWeek() - 1]
                    + advancedaysarray[item.getAdvanceDays()];
        }
        helper.getView(R.id.cl_item_fast_account_remind_recycle_content).setOnClickListener(v -> onContentClick(helper, v));
        helper.getView(R.id.tv_item_fast_account_remind_recycle_delete).setOnClickListener(v -> onDeleteClick(helper, v));
        helper.setText(R.id.tv_item_fast_account_remind_recycle_money, money);
        helper.setText(R.id.tv_item_fast_account_remind_recycle_description, description);
        // Any positive remindSwitch value shows as checked.
        helper.setChecked(R.id.cb_item_fast_account_remind_recycle_switch, item.getRemindSwitch() > 0);
        helper.addOnClickListener(R.id.cb_item_fast_account_remind_recycle_switch);
        String tag_icon = "file:///android_asset/tagicon/kz_tag_icon_27.png";
        // Without a tag the default asset icon is kept. With a tag, the order is the built-in
        // asset, then the local custom image, then its server copy.
        if (ftag != null) {
            if (!TextUtils.isEmpty(ftag.getTagIcon())) {
                tag_icon = String.format("file:///android_asset/tagicon/%s.png", ftag.getTagIcon());
            } else if (!TextUtils.isEmpty(ftag.getCustomTagImage())) {
                tag_icon = FileUtils.getResourceDir() + File.separator + ftag.getCustomTagImage();
                if (!FileUtils.isFileReadable(tag_icon)) {
                    tag_icon = ApiConfig.imageBaseUrl + File.separator + ftag.getServerCustomTagImage();
                }
            }
        }
        GlideKt.withContext(helper.itemView.getContext()).asBitmap().load(tag_icon).into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.iv_item_fast_account_remind_recycle_image)));
    }

    private void onContentClick(BaseViewHolder helper, View view) {
        // A null state cache is treated like a closed menu, so a tap on a row that has never been
        // swiped still triggers the item click.
        if (EasySwipeMenuLayout.getStateCache() == null ||
                EasySwipeMenuLayout.getStateCache() == EasySwipeMenuLayout.SwipeState.CLOSE)
            setOnItemClick(view, helper.getAdapterPosition());
    }

    /**
     * The menu is closed before the listener runs. If no child-click listener is set, the tap only
     * closes the menu.
     */
    private void onDeleteClick(BaseViewHolder helper, View view) {
        ((EasySwipeMenuLayout) helper.getView(R.id.swipe_menu_item_fast_account_remind_recycle_layout)).closeMenu();
        if (getOnItemChildClickListener() != null)
            getOnItemChildClickListener().onItemChildClick(MibeTixRemindAdapter.this, view, helper.getAdapterPosition());
    }

}
