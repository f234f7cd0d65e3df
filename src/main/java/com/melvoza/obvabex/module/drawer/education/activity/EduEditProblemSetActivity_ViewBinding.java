/*
 * Connects the activity's layout to its fields and handlers. It looks up each required view and
 * assigns it to the matching field, forwards focus changes of the content and reason fields to
 * onFocusChange, and sends debounced clicks on the lesson row to onSelectLessonClick. unbind
 * reverses all of this: it clears the fields and detaches the listeners.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class EduEditProblemSetActivity_ViewBinding implements Unbinder {
    private EduEditProblemSetActivity target;

    /**
     * These views are kept so that unbind can detach their listeners.
     */
    private View view2131362680;
    private View view2131362566;
    private View view2131364286;

    public EduEditProblemSetActivity_ViewBinding(final EduEditProblemSetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and its message names the
        // field and method that needed it.
        view = Utils.findRequiredView(source, R.id.et_content, "field 'mEtContent' and method 'onFocusChange'");
        target.mEtContent = Utils.castView(view, R.id.et_content, "field 'mEtContent'", EditText.class);
        view2131362680 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.et_reason, "field 'mEtReason' and method 'onFocusChange'");
        target.mEtReason = Utils.castView(view, R.id.et_reason, "field 'mEtReason'", EditText.class);
        view2131362566 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        target.mTvSelectLesson = Utils.findRequiredViewAsType(source, R.id.tv_select_lesson, "field 'mTvSelectLesson'", TextView.class);

        target.mRvChoicePhoto = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvChoicePhoto'", RecyclerView.class);
        target.mRvErrorReason = Utils.findRequiredViewAsType(source, R.id.rv_error_reason, "field 'mRvErrorReason'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.rl_select_lesson_parent, "method 'onSelectLessonClick'");
        view2131364286 = view;
        // DebouncingClickListener ignores rapid repeat taps on the lesson row.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectLessonClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EduEditProblemSetActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtContent = null;
        target.mEtTitle = null;
        target.mEtReason = null;
        target.mTvSelectLesson = null;

        target.mRvChoicePhoto = null;
        target.mRvErrorReason = null;

        // Listeners are detached so the views stop calling into the released activity.
        view2131362680.setOnFocusChangeListener(null);
        view2131362680 = null;

        view2131362566.setOnFocusChangeListener(null);
        view2131362566 = null;

        view2131364286.setOnClickListener(null);
        view2131364286 = null;
    }
}
