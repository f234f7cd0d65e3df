/*
 * Connects NoteBookNormalCatalogEditActivity to its layout. The constructor looks up four views by
 * id into the activity's fields and sets a DebouncingClickListener on the insert chapter button
 * that calls onInsertChapterClick with the clicked view. unbind reverses this: it nulls those
 * fields and removes the button's listener. The button view is kept here only for that step.
 */
package com.melvoza.obvabex.module.notebook.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class NoteBookNormalCatalogEditActivity_ViewBinding implements Unbinder {
    private NoteBookNormalCatalogEditActivity target;

    /**
     * Held only so unbind can remove the click listener; the activity has no field for this
     * button.
     */
    private View insertChapterView;

    public NoteBookNormalCatalogEditActivity_ViewBinding(final NoteBookNormalCatalogEditActivity target, View source) {
        this.target = target;

        View view;
        target.mTvNoteBookNormalCatalogTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_note_book_normal_catalog_title, "field 'mTvNoteBookNormalCatalogTitle'", AppCompatTextView.class);
        target.mTvEditCatalogHint = ViewFinder.findRequiredViewAsType(source, R.id.tv_activity_note_book_normal_catalog_hint, "field 'mTvEditCatalogHint'", AppCompatTextView.class);
        target.mRvNoteBookNormalCatalogList = ViewFinder.findRequiredViewAsType(source, R.id.rv_note_book_normal_catalog_list, "field 'mRvNoteBookNormalCatalogList'", RecyclerView.class);
        target.mClNoteBookNormalCatalogContent = ViewFinder.findRequiredViewAsType(source, R.id.cl_note_book_normal_catalog_content, "field 'mClNoteBookNormalCatalogContent'", ConstraintLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.ib_note_book_normal_catalog_insert_chapter, "method 'onInsertChapterClick'");
        insertChapterView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onInsertChapterClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        NoteBookNormalCatalogEditActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvNoteBookNormalCatalogTitle = null;
        target.mTvEditCatalogHint = null;
        target.mRvNoteBookNormalCatalogList = null;
        target.mClNoteBookNormalCatalogContent = null;

        insertChapterView.setOnClickListener(null);
        insertChapterView = null;
    }
}
