package com.melvoza.obvabex;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ud.p_2;

import app.kotlin.jvm.i_2;
import app.kotlin.jvm.j_2;

/**
 * Finds a view by id inside a ViewHolder's item view.
 */
final class ViewFinder extends j_2 implements p_2 {
    /**
     * The finder holds no state, so one shared instance serves every binding.
     */
    public static final ViewFinder INSTANCE = new ViewFinder();

    public final View findView(RecyclerView.ViewHolder $this$null, int id) {
        i_2.e($this$null, "$this$null");
        return $this$null.itemView.findViewById(id);
    }

    ViewFinder() {
        super(2);
    }

    @Override
    public Object i(Object holder, Object id) {
        // holder must be a ViewHolder and id a Number. Other types throw ClassCastException.
        return this.findView((RecyclerView.ViewHolder) holder, ((Number) id).intValue());
    }
}
