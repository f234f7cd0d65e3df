package com.melvoza.obvabex.module.healthy.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;

import java.util.List;

/** Today's diet items: icon, name, what was eaten and a photo; the photo box picks a picture. */
public class DietRecordAdapter extends BaseQuickAdapter<DietRecordBean, BaseViewHolder> {

    public DietRecordAdapter(int layoutResId, List<DietRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DietRecordBean item) {
        helper.setImageResource(R.id.iv_icon, item.getDietIcon())
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .addOnClickListener(R.id.iv_image);
        showImage(helper.getView(R.id.iv_image), item.getImagePath());
    }

    static void showImage(ImageView view, String path) {
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(R.drawable.ic_add_image);
        } else {
            Glide.with(view.getContext()).load(path).into(view);
        }
    }
}
