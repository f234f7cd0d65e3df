/*
 * Grid decoration for the background list. Spacing is left to GridSpacingItemDecoration, and every
 * cell is also forced to one fixed pixel height.
 */
package com.melvoza.obvabex.module.diary.ui.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.module.multiple_image.GridSpacingItemDecoration;
import kotlin.jvm.internal.Intrinsics;

public final class ItemOffsetDecoration extends GridSpacingItemDecoration {
    /**
     * Height in pixels applied to every cell.
     */
    final int itemHeight;

    ItemOffsetDecoration(int itemHeight, int spacing, int spanCount) {
        super(spanCount, spacing, true);
        this.itemHeight = itemHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // RecyclerView collects decoration offsets before it measures a child, so overriding the
        // layout height here takes effect in that same measure pass.
        view.getLayoutParams().height = this.itemHeight;
    }
}
