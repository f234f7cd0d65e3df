/*
 * Long-press counterpart of OnItemViewClickListener, returning a boolean.
 */
package app.ui;

import android.view.View;

/**
 * 列表的内部View的长按单击事件
 */
public interface OnItemViewLongClickListener<T> {
    boolean onItemLongClick(View view, int position, T item);
}
