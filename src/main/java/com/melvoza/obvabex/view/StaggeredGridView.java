package com.melvoza.obvabex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A staggered grid: the adapter's items fill two columns, each item going under the column that
 * is shortest so far (an item whose span covers both columns goes under the longer one, full
 * width). Put it in a ScrollView to scroll; it measures to the height of its longest column.
 */
public class StaggeredGridView extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Columns the item takes, 1 or 2. */
        public int span = 1;

        public LayoutParams(int height) {
            super(MATCH_PARENT, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private static final int COLUMNS = 2;

    private ListAdapter adapter;
    private int itemMargin;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemMargin(int margin) {
        itemMargin = margin;
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void populate() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params instanceof LayoutParams ? params
                    : new LayoutParams(params == null ? LayoutParams.WRAP_CONTENT : params.height), true);
        }
        requestLayout();
        invalidate();
    }

    private static int span(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams && ((LayoutParams) params).span >= COLUMNS ? COLUMNS : 1;
    }

    /** Places (or only measures, when layout is false) the children; the height used. */
    private int arrange(int width, boolean layout) {
        int columnWidth = (width - itemMargin * (COLUMNS + 1)) / COLUMNS;
        int[] bottoms = new int[COLUMNS];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = bottoms[0] <= bottoms[1] ? 0 : 1;
            boolean wide = span(child) == COLUMNS;
            int top = (wide ? Math.max(bottoms[0], bottoms[1]) : bottoms[column]) + itemMargin;
            int childWidth = wide ? width - itemMargin * 2 : columnWidth;
            if (!layout) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), heightSpec);
            }
            int left = wide ? itemMargin : itemMargin + column * (columnWidth + itemMargin);
            int bottom = top + child.getMeasuredHeight();
            if (layout) child.layout(left, top, left + childWidth, bottom);
            if (wide) {
                bottoms[0] = bottoms[1] = bottom;
            } else {
                bottoms[column] = bottom;
            }
        }
        return Math.max(bottoms[0], bottoms[1]) + itemMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = arrange(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }
}
