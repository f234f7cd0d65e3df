/*
 * Callback for a tap on a view inside a list row, with position and item.
 */
package app.ui;

import android.view.View;

/**
 * 列表的内部View的单击事件
 */
public interface OnItemViewClickListener<T> {
    void onItemClick(View view, int position, T item);
}
