/*
 * Adds offsets around RecyclerView items, using one spacing on every side if it is positive and
 * otherwise four separate values. Every item gets the left, top and bottom values. The right value
 * goes only to the last adapter position, so neighbouring items are separated by a single left
 * gap.
 */
package app.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间距分隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left, top, right, bottom;
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        if (spacing > 0) {
            // Both branches set the same left value, so the first item gets no special treatment.
            if (itemPosition == 0) {
                outRect.left = spacing;
            } else {
                outRect.left = spacing;
            }
            outRect.top = spacing;
            outRect.bottom = spacing;
            // Needs an attached adapter. With 4 items, only position 3 gets a right offset.
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        } else {
            if (itemPosition == 0) {
                outRect.left = left;
            } else {
                outRect.left = left;
            }
            outRect.top = top;
            outRect.bottom = bottom;
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = right;
            }
        }
    }
}
