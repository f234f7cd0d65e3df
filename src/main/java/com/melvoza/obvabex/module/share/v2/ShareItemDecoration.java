package com.melvoza.obvabex.module.share.v2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves a gap of the given size (px) after every item of a list. */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;

    public ShareItemDecoration(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }
}
