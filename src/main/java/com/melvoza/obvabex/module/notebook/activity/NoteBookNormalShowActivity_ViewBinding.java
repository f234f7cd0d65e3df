/*
 * Connects NoteBookNormalShowActivity to four views. The note creation button is stored in the
 * activity's mNoteCreateFabView and also calls onCreateNoteClicked when clicked. The move out,
 * move to other and delete rows are only given DebouncingClickListeners that call their handlers.
 * Each view is kept in a field here so unbind can remove its listener. unbind nulls the activity
 * field and all four listeners, and it throws if the binding was already cleared.
 */
package com.melvoza.obvabex.module.notebook.activity;

import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class NoteBookNormalShowActivity_ViewBinding implements Unbinder {
    private NoteBookNormalShowActivity target;

    private View noteCreateFabView;
    private View moveOutView;
    private View moveOtherView;
    private View deleteView;

    public NoteBookNormalShowActivity_ViewBinding(final NoteBookNormalShowActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.note_book_normal_show_note_create_fab, "field 'mNoteCreateFabView' and method 'onCreateNoteClicked'");
        target.mNoteCreateFabView = view;
        noteCreateFabView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onCreateNoteClicked();
            }
        });
        // These three rows get no activity field; their views are held only by this binding.
        view = ViewFinder.findRequiredView(source, R.id.ll_note_book_normal_show_move_out, "method 'onChooseNoteMoveOutNoteBookClicked'");
        moveOutView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onChooseNoteMoveOutNoteBookClicked();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.ll_note_book_normal_show_move_other, "method 'onChooseNoteMoveOtherClicked'");
        moveOtherView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onChooseNoteMoveOtherClicked();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.ll_note_book_normal_show_delete, "method 'onChooseNoteDeleteClicked'");
        deleteView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                target.onChooseNoteDeleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NoteBookNormalShowActivity target = this.target;
        // Calling unbind a second time throws instead of touching views that were already
        // released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // mNoteCreateFabView is the only view field this binding sets on the activity, so it is
        // the only one cleared there.
        target.mNoteCreateFabView = null;

        noteCreateFabView.setOnClickListener(null);
        noteCreateFabView = null;
        moveOutView.setOnClickListener(null);
        moveOutView = null;
        moveOtherView.setOnClickListener(null);
        moveOtherView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
