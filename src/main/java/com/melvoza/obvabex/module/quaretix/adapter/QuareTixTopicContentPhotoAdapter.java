/*
 * Shows a topic's photos as rounded, center-cropped images loaded with Glide. A gray rounded
 * placeholder is used while each image loads and when it fails.
 */
package com.melvoza.obvabex.module.quaretix.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import app.display.DisplayUtils;
import app.image2.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class QuareTixTopicContentPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Built once per adapter and reused for every cell, like the rounded-corner transform below.
     */
    private GradientDrawable placeholder;
    private RoundedCornersTransformation roundedTransform;

    public QuareTixTopicContentPhotoAdapter(List<String> data) {
        super(R.layout.small_nest_recycle_item_main_content, data);
        placeholder = new GradientDrawable();
        placeholder.setColor(Color.parseColor("#EAEAEA"));
        placeholder.setCornerRadius(DisplayUtils.dpToPx(4.0F));
        roundedTransform = new RoundedCornersTransformation(DisplayUtils.dpToPx(4.0F));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // smaller cells when the grid shows three columns
        float minimumHeight = getItemCount() > 2 ? 75.0F : 140.0F;

        ImageView iv = helper.getView(R.id.iv_small_nest_recycle_item_main_content);
        iv.setMinimumHeight(DisplayUtils.dpToPx(minimumHeight));
        // Glide bound to the ImageView replaces any earlier request on a recycled cell when into
        // is called.
        Glide.with(iv)
                .load(item)
                .placeholder(placeholder)
                .error(placeholder)
                .apply(new RequestOptions().transform(new CenterCrop(), roundedTransform))
                .into(iv);
    }
}
