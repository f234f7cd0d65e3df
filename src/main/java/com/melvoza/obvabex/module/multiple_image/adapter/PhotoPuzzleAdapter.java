/*
 * Shows a preview icon for each puzzle template. The image is decoded from the app assets under
 * "puzzleImage/" by the bean's preview name and sampled to about 30dp square.
 */
package com.melvoza.obvabex.module.multiple_image.adapter;

import android.graphics.Bitmap;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.multiple_image.bean.PuzzleBean;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

import app.ui2.BitmapBytes;

public class PhotoPuzzleAdapter extends BaseQuickAdapter<PuzzleBean, YjBaseViewHolder> {
    public PhotoPuzzleAdapter(List<PuzzleBean> data) {
        super(R.layout.item_photo_puzzle, data);
    }

    @Override
    protected void convert(YjBaseViewHolder helper, PuzzleBean item) {
        try {
            // Both target dimensions are 30dp converted to pixels for the current screen density,
            // so the decoded bitmap stays small.
            Bitmap thumbnail = BitmapBytes.decodeSampled(mContext.getResources().getAssets().open("puzzleImage/"+ item.getImagePreviewName()), DensityUtil.dp2px(mContext, 30), DensityUtil.dp2px(mContext, 30));
            helper.setImageBitmap(R.id.iv_icon, thumbnail);
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
