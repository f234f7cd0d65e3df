/*
 * Lists chapters as rows of a two-digit number and a title, with one row highlighted as selected.
 * Rows are built in code by ChapterViewHolder and filled by onBindViewHolder, which reads the
 * copied item list, the summary flag and the selected position. In summary mode an extra first row
 * is shown and every chapter moves down one row, so getItemCount, binding and remove all shift
 * indices by one. Clicks reach the listener only for rows other than the selected one, and the
 * adapter does not move the selection itself, so callers update it through setSelectedPosition.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

import app.listener.OnViewClickListener;

import categories.ScheduleInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {
    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView titleView;

        private ChapterViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.text_1);
            titleView = itemView.findViewById(R.id.text_2);
        }

        /**
         * Builds the row in code; the ids text_1 and text_2 are assigned to the two text views so
         * the constructor can find them again with findViewById.
         */
        static ChapterViewHolder create(Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            int paddingH = DisplayUtils.dpToPx(14);
            int paddingV = DisplayUtils.dpToPx(8);
            linearLayout.setPadding(paddingH, paddingV, paddingH, paddingV);
            int textColor = Color.parseColor("#333333");

            TextView indexView = new TextView(context);
            indexView.setId(R.id.text_1);
            indexView.setTextSize(12);
            // A wrap-content TextView also measures its hint, so the index column is at least four
            // digits wide and titles stay aligned across rows.
            indexView.setHint("1234");
            indexView.setTextColor(textColor);

            linearLayout.addView(indexView);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.text_2);
            titleView.setTextSize(12);
            titleView.setTextColor(textColor);
            titleView.setPadding(DisplayUtils.dpToPx(15), 0, 0, 0);

            linearLayout.addView(titleView);
            return new ChapterViewHolder(linearLayout);
        }

        void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * On API 23 and above the colour is drawn as a foreground overlay on the row; older
         * versions replace the row's background instead.
         */
        void setHighlight(int color) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView.setForeground(new ColorDrawable(color));
            } else {
                itemView.setBackgroundColor(color);
            }
        }

        void setIndex(CharSequence index) {
            indexView.setText(index);
        }
    }

    private List<ScheduleInfo> items;
    private boolean summaryMode;
    private int selectedPosition;
    private OnViewClickListener clickListener;

    public ChapterListAdapter(List<? extends ScheduleInfo> items, int selectedPosition) {
        // Copied so that remove changes only this adapter's list, not the caller's.
        this.items = new ArrayList<>(items);
        this.selectedPosition = selectedPosition;
    }

    /**
     * A tap on the row that is already selected is dropped.
     */
    private void dispatchItemClick(int position, View view) {
        if (selectedPosition == position)
            return;
        if (this.clickListener != null) {
            this.clickListener.onItemClick(view, position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isSummaryMode() {
        return summaryMode;
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String title;
        String index;
        // Summary row 0 shows the fixed label "成绩总览" with no title, and row p shows chapter p - 1
        // numbered p, e.g. row 3 shows items.get(2) as "03". Outside summary mode row 2 shows
        // items.get(2) as "03".
        if (summaryMode) {
            title = position == 0 ? null : items.get(position - 1).getTitle();
            index = position == 0 ? "成绩总览" : new DecimalFormat("00").format(position);
        } else {
            title = items.get(position).getTitle();
            index = new DecimalFormat("00").format(position + 1);
        }

        holder.setIndex(index);
        holder.setTitle(title);
        holder.setHighlight(selectedPosition == position ? Color.parseColor("#20000000") : Color.TRANSPARENT);
        // The lambda captures the position bound now, which is why remove must rebind the rows
        // that follow a removal.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return ChapterViewHolder.create(context);
    }

    /**
     * Both the old and new rows are rebound so the highlight moves; when they are equal the same
     * row is simply rebound twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition=this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        int count = (items != null ? items.size() : 0);
        // The extra row in summary mode is the overview row.
        return summaryMode ? count + 1 : count;
    }

    public ChapterListAdapter setOnItemClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void setSummaryMode(boolean summaryMode) {
        this.summaryMode = summaryMode;
        // Every row's index shifts when the mode changes, so the whole list is rebound.
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        // The position is an adapter position, as the caller's catalog index is; in summary mode
        // chapter p - 1 sits at row p. A position at or past the end is ignored.
        int index = summaryMode ? position - 1 : position;
        if(index < items.size()){
            items.remove(index);
            // Rows after the removed one move up, so a selection below it follows its chapter; a
            // selection on the removed row stays at that position.
            if (selectedPosition > position) {
                selectedPosition--;
            }
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position to the end so their numbers and captured
            // click positions match again, e.g. five chapters outside summary mode, remove(2)
            // leaves four and rebinds two rows, 2 and 3.
            notifyItemRangeChanged(position,items.size()-index);
        }
    }
}
