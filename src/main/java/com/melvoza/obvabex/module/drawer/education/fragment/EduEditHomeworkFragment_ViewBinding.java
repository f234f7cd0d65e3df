/*
 * Binds the fragment's views, lesson click handler and check drawables from an inflated layout,
 * and clears those bindings on unbind. The constructor looks up each required view by id and type,
 * routes taps on rl_select_lesson_parent to onLessonClick through a debouncing listener, and loads
 * both drawables from the source view's context.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EduEditHomeworkFragment_ViewBinding implements Unbinder
{
    private EduEditHomeworkFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View lessonParentView;

    public EduEditHomeworkFragment_ViewBinding(final EduEditHomeworkFragment target, View source)
    {
        this.target = target;

        View view;
        // The view must be present in the layout with the given type, and the description string
        // names the field in the failure message.
        target.mLlTask = Utils.findRequiredViewAsType(source, R.id.ll_task, "field 'mLlTask'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvSelectLesson = Utils.findRequiredViewAsType(source, R.id.tv_select_lesson, "field 'mTvSelectLesson'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_select_lesson_parent, "method 'onLessonClick'");
        lessonParentView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onLessonClick(v);
            }
        });

        Context context = source.getContext();
        target.mUnCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check_unselect);
        target.mCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check_select);
    }

    @Override
    public void unbind()
    {
        EduEditHomeworkFragment target = this.target;
        // A second unbind throws because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlTask = null;
        target.mRecyclerView = null;
        target.mTvSelectLesson = null;

        lessonParentView.setOnClickListener(null);
        lessonParentView = null;
    }
}
