package com.melvoza.obvabex.module.drawer.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of at most nine square cells, three to a row, each made and filled by a GridAdapter.
 * A tap on a cell reports its index to the OnItemClickListener.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /** Makes one cell view and fills it with the image at an index. */
    public abstract static class GridAdapter {
        public abstract View createImageView(int position, ViewGroup parent);

        public abstract void bindImage(int index, View itemView);

        public abstract int getImageCount();
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

    private GridAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Rebuilds the cells from the adapter (cells already made are reused). */
    public void setAdapter(GridAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : Math.min(adapter.getImageCount(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View child;
            if (i < getChildCount()) {
                child = getChildAt(i);
            } else {
                child = adapter.createImageView(i, this);
                addView(child, generateDefaultLayoutParams());
            }
            final int index = i;
            child.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, v);
                }
            });
            adapter.bindImage(i, child);
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
