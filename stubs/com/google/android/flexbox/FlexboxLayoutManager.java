/* Replacement for flexbox's FlexboxLayoutManager (served only as an androidx build, which this support-library
   app cannot use): the subset this app calls. */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in rows from left to right, wrapping to a new row when the next item does not fit; a row's
 * items are placed along it as set by {@link #setJustifyContent}. The rows scroll vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int SPACE_BETWEEN = 3;
    public static final int SPACE_AROUND = 4;

    private final List<Rect> itemFrames = new ArrayList<>();
    private int justifyContent = FLEX_START;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        itemFrames.clear();
        int lineWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop();
        List<View> line = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        int used = 0;
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            if (!line.isEmpty() && used + width > lineWidth) {
                placeLine(sizes, lineWidth - used, y);
                y += lineHeight;
                line.clear();
                sizes.clear();
                used = 0;
                lineHeight = 0;
            }
            line.add(view);
            sizes.add(new int[]{width, height});
            used += width;
            lineHeight = Math.max(lineHeight, height);
            detachAndScrapView(view, recycler);
        }
        if (!line.isEmpty()) {
            placeLine(sizes, lineWidth - used, y);
            y += lineHeight;
        }
        contentHeight = y + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        fill(recycler, state);
    }

    /** Puts the frames of one row, spreading the free room as justifyContent says. */
    private void placeLine(List<int[]> sizes, int free, int y) {
        free = Math.max(0, free);
        int n = sizes.size();
        int x = getPaddingLeft();
        int gap = 0;
        switch (justifyContent) {
            case FLEX_END:
                x += free;
                break;
            case CENTER:
                x += free / 2;
                break;
            case SPACE_BETWEEN:
                gap = n > 1 ? free / (n - 1) : 0;
                break;
            case SPACE_AROUND:
                gap = free / n;
                x += gap / 2;
                break;
            default:
                break;
        }
        for (int[] size : sizes) {
            itemFrames.add(new Rect(x, y, x + size[0], y + size[1]));
            x += size[0] + gap;
        }
    }

    /** Attaches the items whose frames meet the visible part, at their place less the scroll offset. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < itemFrames.size() && i < state.getItemCount(); i++) {
            Rect frame = itemFrames.get(i);
            if (frame.bottom - scrollOffset < 0 || frame.top - scrollOffset > getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutDecorated(view, frame.left + params.leftMargin, frame.top + params.topMargin - scrollOffset,
                    frame.right - params.rightMargin, frame.bottom - params.bottomMargin - scrollOffset);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
