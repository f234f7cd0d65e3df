/*
 * Shows a notebook's notes as a draggable catalog list, inserting a chapter title row before a
 * note whenever the chapter changes. Beside the mixed row list, the class keeps `notes`, which
 * holds only the Notes in display order. Order numbers and indexOfNote read from it, so every
 * method that replaces, appends or reorders rows also updates it. Note rows show a cleaned title,
 * a date, media and reminder icons and a thumbnail; chapter rows show their edit icon only in edit
 * mode.
 */
package com.melvoza.obvabex.module.notebook.adapter;

import app.display.DisplayUtils;

import app.util.DateUtils3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.BaseMultiItemDragQuickAdapter;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.module.notebook.model.NoteChapter;
import com.melvoza.obvabex.widget.CircleImageView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import image.ImageOptions;

public class NoteBookNormalCatalogEditAdapter extends BaseMultiItemDragQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Holds only the Notes, in the same order as in mData, and a note's shown number is its index
     * here plus one.
     */
    private List<Notes> notes;
    /**
     * A row whose note ID equals this value is drawn blue instead of grey; it starts at 0.
     */
    private int selectedNoteId = 0;
    /**
     * When true, chapter rows show their icon; setEditMode changes it and redraws every row.
     */
    private boolean editMode;

    /**
     * Registers the chapter title layout under type 66 and the note layout under type 88.
     */
    public NoteBookNormalCatalogEditAdapter() {
        super(new ArrayList<>());
        addItemType(66, R.layout.item_note_book_catalog_edit_title);// 目录标题
        addItemType(88, R.layout.item_note_book_catalog_edit_content);// 笔记内容
        notes = new ArrayList<>();
    }

    /**
     * Picks the binding by runtime class, so any entity that is neither Notes nor NoteChapter
     * leaves the recycled view untouched.
     */
    @Override
    protected void convert( BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof Notes){
            bindNoteItem(helper,  (Notes) item);
        }
        if (item instanceof NoteChapter){
            bindChapterItem(helper,  (NoteChapter) item);
        }
    }


    private void bindNoteItem(BaseViewHolder helper, Notes notes){
        AppCompatTextView mContentTitle = helper.getView(R.id.tv_item_note_book_catalog_edit_content_title);
        CircleImageView iv_item_note_book_catalog_mask = helper.getView(R.id.iv_item_note_book_catalog_edit_content);
        CircleImageView iv_item_note_book_catalog_mask_video = helper.getView(R.id.iv_item_note_book_catalog_edit_content_video);
        AppCompatImageView iv_item_note_book_catalog_mask_voice = helper.getView(R.id.iv_item_note_book_catalog_edit_content_voice);
        AppCompatImageView iv_item_note_book_catalog_mask_alarm = helper.getView(R.id.iv_item_note_book_catalog_edit_content_alarm);

        AppCompatTextView tv_item_note_book_catalog_date = helper.getView(R.id.tv_item_note_book_catalog_edit_content_date);
        AppCompatImageView iv_item_note_book_catalog_line = helper.getView(R.id.iv_item_note_book_catalog_edit_content_line);
        AppCompatTextView tv_item_note_book_catalog_order = helper.getView(R.id.tv_item_note_book_catalog_edit_content_order);

        int color;
        // Both branches set the same five views, so a recycled row never keeps the colour of the
        // note it showed before.
        if (selectedNoteId == notes.getNotesID()){
            color = Color.parseColor("#7cb3f1");

            tv_item_note_book_catalog_date.setTextColor(color);
            mContentTitle.setTextColor(color);
            tv_item_note_book_catalog_order.setTextColor(color);

            iv_item_note_book_catalog_line.setColorFilter(color);
            ViewCompat.setBackgroundTintList(iv_item_note_book_catalog_mask_alarm, ColorStateList.valueOf(color));

        }else{
            color = Color.parseColor("#666666");

            tv_item_note_book_catalog_date.setTextColor(color);
            mContentTitle.setTextColor(color);
            tv_item_note_book_catalog_order.setTextColor(color);

            iv_item_note_book_catalog_line.setColorFilter(color);
            ViewCompat.setBackgroundTintList(iv_item_note_book_catalog_mask_alarm, ColorStateList.valueOf(color));
        }


        // Uses the first non-empty field among title, text content, note content and web HTML
        // content, trimmed, with every newline and tag-like span removed. For example,
        // "<b>Hi</b>\nthere" becomes "Hithere". If all four fields are empty, the title is
        // cleared.
        if (!TextUtils.isEmpty(notes.getNotesTitle())) {
            mContentTitle.setText(notes.getNotesTitle().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(notes.getTextContent())) {
            mContentTitle.setText(notes.getTextContent().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(notes.getNotesContent())) {
            mContentTitle.setText(notes.getNotesContent().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else if (!TextUtils.isEmpty(notes.getWebHtmlContent())) {
            mContentTitle.setText(notes.getWebHtmlContent().trim().replaceAll("\\n|</?[^>]*>", ""));
        } else {
            mContentTitle.setText("");
        }

        // The number comes from the notes list, not from the row position, so chapter rows are not
        // counted; a note missing from that list gives -1 + 1 and shows "0".
        tv_item_note_book_catalog_order.setText(String.valueOf(this.notes.indexOf(notes) + 1));
        tv_item_note_book_catalog_date.setText(DateUtils3.formatMillis("yyyy.MM.dd", notes.getInsertTime()));


        boolean isImg = (notes.getListVideo() != null && notes.getListVideo().size() > 0);
        boolean isImage = (notes.getListImage() != null && notes.getListImage().size() > 0);
        boolean isVoice = (notes.getListVoice() != null && notes.getListVoice().size() > 0);
        boolean isAlarm = (notes.getNotesRemind() != null);


        // 图片
        iv_item_note_book_catalog_mask.setVisibility(
                (!isImg && !isImage)?View.GONE:View.VISIBLE);
        // 视频
        iv_item_note_book_catalog_mask_video.setVisibility(
                isImg?View.VISIBLE:View.GONE);
        // 声音
        iv_item_note_book_catalog_mask_voice.setVisibility(
                isVoice?View.VISIBLE:View.GONE);
        //提醒
        iv_item_note_book_catalog_mask_alarm.setVisibility(
                isAlarm?View.VISIBLE:View.GONE);



        // When a note has both kinds, the last image and the last video are compared by modify
        // time. The image wins only if it is strictly newer, so equal times show the video
        // preview. An image URL whose path contains "Preview_" loads with isPreImg false; every
        // other URL loads with true.
        if (isImg && isImage) {
            // 照片
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);
            // 视频
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);

            if (image.getModifyTime() > video.getModifyTime()) {
                Uri uri = Uri.parse(getImageUrl(image));
                if (uri.getPath() != null && uri.getPath().contains("Preview_")) {
                    loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, false);
                } else {
                    loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, true);
                }
            } else {
                Uri uri = Uri.parse(getVideoUrl(video));
                loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, true);
            }
        } else if (isImage) {
            // 照片
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);

            Uri uri = Uri.parse(getImageUrl(image));
            if (uri.getPath() != null && uri.getPath().contains("Preview_")) {
                loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, false);
            } else {
                loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, true);
            }
        } else if (isImg) {
            // 视频
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
            Uri uri = Uri.parse(getVideoUrl(video));
            loadImage(iv_item_note_book_catalog_mask.getContext(), iv_item_note_book_catalog_mask, uri, true);
        }
    }

    /**
     * An empty title becomes INVISIBLE rather than GONE, so the row keeps its height, and the sign
     * copies the title's visibility. The icon copies it only in edit mode.
     */
    private void bindChapterItem(BaseViewHolder helper, NoteChapter chapter){
        TextView title = helper.getView(R.id.tv_item_note_book_catalog_edit_title);
        TextView mSign = helper.getView(R.id.iv_item_note_book_catalog_edit_sign);
        ImageView mIcon = helper.getView(R.id.iv_item_note_book_catalog_edit_ic);

        title.setText(chapter == null || chapter.getChapter() == null ? "" : chapter.getChapter());

        title.setVisibility(title.length() > 0?View.VISIBLE:View.INVISIBLE);
        mSign.setVisibility(title.getVisibility());

        if (editMode){
            mIcon.setVisibility(title.getVisibility());
        }else{
            mIcon.setVisibility(View.INVISIBLE);
        }
    }

    private String getImageUrl(Notes_Image image) {
        String clientPreview = com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + image.getClientPreview();
        String serverPreview = config.ApiConfig.serverBaseUrl + File.separator + image.getServerPreview();

        String clientUrl = com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + image.getImagePath();
        String serverUrl = config.ApiConfig.serverBaseUrl + File.separator + image.getServerPath();

        if ( !TextUtils.isEmpty(image.getClientPreview())
                && com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(clientPreview)) {
            return "file://" + clientPreview;
        } else if (!TextUtils.isEmpty(image.getServerPreview())) {
            return serverPreview;
        } else if (!TextUtils.isEmpty(image.getImagePath())
                && com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(clientUrl)) {
            return "file://" + clientUrl;
        } else {
            return serverUrl;
        }
    }

    /**
     * Follows the same order as getImageUrl but checks previews only; with neither source it
     * returns an empty string, which is then parsed and loaded.
     */
    private String getVideoUrl(Notes_Video video) {
        String clientPreview = com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir() + File.separator + video.getClientPreview();
        String serverPreview = config.ApiConfig.serverBaseUrl + File.separator + video.getServerPreview();

        if (!TextUtils.isEmpty(video.getClientPreview())
                && com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(clientPreview)) {
            return "file://" + clientPreview;
        } else if (!TextUtils.isEmpty(video.getServerPreview())) {
            return serverPreview;
        } else {
            return "";
        }
    }

    /**
     * Clears the view's earlier request before loading. With isPreImg true the load uses
     * ImageOptions.ALL on disk and skips the memory cache; with false it uses ImageOptions.NONE
     * and allows the memory cache.
     */
    private void loadImage(Context c, ImageView imageView, Uri uri, boolean isPreImg) {
        //重新加载
        GlideKt.withContext(c).clear(imageView);

        GlideKt.withContext(c).asBitmap()
                .load(uri)
                .diskCacheStrategy(isPreImg ? ImageOptions.ALL : ImageOptions.NONE)
                .skipMemoryCache(isPreImg)
                .into(imageView);
    }


    /**
     * After appending, copies each Notes among the new rows into notes so that the new notes are
     * numbered.
     */
    @Override
    public void addData(Collection<? extends MultiItemEntity> newData) {
        super.addData(newData);
        for (MultiItemEntity entity : newData) {
            if (entity instanceof Notes)
                this.notes.add((Notes) entity);
        }
    }

    /**
     * Appends notes, adding a chapter row before each note whose chapter differs from the one
     * before it; a null list does nothing.
     */
    public void addNotesWithChapters(List<Notes> notes){
        if (notes == null){
            return;
        }
        this.notes.addAll(notes);

        List<MultiItemEntity> update = new ArrayList<>();
        NoteChapter currentChapter = null;

        // The comparison starts from the last existing row's chapter. If the list ends with a note
        // of chapter A and the new notes are A, A, B, the rows added are note, note, chapter B,
        // note.
        if (mData.size() > 0) {
            MultiItemEntity entity = mData.get(mData.size() - 1);

            if (entity instanceof Notes){
                currentChapter = ((Notes) entity).getNoteChapter();
            }

            if (entity instanceof NoteChapter){
                currentChapter = (NoteChapter) entity;
            }

        }

        // An empty list, or a last note without a chapter, starts from a blank chapter. Notes
        // without a chapter get a blank one too, and NoteChapter's equality decides whether that
        // counts as a change.
        if (currentChapter == null){
            currentChapter = new NoteChapter();
        }


        for (int i = 0; i < notes.size(); i++) {
            Notes note = notes.get(i);
            NoteChapter noteChapter = note.getNoteChapter() != null ? note.getNoteChapter() : new NoteChapter();
            if (!Objects.equals(currentChapter, noteChapter)) {
                currentChapter = noteChapter;
                update.add(currentChapter);
            }
            update.add(note);
        }

        // Calls the base addData, because this class's override would add these notes to notes a
        // second time after the addAll above.
        super.addData(update);
    }

    public int indexOfNote(Notes notes){
        return this.notes.indexOf(notes);
    }

    public List<Notes> getNotes() {
        return notes;
    }

    /**
     * Redraws the rows between both positions inclusive; for example, 5 to 2 gives start 2 and
     * count 4. It then rebuilds notes from mData's current order so the numbers follow the new
     * order. The redraw is only scheduled, so rows rebind after the rebuild.
     */
    public void moveNotes(int from, int to){
        notifyItemRangeChanged(
                Math.min(from, to),
                Math.abs(from - to)  + 1);

        this.notes.clear();
        for (MultiItemEntity entity: mData){
            if (entity instanceof Notes){
                this.notes.add((Notes) entity);
            }

        }
    }

    /**
     * Replaces all rows, grouping them like addNotesWithChapters but comparing from a blank
     * chapter instead of the last existing row. A null list changes nothing.
     */
    public void setNotesWithChapters(List<Notes> notes){
        if (notes == null){
            return;
        }
        this.notes.clear();
        this.notes.addAll(notes);

        List<MultiItemEntity> update = new ArrayList<>();
        NoteChapter currentChapter = new NoteChapter();

        for (int i = 0; i < notes.size(); i++) {
            Notes note = notes.get(i);
            NoteChapter noteChapter = note.getNoteChapter() != null ? note.getNoteChapter() : new NoteChapter();
            if (!Objects.equals(currentChapter, noteChapter)) {
                currentChapter = noteChapter;
                update.add(currentChapter);
            }
            update.add(note);
        }

        // Calls the base setNewData, because this class's override would rebuild notes from the
        // rows again.
        super.setNewData(update);
    }

    /**
     * Returns the adapter so calls can be chained.
     */
    public NoteBookNormalCatalogEditAdapter setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        return this;
    }


    /**
     * 设置数据源.
     */
    @Override
    public void setNewData(List<MultiItemEntity> data) {
        // The rows are replaced first, then notes is rebuilt from them; null data leaves notes
        // empty.
        super.setNewData(data);
        this.notes.clear();
        if (data != null) {
            for (MultiItemEntity item : data) {
                if (item instanceof Notes) {
                    this.notes.add((Notes) item);
                }
            }
        }
    }

    /**
     * Puts 20dp above the first row and below the last, and half of spacing on every other edge,
     * so neighbouring rows end up spacing apart. With a spacing of 16, each edge gets 8; integer
     * halving turns 15 into 7 + 7 = 14.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration{
        private int spacing;


        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // A view without an adapter position gets -1 here, matches neither end, and receives
            // half spacing on both edges.
            int position = parent.getChildAdapterPosition(view);

            outRect.set(0,
                    position == 0 ? DisplayUtils.dpToPx(20.0F): (spacing/2),
                    0,
                    position == state.getItemCount()-1? DisplayUtils.dpToPx(20.0F): (spacing/2) );
        }
    }
}
