/*
 * Binds each note of a notebook catalog into one row: an optional chapter header, title, 1-based
 * order number, date, media and alarm indicators, and a thumbnail. convert compares each row's
 * chapter with the previous row's in mData to decide on the header. It also highlights the row
 * whose note id equals selectedNoteId. resolveImageUri and resolveVideoUri choose readable local
 * files before server URLs, and loadThumbnail gives the result to Glide. setSelectedNoteId redraws
 * the whole list, and indexOfSelectedNote plus the guarded remove let callers find and drop the
 * selected note.
 */
package com.melvoza.obvabex.module.notebook.adapter;

import config.ApiConfig;

import app.display.DisplayUtils;

import app.util.DateUtils3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.module.notebook.model.NoteChapter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/*
 * 笔记本普通目录适配器
 */
public class NoteBookNormalCatalogAdapter extends BaseQuickAdapter<Notes, BaseViewHolder> {

    /**
     * Id of the highlighted note; it stays 0 until setSelectedNoteId is called.
     */
    private int selectedNoteId;

    public NoteBookNormalCatalogAdapter() {
        super(R.layout.item_note_book_normal_catalog_list_layout);
    }

    /**
     * Tries four sources in order: a readable local preview, the server preview, a readable local
     * full image, then the server full image. Example: with an empty client preview and server
     * preview "p.jpg", it returns RESOURCE_URL + "/p.jpg" without checking the local full image.
     */
    private String resolveImageUri(Notes_Image image) {
        String preview = image.getClientPreview();
        String previewUri = FileUtils.getResourceDir()
                + File.separator + preview;
        String previewServerUri = ApiConfig.RESOURCE_URL + File.separator + image.getServerPreview();
        String osspath = FileUtils.getResourceDir()
                + File.separator + image.getImagePath();
        String osspathServerUri = ApiConfig.RESOURCE_URL + File.separator + image.getServerPath();
        if (!TextUtils.isEmpty(image.getClientPreview()) && FileUtils.isFileReadable(previewUri)) {
            return "file://" + previewUri;
        } else if (!TextUtils.isEmpty(image.getServerPreview())) {
            return previewServerUri;
        } else if (!TextUtils.isEmpty(image.getImagePath()) && FileUtils.isFileReadable(osspath)) {
            return "file://" + osspath;
        } else {
            return osspathServerUri;
        }
    }

    /**
     * Uses the same preview lookup as for images, but with no full-file fallback; when neither
     * preview is set it returns an empty string.
     */
    private String resolveVideoUri(Notes_Video video) {
        String preview = video.getClientPreview();
        String previewUri = FileUtils.getResourceDir()
                + File.separator + preview;
        String previewServerUri = ApiConfig.RESOURCE_URL + File.separator + video.getServerPreview();
        if (!TextUtils.isEmpty(video.getClientPreview()) && FileUtils.isFileReadable(previewUri)) {
            return "file://" + previewUri;
        } else if (!TextUtils.isEmpty(video.getServerPreview())) {
            return previewServerUri;
        } else {
            return "";
        }
    }

