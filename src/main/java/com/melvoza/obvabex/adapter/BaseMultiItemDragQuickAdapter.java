package com.melvoza.obvabex.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A draggable adapter whose items pick their row layout by {@link MultiItemEntity#getItemType()}
 * (the catalogue editors: chapter titles and notes in one reorderable list).
 */
public abstract class BaseMultiItemDragQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseItemDraggableAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemDragQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /** Binds nothing itself: subclasses bind each item type (and may call this first). */
    @Override
    protected void convert(K helper, T item) {
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : super.getDefItemViewType(position);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts.get(viewType, -1);
        if (layoutId == -1) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }
}
