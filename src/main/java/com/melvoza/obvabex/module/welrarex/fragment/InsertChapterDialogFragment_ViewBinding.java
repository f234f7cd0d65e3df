/*
 * ButterKnife.bind finds this binding for InsertChapterDialogFragment by its class name. The
 * constructor fills the fragment's three EditText fields from the inflated view. It also routes
 * taps on the confirm and cancel views to onConfirmClick and onCancelClick. unbind undoes both
 * steps and may succeed only once.
 */
package com.melvoza.obvabex.module.welrarex.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class InsertChapterDialogFragment_ViewBinding implements Unbinder {

    private InsertChapterDialogFragment target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View confirmView;
    private View cancelView;

    public InsertChapterDialogFragment_ViewBinding(final InsertChapterDialogFragment target, View source) {
        this.target = target;
        View view;
        // The quoted text names the field being filled and is passed to ViewFinder with the id to
        // look up.
        target.mEtChapter = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter, "field 'mEtChapter'", EditText.class);
        target.mEtChapterStart = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter_start, "field 'mEtChapterStart'", EditText.class);
        target.mEtChapterEnd = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter_end, "field 'mEtChapterEnd'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_fragment_insert_chapter_confirm, "method 'onConfirmClick'");
        confirmView = view;
        // Each tap goes to a DebouncingClickListener, and its doClick forwards to the fragment
        // handler.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmClick(view);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_fragment_insert_chapter_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        InsertChapterDialogFragment target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtChapter = null;
        target.mEtChapterStart = null;
        target.mEtChapterEnd = null;

        // Clearing the listeners drops the anonymous classes, which hold a reference to the
        // fragment.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
