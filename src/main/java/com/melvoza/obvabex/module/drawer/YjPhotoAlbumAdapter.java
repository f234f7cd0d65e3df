/*
 * Binds a grouped photo grid: header rows show a section title, and each item row fills a square
 * cell sized from the screen width and column count. A privacy flag, set from outside, makes items
 * with photo type 2 show a lock icon on gray in place of their image.
 */
package com.melvoza.obvabex.module.drawer;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.database.model.PhotoAlbumSection;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.List;

/**
 * 图片相册Adapter（可分组）
 */
public class YjPhotoAlbumAdapter extends BaseSectionQuickAdapter<PhotoAlbumSection, YjBaseViewHolder> {
    /**
     * Side length in pixels of each square cell, by integer division: a 1080-pixel screen with 4
     * columns gives 270.
     */
    private final int itemSize;
    private boolean privacyMode;

    public YjPhotoAlbumAdapter(List<PhotoAlbumSection> data, int columnSize) {
        super(R.layout.item_photo_ablum_data_material, R.layout.item_top_text_title, data);
        // A columnSize of zero throws ArithmeticException here.
        this.itemSize = App.screenWidth / columnSize;
    }

    @Override
    protected void convert(YjBaseViewHolder helper, PhotoAlbumSection item) {
        PhotoAlbum data = item.t;
        byte photoType = data.getPhotoType();
        int resourceType = data.getResourceType();
        helper.setGone(R.id.iv_hd_image, data.isHdFlag());
        helper.setText(R.id.tv_source,Resource.getSourceName(photoType));
        // The flag is true only for resource type 2, unless the photo type is 2 while privacy mode
        // is on: type 2 with privacy off passes true, and with privacy on passes false.
        helper.setGone(R.id.iv_video_play, (resourceType == 2 && photoType != 2) || (resourceType == 2 && !privacyMode));
        ImageView iv_image = helper.getView(R.id.iv_image);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_image.getLayoutParams();
        // The margins are subtracted so that image plus margins fill exactly one cell: with 270
        // and margins of 5 on each side the image is 260 wide.
        params.width = itemSize - (params.leftMargin + params.rightMargin);
        params.height = itemSize - (params.topMargin + params.bottomMargin);
        iv_image.setBackgroundColor((photoType == 2 && privacyMode) ? (Color.GRAY) : (Color.WHITE));
        iv_image.setScaleType((photoType == 2 && privacyMode) ? (ImageView.ScaleType.CENTER) : (ImageView.ScaleType.CENTER_CROP));
        helper.setVisible(R.id.tv_text,(resourceType == 5 || resourceType == 4 || resourceType == 3));
        // This is the same condition as the gray background and CENTER scale above, so a locked
        // item never loads its real image.
        if (photoType == 2 && privacyMode) {
            iv_image.setImageResource(R.drawable.diary_password_lock_open);
        } else {
            helper.setImage(R.id.iv_image, data.getPhotoPath(), data.getServerPath());
        }
    }

    @Override
    protected void convertHead(YjBaseViewHolder helper, PhotoAlbumSection item) {
        helper.setText(R.id.header_text, item.header);
    }

    /**
     * Only rows bound after this call pick up the new mode; rows already on screen keep their look
     * until they are bound again.
     */
    public void setPrivacyMode(boolean mode) {
        privacyMode = mode;
    }
}
