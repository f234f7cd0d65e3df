/*
 * Adds a 32dp left gap before every RecyclerView item except adapter position 0, so the gaps fall
 * only between items.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import density.DensityUtils

class HorizontalSpaceDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = DensityUtils.dpToPx(32f)
        }
    }
}
