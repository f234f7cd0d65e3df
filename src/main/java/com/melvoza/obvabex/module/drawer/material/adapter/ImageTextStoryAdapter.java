/*
 * Binds grouped PictureItem lists as story cards and tracks a multi-select. convert reads the
 * first item of each group to choose a document card, a text or link block, or a collage of up to
 * four previews under a short vertical label. It then draws the selection badge from
 * selectedPositions. toggleSelected edits that list and refreshes the affected rows, and
 * getSelectedItems maps it back to groups. setNewData empties it because stored positions only
 * make sense for the data they were taken from.
 */
package com.melvoza.obvabex.module.drawer.material.adapter;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.DiaryImageDao;

import datetime.DateTimeValue;
import datetime.DefaultZoneProvider;
import datetime.EpochConverter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;
import imaging.ImageOptions;

/**
 * Each row is a group of PictureItem items, and the first item decides how the whole row is
 * shown. Selection is kept as adapter positions in the order they were picked.
 */
public class ImageTextStoryAdapter extends BaseQuickAdapter<ArrayList<PictureItem>, YjBaseViewHolder> {
    /**
     * Used only to format the default date label for photo and video groups.
     */
    private DiaryImageDao helper;
    /**
     * Adapter positions in the order they were picked; a position's index here plus one is the
     * number shown on its badge.
     */
    private List<Integer> selectedPositions;

    public ImageTextStoryAdapter() {
        super(R.layout.item_image_text_story_adapter, null);
        selectedPositions = new ArrayList<>();
        helper = new DiaryImageDao();
    }

    @Override
    public void setNewData(List<ArrayList<PictureItem>> data) {
        super.setNewData(data);
        // Cleared after the base call so positions from the previous list never point at rows of
        // the new one.
        selectedPositions.clear();
    }

    @Override
    protected void convert(YjBaseViewHolder holder, ArrayList<PictureItem> list) {
        // A group that CollectionUtils reports as empty returns before touching the holder, so the
        // row keeps whatever it showed before.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        PictureItem albumFileData = list.get(0);
        holder.setText(R.id.tv_source, albumFileData.getTypeLabel());
        holder.setText(R.id.tv_create_time, DateUtils3.formatDateRes(R.string.yyyy_month_day_minute_en_format, (albumFileData.getDateTime() * 1000L)));
        holder.setGone(R.id.tv_contents, albumFileData.isText() || albumFileData.isLink());
        holder.setGone(R.id.ll_document_container, albumFileData.isDocument());
        holder.setGone(R.id.ll_story_date_area, albumFileData.isPhoto() || albumFileData.isVideo());
        // The count shows for photo, video and document groups and holds the size of the whole
        // group, not only the up to four items that get previews.
        holder.setGone(R.id.tv_size, albumFileData.isPhoto() || albumFileData.isVideo() || albumFileData.isDocument());
        holder.setText(R.id.tv_size, "" + list.size());

        // The badge number follows pick order: with picks [7, 2], row 2 shows "2" and row 7 shows
        // "1".
        boolean selected = isSelected(holder.getAdapterPosition());
        int index = selectedPositions.indexOf(holder.getAdapterPosition());
        holder.setGone(R.id.tv_item_select_choose_selected_index, selected);
        if (selected) {
            holder.setText(R.id.tv_item_select_choose_selected_index, String.valueOf(index + 1));
        } else {
            holder.setText(R.id.tv_item_select_choose_selected_index, "");
        }

        holder.addOnClickListener(R.id.iv_select_state);
        // The play icon is hidden first and shown again only by the preview loop, when a previewed
        // item is not a photo.
        holder.setGone(R.id.iv_video_play, false);
        if (albumFileData.isDocument()) {
            // The type is read from the getSystemPictureFile name; index 0 of the result colors
            // the container and index 1 becomes the icon background.
            int fileType = FileUtils.getFileType(albumFileData.getSystemPictureFile());
            int[] colorAndIcon = FileUtils.getTypeColorAndIcon(fileType);
            holder.setBackgroundColor(R.id.ll_document_container, colorAndIcon[0]);
            holder.setBackgroundRes(R.id.iv_story_document_icon, colorAndIcon[1]);
            holder.setText(R.id.tv_story_document_name, albumFileData.getSystemPictureFile());
        } else if (albumFileData.isLink() || albumFileData.isText()) {
            holder.setText(R.id.tv_contents, albumFileData.getText());
        } else {
            // The label is a fixed string for types 2, 3 and 4, and otherwise the group's date
            // from helper.formatDate. That date is built from seconds times 1000 in the default
            // zone.
            final String strTimeByYYMMDD;
            DateTimeValue dateTime = DateTimeValue.of(EpochConverter.toLocalDateTime(albumFileData.getDateTime() * 1000L), DefaultZoneProvider.getDefaultZone());
            switch (albumFileData.getType()) {
                case 2:
                    strTimeByYYMMDD = "截图记录";
                    break;
                case 3:
                    strTimeByYYMMDD = "微信记录";
                    break;
                case 4:
                    strTimeByYYMMDD = "QQ记录";
                    break;
                default:
                    strTimeByYYMMDD = helper.formatDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), false);
                    break;
            }
            String contentsText;
            // Only the first four characters survive: a label "ABCDE" becomes "ACBD", while a
            // label shorter than four is kept as it is.
            if (strTimeByYYMMDD.length() >= 4) {
                // swap the 2nd and 3rd characters for the two-column vertical layout
                char[] chars = strTimeByYYMMDD.toCharArray();
                contentsText = String.format("%s%s%s%s", chars[0], chars[2], chars[1], chars[3]);
            } else {
                contentsText = strTimeByYYMMDD;
            }
            FontTextView contentsView = holder.getView(R.id.tv_address_first);
            contentsView.setSpacingText(contentsText);
            // A four-character label is laid out two ems wide on two lines with extra letter and
            // line spacing, giving a 2 by 2 block; a shorter one is one em wide and may wrap to
            // three lines.
            contentsView.setSpacing(contentsText.length() >= 4 ? 5f : 0f);
            contentsView.setEms(contentsText.length() >= 4 ? 2 : 1);
            contentsView.setMaxLines(contentsText.length() >= 4 ? 2 : 3);
            contentsView.setLineSpacing((contentsText.length() >= 4 ? DensityUtils.dpToPx(mContext, 1.2f) + 0f : 1f), 1f);
            // The address takes priority; without one, the row shows the day label for the group's
            // time.
            if (!TextUtils.isEmpty(albumFileData.getAddress())) {
                holder.setText(R.id.tv_date_text, albumFileData.getAddress());
            } else {
                holder.setText(R.id.tv_date_text, DateUtils3.formatDayLabel(albumFileData.getDateTime() * 1000L, true));
            }
            ArrayList<ImageView> imageViews = new ArrayList<>();
            ImageView image1 = holder.getView(R.id.iv_preview1);
            ImageView image2 = holder.getView(R.id.iv_preview2);
            ImageView image3 = holder.getView(R.id.iv_preview3);
            ImageView image4 = holder.getView(R.id.iv_preview4);
            imageViews.add(image1);
            imageViews.add(image2);
            imageViews.add(image3);
            imageViews.add(image4);
            // All four previews are hidden first so a recycled row that showed more items does not
            // keep its extra images.
            for (ImageView imageView : imageViews) {
                imageView.setVisibility(View.GONE);
            }

