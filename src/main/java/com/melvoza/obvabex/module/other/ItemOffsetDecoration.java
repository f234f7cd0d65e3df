/*
 * Gives each RecyclerView item vertical spacing: 10dp above the first item and below the last, and
 * 5dp on every other top and bottom edge, so neighbouring items sit 10dp apart.
 */
package com.melvoza.obvabex.module.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import density.DensityUtils;

public final class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    ItemOffsetDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Position 0 is checked before the item count is read, so a list with a single item gets
        // 10dp on top and only 5dp below.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.top = DensityUtils.dpToPx(10);
            outRect.bottom = DensityUtils.dpToPx(5);
        } else {
            RecyclerView.Adapter adapter = parent.getAdapter();
            Integer adapterCount;
            if (adapter == null) {
                adapterCount = null;
            } else {
                adapterCount = adapter.getItemCount();
            }

            Integer itemCount = adapterCount;
            // A non-first item with no adapter set fails here with a NullPointerException instead
            // of getting offsets.
            Intrinsics.checkNotNull(itemCount);
            // With five items, position 4 takes this branch because 4 == 5 - 1, and positions 1 to
            // 3 fall through to the 5dp/5dp case.
            if (itemPosition == itemCount - 1) {
                outRect.top = DensityUtils.dpToPx(5);
                outRect.bottom = DensityUtils.dpToPx(10);
            } else {
                outRect.top = DensityUtils.dpToPx(5);
                outRect.bottom = DensityUtils.dpToPx(5);
            }
        }

    }
}
