/*
 * Spaces the chooser's cells by 2 dp on the left, top and right, with no bottom spacing. Only the
 * last item also gets 2 dp below it, so the list ends with a gap.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import density.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TagItemDecoration extends RecyclerView.ItemDecoration {

    TagItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        // For a view without an adapter position this is RecyclerView.NO_POSITION, -1. With an
        // item count of 0 that equals itemCount - 1, so the bottom spacing applies as well.
        int position = parent.getChildAdapterPosition(view);
        
        int spacing = DensityUtils.dpToPx(2);
        int[] offsets = new int[] { spacing, spacing, spacing, 0 };
        
        // only the last item gets a bottom spacing
        if (position == state.getItemCount() - 1) {
            offsets[3] = spacing;
        }
        outRect.set(offsets[0], offsets[1], offsets[2], offsets[3]);
    }
}
