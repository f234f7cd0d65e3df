/*
 * Gives grid or staggered-grid items offsets so that neighbouring columns get equal gaps, with the
 * outer edges optionally getting the same gap. Each column takes a share of the spacing on its
 * left and right, derived from its span index. The first row is recognised by adapter position.
 */
package app.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 瀑布流边距间距处理
 */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Layout params of any other layout manager fail the cast below.
        int adapterPosition = parent.getChildAdapterPosition(view);
        // The span index comes from a GridLayoutManager's or a StaggeredGridLayoutManager's params.
        int spanIndex = view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                ? ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // With spanCount 3 and spacing 30 under includeEdge, columns get left/right of 30/10,
        // 20/20 and 10/30, so every inner gap adds up to 30. Without edges they get 0/20, 10/10
        // and 20/0.
        int column = spanIndex % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Positions below spanCount are treated as the first row and get the top gap. Every
            // item also gets a bottom gap.
            if (adapterPosition < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, only rows after the first get a top gap, so vertical gaps appear only
            // between rows.
            if (adapterPosition >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
