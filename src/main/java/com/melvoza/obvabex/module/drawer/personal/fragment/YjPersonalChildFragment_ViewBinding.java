/*
 * Binds the fragment's mRecyclerView to the rv_recyclerView view of the inflated layout, and
 * clears it again on unbind.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class YjPersonalChildFragment_ViewBinding implements Unbinder {
    private YjPersonalChildFragment target;

    public YjPersonalChildFragment_ViewBinding(YjPersonalChildFragment target, View source) {
        this.target = target;

        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        YjPersonalChildFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
