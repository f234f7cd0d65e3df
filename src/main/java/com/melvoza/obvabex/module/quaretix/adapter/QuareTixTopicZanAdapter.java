/*
 * Shows like avatars as small rounded, center-cropped images loaded with Glide. Each image is
 * decoded at 35dp square, and a gray rounded placeholder of the same size stands in while loading
 * and on failure.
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

public class QuareTixTopicZanAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private GradientDrawable placeholder;
    private RoundedCornersTransformation roundedTransform;

    public QuareTixTopicZanAdapter(List<String> data) {
        super(R.layout.small_nest_recycle_item_main_head, data);
        placeholder = new GradientDrawable();
        placeholder.setColor(Color.parseColor("#EAEAEA"));
        placeholder.setCornerRadius(DisplayUtils.dpToPx(4.0F));
        // Giving the placeholder a 35dp size provides an intrinsic size, so the cell keeps its
        // dimensions before the image arrives.
        placeholder.setSize(DisplayUtils.dpToPx(35.0F), DisplayUtils.dpToPx(35.0F));
        roundedTransform = new RoundedCornersTransformation(DisplayUtils.dpToPx(4.0F));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_small_nest_recycle_item_main_head);
        Glide.with(iv)
                .load(item)
                .placeholder(placeholder)
                .error(placeholder)
                .override(DisplayUtils.dpToPx(35.0F))
                .apply(new RequestOptions().transform(new CenterCrop(), roundedTransform))
                .into(iv);
    }
}
