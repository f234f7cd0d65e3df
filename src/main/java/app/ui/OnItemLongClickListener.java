/*
 * Long-press callback for a list row, given its position and item and returning a boolean.
 */
package app.ui;

/**
 * 列表的长单击事件
 */
public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(int position, T item);
}
