/*
 * Spaces a seven-column grid by position: column 0 stays flush left and every item from position 7
 * on gets 22dp above it, so position 7 gets both.
 */
package com.melvoza.obvabex.module.notes.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import density.DensityUtils

internal class SevenColumnDecoration : RecyclerView.ItemDecoration() {
    private val topSpacing = DensityUtils.dp(22f);

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        if (position % 7 == 0)
            outRect.left = 0;
        if (position >= 7)
            outRect.top = topSpacing;
    }

}
