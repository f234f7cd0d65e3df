/*
 * Binds diary entries to list rows and tracks which rows are selected while the list is in edit
 * mode. For each diary, convert fills in the date fields and picks a preview from the first video,
 * or else the first image. It then shows the first content block, or up to 150 characters of plain
 * text. loadImage prefers a readable local copy over the server URL. toggleSelection and
 * clearSelection edit the shared selectedPositions list and refresh rows, and convert reads that
 * list back to draw the selection mark; getItemId gives stable ids built from diary ids.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.CollectionUtils;
import config.ApiConfig;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.DateTime;
import imaging.ImageOptions;

public class DiaryListAdapter extends BaseMultiItemQuickAdapter<Diary, BaseViewHolder> {
    private String keyword;
    private boolean editMode = false;
    /**
     * Holds the positions toggled in edit mode; a position never appears twice because
     * toggleSelection removes one that is already present instead of adding it again.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    public DiaryListAdapter() {
        super(null);
        // convert binds only view type 1, the one layout registered here.
        addItemType(1, R.layout.diary_list_item_v2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Diary diary) {
        switch (helper.getItemViewType()) {
            case 1:
                AbstractDateTime date = new DateTime(diary.getInsertTime());
                // setGone shows the view when the flag is true, so the backup icon appears only
                // for diaries marked unsaved.
                helper.setGone(R.id.iv_diary_backup, diary.isUnsaved());
                helper.setText(R.id.tv_day, date.toString("dd"));
                helper.setText(R.id.tv_week, date.toString("EEEE", Locale.CHINESE));
                helper.setText(R.id.tv_year_month, date.toString("yyyy.MM"));

                ImageView mIvImage = (ImageView) helper.getView(R.id.iv_image);
                TextView mTvText = (TextView) helper.getView(R.id.tv_text);
                AppCompatImageView selectMarkView =  (AppCompatImageView)helper.getView(R.id.diary_list_item_selected);
                // A row shows the mark only in edit mode and only when its adapter position minus
                // one is in the list; for adapter position 3 the entry looked up is 2.
                if(isEditMode() && selectedPositions.indexOf(helper.getAdapterPosition()-1)>=0){
                    selectMarkView.setVisibility(View.VISIBLE);
                }else{
                    selectMarkView.setVisibility(View.GONE);
                }


                /**
                 * 显示第一张图片
                 */
                List<Diary_Image> imageList = diary.getListImage();
                List<Diary_Video> videoList = diary.getListVideo();
                // The preview view stays visible when either list has an entry, and is hidden only
                // when both are null or empty.
                mIvImage.setVisibility(CollectionUtils.isEmpty(imageList)
                        && CollectionUtils.isEmpty(videoList) ? View.GONE : View.VISIBLE);
                // Reset first because rows are recycled; without it a row that earlier showed a
                // video would keep its play icon.
                helper.setGone(R.id.iv_video_play, false);
                // A video wins over images: its preview frame is loaded and the play icon shown,
                // even if the diary also has images.
                if (videoList!=null && videoList.size()>0) {
                    helper.setGone(R.id.iv_video_play, true);
                    loadImage(mIvImage, FileUtils.getResourceDir() + File.separator + videoList.get(0).getClientPreview(),
                            ApiConfig.RESOURCE_URL + File.separator + videoList.get(0).getServerPreview());
                } else if (imageList!=null && imageList.size()>0) {
                    helper.setGone(R.id.iv_video_play, false);
                    loadImage(mIvImage, FileUtils.getResourceDir() + File.separator + imageList.get(0).getImagePath(),
                            ApiConfig.RESOURCE_URL+File.separator+imageList.get(0).getServerPath());
                }

                /**
                 * 显示文字内容
                 */
                List<Diary_Content> contentList = diary.getListContent();
                // Text source in priority order: first content block, then the plain text, then a
                // single space so a recycled row never keeps another diary's text.
                if (contentList!=null && contentList.size()>0) {
                    mTvText.setText(contentList.get(0).getContent());
                } else if (diary.getTextContent()!=null&&diary.getTextContent().length()>0) {
                    // Plain text is cut to its first 150 characters: a 200-character text shows
                    // characters 0 to 149, while one of exactly 150 is shown whole.
                    if(diary.getTextContent().length()>150){
                        mTvText.setText(diary.getTextContent().substring(0,150));
                    }else{
                        mTvText.setText(diary.getTextContent());
                    }
                } else {
                    mTvText.setText(" ");
                }
                break;
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(ImageView imageView, String clientPath, String url) {
        // When the local file is readable, the server URL is replaced by a Uri for that file from
        // FileUtils; otherwise the URL passed in is loaded as is.
        if (FileUtils.isFileReadable(clientPath)) {
            File file = new File(clientPath);
            url = FileUtils.getUriForFile(imageView.getContext(), file).toString();
        }
        if (url != null) {
            Glide.with(imageView.getContext()).load(url).diskCacheStrategy(ImageOptions.NORMAL).into(imageView);
        }
    }


    /**
     * Empties the selection and rebinds every row so all marks disappear.
     */
    public void clearSelection(){
        selectedPositions.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, not a copy, so changes made by callers affect what convert draws.
     */
    public List<Integer> getSelectedPositions(){
        return this.selectedPositions;
    }

    public String getKeyword() {
        return keyword;
    }


    public boolean isEditMode(){
        return editMode;
    }

    /**
     * Does nothing outside edit mode; otherwise adds the position if absent or removes it if
     * present, then refreshes that one row.
     */
    public void toggleSelection(int position){
        if(editMode){
            if(selectedPositions.indexOf(position)>=0){
                // Passing an int index selects List.remove(int), so the entry at that index is
                // removed rather than an Integer object being searched for.
                selectedPositions.remove(selectedPositions.indexOf(position));
            }else{
                selectedPositions.add(position);
            }
            refreshNotifyItemChanged(position);
        }
    }

    /**
     * Only stores the flag; rows already drawn keep their marks until they are rebound.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    /** The diary tab asks for stable ids: a row's diary id; the header, empty and load-more rows keep their (negated) view type. */
    @Override
    public long getItemId(int position) {
        int index = position - getHeaderLayoutCount();
        // With one header, position 0 gives index -1 and returns that row's negated view type,
        // while position 3 gives index 2 and returns the third diary's id.
        return index >= 0 && index < getData().size() ? getData().get(index).getDiaryId() : -getItemViewType(position);
    }

}
