/*
 * Indents every item except adapter position 0 by 32dp on the left, so the first item stays flush.
 */
package com.melvoza.obvabex.module.notes.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import density.DensityUtils

internal class LeadingSpacingDecoration2 : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        // A view with no adapter position (-1) also gets the indent.
        if (index != 0) {
            outRect.left = DensityUtils.dp(32f)
        }
    }
}
