/*
 * Callback for a tap on a list row, with its position and item.
 */
package app.ui;

/**
 * 列表的单击事件
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
