/*
 * Binds EduListTranscriptFragment's four view fields by id and wires the tv_manager view to
 * onManagerViewClick through a debouncing listener, and unbind reverses both.
 * findRequiredViewAsType fails when a view is missing or has another type, and its message names
 * the field. unbind nulls target before anything else, so a second call throws
 * IllegalStateException.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EduListTranscriptFragment_ViewBinding implements Unbinder {
    private EduListTranscriptFragment target;

    /**
     * Kept only so that unbind can clear its listener, after which the view no longer refers back
     * to the fragment.
     */
    private View managerButton;

    public EduListTranscriptFragment_ViewBinding(EduListTranscriptFragment target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", FontTextView.class);
        target.mRvCover = Utils.findRequiredViewAsType(source, R.id.rv_cover, "field 'mRvCover'", RecyclerView.class);
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
        target.mFlProgressbar = Utils.findRequiredViewAsType(source, R.id.fl_edu_list_progressbar, "field 'mFlProgressbar'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_manager, "method 'onManagerViewClick'");
        managerButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onManagerViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        EduListTranscriptFragment target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRvCover = null;
        target.mRvContent = null;
        target.mFlProgressbar = null;

        managerButton.setOnClickListener(null);
        managerButton = null;
    }
}
