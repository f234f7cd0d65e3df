/*
 * Gives RecyclerView items uniform vertical spacing, and left spacing except at each row's first
 * column.
 */
package widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private int spanCount;

    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = outRect.bottom = spacing;
        // Multiples of spanCount start a row, so get no left gap: with spanCount 3, positions 0
        // and 3 get 0, positions 1 and 2 get spacing.
        if (parent.getChildLayoutPosition(view) % spanCount == 0){
            outRect.left = 0;
        }else {
            outRect.left = spacing; // item left margin
        }
    }
}
