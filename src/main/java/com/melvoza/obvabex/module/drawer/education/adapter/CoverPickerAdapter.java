/*
 * Feeds a horizontal cover chooser in which adapter position 0 is an add tile and every later
 * position shows the cover at coverUrls[position - 1]. All tiles share one size derived from
 * coverHeight. Tapping a cover moves the single selection, rebinds the old and new tiles so their
 * check marks update, and reports the new position and its URL to the select listener. Tapping the
 * add tile only forwards the click to the add listener. selectedIndex is kept as an adapter
 * position, so it is one more than the URL index.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import holder.BaseViewHolder2;

import com.bumptech.glide.Glide;

import java.util.List;

public class CoverPickerAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    private List<String> coverUrls;
    private int coverHeight;
    /**
     * Adapter position of the checked tile, with -1 meaning none. Because position 0 is the add
     * tile, a valid selection is 1..coverUrls.size().
     */
    private int selectedIndex = -1;
    private View.OnClickListener addClickListener;
    private OnCoverSelectListener selectListener;

    public CoverPickerAdapter(List<String> coverList, int coverHeight) {
        this.coverUrls = coverList;
        this.coverHeight = coverHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 marks the add tile, and every other position falls back to the base class's
        // default type.
        if (position == 0) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int leftMargin = DisplayUtils.dpToPx(8f);
        int bottomMargin = DisplayUtils.dpToPx(8f);
        // Tiles are 70% as wide as coverHeight and 8dp shorter than it, with 8dp left and bottom
        // margins. For example, a coverHeight of 200px gives a tile 140px wide.
        int width = (int) (coverHeight * 0.7);
        int height = coverHeight - DisplayUtils.dpToPx(8f);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
        lp.leftMargin = leftMargin;
        lp.bottomMargin = bottomMargin;
        if (viewType == 2) {
            TextView view = new TextView(parent.getContext());
            view.setText("添加");
            view.setBackgroundColor(Color.parseColor("#C1DEFE"));
            view.setTextColor(Color.WHITE);
            view.setTextSize(12);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(lp);
            return BaseViewHolder2.fromView(context, view);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.edu_item_cover_mgr, parent, false);
        itemView.setLayoutParams(lp);
        return BaseViewHolder2.fromView(context, itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, @SuppressLint("RecyclerView") int position) {
        if (getItemViewType(position) == 2) {
            holder.itemView.setOnClickListener(v -> onAddClick(v));
            return;
        }
        ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
        // Shift by one to skip the add tile, so position 1 loads coverUrls[0].
        Glide.with(ivCover).load(coverUrls.get(position - 1)).into(ivCover);
        boolean selected = position == selectedIndex;
        holder.getView(R.id.iv_check_icon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.getView(R.id.checked_bg).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The listener captures the position bound here, which is the value selectCover compares
        // with selectedIndex.
        holder.itemView.setOnClickListener(v -> selectCover(position, v));
    }

    private void selectCover(int position, View view) {
        // Tapping the tile that is already selected does nothing, so the listener fires only on a
        // real change.
        if (position != selectedIndex) {
            int old = selectedIndex;
            selectedIndex = position;
            // 不是初始化
            if (old >= 0) {
                notifyItemChanged(old);
            }
            notifyItemChanged(position);
            if (selectListener != null) {
                // selectedIndex - 1 turns the adapter position back into a URL index, so tapping
                // position 3 reports coverUrls[2].
                selectListener.onCoverSelected(view, selectedIndex, coverUrls.get(selectedIndex - 1));
            }
        }
    }

    private void onAddClick(View v) {
        if (addClickListener != null) {
            addClickListener.onClick(v);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows it.
        return coverUrls.size() + 1;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Moves the selection without calling the select listener and returns this so setup calls can
     * chain. The value is an adapter position, not a URL index.
     */
    public CoverPickerAdapter setSelectedIndex(int selectedIndex) {
        int old = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(this.selectedIndex);
        return this;
    }

    public CoverPickerAdapter setSelectListener(OnCoverSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public interface OnCoverSelectListener {
        void onCoverSelected(View itemView, int position, String url);
    }
}