    /**
     * The flag chooses DiskCacheStrategy.a or DiskCacheStrategy.b and is also passed to U. Callers pass false only for images
     * whose path contains "Preview_".
     */
    private void loadThumbnail(Context context, ImageView imageView, Uri uri, boolean centerCrop) {
        // Clearing the view first cancels an earlier load for a recycled row, so it cannot land
        // after this one. When the flag is true, the bitmap is cached on disk and the memory cache
        // is skipped. When it is false, nothing goes to disk and the memory cache may serve it.
        GlideKt.withContext(mContext).clear(imageView);
        GlideKt.withContext(context)
                .asBitmap()
                .load(uri)
                .diskCacheStrategy(centerCrop ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(centerCrop)
                .into(imageView);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Notes notes) {
        TextView titleTextView = (AppCompatTextView) baseViewHolder.getView(R.id.tv_item_note_book_normal_catalog_list_title);
        ImageView imageView = (CircleImageView) baseViewHolder.getView(R.id.iv_item_note_book_catalog_list_image);
        ImageView videoImageView = (CircleImageView) baseViewHolder.getView(R.id.iv_item_note_book_catalog_list_image_video);
        ImageView voiceImageView = (AppCompatImageView) baseViewHolder.getView(R.id.iv_item_note_book_catalog_list_image_voice);
        ImageView alarmImageView = (AppCompatImageView) baseViewHolder.getView(R.id.iv_item_note_book_catalog_list_alarm);
        TextView dateTextView = (AppCompatTextView) baseViewHolder.getView(R.id.tv_item_note_book_catalog_list_date);
        ImageView dotlineImageView = (AppCompatImageView) baseViewHolder.getView(R.id.iv_item_note_book_catalog_list_title_dot_line);
        TextView orderTextView = (AppCompatTextView) baseViewHolder.getView(R.id.tv_item_note_book_catalog_list_title_order);
        TextView chapterView = (AppCompatTextView) baseViewHolder.getView(R.id.tv_item_note_book_normal_catalog_list_chapter);
        TextView chapterSignView = (AppCompatTextView) baseViewHolder.getView(R.id.iv_item_note_book_normal_catalog_list_chapter_sign);
        LinearLayout chapterLayout = baseViewHolder.getView(R.id.ll_item_note_book_normal_catalog_list_chapter_parent);

        NoteChapter chapter;
        // The layout position drives both the comparison with the previous note's chapter and the
        // order number.
        int position = baseViewHolder.getLayoutPosition();
        if (position == 0) {
            // The first row gets a 10 dp top gap. Every other row resets its padding because
            // holders are reused.
            baseViewHolder.itemView.setPadding(0, DisplayUtils.dpToPx(10.0F), 0, 0);
            chapter = notes.getNoteChapter();
            chapterView.setText(chapter != null ? chapter.getChapter() : null);
            // An empty chapter makes the sign INVISIBLE rather than GONE, so it keeps its space.
            chapterSignView.setVisibility(chapterView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            chapterLayout.setVisibility(chapterView.length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            baseViewHolder.itemView.setPadding(0, 0, 0, 0);
            chapter = notes.getNoteChapter();
            // Reads the neighbour from mData at position - 1, with equality decided by
            // NoteChapter's equals. Example: chapters A, A, B show headers on rows 0 and 2.
            // Objects.equals also treats two null chapters as equal and hides the header.
            NoteChapter lastChapter = mData.get(position - 1).getNoteChapter();
            chapterView.setText(chapter != null ? chapter.getChapter() : null);
            chapterSignView.setVisibility(chapterView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Unlike row 0, a changed chapter with empty text leaves the header INVISIBLE, so it
            // still takes space.
            chapterLayout.setVisibility(Objects.equals(chapter, lastChapter) ? View.GONE : chapterView.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }


        // 是否是当前选中的笔记
        if (selectedNoteId == notes.getNotesID()) {
            // The selected row gets one color on the date, title, order, dot line and alarm tint.
            // The else branch resets all of them, which recycled holders need.
            int activatedColor = Color.parseColor("#7cb3f1");
            dateTextView.setTextColor(activatedColor);
            titleTextView.setTextColor(activatedColor);
            orderTextView.setTextColor(activatedColor);
            dotlineImageView.setColorFilter(activatedColor);
            ViewCompat.setBackgroundTintList(alarmImageView, ColorStateList.valueOf(activatedColor));
        } else {
            int normalColor = Color.parseColor("#666666");
            dateTextView.setTextColor(normalColor);
            titleTextView.setTextColor(normalColor);
            orderTextView.setTextColor(normalColor);
            dotlineImageView.setColorFilter(normalColor);
            ViewCompat.setBackgroundTintList(alarmImageView, ColorStateList.valueOf(normalColor));
        }
        // The title comes from the first non-empty of title, text content, notes content and web
        // HTML. After trimming, the regex strips every newline and every <...> tag; for example, "
        // <p>Hi</p>\n" becomes "Hi".
        if(!TextUtils.isEmpty(notes.getNotesTitle())) {
            titleTextView.setText(notes.getNotesTitle().trim().replaceAll(
                    "\\n|</?[^>]*>"
                    , ""));
        } else if(!TextUtils.isEmpty(notes.getTextContent())){
            titleTextView.setText(notes.getTextContent().trim().replaceAll(
                    "\\n|</?[^>]*>"
                    , ""));
        }else if(!TextUtils.isEmpty(notes.getNotesContent())){
            titleTextView.setText(notes.getNotesContent().trim().replaceAll(
                    "\\n|</?[^>]*>"
                    , ""));
        }else if(!TextUtils.isEmpty(notes.getWebHtmlContent())){
            titleTextView.setText(notes.getWebHtmlContent().trim().replaceAll(
                    "\\n|</?[^>]*>"
                    , ""));
        } else {
            titleTextView.setText("");
        }
        // The order number is 1-based: the row at position 0 shows "1".
        orderTextView.setText(String.valueOf(position + 1));
        dateTextView.setText(DateUtils3.formatMillis("yyyy.MM.dd", notes.getInsertTime()));

        boolean hasVideo = false;
        boolean hasImage = false;
        boolean hasVoice = false;
        boolean hasAlarm = false;
        // A null list and an empty list both count as no attachment.
        if (notes.getListVideo() != null && notes.getListVideo().size() > 0) {
            hasVideo = true;
        }
        if (notes.getListImage() != null && notes.getListImage().size() > 0) {
            hasImage = true;
        }
        if (notes.getListVoice() != null && notes.getListVoice().size() > 0) {
            hasVoice = true;
        }
        if (notes.getNotesRemind() != null) {
            hasAlarm = true;
        }
        // The main image view shows for either images or videos, while the separate video view
        // marks that a video is present.
        imageView.setVisibility((hasImage || hasVideo) ? View.VISIBLE : View.GONE);
        videoImageView.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        voiceImageView.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
        alarmImageView.setVisibility(hasAlarm ? View.VISIBLE : View.GONE);
        if (hasVideo && hasImage) {// 当备忘录有视频和图片时
            // 找到图片和视频的更新时间，显示最新的一个
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);
            // Only the last entry of each list is considered.
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
            // The image wins only when it is strictly newer; equal modify times show the video
            // preview.
            if (image.getModifyTime() > video.getModifyTime()) {// 如果图片较新，显示图片
                Uri uri = Uri.parse(resolveImageUri(image));
                // URIs whose path contains "Preview_" are loaded with false, so those previews
                // skip the disk cache.
                if (uri.getPath().contains("Preview_")) {
                    loadThumbnail(imageView.getContext(), imageView, uri, false);
                } else {
                    loadThumbnail(imageView.getContext(), imageView, uri, true);
                }
            } else {
                Uri uri = Uri.parse(resolveVideoUri(video));
                loadThumbnail(imageView.getContext(), imageView, uri, true);
            }
        } else if (hasImage) {
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);
            Uri uri = Uri.parse(resolveImageUri(image));
            if (uri.getPath().contains("Preview_")) {
                loadThumbnail(imageView.getContext(), imageView, uri, false);
            } else {
                loadThumbnail(imageView.getContext(), imageView, uri, true);
            }
        } else if (hasVideo) {
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
            Uri uri = Uri.parse(resolveVideoUri(video));
            loadThumbnail(imageView.getContext(), imageView, uri, true);
        }
    }

    /**
     * Scans mData linearly and returns -1 when no note has the selected id.
     */
    public int indexOfSelectedNote() {
        for (int i = 0; i < mData.size(); i++) {
            Notes note = mData.get(i);
            if (note.getNotesID() == selectedNoteId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Notifies the whole list, so both the old and the new selected rows recolor.
     */
    public void setSelectedNoteId(int selectedNoteId) {
        this.selectedNoteId = selectedNoteId;
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        // Negative positions return without touching the data, so a -1 from indexOfSelectedNote
        // can be passed straight in. Other positions go to the base adapter.
        int index = position;
        // 忽略无效位置
        if (index < 0) {
            return;
        }
        super.remove(position);
    }
}
