/*
 * Binds each PictureItem row of a detail list. convert first sets which blocks are visible from
 * the item's kind, then fills only the block that applies. Documents get a card built from the
 * file under FileUtils.getResourceDir, and text and links fill the contents view. Photos and
 * videos load the same image twice with Glide, once plain and once blurred, into two image views.
 * Taps on each row's delete icon go to the adapter's child click handling.
 */
package com.melvoza.obvabex.module.drawer.material.adapter;

import app.util.DateUtils3;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.utils.glide.BlurTransformation;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

import imaging.ImageOptions;

/**
 * Shows one PictureItem per row. Each row shows only the block for its kind: a media
 * preview, text or link, or a document card.
 */
public class ImageTextDetailAdapter extends BaseQuickAdapter<PictureItem, YjBaseViewHolder> {
    /**
     * The row layout is fixed; the list is handed to the base adapter, which holds it.
     */
    public ImageTextDetailAdapter(List<PictureItem> data) {
        super(R.layout.item_image_text_detail_adapter, data);
    }

    @Override
    protected void convert(YjBaseViewHolder holder, PictureItem albumFileData) {
        // Registering the delete icon makes its taps reach the item child click listener the
        // caller sets on the adapter, together with the row position.
        holder.addOnClickListener(R.id.iv_delete);
        ImageView previewImageView = holder.getView(R.id.iv_preview);
        ImageView previewBlurImageView = holder.getView(R.id.iv_preview_blur);
        // Visibility is set for every block on each bind because rows are recycled and may still
        // show the views of a previous kind.
        previewImageView.setVisibility((albumFileData.isVideo() || albumFileData.isPhoto()) ? View.VISIBLE : View.GONE);
        previewBlurImageView.setVisibility((albumFileData.isVideo() || albumFileData.isPhoto()) ? View.VISIBLE : View.GONE);
        holder.setGone(R.id.iv_video_play, albumFileData.isVideo());
        holder.setGone(R.id.tv_contents, albumFileData.isText() || albumFileData.isLink());
        holder.setGone(R.id.ll_document_container, albumFileData.isDocument());
        if (albumFileData.isDocument()) {
            // The card's name comes from getSystemPictureFile, but its size and type come from the
            // stored file named by getFileName. java.io.File.length returns 0 for a file that is
            // not there, so a missing file shows as zero size.
            File file = new File(FileUtils.getResourceDir() + File.separator + albumFileData.getFileName());
            int fileType = FileUtils.getFileType(file.getPath());
            // Index 0 of the returned pair becomes the card's background color and index 1 its
            // icon.
            int[] colorAndIcon = FileUtils.getTypeColorAndIcon(fileType);
            // getDateTime is multiplied by 1000L so the product is a long: for example,
            // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds with no int overflow.
            holder.setText(R.id.tv_name, albumFileData.getSystemPictureFile())
                    .setText(R.id.tv_create_time, DateUtils3.formatDateRes(R.string.yyyy_month_day_minute_en_format, (albumFileData.getDateTime() * 1000L)))
                    .setText(R.id.tv_size, FileUtils.formatSizeAuto(file.length()))
                    .setImageResource(R.id.iv_icon, colorAndIcon[1])
                    .setBackgroundColor(R.id.ll_document_container, colorAndIcon[0]);
        } else if (albumFileData.isLink() || albumFileData.isText()) {
            holder.setText(R.id.tv_contents, albumFileData.getText());
        } else if (albumFileData.isPhoto() || albumFileData.isVideo()) {
            // Photos load their own file, and videos load the still image named by getVideoPreview
            // from the same directory. The encode settings set how Glide writes the bitmap to its
            // cache.
            GlideKt.withContext(App.getInstance())
                    .asBitmap()
                    .load(albumFileData.isPhoto() ? new File(FileUtils.getResourceDir(),
                                    albumFileData.getFileName()) :
                            new File(FileUtils.getResourceDir(),
                                    albumFileData.getVideoPreview()))
                    .apply(ImageOptions.DEFAULT)
                    .encodeFormat(Bitmap.CompressFormat.WEBP)
                    .encodeQuality(100)
                    .into(previewImageView);

            // This loads the same source as above, passed through BlurTransformation with the
            // value 25, for the blurred view.
            GlideKt.withContext(App.getInstance())
                    .asBitmap()
                    .load(albumFileData.isPhoto() ? new File(FileUtils.getResourceDir(),
                                    albumFileData.getFileName()) :
                            new File(FileUtils.getResourceDir(),
                                    albumFileData.getVideoPreview()))
                    .transform(new BlurTransformation(App.getInstance(), 25))
                    .apply(ImageOptions.DEFAULT)
                    .encodeFormat(Bitmap.CompressFormat.WEBP)
                    .encodeQuality(100)
                    .into(previewBlurImageView);
        }
    }
}
