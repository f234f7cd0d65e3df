/* Replacement for the unserved BaseRecyclerViewAdapterHelper (v2) library: the subset this app calls. */
package com.chad.library.adapter.base.entity;

/** An item that tells which row layout (view type) shows it. */
public interface MultiItemEntity {
    int getItemType();
}
