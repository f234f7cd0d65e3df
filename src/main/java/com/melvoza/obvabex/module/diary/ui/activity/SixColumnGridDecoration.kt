/*
 * Spaces a six-column RecyclerView grid. First-column items get no left offset, and rows after the
 * first get a 22dp top gap.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import density.DensityUtils

class SixColumnGridDecoration : RecyclerView.ItemDecoration() {

    private val rowSpacing = DensityUtils.dpToPx(22f)

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        if (position % 6 == 0) {
            outRect.left = 0
        }

        // Position 5 is still in the first row and gets no gap. Position 6 starts the second row.
        if (position >= 6) {
            outRect.top = rowSpacing
        }
    }
}
