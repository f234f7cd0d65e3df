/*
 * Binds a sectioned list of notes: header rows show a title, and data rows show a note's title,
 * text, month.day date, address and a thumbnail. The thumbnail comes from the newest image or
 * video; otherwise from a cached rendering in the temp directory; otherwise from a default image
 * chosen by the first tag. In select mode, toggled positions are stored, and data rows read that
 * list when bound to show a check mark.
 */
package com.melvoza.obvabex.module.notebook.adapter;

import app.util.DateUtils3;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import entity.NoteSectionItem;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.GlideKt;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.ImageOptions;

public class NoteBookNormalShowNoteAdapter extends BaseSectionQuickAdapter<NoteSectionItem, BaseViewHolder> {

    /**
     * Holds positions added by toggleSelection in toggle order; each position appears at most
     * once.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * setSelectMode does not redraw, so a change shows only as rows rebind.
     */
    private boolean selectMode = false;    //是否可以多选

    public NoteBookNormalShowNoteAdapter(List<NoteSectionItem> data) {
        super(R.layout.item_note_book_normal_show_note_data_layout, R.layout.item_top_text_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NoteSectionItem item) {
        helper.setText(R.id.tv_top_text_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, NoteSectionItem item) {
        Notes notes = item.t;

        AppCompatImageView mContentImage = holder.getView(R.id.iv_item_note_book_normal_show_note_data_image);
        AppCompatImageView mIsSelect = holder.getView(R.id.iv_item_note_book_normal_show_selected);
        AppCompatTextView mContentTitle = holder.getView(R.id.tv_item_note_book_normal_show_note_data_title);
        AppCompatTextView mContentSubtitle = holder.getView(R.id.tv_item_note_book_normal_show_note_data_content);
        AppCompatImageView mIsLocation = holder.getView(R.id.iv_item_note_book_normal_show_note_data_location_image);
        AppCompatTextView mLocationName = holder.getView(R.id.tv_item_note_book_normal_show_note_data_address);
        holder.getView(R.id.fl_item_note_book_normal_show_note_data_masks);
        AppCompatImageView mIsVideo = holder.getView(R.id.iv_item_note_book_normal_show_note_data_video_image);
        AppCompatTextView mDate = holder.getView(R.id.tv_item_note_book_normal_show_note_data_date);


        mContentTitle.setText(notes.getNotesTitle());
        mContentSubtitle.setText(notes.getTextContent());
        mDate.setText(DateUtils3.formatMillis("MM.dd", notes.getInsertTime()));

        // Makes the edit and audio buttons report through the adapter's child click listener.
        holder.addOnClickListener(R.id.iv_item_note_book_normal_show_note_data_edit);
        holder.addOnClickListener(R.id.iv_audio);

        boolean isImg = (notes.getListVideo() != null && notes.getListVideo().size() > 0);
        boolean isImage = (notes.getListImage() != null && notes.getListImage().size() > 0);
        boolean isLocation = !TextUtils.isEmpty(notes.getAddress());


        mIsVideo.setVisibility(isImg?View.VISIBLE:View.GONE);
        mIsLocation.setVisibility(isLocation?View.VISIBLE:View.GONE);

        // Shows the last "·"-separated part of the address, so "A·B·C" gives "C"; an address
        // without the separator is shown whole.
        if (isLocation){
            String[] address = TextUtils.split(notes.getAddress(), "·");
            if (address != null && address.length > 1){
                mLocationName.setText(address[address.length - 1]);
            }else if(address != null){
                mLocationName.setText(address[0]);
            }else{
                mLocationName.setText("");
            }

        }else{
            mLocationName.setText("");
        }

        // Uses the same choice as the catalog adapter: the image is shown only if strictly newer
        // than the video, and "Preview_" paths skip the disk cache.
        if (isImg && isImage) {
            // 照片
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);

            // 视频
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);

            if (image.getModifyTime() > video.getModifyTime()) {
                Uri uri = Uri.parse(getImageUrl(image));
                if (uri.getPath().contains("Preview_")) {
                    loadImage(mContentImage.getContext(), mContentImage, uri, false);
                } else {
                    loadImage(mContentImage.getContext(), mContentImage, uri, true);
                }
            } else {
                Uri uri = Uri.parse(getVideoUrl(video));
                loadImage(mContentImage.getContext(), mContentImage, uri, true);
            }
        } else if (isImage) {
            // 照片
            Notes_Image image = notes.getListImage().get(notes.getListImage().size() - 1);

            Uri uri = Uri.parse(getImageUrl(image));
            if (uri.getPath().contains("Preview_")) {
                loadImage(mContentImage.getContext(), mContentImage, uri, false);
            } else {
                loadImage(mContentImage.getContext(), mContentImage, uri, true);
            }
        } else if (isImg) {
            // 视频
            Notes_Video video = notes.getListVideo().get(notes.getListVideo().size() - 1);
            Uri uri = Uri.parse(getVideoUrl(video));
            loadImage(mContentImage.getContext(), mContentImage, uri, true);
        } else {
            // The file name is built from the note ID and the update time. For example, note 12
            // updated at 1700 gives img_cache_note_12_1700.jpg, so after an edit the older file is
            // not found. When the file is readable, the title and text are cleared so that the
            // image alone fills the row.
            String imagePath = com.melvoza.obvabex.utils.resource.FileUtils.getTempDir() + File.separator
                    + "img_cache_note_" + notes.getNotesID() + "_" + notes.getUpdateTime() + ".jpg";
            if (com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(imagePath)) {
                mContentTitle.setText("");
                mContentSubtitle.setText("");

                Uri uri = Uri.parse(String.format("file://%s", imagePath));
                loadImage(mContentImage.getContext(), mContentImage, uri, false);
            } else {
                // The default is image 31; a first tag with an ID from 2 to 30 selects the image
                // with that number instead. So tag 5 gives default_notes_image_5.jpg, while tag 1
                // or 40 keeps 31.
                String imgUrl = config.ApiConfig.defaultImageBaseUrl + "default_notes_image_" + 31 + ".jpg";

                if (notes.getListTag() != null
                        && notes.getListTag().size() > 0
                        && notes.getListTag().get(0) != null) {
                    CategoryTags tags = notes.getListTag().get(0);
                    int id = tags.getTagID();

                    if (id > 1 && id <= 30) {
                        imgUrl = config.ApiConfig.defaultImageBaseUrl + "default_notes_image_" + id + ".jpg";
                    }
                }

                Uri uri = Uri.parse(imgUrl);
                loadImage(mContentImage.getContext(), mContentImage, uri, true);
            }
        }

        // 这部分为选中的部分
        // 这里判断是否是选择模式以及该位置是否已选中
        if (isSelectMode() && selectedPositions.indexOf(holder.getAdapterPosition() - 1) >= 0) {
            // The check shows only in select mode, when the holder's adapter position minus one is
            // stored, so stored positions are one less than adapter positions.
            mIsSelect.setVisibility(View.VISIBLE);
        } else {
            mIsSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first usable source in this order: a readable local preview, a named server
     * preview, a readable local original, and finally the server original path.
     */
    private String getImageUrl(Notes_Image image) {
        String clientPreview = com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir()
                + File.separator + image.getClientPreview();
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
     * Checks previews only and returns an empty string when neither a local nor a server preview
     * is available.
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
     * Clears through the adapter's own context but loads through c. With isPreImg true the load
     * uses ImageOptions.ALL on disk and skips the memory cache; with false it uses
     * ImageOptions.NONE.
     */
    private void loadImage(Context c, ImageView imageView, Uri uri, boolean isPreImg) {
        //重新加载
        GlideKt.withContext(mContext).clear(imageView);

        GlideKt.withContext(c).asBitmap()
                .load(uri)
                .diskCacheStrategy(isPreImg ? ImageOptions.ALL : ImageOptions.NONE)
                .skipMemoryCache(isPreImg)
                .into(imageView);
    }


    /**
     * Does nothing outside select mode. The entry is removed by its index from indexOf, because
     * List.remove(int) treats its argument as an index, not a value. Only that row is then
     * redrawn.
     */
    public void toggleSelection(int position) {
        if (selectMode){
            if (selectedPositions.indexOf(position) >= 0){
                selectedPositions.remove(selectedPositions.indexOf(position));
            }else{
                selectedPositions.add(position);
            }
            refreshNotifyItemChanged(position);

        }
    }

    /**
     * Empties the selection and redraws all rows so that every check mark goes; select mode itself
     * is unchanged.
     */
    public void clearSelection(){
        selectedPositions.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list, so any change the caller makes alters the selection without
     * a redraw.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

}
