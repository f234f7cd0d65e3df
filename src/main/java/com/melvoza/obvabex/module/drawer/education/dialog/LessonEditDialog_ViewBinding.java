/*
 * Connects a LessonEditDialog to the views inside a given root view. It stores the lesson input,
 * color title, color grid and container in the dialog's fields, and forwards the input's editor
 * actions and the cancel and confirm clicks to the dialog's handlers. The constructor does all of
 * the wiring and unbind undoes it, so each must run once and in that order; a second unbind
 * throws.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;

public class LessonEditDialog_ViewBinding implements Unbinder {
    private LessonEditDialog target;

    /**
     * Views that received listeners are kept here so unbind can detach those listeners again.
     */
    private View etLessonView;
    private View cancelView;
    private View confirmView;

    public LessonEditDialog_ViewBinding(final LessonEditDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the quoted text names the
        // field and method in that error.
        etLessonView = view = Utils.findRequiredView(source, R.id.et_lesson, "field 'mEtLesson' and method 'onEditorAction'");
        target.mEtLesson = Utils.castView(view, R.id.et_lesson, "field 'mEtLesson'", EditText.class);
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The handler's boolean is returned unchanged and tells the TextView whether the
                // action was consumed.
                return target.onEditorAction(v, actionId, event);
            }
        });
        target.mTvColorTitle = Utils.findRequiredViewAsType(source, R.id.tv_colors_title, "field 'mTvColorTitle'", TextView.class);
        target.mGvColor = Utils.findRequiredViewAsType(source, R.id.gv_colors, "field 'mGvColor'", GridView.class);
        target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelViewClick'");
        cancelView = view;
        // The debouncing listener filters rapid repeat taps, so a quick double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onConfirmViewClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LessonEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail the check above instead of clearing
        // fields twice.
        this.target = null;

        target.mEtLesson = null;
        target.mTvColorTitle = null;
        target.mGvColor = null;
        target.mLlContainer = null;
        ((TextView) etLessonView).setOnEditorActionListener(null);
        etLessonView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
