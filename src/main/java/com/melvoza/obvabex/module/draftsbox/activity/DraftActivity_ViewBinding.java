/*
 * Binds the single RecyclerView of the drafts screen into DraftActivity.rvDraftListView and clears
 * that field again on unbind.
 */
package com.melvoza.obvabex.module.draftsbox.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class DraftActivity_ViewBinding implements Unbinder {
    private DraftActivity target;

    public DraftActivity_ViewBinding(DraftActivity target, View source) {
        this.target = target;

        target.rvDraftListView = ViewFinder.findRequiredViewAsType(source, R.id.rv_draft_list, "field 'rvDraftListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DraftActivity target = this.target;
        // Calling unbind a second time throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvDraftListView = null;
    }
}
