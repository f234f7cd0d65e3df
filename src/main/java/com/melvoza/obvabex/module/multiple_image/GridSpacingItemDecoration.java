/*
 * Adds gaps around each cell of a fixed-column RecyclerView grid and spreads them so that every
 * column loses the same width. In the edge-including mode it also sets each cell's height from the
 * screen width captured at construction.
 */
package com.melvoza.obvabex.module.multiple_image;

import app.display.DisplayUtils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.App;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    int spacing = DisplayUtils.dpToPx(2.0f);
    int spanCount;
    int screenWidth;
    boolean includeEdge = true;

    public GridSpacingItemDecoration(int spanCount) {
        this.spanCount = spanCount;
        // Read once here, so a later change to App.screenWidth does not reach an existing
        // decoration.
        screenWidth = App.screenWidth;
    }

    /** spacing in px between cells; without includeEdge the grid's outer sides get no gap. */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount);
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; //列
        if (!includeEdge) {
            // Without edges, spacing 8 over 4 columns gives left/right offsets of 0/6, 2/4, 4/2
            // and 6/0, so neighbours share 8px and the outer sides get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
            return;
        }
        // With edges, spacing 8 over 4 columns gives left/right offsets of 8/2, 6/4, 4/6 and 2/8,
        // so every gap, outer or inner, is 8px and each column loses 10px.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;

        // Only the first row gets a top gap; every row gets a bottom gap, which supplies the space
        // above the next row.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        // The height set below is the cell's share of the screen width minus its side offsets,
        // e.g. 1080/4 - 10 = 260 in the example above, so cells come out about square; the
        // non-edge branch returns before this and leaves heights alone.
        outRect.bottom = spacing;

        //动态改view高度
        view.getLayoutParams().height = screenWidth / spanCount - (outRect.left + outRect.right);
    }
}
