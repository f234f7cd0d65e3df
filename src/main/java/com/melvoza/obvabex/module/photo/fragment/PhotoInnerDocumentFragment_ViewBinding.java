/*
 * Connects a PhotoInnerDocumentFragment to an inflated layout as a ButterKnife Unbinder. The
 * constructor looks up eleven views by id and writes them straight into the fragment's fields, and
 * unbind later sets those same fields back to null. The constructor has to run before the fragment
 * uses any of these fields. Each binding can be unbound once, because the second call finds the
 * target already cleared.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.widget.CustomDocumentLayout;
import com.melvoza.obvabex.widget.FontTextView;

public class PhotoInnerDocumentFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being bound. The constructor sets it and unbind clears it, and unbind uses the
     * null value to detect a repeated call.
     */
    private PhotoInnerDocumentFragment target;

    /**
     * Each lookup uses ButterKnife's findRequiredViewAsType, which throws an IllegalStateException
     * naming the field when the id is absent from source or the view has another type. A layout
     * missing any of these ids therefore cannot be bound.
     */
    public PhotoInnerDocumentFragment_ViewBinding(PhotoInnerDocumentFragment target, View source) {
        this.target = target;

        target.mCdlWord = Utils.findRequiredViewAsType(source, R.id.cdl_word, "field 'mCdlWord'", CustomDocumentLayout.class);
        target.mCdlText = Utils.findRequiredViewAsType(source, R.id.cdl_text, "field 'mCdlText'", CustomDocumentLayout.class);
        target.mCdlPdf = Utils.findRequiredViewAsType(source, R.id.cdl_pdf, "field 'mCdlPdf'", CustomDocumentLayout.class);
        target.mCdlXls = Utils.findRequiredViewAsType(source, R.id.cdl_xls, "field 'mCdlXls'", CustomDocumentLayout.class);
        target.mCdlPpt = Utils.findRequiredViewAsType(source, R.id.cdl_ppt, "field 'mCdlPpt'", CustomDocumentLayout.class);
        target.mCdlYswj = Utils.findRequiredViewAsType(source, R.id.cdl_yswj, "field 'mCdlYswj'", CustomDocumentLayout.class);
        target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
        target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTvMsg'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", FontTextView.class);
        target.mTlDocToolbar = Utils.findRequiredViewAsType(source, R.id.tl_doc_toolbar, "field 'mTlDocToolbar'", Toolbar.class);
    }

    /**
     * Drops the target reference before clearing the fields, so the fragment stops holding its
     * views. A second call throws instead of doing nothing.
     */
    @Override
    public void unbind() {
        PhotoInnerDocumentFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCdlWord = null;
        target.mCdlText = null;
        target.mCdlPdf = null;
        target.mCdlXls = null;
        target.mCdlPpt = null;
        target.mCdlYswj = null;
        target.mAppbar = null;
        target.mTvMsg = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mTlDocToolbar = null;
    }
}
