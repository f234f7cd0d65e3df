/*
 * Binds the activity's views and click handlers: it fills the five annotated fields from the
 * layout and sends clicks on the lesson label, the lesson area and the add-new-words button to the
 * matching handlers. unbind clears all of it.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class EduEditNoteActivity_ViewBinding implements Unbinder {
    private EduEditNoteActivity target;

    private View viewTvSelectLesson;

    private View viewVSelectLesson;

    private View viewAddNewWords;

    /**
     * Each view must exist in the layout, or the lookup fails with a message naming the field or
     * method. The clickable views are kept so unbind can detach their listeners.
     */
    public EduEditNoteActivity_ViewBinding(final EduEditNoteActivity target, View source) {
        this.target = target;

        View view;
        target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
        target.mRvNewWord = Utils.findRequiredViewAsType(source, R.id.rv_new_word, "field 'mRvNewWord'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_lesson, "field 'mTvSelectLesson' and method 'onSelectLessonClick'");
        target.mTvSelectLesson = Utils.castView(view, R.id.tv_select_lesson, "field 'mTvSelectLesson'", TextView.class);
        viewTvSelectLesson = view;
        // DebouncingOnClickListener drops clicks that follow too closely after one another, so
        // each handler runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectLessonClick(v);
            }
        });
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        view = Utils.findRequiredView(source, R.id.v_select_lesson, "method 'onSelectLessonClick'");
        viewVSelectLesson = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectLessonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_edu_fragment_note_note_add_new_words, "method 'onAddNewWordsClick'");
        viewAddNewWords = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddNewWordsClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EduEditNoteActivity target = this.target;
        // A second unbind fails, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvPhoto = null;
        target.mRvNewWord = null;
        target.mTvSelectLesson = null;
        target.mEtTitle = null;
        target.mEtContent = null;

        viewTvSelectLesson.setOnClickListener(null);
        viewTvSelectLesson = null;
        viewVSelectLesson.setOnClickListener(null);
        viewVSelectLesson = null;
        viewAddNewWords.setOnClickListener(null);
        viewAddNewWords = null;
    }
}
