/*
 * Renders each tile of the diary background picker. A tile is either skin-backed (hasSkin) or a
 * plain background. Skins with a positive id load from the image server and get a delete button.
 * Skin id -1 is the custom-photo tile, and other skin ids show the original-image placeholder.
 * Plain backgrounds with a positive id load their thumbnail, and the others show the placeholder.
 * The outline follows selectedSkins for skin tiles and selectedPosition for plain ones.
 */
package com.melvoza.obvabex.module.diary.ui.adapter;

import android.graphics.Color;
import android.support.design.card.MaterialCardView;
import android.widget.ImageView;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.DiaryBackground;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;

/**
 * 日记背景设置适配器
 */
public final class SettingDiaryBackgroundAdapter extends BaseQuickAdapter<DiaryBackground, BaseViewHolder> {


    /**
     * Null is compared as id 0, which no positive skin id matches, so no skin tile is outlined.
     */
    private Diary_Skins selectedSkins;
    /**
     * Compared against a plain item's id rather than its list index. A value of 0 or below
     * outlines nothing.
     */
    private int selectedPosition;

    public SettingDiaryBackgroundAdapter() {
        super(R.layout.recycle_setting_diary_background_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiaryBackground item) {
        MaterialCardView cardView = helper.getView(R.id.card_view);
        // The placeholder icon and label start hidden and reset to their defaults, because a
        // recycled holder may still show the custom-photo version.
        helper.setGone(R.id.iv_no_background, false);
        helper.setGone(R.id.tv_no_background, false);
        helper.setImageResource(R.id.iv_no_background,R.drawable.ic_no_background_icon);
        helper.setText(R.id.tv_no_background,"原图");

        // The VIP badge shows only for items that are not free. The new marker shows when hasNew
        // is true.
        helper.setGone(R.id.iv_background_vip,!item.isFree());
        helper.setGone(R.id.fl_background_new,item.isHasNew());

        // The delete button appears only on server skins with a positive id. Clicks on it reach
        // the adapter's child-click listener through addOnClickListener below.
        helper.setGone(R.id.iv_custom_background_del,
                item.hasSkin() && item.getSkin().getId() > 0);

        if (item.hasSkin()) {
            if (item.getSkin().getId() > 0) {
                // With a selected skin id of 12, only the skin tile with id 12 gets the colored
                // stroke.
                if (item.getSkin().getId() == (null == selectedSkins ? 0 : selectedSkins.getId())) {
                    // 选中
                    cardView.setStrokeColor(Color.parseColor("#3d528d"));
                } else {
                    cardView.setStrokeColor(Color.TRANSPARENT);
                }
            } else {
                cardView.setStrokeColor(Color.TRANSPARENT);
            }

            if (item.getSkin().getId() > 0) {
                helper.addOnClickListener(R.id.iv_custom_background_del);
                // The URL is the configured image base URL joined to the skin's server name with
                // the platform file separator.
                String imagePath = ApiConfig.imageBaseUrl + File.separator + item.getSkin().getServerName();
                Glide.with(App.getInstance()).asBitmap().centerCrop().load(imagePath).into((ImageView) helper.getView(R.id.iv_item_background));
            } else if (item.getSkin().getId() == -1) {
                // 自定义背景
                Glide.with(App.getInstance()).clear((ImageView) helper.getView(R.id.iv_item_background));
                // Clearing Glide first cancels any pending load into this recycled view, so it
                // cannot overwrite the emptied image.
                helper.setImageBitmap(R.id.iv_item_background, null);
                // Swaps in the custom-photo icon and a two-line label before making them visible.
                helper.setImageResource(R.id.iv_no_background,R.drawable.ic_custom_background_icon);
                helper.setText(R.id.tv_no_background,"我的照片\n做背景");

                helper.setGone(R.id.iv_no_background,true);
                helper.setGone(R.id.tv_no_background,true);
            } else {
                Glide.with(App.getInstance()).clear((ImageView) helper.getView(R.id.iv_item_background));
                helper.setImageBitmap(R.id.iv_item_background, null);
                helper.setGone(R.id.iv_no_background,true);
                helper.setGone(R.id.tv_no_background,true);
            }
        } else {
            // Outlined only when selectedPosition is positive and equals this item's id, so a
            // value of 3 outlines the item with id 3.
            if (selectedPosition > 0 && selectedPosition == item.getId()) {
                cardView.setStrokeColor(Color.parseColor("#3d528d"));
            } else {
                cardView.setStrokeColor(Color.TRANSPARENT);
            }

            // Ids of 0 or below mark the original-image tile, which shows the placeholder instead
            // of a picture.
            if (item.getId() > 0) {
                Glide.with(App.getInstance()).asBitmap().centerCrop().load(item.getSmallImageUrl()).into((ImageView) helper.getView(R.id.iv_item_background));
            } else {
                // 原图
                Glide.with(App.getInstance()).clear((ImageView) helper.getView(R.id.iv_item_background));
                helper.setImageBitmap(R.id.iv_item_background, null);
                helper.setGone(R.id.iv_no_background,true);
                helper.setGone(R.id.tv_no_background,true);
            }
        }
    }


    public final Diary_Skins getSelectedSkins() {
        return selectedSkins;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The setters only store state. Rows already bound show the new outline only after they are
     * rebound.
     */
    public final void setSelectedSkins(Diary_Skins selectedSkins) {
        this.selectedSkins = selectedSkins;
    }
}
