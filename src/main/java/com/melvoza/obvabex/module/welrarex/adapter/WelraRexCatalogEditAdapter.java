/*
 * Drives an editable, drag-capable catalog whose flat list mixes chapter header items (type 66)
 * with diary items (type 1). setDiaries builds that list by inserting a header before each run of
 * diaries whose chapter differs from the one before. Alongside mData the adapter keeps `diaries`,
 * a list of only the Diary items, rebuilt by setDiaries, setNewData and onItemMove and appended to
 * by addData. Order numbers come from this list rather than adapter positions. Diary rows bind the
 * same way as in the plain catalog, and SpacingItemDecoration pads the list's ends and gaps.
 */
package com.melvoza.obvabex.module.welrarex.adapter;

import app.display.DisplayUtils;

import app.util.DateUtils3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.BaseMultiItemDragQuickAdapter;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import config.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WelraRexCatalogEditAdapter extends BaseMultiItemDragQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private int selectedPosition = 0;
    /**
     * Must stay in step with the Diary items of mData, because convertDiary numbers rows by their
     * index here. Every method that changes the data either appends to it or rebuilds it.
     */
    private List<Diary> diaries;

    public WelraRexCatalogEditAdapter() {
        super(new ArrayList<>());
        // 66: chapter header, 1: diary entry
        addItemType(66, R.layout.item_diary_book_catalog_edit_title);
        addItemType(1, R.layout.item_diary_book_catalog_edit_content);
        diaries = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Dispatch is by runtime type; an item that is neither a Diary nor a DiaryChapter gets no
        // extra binding.
        if (item instanceof Diary) {
            this.convertDiary(helper, (Diary) item);
        }
        if (item instanceof DiaryChapter) {
            this.convertChapter(helper, (DiaryChapter) item);
        }
    }

    @Override
    public void addData(Collection<? extends MultiItemEntity> newData) {
        // Only Diary items are appended, so chapter headers in newData never affect the numbering.
        super.addData(newData);
        for (MultiItemEntity item : newData) {
            if (item instanceof Diary) {
                diaries.add((Diary) item);
            }
        }
    }

    public List<Diary> getDiaries() {
        return diaries;
    }

    public int indexOfDiary(Diary diary) {
        // Uses Diary.equals; if two entries are equal, the first index is returned.
        return diaries.indexOf(diary);
    }

    public void onItemMove(int sourcePosition, int targetPosition) {
        // Rebinds every position between source and target; for example, a move from 2 to 5
        // notifies 4 rows starting at 2. The rebind runs on a later layout pass, by which time
        // `diaries` has been rebuilt below from the current mData order.
        this.notifyItemRangeChanged(Math.min(sourcePosition, targetPosition), Math.abs(sourcePosition - targetPosition) + 1);
        diaries.clear();
        for (MultiItemEntity item : mData) {
            if (item instanceof Diary) {
                diaries.add((Diary) item);
            }
        }
    }

    public void setDiaries(List<Diary> diaries) {
        // A null list leaves both mData and `diaries` unchanged.
        if (diaries == null) {
            return;
        }
        this.diaries.clear();
        this.diaries.addAll(diaries);

        List<MultiItemEntity> list = new ArrayList<>();
        // The comparison starts from a fresh DiaryChapter, so whether the first diary gets a
        // header depends on how DiaryChapter.equals treats an empty chapter. A diary without a
        // chapter is compared as a new empty DiaryChapter.
        DiaryChapter lastDiaryChapter = new DiaryChapter();
        for (int i = 0; i < diaries.size(); i++) {
            Diary diary = diaries.get(i);
            DiaryChapter diaryChapter = diary.getDiaryChapter() != null ?
                    diary.getDiaryChapter() : new DiaryChapter();
            // Only adjacent diaries are compared, so chapters A, A, B, A produce the list [A, d1,
            // d2, B, d3, A, d4]: three headers.
            if (!Objects.equals(lastDiaryChapter,diaryChapter)){
                list.add(diaryChapter);
                lastDiaryChapter = diaryChapter;
            }
            list.add(diary);
        }
        // Calls the base method directly because `diaries` was already filled above. Going through
        // the override would clear and refill it from the same items.
        super.setNewData(list);
    }

    @Override
    public void setNewData(List<MultiItemEntity> data) {
        // Rebuilds `diaries` from whatever list is supplied; a null list leaves it empty.
        super.setNewData(data);
        this.diaries.clear();
        if (data != null) {
            for (MultiItemEntity item : data) {
                if (item instanceof Diary) {
                    this.diaries.add((Diary) item);
                }
            }
        }
    }

    private void convertDiary(BaseViewHolder helper, Diary diary) {
        AppCompatTextView title = helper.getView(R.id.tv_item_diary_book_catalog_edit_content_title);
        CircleImageView icon = helper.getView(R.id.iv_item_diary_book_catalog_edit_content_image);
        CircleImageView iconVideo = helper.getView(R.id.iv_item_diary_book_catalog_edit_content_image_video);
        AppCompatImageView iconVoice = helper.getView(R.id.iv_item_diary_book_catalog_edit_content_image_voice);
        AppCompatTextView date = helper.getView(R.id.tv_item_diary_book_catalog_edit_content_date);
        AppCompatImageView dotLine = helper.getView(R.id.iv_item_diary_book_catalog_edit_content_dot_line);
        AppCompatTextView order = helper.getView(R.id.tv_item_diary_book_catalog_edit_content_title_order);
        int colorAccent = Color.parseColor("#7cb3f1");
        int colorNormal = Color.parseColor("#666666");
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
            title.setText(diary.getTextContent().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else {
            if (diary.getListContent() != null && diary.getListContent().size() > 0) {
                title.setText(diary.getListContent().get(0).getContent().trim()
                        .replaceAll("\\n|</?[^>]*>", ""));
            } else {
                title.setText("");
            }
        }
        // Numbering skips headers: in [header, d1, d2, header, d3], d3 shows "3", not its adapter
        // position plus one. A diary missing from `diaries` shows "0".
        order.setText(String.valueOf(diaries.indexOf(diary) + 1));
        date.setText(DateUtils3.formatMillis("yyyy.MM.dd", diary.getInsertTime()));

        boolean isShowVideoIc = diary.getListVideo() != null && diary.getListVideo().size() > 0;
        boolean isShowImageIc = diary.getListImage() != null && diary.getListImage().size() > 0;
        boolean isShowVoiceIc = diary.getListVoice() != null && diary.getListVoice().size() > 0;

        icon.setVisibility((isShowImageIc || isShowVideoIc) ? View.VISIBLE : View.GONE);
        iconVideo.setVisibility(isShowVideoIc ? View.VISIBLE : View.GONE);
        iconVoice.setVisibility(isShowVoiceIc ? View.VISIBLE : View.GONE);

        // Same thumbnail rule as the plain catalog: the last image wins only when strictly newer
        // than the last video.
        if (isShowVideoIc && isShowImageIc) {
            Diary_Image diary_image = diary.getListImage().get(diary.getListImage().size() - 1);
            Diary_Video diary_video = diary.getListVideo().get(diary.getListVideo().size() - 1);
            if (diary_image.getModifyTime() > diary_video.getModifyTime()) {
                Uri image = Uri.parse(this.getImagePath(diary_image));
                if (image.getPath().contains("Preview_")) {
                    this.loadImage(icon.getContext(), icon, image, false);
                } else {
                    this.loadImage(icon.getContext(), icon, image, true);
                }
            } else {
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

    private void convertChapter(BaseViewHolder helper, DiaryChapter item) {
        TextView title = helper.getView(R.id.tv_item_diary_book_catalog_edit_title_title);
        TextView sign = helper.getView(R.id.tv_item_diary_book_catalog_edit_title_sign);
        ImageView icon = helper.getView(R.id.iv_item_diary_book_catalog_edit_title_ic);
        // A null item or chapter gives an empty title. The sign, title and icon then all become
        // INVISIBLE, so the header row keeps its height.
        title.setText(item != null && item.getChapter() != null ? item.getChapter() : "" );
        sign.setVisibility(title.length() > 0 ? View.VISIBLE : View.INVISIBLE);

        title.setVisibility(title.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The icon simply mirrors the title's visibility, so both show or hide together.
        icon.setVisibility(title.getVisibility());
    }

    /**
     * Tries a readable local preview, then a server preview, then a readable local image, then
     * falls back to the remote full path.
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
     * Returns a local or remote preview location, or "" when neither is available.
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

    private void loadImage(Context context, ImageView imageView, Uri uri, boolean cic) {
        // Clears the recycled view first so an older pending load cannot overwrite the new
        // thumbnail. When cic is true, both disk and memory caches are skipped.
        GlideKt.withContext(mContext).clear(imageView);
        GlideKt.withContext(context).asBitmap()
                .load(uri)
                .diskCacheStrategy(cic ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(cic)
                .into(imageView);
    }

    /**
     * Adds vertical offsets only: 20dp above the first item and below the last, and half the
     * spacing on each side of every other gap.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adjacent items each contribute spacing / 2, so spacing 16 gives a 16px gap. Integer
            // division makes an odd value lose one pixel: 15 gives 7 + 7 = 14.
            int position = parent.getChildAdapterPosition(view);
            outRect.set(0,
                    position == 0 ? DisplayUtils.dpToPx(20.0F) : spacing / 2,
                    0,
                    position == state.getItemCount() - 1 ? DisplayUtils.dpToPx(20.0F) : spacing / 2);
        }
    }
}
