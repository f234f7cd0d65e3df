/*
 * Shows ShareExtractItem entries as thumbnails with a selection icon and a video play marker,
 * loading each image from its url through Glide. The selection icon's click is registered, so the
 * host can flip item.selected in its child-click handler, and getSelectedCount then counts the
 * selected items in data. enableDrag installs a single ItemTouchHelper on the adapter's current
 * recyclerView. Long-press drags then reorder data in place and animate the move.
 */
package com.melvoza.obvabex.module.share.adapter

import android.content.Context
import android.os.Vibrator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.widget.ImageView
import com.melvoza.obvabex.App
import com.melvoza.obvabex.R
import com.melvoza.obvabex.GlideKt.withContext
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import extract.ShareExtractItem
import java.util.Collections

class ShareExtractAdapter : BaseQuickAdapter<ShareExtractItem, BaseViewHolder>(R.layout.recycle_share_extract_item) {
    /**
     * Stays null until enableDrag runs, and lets that method install the helper only once.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Both parameters are nullable, so each step is guarded; a null item still gets the click
     * listener and the unselected icon, but no image load.
     */
    override fun convert(helper: BaseViewHolder?, item: ShareExtractItem?) {
        helper?.addOnClickListener(R.id.iv_selected)
        helper?.setGone(R.id.iv_video_play, item?.video ?: false)
        helper?.setImageResource(R.id.iv_selected, if (item?.selected == true) R.drawable.ic_share_extract_selected else R.drawable.ic_share_extract_un_selected)
        if (helper != null) {
            // The Glide request is built from the application context, not the view's, and loads
            // the url as a drawable into iv_image.
            item?.let { withContext(App.appContext()).asDrawable().load(it.url).into(helper.getView(R.id.iv_image) as ImageView) }
        }
    }

    /**
     * Counts the items whose selected flag is set, giving 0 for an empty list.
     */
    fun getSelectedCount(): Int {
        var count = 0
        data.forEach {
            if (it.selected) count += 1
        }
        return count
    }

    /**
     * 长按拖拽
     */
    fun enableDrag() {
        // Repeated calls return early, so no second helper is attached to the same list.
        if (touchHelper != null) return
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // A grid allows drags in all four directions and a linear list only vertically.
                // Any other layout manager gets ACTION_STATE_IDLE (0), which means no drag.
                val dragFlags = when (recyclerView.layoutManager) {
                    is GridLayoutManager ->
                        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN or ItemTouchHelper.UP
                    is LinearLayoutManager -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    else ->
                        ItemTouchHelper.ACTION_STATE_IDLE
                }
                // The swipe flags are 0, so swiping is off and onSwiped can stay empty.
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, ItemTouchHelper.ACTION_STATE_IDLE)
            }

            override fun isLongPressDragEnabled(): Boolean {
                // A long-press drag starts only when there are at least two items to reorder.
                return data.size > 1
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition
                // The dragged item moves one slot per swap, so the items in between each shift by
                // one. For example, a move from 1 to 3 on [a,b,c,d] swaps (1,2) and then (2,3),
                // giving [a,c,d,b].
                if (fromPos < toPos) {
                    (fromPos until toPos).forEach {
                        Collections.swap(data, it, it + 1)
                    }
                } else {
                    (fromPos downTo toPos + 1).forEach {
                        Collections.swap(data, it, it - 1)
                    }
                }
                // Only the move is notified, because data already holds the new order.
                notifyItemMoved(fromPos, toPos)
                return true
            }


            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // Vibrates for 70 ms when a drag starts. runCatching swallows failures such as a
                // missing vibrator service.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
                    viewHolder?.apply {
                        kotlin.runCatching {
                            ((itemView.context.getSystemService(Context.VIBRATOR_SERVICE)) as Vibrator).vibrate(70)
                        }
                    }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        touchHelper?.attachToRecyclerView(recyclerView)
    }


}