            // At most four previews are drawn. The bottom preview row appears only for three or
            // four, so groups of one or two leave it gone.
            int size = list.size();
            if (size > 4) {
                size = 4;
            }
            holder.setGone(R.id.ll_preview_bottom, size > 2);
            for (int index1 = 0; index1 < size; index1++) {
                PictureItem pictureGroup = list.get(index1);
                imageViews.get(index1).setVisibility(View.VISIBLE);
                // Any item that is not a photo is loaded through its video preview still, and it
                // turns on the row's single play icon.
                if (pictureGroup.isPhoto()) {
                    GlideKt.withContext(mContext.getApplicationContext())
                            .load(FileUtils.getResourceDir() + File.separator + pictureGroup.getFileName())
                            .apply(ImageOptions.DEFAULT).into(imageViews.get(index1));
                } else {
                    holder.setGone(R.id.iv_video_play, true);
                    GlideKt.withContext(mContext.getApplicationContext())
                            .load(FileUtils.getResourceDir() + File.separator + pictureGroup.getVideoPreview())
                            .apply(ImageOptions.DEFAULT).into(imageViews.get(index1));
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Groups come back in pick order, looked up by the stored positions in the current data.
     */
    public List<ArrayList<PictureItem>> getSelectedItems() {
        List<ArrayList<PictureItem>> selectedItems = new ArrayList<>();
        for (Integer position : selectedPositions) {
            selectedItems.add(getItem(position));
        }

        return selectedItems;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    /**
     * remove(index) removes by list index, not by the position value, which is why indexOf comes
     * first. A removed position is refreshed to clear its badge, then every remaining selection is
     * refreshed so the numbers close up. For example, picks [5, 2, 8] toggled at 2 become [5, 8],
     * and row 8 changes from 3 to 2. A newly added position is refreshed by the same loop.
     */
    public void toggleSelected(int position) {
        int index = selectedPositions.indexOf(position);
        if (index == -1) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(index);
            notifyItemChanged(position);
        }

        for (Integer selectedPosition : selectedPositions) {
            notifyItemChanged(selectedPosition);
        }
    }
}
