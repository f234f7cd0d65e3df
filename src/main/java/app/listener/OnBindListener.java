/*
 * Callback that fills a BaseViewHolder2 row with one item.
 */
package app.listener;

import holder.BaseViewHolder2;

/**
 * 给列表添加数据
 */
public interface OnBindListener<T> {
    void onBind(BaseViewHolder2 holder, T item);
}
