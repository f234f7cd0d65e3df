/*
 * A single two-argument function that takes a ViewHolder and an id and returns the matching view
 * from the holder's item view, or null when findViewById finds none.
 */
package com.melvoza.obvabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Finds a view by id inside a ViewHolder's item view.
 */
final class ViewFinder extends Lambda implements Function2 {
    public static final ViewFinder INSTANCE = new ViewFinder();

    public final View findView(RecyclerView.ViewHolder $this$null, int id) {
        Intrinsics.checkNotNullParameter($this$null, "$this$null");
        return $this$null.itemView.findViewById(id);
    }

    ViewFinder() {
        super(2);
    }

    @Override
    public Object invoke(Object holder, Object id) {
        // The id arrives boxed and is unboxed through Number.
        return this.findView((RecyclerView.ViewHolder) holder, ((Number) id).intValue());
    }
}
