/*
 * Reports a click on a view inside a list row, with that row's item and position.
 */
package app.listener;

import android.view.View;

/**
 * 列表内部View的单击事件
 */
public interface OnViewItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
