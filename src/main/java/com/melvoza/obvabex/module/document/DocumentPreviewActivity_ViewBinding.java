/*
 * Wires the views of a document preview screen into a DocumentPreviewActivity and later releases
 * them. The constructor looks up each view by id in the given source view, casts it and stores it
 * in the activity's fields. Four of them (back, other-open, more and detail) also get a click
 * listener that passes the clicked view to target.onViewClicked. Those four views are also kept in
 * this object's own fields, so that unbind can remove their listeners after it has cleared the
 * activity's fields.
 */
package com.melvoza.obvabex.module.document;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class DocumentPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private DocumentPreviewActivity target;

    /**
     * Kept only so unbind can detach the click listener from each view; the activity's typed
     * fields are cleared separately.
     */
    private View backView;
    private View otherOpenView;
    private View moreView;
    private View detailView;

    public DocumentPreviewActivity_ViewBinding(DocumentPreviewActivity target, View source) {
        this.target = target;

        target.mFlRoot = ViewFinder.findRequiredViewAsType(source, R.id.fl_screen_root, "field 'mFlRoot'", FrameLayout.class);
        // One lookup feeds both the typed field and the click listener, so the plain View result
        // is cast in a separate step and then reused through the shared view variable.
        View view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        // Every clickable view forwards to the same target.onViewClicked, so the activity must
        // tell them apart by the view it receives.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvIcon = ViewFinder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvFileName = ViewFinder.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_other_open, "field 'mTvOtherOpen' and method 'onViewClicked'");
        target.mTvOtherOpen = ViewFinder.castView(view, R.id.tv_other_open, "field 'mTvOtherOpen'", TextView.class);
        otherOpenView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onViewClicked'");
        target.mIvMore = ViewFinder.castView(view, R.id.iv_more, "field 'mIvMore'", TextView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlOtherOpen = ViewFinder.findRequiredViewAsType(source, R.id.ll_other_open, "field 'mLlOtherOpen'", LinearLayout.class);
        target.mIvDetail = ViewFinder.findRequiredViewAsType(source, R.id.iv_detail, "field 'mIvDetail'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.rl_detail, "field 'mRlDetail' and method 'onViewClicked'");
        target.mRlDetail = ViewFinder.castView(view, R.id.rl_detail, "field 'mRlDetail'", RelativeLayout.class);
        detailView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DocumentPreviewActivity target = this.target;
        // A second call throws here before any field is touched, so unbind may run only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mFlRoot = null;
        target.mIvBack = null;
        target.mIvIcon = null;
        target.mTvFileName = null;
        target.mTvOtherOpen = null;
        target.mIvMore = null;
        target.mLlOtherOpen = null;
        target.mIvDetail = null;
        target.mRlDetail = null;

        // Removing the listeners stops the views from holding anonymous listeners that reference
        // the activity after it is unbound.
        backView.setOnClickListener(null);
        backView = null;
        otherOpenView.setOnClickListener(null);
        otherOpenView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        detailView.setOnClickListener(null);
        detailView = null;
    }
}
