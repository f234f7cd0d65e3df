/*
 * Binds each Diary into one row of a read-only catalog. A row shows its chapter header only when
 * its chapter differs from the previous row's chapter. It is highlighted when the stored selection
 * matches the diary id, and it shows a cleaned title, a 1-based order number, the date and a
 * thumbnail from the latest image or video. getImagePath and getVideoPath turn media records into
 * a local file URI or a remote URL, and loadImage hands that to Glide. setSelectedPosition and
 * removeDiary are the outside entry points; both cause rows to be rebound.
 */
package com.melvoza.obvabex.module.welrarex.adapter;

import app.display.DisplayUtils;

import app.util.DateUtils3;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import config.ApiConfig;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WelraRexCatalogAdapter extends BaseQuickAdapter<Diary, BaseViewHolder> {
    /**
     * Holds a diary id, not a list index: convert compares it with getDiaryId(). With the initial
     * 0, only a diary whose id is 0 starts highlighted.
     */
    private int selectedPosition = 0;

    public WelraRexCatalogAdapter() {
        super(R.layout.item_diary_book_catalog_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, Diary diary) {
        AppCompatTextView title = holder.getView(R.id.tv_item_diary_book_catalog_list_title);
        CircleImageView icon = holder.getView(R.id.iv_item_diary_book_catalog_list_image);
        CircleImageView iconVideo = holder.getView(R.id.iv_item_diary_book_catalog_list_image_video);
        AppCompatImageView iconVoice = holder.getView(R.id.iv_item_diary_book_catalog_list_image_voice);
        AppCompatTextView date = holder.getView(R.id.tv_item_diary_book_catalog_list_date);
        AppCompatImageView dotLine = holder.getView(R.id.iv_item_diary_book_catalog_list_title_dot_line);
        AppCompatTextView order = holder.getView(R.id.tv_item_diary_book_catalog_list_title_order);
        AppCompatTextView chapter = holder.getView(R.id.tv_item_diary_book_catalog_list_layout_chapter);
        AppCompatTextView chapterSign = holder.getView(R.id.tv_item_diary_book_catalog_list_layout_chaptet_sign);
        LinearLayout chapterParent = holder.getView(R.id.tv_item_diary_book_catalog_list_layout_chapter_parent);
        // The layout position drives three things: the first-row check, the lookup of the previous
        // item in mData, and the displayed order number.
        int layoutPosition = holder.getLayoutPosition();
        // The first row has no predecessor, so its header appears whenever its chapter text is
        // non-empty. It also gets 10dp of top padding, which the other branch resets to 0 because
        // views are recycled.
        if (layoutPosition == 0) {
            holder.itemView.setPadding(0, DisplayUtils.dpToPx(10.0F), 0, 0);
            DiaryChapter diaryChapter = diary.getDiaryChapter();
            chapter.setText(diaryChapter != null ? diaryChapter.getChapter() : null);
            // A null chapter sets null text, so length() is 0 and the sign is hidden but keeps its
            // space (INVISIBLE).
            chapterSign.setVisibility(chapter.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            chapterParent.setVisibility(chapter.length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);

            DiaryChapter diaryChapter = diary.getDiaryChapter();
            // Objects.equals is null-safe, so two consecutive rows with no chapter count as equal
            // and the second one hides its header (GONE).
            DiaryChapter diaryChapter2 = mData.get(layoutPosition - 1).getDiaryChapter();

            chapter.setText(diaryChapter != null ? diaryChapter.getChapter() : null);
            chapterSign.setVisibility(chapter.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            // The chapter header is only shown when the chapter differs from the previous item's
            chapterParent.setVisibility(!Objects.equals(diaryChapter, diaryChapter2) ?
                    (chapter.length() > 0 ? View.VISIBLE : View.INVISIBLE) : View.GONE);
        }
        int colorAccent = Color.parseColor("#7cb3f1");
        int colorNormal = Color.parseColor("#666666");
        // Recycled views keep their old colours, so both branches set all four views.
        if (selectedPosition == diary.getDiaryId()) {
            date.setTextColor(colorAccent);
            title.setTextColor(colorAccent);
            order.setTextColor(colorAccent);
            dotLine.setColorFilter(colorAccent);
        } else {
            date.setTextColor(colorNormal);
            title.setTextColor(colorNormal);
            order.setTextColor(colorNormal);
            dotLine.setColorFilter(colorNormal);
        }
        if (!TextUtils.isEmpty(diary.getTextContent())) {
            // The regex removes newline characters and anything shaped like a tag. Trimming
            // happens first, so "<b>Day 1</b>\n" becomes "Day 1", but spaces left around removed
            // tags are not trimmed again.
            title.setText(diary.getTextContent().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else {
            // Without text content, the first list entry's content is used. Its getContent() is
            // trimmed without a null check.
            if (diary.getListContent() != null && diary.getListContent().size() > 0) {
                title.setText(diary.getListContent().get(0).getContent().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            } else title.setText("");
        }
        order.setText(String.valueOf(layoutPosition + 1));
        date.setText(DateUtils3.formatMillis("yyyy.MM.dd", diary.getInsertTime()));

        boolean isShowVideoIc = diary.getListVideo() != null && diary.getListVideo().size() > 0;
        boolean isShowImageIc = diary.getListImage() != null && diary.getListImage().size() > 0;
        boolean isShowVoiceIc = diary.getListVoice() != null && diary.getListVoice().size() > 0;

        // The shared icon shows the thumbnail when there is any image or video. iconVideo is an
        // extra video marker, and the voice icon depends only on voice entries.
        icon.setVisibility((isShowImageIc || isShowVideoIc) ? View.VISIBLE : View.GONE);
        iconVideo.setVisibility(isShowVideoIc ? View.VISIBLE : View.GONE);
        iconVoice.setVisibility(isShowVoiceIc ? View.VISIBLE : View.GONE);

        // When both kinds exist, the last image is compared with the last video. The image wins
        // only if its modifyTime is strictly greater, so a tie shows the video preview.
        if (isShowVideoIc && isShowImageIc) {
            Diary_Image diary_image = diary.getListImage().get(diary.getListImage().size() - 1);
            Diary_Video diary_video = diary.getListVideo().get(diary.getListVideo().size() - 1);
            if (diary_image.getModifyTime() > diary_video.getModifyTime()) {
                Uri image = Uri.parse(this.getImagePath(diary_image));
                // A path containing "Preview_" is loaded with caching allowed. Any other path
                // bypasses both Glide caches.
                if (image.getPath().contains("Preview_")) {
                    this.loadImage(icon.getContext(), icon, image, false);
                } else {
                    this.loadImage(icon.getContext(), icon, image, true);
                }
            } else {
                // Video previews always bypass the caches. getVideoPath may return "" when no
                // preview exists.
                Uri video = Uri.parse(this.getVideoPath(diary_video));
                this.loadImage(icon.getContext(), icon, video, true);
            }
        } else if (isShowImageIc) {
            Uri image = Uri.parse(this.getImagePath(diary.getListImage().get(diary.getListImage().size() - 1)));
            if (image.getPath().contains("Preview_")) {
                this.loadImage(icon.getContext(), icon, image, false);
            } else {
                this.loadImage(icon.getContext(), icon, image, true);
            }
        } else if (isShowVideoIc) {
            Uri video = Uri.parse(this.getVideoPath(diary.getListVideo().get(diary.getListVideo().size() - 1)));
            this.loadImage(icon.getContext(), icon, video, true);
        }
    }

    /**
     * Iterates from the end so that removing index i does not shift entries still to be visited.
     * Every row with a matching id is removed, not just the first.
     */
    public void removeDiary(Diary diary) {
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getDiaryId() == diary.getDiaryId()) {
                remove(i);
            }
        }
    }

    /**
     * Takes a diary id despite its name. notifyDataSetChanged rebinds every row, so both the
     * previously and newly highlighted rows update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Preference order: readable local preview, then the server preview if its name is non-empty,
     * then the readable local full image, then the remote full path. The last is returned even
     * when getServerPath() is empty. For example, with clientPreview "a.jpg" unreadable and
     * serverPreview "p.jpg", the result is baseUrl + "/p.jpg".
     */
    private String getImagePath(Diary_Image diary_image) {
        String imageLocalPreviewPath = FileUtils.getResourceDir() + File.separator + diary_image.getClientPreview();
        String imageRemotePreviewPath = ApiConfig.baseUrl + File.separator + diary_image.getServerPreview();
        String imageLocalPath = FileUtils.getResourceDir() + File.separator + diary_image.getImagePath();
        String imageRemotePath = ApiConfig.baseUrl + File.separator + diary_image.getServerPath();

        if (!TextUtils.isEmpty(diary_image.getClientPreview())
                && FileUtils.isFileReadable(imageLocalPreviewPath)) {
            return "file://" + imageLocalPreviewPath;
        } else {
            if (!TextUtils.isEmpty(diary_image.getServerPreview())) {
                return imageRemotePreviewPath;
            } else {
                if (!TextUtils.isEmpty(diary_image.getImagePath())
                        && FileUtils.isFileReadable(imageLocalPath)) {
                    return "file://" + imageLocalPath;
                } else {
                    return imageRemotePath;
                }
            }
        }
    }

    /**
     * Same order as getImagePath, but limited to previews. It returns "" when neither a readable
     * local preview nor a server preview name exists.
     */
    private String getVideoPath(Diary_Video diary_video) {
        String previewLocalPath = FileUtils.getResourceDir() + File.separator + diary_video.getClientPreview();
        String previewRemotePath = ApiConfig.baseUrl + File.separator + diary_video.getServerPreview();

        if (!TextUtils.isEmpty(diary_video.getClientPreview())
                && FileUtils.isFileReadable(previewLocalPath)) {
            return "file://" + previewLocalPath;
        } else {
            if (!TextUtils.isEmpty(diary_video.getServerPreview())) {
                return previewRemotePath;
            } else {
                return "";
            }
        }
    }

    /**
     * cic true skips the disk and memory caches; false lets the cached image serve.
     */
    private void loadImage(Context context, ImageView imageView, Uri uri, boolean cic) {
        // Clearing first cancels any pending load into this recycled view, so an earlier row's
        // thumbnail cannot arrive after the new one.
        GlideKt.withContext(mContext).clear(imageView);
        GlideKt.withContext(context).asBitmap()
                .load(uri)
                .diskCacheStrategy(cic ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(cic)
                .into(imageView);
    }
}
