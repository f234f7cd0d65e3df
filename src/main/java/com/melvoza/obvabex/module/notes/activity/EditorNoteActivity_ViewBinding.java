/*
 * Binds EditorNoteActivity's footerToolbar and editnote_scroll views when constructed, and unbind
 * nulls both fields; a second unbind throws.
 */
package com.melvoza.obvabex.module.notes.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.observablescrollview.ObservableScrollView;

public class EditorNoteActivity_ViewBinding implements Unbinder {
    private EditorNoteActivity target;

    /**
     * Both lookups are required, so a layout missing either id or holding a view of another type
     * throws here.
     */
    public EditorNoteActivity_ViewBinding(EditorNoteActivity target, View source) {
        this.target = target;
        target.footerToolbar = Utils.findRequiredViewAsType(source, R.id.footerToolbar, "field 'footerToolbar'", FrameLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.editnote_scroll, "field 'mScrollView'", ObservableScrollView.class);
    }

    @Override
    public void unbind() {
        EditorNoteActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a repeat call hits the check above and throws.
        this.target = null;
        target.footerToolbar = null;
        target.mScrollView = null;
    }
}
