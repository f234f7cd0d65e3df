/*
 * Listener contract for swipe and drag events on RecyclerView rows, plus a reset hook.
 */
package app.ui.drag;

import android.support.v7.widget.RecyclerView;

public interface ItemDragCallback<T> {
    void reset();
    void onItemSwiped(RecyclerView.ViewHolder pViewHolder, T pEntity, int direction);
    void onItemDrag(RecyclerView.ViewHolder pViewHolder, float offset, int pScrollState);
}
