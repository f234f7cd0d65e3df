/*
 * ButterKnife.bind finds this binding for UpdateChapterDialogFragment by its class name. The
 * constructor fills the four view fields and sends taps on delete, confirm and cancel to
 * onDeleteClick, onConfirmClick and onCancelClick through DebouncingClickListener instances.
 * unbind nulls those fields, removes the listeners and throws if it is called a second time.
 */
package com.melvoza.obvabex.module.welrarex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class UpdateChapterDialogFragment_ViewBinding implements Unbinder {

    private UpdateChapterDialogFragment target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View deleteView;
    private View confirmView;
    private View cancelView;

    public UpdateChapterDialogFragment_ViewBinding(final UpdateChapterDialogFragment target, View source) {
        this.target = target;
        View view;
        target.mEtChapter = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter, "field 'mEtChapter'", EditText.class);
        target.mEtChapterStart = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter_start, "field 'mEtChapterStart'", EditText.class);
        target.mEtChapterEnd = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_insert_chapter_end, "field 'mEtChapterEnd'", EditText.class);
        // The delete view is both the mTvDelete field and the source of onDeleteClick, so it is
        // looked up once for both uses.
        view = ViewFinder.findRequiredView(source, R.id.tv_fragment_insert_chapter_delete, "field 'mTvDelete' and method 'onDeleteClick'");
        // castView turns the found view into the TextView that the field needs. The quoted text
        // names that field.
        target.mTvDelete = ViewFinder.castView(view, R.id.tv_fragment_insert_chapter_delete, "field 'mTvDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onDeleteClick(view);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_fragment_insert_chapter_confirm, "method 'onConfirmClick'");
        confirmView = view;
        // doClick forwards each tap to the fragment's confirm handler.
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
        UpdateChapterDialogFragment target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtChapter = null;
        target.mEtChapterStart = null;
        target.mEtChapterEnd = null;
        // After this, the fragment's view fields are null and must not be used until the views are
        // bound again.
        target.mTvDelete = null;

        // Clearing the listeners drops the anonymous classes, which hold a reference to the
        // fragment.
        deleteView.setOnClickListener(null);
        deleteView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
