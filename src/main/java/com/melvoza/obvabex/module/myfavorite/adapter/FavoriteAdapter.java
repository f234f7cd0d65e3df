/*
 * Binds a sectioned list of favorites: header rows show the section text, and item rows parse each
 * favorite's content JSON. The mode is fixed at construction. Link mode shows the URL as text.
 * Grid mode sizes a square preview from itemWidth, picks a title and loads the preview from an
 * embedded thumbnail, then from a file, and falls back to URL text. In every case the backup icon
 * follows needsUpload.
 */
package com.melvoza.obvabex.module.myfavorite.adapter;

import app.util.GsonUtil;

import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.List;

import imaging.ImageOptions;

import section.FavoriteSection;

public class FavoriteAdapter extends BaseSectionQuickAdapter<FavoriteSection, YjBaseViewHolder> {
    /**
     * Column width in the same pixel units as the view padding, and the source of the preview
     * size.
     */
    private int itemWidth;
    private boolean linkMode;

    public FavoriteAdapter(List<FavoriteSection> data, int itemWidth) {
        // The two-argument form defaults to grid mode.
        this(data, itemWidth, false);
    }

    public FavoriteAdapter(List<FavoriteSection> data, int itemWidth, boolean linkMode) {
        // The first layout is used for items and the second for section headers.
        super(R.layout.item_main_data, R.layout.item_main_list_header, data);
        this.itemWidth = itemWidth;
        this.linkMode = linkMode;
    }

    @Override
    protected void convert(YjBaseViewHolder holder, FavoriteSection item) {
        // For item rows the favorite is carried in the section's t field.
        Favorite favorite = item.t;
        // The content JSON is parsed on every bind. If parsing yields null, the row shows the
        // placeholder title and no preview.
        FavoriteContent content = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
        if (null == content) {
            holder.setGone(R.id.iv_item_favorite_backup, favorite.needsUpload());
            holder.setText(R.id.tv_title, "无标题");
            holder.setText(R.id.tv_link_text, "无标题");
            holder.setGone(R.id.tv_link_text, linkMode);
            // Clearing the preview stops a recycled row from showing an earlier image.
            holder.setImageDrawable(R.id.iv_preview, null);
            return;
        }

        holder.setGone(R.id.iv_item_favorite_backup, favorite.needsUpload());
        if (linkMode) {
            holder.setGone(R.id.tv_link_text, true);
            if (!TextUtils.isEmpty(content.getUrl())) {
                holder.setText(R.id.tv_link_text, content.getUrl());
            } else {
                holder.setText(R.id.tv_link_text, "无标题");
            }
            holder.setGone(R.id.tv_title, false);
        } else {
            LoaderImageView imageView = (LoaderImageView) holder.getView(R.id.iv_preview);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The square side is itemWidth minus both horizontal paddings and the left margin; for
            // example, width 300, paddings 10 and 10, and margin 8 give 272.
            int size = itemWidth - imageView.getPaddingLeft() - imageView.getPaddingRight() - layoutParams.leftMargin;
            imageView.setSize(size, size);

            // The title falls back to the URL and then to a fixed placeholder.
            if (!TextUtils.isEmpty(content.getTitle())) {
                holder.setText(R.id.tv_title, content.getTitle());
            } else if (!TextUtils.isEmpty(content.getUrl())) {
                holder.setText(R.id.tv_title, content.getUrl());
            } else {
                holder.setText(R.id.tv_title, "无标题");
            }
            holder.setGone(R.id.tv_link_text, false);
            if (!TextUtils.isEmpty(content.getThumbnail())) {
                // The thumbnail is stored as Base64 text, decoded to bytes and loaded at the
                // square size with no animation.
                byte[] thumbnail = Base64.decode(content.getThumbnail(), Base64.DEFAULT);
                // Loading with the application context keeps the request from being tied to the
                // activity's lifecycle.
                GlideKt.withContext(mContext.getApplicationContext())
                       .load(thumbnail)
                       .override(size, size)
                       .apply(ImageOptions.DEFAULT)
                       .dontAnimate()
                       .into(imageView);
            } else if (!TextUtils.isEmpty(content.getFileName())) {
                holder.setImageWithSize(R.id.iv_preview, content.getFileName(), content.getServerPath(), size, size, true);
            } else {
                // With neither a thumbnail nor a file name, the URL text is shown in place of an
                // image.
                holder.setGone(R.id.tv_link_text, true);
                holder.setText(R.id.tv_link_text, content.getUrl());
            }
        }
    }

    @Override
    protected void convertHead(YjBaseViewHolder helper, FavoriteSection item) {
        // Header sections carry their text in the header field.
        helper.setText(R.id.tv_title, item.header);
    }

}
