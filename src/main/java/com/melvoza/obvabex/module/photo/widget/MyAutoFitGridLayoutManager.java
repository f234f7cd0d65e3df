package com.melvoza.obvabex.module.photo.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A grid whose column count is as many columns of the given width (px) as fit, at least one. */
public class MyAutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private int lastWidth;

    public MyAutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            lastWidth = width;
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
