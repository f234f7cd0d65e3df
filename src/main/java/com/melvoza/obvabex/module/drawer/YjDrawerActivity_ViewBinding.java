/*
 * Binds YjDrawerActivity's toolbar, grid and filter menu fields to views found in a source view,
 * and routes clicks on four buttons to onViewClicked through DebouncingClickListener. The
 * constructor keeps each clickable view so unbind can detach its listener, and unbind clears
 * everything and may run only once.
 */
package com.melvoza.obvabex.module.drawer;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FilterMarkLayout;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjDrawerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private YjDrawerActivity target;

    private View docView;

    private View materialView;

    private View personalView;

    private View educationView;



    /**
     * Each lookup is required, and its description string names the field or method being bound;
     * all four buttons share onViewClicked, which tells them apart by view id.
     */
    public YjDrawerActivity_ViewBinding(final YjDrawerActivity target, View source) {
        this.target = target;

        View view;
        target.mTlDocToolbar = ViewFinder.findRequiredViewAsType(source, R.id.tl_doc_toolbar, "field 'mTlDocToolbar'", Toolbar.class);
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_doc, "field 'mRecyclerView'", RecyclerView.class);
        target.mFmlFilterMenu = ViewFinder.findRequiredViewAsType(source, R.id.fml_filter_menu, "field 'mFmlFilterMenu'", FilterMarkLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_drawer_doc, "method 'onViewClicked'");
        docView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_drawer_material, "method 'onViewClicked'");
        materialView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_drawer_persional, "method 'onViewClicked'");
        personalView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_drawer_education, "method 'onViewClicked'");
        educationView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        YjDrawerActivity target = this.target;
        // A second unbind throws instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTlDocToolbar = null;
        target.mRecyclerView = null;
        target.mFmlFilterMenu = null;

        // Detaching the listeners drops the views' references to the activity held through the
        // anonymous listeners.
        docView.setOnClickListener(null);
        docView = null;
        materialView.setOnClickListener(null);
        materialView = null;
        personalView.setOnClickListener(null);
        personalView = null;
        educationView.setOnClickListener(null);
        educationView = null;
    }
}
