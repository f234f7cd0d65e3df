/*
 * Binds media items into a grid under date headers and tracks a multi-selection by adapter
 * position. selectedPositions keeps the picks in the order they were made, and each bound cell
 * shows its own 1-based place in that order. A selected image also shows an HD toggle, which is
 * stored in the item's own selected flag. toggleSelection and clearSelection change the list and
 * refresh cells, while every count or export looks each stored position up again with getItem, so
 * the stored positions hold only while the data is unchanged.
 */
package com.melvoza.obvabex.module.rich.adapter;

import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.AlbumItem;
import model.MediaItem;

public class GalleryMediaAdapter extends BaseSectionQuickAdapter<SectionEntity<MediaItem>, YjBaseViewHolder> {

    /**
     * Adapter positions in pick order. It holds no duplicates because toggling a present position
     * removes it; picking 3 then 7 gives [3, 7].
     */
    private List<Integer> selectedPositions;

    /**
     * Only stored and returned here; no shown binding or selection step reads it.
     */
    private boolean multiSelect = false;

    public GalleryMediaAdapter() {
        super(R.layout.rich_list_item_gallery, R.layout.rich_list_section_header, new ArrayList<>());
        selectedPositions = new ArrayList<>();
    }

    @Override
    public void setNewData(List<SectionEntity<MediaItem>> data) {
        super.setNewData(data);
    }

    @Override
    protected void convertHead(YjBaseViewHolder holder, SectionEntity<MediaItem> item) {
        holder.setText(R.id.date, item.header);
    }

    @Override
    protected void convert(YjBaseViewHolder holder, SectionEntity<MediaItem> item) {
        int position = holder.getAdapterPosition();
        MediaItem media = item.t;
        loadImage(holder, media.path);
        boolean selected = isSelected(position);
        // Zero-based pick order, or -1 when the cell is unselected; for [3, 7] and position 7 it
        // is 1, which shows as badge "2".
        int selectedCount = selectedPositions.indexOf(position);
        updateItemState(holder, selected, selectedCount);
        holder.setGone(R.id.fl_video_area, media.video);
        holder.setGone(R.id.fl_choose_hd_area, selected&& !media.video);
        //选中的图片勾选选项
        if (selected && !media.video) {
            ImageView hdImage = holder.getView(R.id.iv_hd_image);
            // For media items the selected field is the HD flag, kept apart from membership in
            // selectedPositions.
            hdImage.setImageResource(!item.t.selected ? R.drawable.ic_hd_image_normal : R.drawable.ic_hd_image_selected);
            holder.addOnClickListener(R.id.iv_hd_image);
        }
    }

    private void loadImage(YjBaseViewHolder holder, String path) {
        GlideKt.withContext(App.getInstance()).load(path).centerCrop().into((ImageView) holder.getView(R.id.iv_gallery));
    }

    /**
     * 更新item的显示状态，是否展示选中的序号或者item是否点击选中状态
     */
    private void updateItemState(YjBaseViewHolder holder, boolean selected, int selectedCount) {
        //更新选中序号
        holder.setGone(R.id.tv_item_choose_selected_index, selected);
        if (selected) {
            // Adds one to turn the zero-based order into the 1-based badge.
            holder.setText(R.id.tv_item_choose_selected_index, String.valueOf(selectedCount + 1));
        } else {
            // Clears the text so a recycled cell keeps no old number.
            holder.setText(R.id.tv_item_choose_selected_index, "");
        }
        //更新非点击选中时的状态
        ImageView imageView = holder.getView(R.id.iv_camera);
        imageView.setImageResource(!selected ? R.drawable.ic_menu_action_camera_w : R.drawable.ic_menu_action_camera_y_slide);
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * A new position is appended, so it numbers last. An existing one is removed by its index, an
     * int, so remove(int) deletes by index and not by value, and its HD flag is reset. Every
     * remaining selected cell is then refreshed because the badges shift: deselecting 7 from [3,
     * 7, 9] leaves [3, 9], and 9 goes from badge 3 to 2.
     */
    public void toggleSelection(int position) {
        int index = selectedPositions.indexOf(position);
        if (index == -1) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(index);
            this.getItem(position).t.selected = false;
            notifyItemChanged(position);
        }
        for (Integer pos : selectedPositions) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Resets the HD flag of each selected item before clearing the list, since the positions are
     * needed to find the items; then redraws everything.
     */
    public void clearSelection() {
        for (int pos : selectedPositions) {
            MediaItem item = this.getItem(pos).t;
            item.selected = false;
        }
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * One AlbumItem per selection in pick order, built from the item's path and carrying its HD
     * flag.
     */
    public List<AlbumItem> getSelectedMedia() {
        List<AlbumItem> list = new ArrayList<>();
        for (int position : selectedPositions) {
            MediaItem item = this.getItem(position).t;
            AlbumItem albumItem = new AlbumItem(new File(item.path));
            albumItem.setSelected(item.selected);
            list.add(albumItem);
        }
        return list;
    }


    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Checks the HD flag only for the currently selected positions.
     */
    public int getHdSelectedCount() {
        int hdCount=0;
        for (int position : selectedPositions) {
            MediaItem item = this.getItem(position).t;
            if(item.selected){
                hdCount++;
            }
        }
        return hdCount;
    }

    /**
     * Counts selected items that are not videos, so together with getVideoCount it sums to
     * getSelectedCount.
     */
    public int getImageCount() {
        int count = 0;
        for (int position : selectedPositions) {
            MediaItem item = this.getItem(position).t;
            if (!item.video) {
                count++;
            }
        }
        return count;
    }

    public int getVideoCount() {
        int count = 0;
        for (int position : selectedPositions) {
            MediaItem item = this.getItem(position).t;
            if (item.video) {
                count++;
            }
        }
        return count;
    }
}
