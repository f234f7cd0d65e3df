package com.melvoza.obvabex.module.alarm.v2.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.List;

import app.ui.drag.ItemDragCallback;

/**
 * Swipe handling of the reminder popup's card stack: the top card is swiped away (by hand, or by
 * swipe() when its buttons are tapped), leaves the list, and the callback hears of it; once the
 * list is empty the callback is reset.
 */
public class ItemTouchCallback<T> extends ItemTouchHelper.Callback {

    /** The direction reported for a card swiped away by tapping it (START): it is opened. */
    public static final int OPENED = 256;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private final List<T> data;
    private ItemDragCallback<T> itemDragCallback;

    public ItemTouchCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List<T> data) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.data = data;
    }

    public void setItemDragCallback(ItemDragCallback<T> itemDragCallback) {
        this.itemDragCallback = itemDragCallback;
    }

    /** Swipes the top card away after delay ms, as if the user had swiped it in direction. */
    public void swipe(int direction, long delay) {
        recyclerView.postDelayed(() -> {
            if (data.isEmpty()) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            removeAt(holder, 0, direction == ItemTouchHelper.START ? OPENED : direction);
        }, delay);
    }

    private void removeAt(RecyclerView.ViewHolder holder, int position, int direction) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        T item = data.remove(position);
        adapter.notifyItemRemoved(position);
        if (itemDragCallback != null) {
            itemDragCallback.onItemSwiped(holder, item, direction);
            if (data.isEmpty()) {
                itemDragCallback.reset();
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        removeAt(viewHolder, viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (itemDragCallback != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            int width = Math.max(1, viewHolder.itemView.getWidth());
            itemDragCallback.onItemDrag(viewHolder, dX / width, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
    }
}
