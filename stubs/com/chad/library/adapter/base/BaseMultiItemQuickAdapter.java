/* Replacement for the unserved BaseRecyclerViewAdapterHelper (v2) library: the subset this app calls. */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** An adapter whose items pick their row layout by {@link MultiItemEntity#getItemType()}. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;
    public static final int TYPE_NOT_FOUND = -404;

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layouts == null ? TYPE_NOT_FOUND : layouts.get(viewType, TYPE_NOT_FOUND);
        if (layoutId == TYPE_NOT_FOUND) {
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    /** Removes the item, the shown sub items of an expanded item with it, and the item from its parent's sub items. */
    @Override
    @SuppressWarnings("unchecked")
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        T entity = mData.get(position);
        if (entity instanceof IExpandable && ((IExpandable) entity).isExpanded()) {
            List<T> subItems = ((IExpandable) entity).getSubItems();
            if (subItems != null) {
                for (T subItem : subItems) {
                    int subPosition = mData.indexOf(subItem);
                    if (subPosition > position) {
                        mData.remove(subPosition);
                        notifyItemRemoved(subPosition + getHeaderLayoutCount());
                    }
                }
            }
        }
        int parentPosition = getParentPosition(entity);
        if (parentPosition >= 0 && parentPosition != position) {
            List<T> siblings = ((IExpandable) mData.get(parentPosition)).getSubItems();
            if (siblings != null) {
                siblings.remove(entity);
            }
        }
        super.remove(position);
    }
}
