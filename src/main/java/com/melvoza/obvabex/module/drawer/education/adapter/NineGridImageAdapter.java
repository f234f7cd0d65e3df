/*
 * Supplies the cells of a nine-grid layout: createImageView builds each cell as a frame holding a
 * centred-content image view and a small corner icon, and bindImage fills a cell from the
 * ScheduleMeta at that index. The two methods meet through the ids image and iv_hd_image, which
 * createImageView assigns and bindImage looks up.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.view.NineGridlayout;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.CenterContentImageView;

import java.util.List;

import categories.ScheduleMeta;

import density.DensityUtils;

import app.sql.ImageLoader;

/**
 * 继承自九宫格参考adapter，内部是一个imageview，用来显示九宫格中的图片
 */

public class NineGridImageAdapter extends NineGridlayout.GridAdapter {

    private List<ScheduleMeta> images;

    /**
     * Corner radius of the placeholder shape, in pixels as GradientDrawable takes it.
     */
    private float radius;

    /**
     * One drawable instance built here and set as the background of every cell's image view.
     */
    private GradientDrawable placeholderBackground;

    public NineGridImageAdapter(List<ScheduleMeta> images) {
        this.images = images;
        radius=1f;
        placeholderBackground=new GradientDrawable();
        placeholderBackground.setColor(Color.parseColor("#EDEDED"));
        placeholderBackground.setCornerRadius(radius);
    }

    @Override
    public void bindImage(int index, View itemView) {
        // 通过自己项目中的ImageLoader设置图片
        ScheduleMeta image = images.get(index);
        CenterContentImageView imageView = itemView.findViewById(R.id.image);
        ImageView hdImageIcon = itemView.findViewById(R.id.iv_hd_image);

        // The value from getSemester is the one tested for video and passed first to ImageLoader;
        // the value from getGrade is passed alongside it.
        String url = image.getSemester();
        String path = image.getGrade();

        // The corner icon shows only for entries flagged by isDeleted.
        hdImageIcon.setVisibility(image.isDeleted()?View.VISIBLE:View.GONE);
        // Video entries get the player icon drawn over the image; 0 clears it for other entries.
        imageView.setIconDrawableRes(FileUtils.isVideo(url)?R.drawable.home_list_player:0);
        ImageLoader.load(imageView, url, path,true);

    }

    @Override
    public int getImageCount() {
        // A null list counts as zero cells.
        return images != null ? images.size() : 0;
    }

    @Override
    public View createImageView(int position, ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView imageView = new CenterContentImageView(context);
        imageView.setId(R.id.image);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setBackground(placeholderBackground);
        // 当图片加载失败或者加载前显示的默认图片

        ImageView videoImageView = new ImageView(context);
        videoImageView.setId(R.id.iv_hd_image);
        videoImageView.setImageResource(R.drawable.ic_hd_image_selected);

        // The corner icon is 24 by 15 dp, pinned to the bottom-end corner with 5 dp margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPxWithContext(context, 24), DensityUtils.dpToPxWithContext(context,15));
        layoutParams.gravity= Gravity.END|Gravity.BOTTOM;
        layoutParams.bottomMargin=DensityUtils.dpToPxWithContext(context,5);
        layoutParams.rightMargin=DensityUtils.dpToPxWithContext(context,5);
        videoImageView.setLayoutParams(layoutParams);

        frameLayout.addView(imageView);
        // Added at index 1 so it draws above the image view.
        frameLayout.addView(videoImageView,1, layoutParams);
        return frameLayout;
    }
}
