/*
 * Connects CustomHomeTodoView to its inflated layout. The constructor looks up each required view
 * by id in the source view, casts it to the field's type and assigns the view's fields. On five of
 * those views it installs a debouncing click listener that forwards to onViewClicked. It keeps
 * references to those five views so that unbind can detach their listeners. unbind then clears
 * every field and may be called only once.
 */
package com.melvoza.obvabex.view;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * Holds the target and the listener-bearing views between construction and unbind.
 */
public class CustomHomeTodoView_ViewBinding implements Unbinder {
    private CustomHomeTodoView target;
    /**
     * These five views carry click listeners; they are kept only so unbind can remove those
     * listeners.
     */
    private View ivTodoMoreView;
    private View tvTodoSizeView;
    private View llUpdateHeaderView;
    private View llNetHeaderView;
    private View tvTodoTitleView;

    /**
     * Every lookup is required, so a layout missing any of these ids fails here rather than later
     * with a null field. The quoted text names the field or method in that failure message.
     */
    public CustomHomeTodoView_ViewBinding(CustomHomeTodoView target, View source) {
        this.target = target;

        target.mSectionContentItemView = ViewFinder.findRequiredViewAsType(source, R.id.cl_todo_home_v3_section_content_item, "field 'mSectionContentItemView'", ConstraintLayout.class);
        View view;
        // This view is both stored in a field and given a click handler, so it is found once and
        // then cast.
        view = ViewFinder.findRequiredView(source, R.id.iv_todo_more, "field 'mIvMore' and method 'onViewClicked'");
        target.mIvMore = ViewFinder.castView(view, R.id.iv_todo_more, "field 'mIvMore'", ImageView.class);
        ivTodoMoreView = view;
        // The debouncing listener filters repeat clicks before onViewClicked runs, which also has
        // its own fast-click check.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_todo_size, "field 'mTvTodoSizeView' and method 'onViewClicked'");
        target.mTvTodoSizeView = ViewFinder.castView(view, R.id.tv_todo_size, "field 'mTvTodoSizeView'", TextView.class);
        tvTodoSizeView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mDateTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.tv_date_time_text, "field 'mDateTimeTextView'", FontTextView.class);
        target.mContentTextView = ViewFinder.findRequiredViewAsType(source, R.id.tv_content_text, "field 'mContentTextView'", FontTextView.class);
        // Stored as a plain View, so no cast is needed.
        target.mRippleAnimView = ViewFinder.findRequiredView(source, R.id.ripple_anim_view, "field 'mRippleAnimView'");
        target.mIvCheckNet = ViewFinder.findRequiredViewAsType(source, R.id.iv_check_net, "field 'mIvCheckNet'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.ll_update_header, "field 'mLlUpdateHeader' and method 'onViewClicked'");
        target.mLlUpdateHeader = ViewFinder.castView(view, R.id.ll_update_header, "field 'mLlUpdateHeader'", LinearLayout.class);
        llUpdateHeaderView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvGotoUpdate = ViewFinder.findRequiredViewAsType(source, R.id.iv_goto_update, "field 'mIvGotoUpdate'", ImageView.class);
        view = ViewFinder.findRequiredView(source, R.id.ll_net_header, "field 'mLlNetHeader' and method 'onViewClicked'");
        target.mLlNetHeader = ViewFinder.castView(view, R.id.ll_net_header, "field 'mLlNetHeader'", LinearLayout.class);
        llNetHeaderView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlToolSolveVikView = ViewFinder.findRequiredViewAsType(source, R.id.ll_tool_little_program, "field 'mLlToolSolveVikView'", LinearLayout.class);
        target.mSolveVikRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_home_little_program_recycle, "field 'mSolveVikRecycleView'", RecyclerView.class);

        // The title has no field, only the click handler, so it is looked up and wired but never
        // assigned to the target.
        view = ViewFinder.findRequiredView(source, R.id.tv_todo_title, "method 'onViewClicked'");
        tvTodoTitleView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CustomHomeTodoView target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clears the target reference first, so the guard above catches any later unbind.
            this.target = null;
            target.mSectionContentItemView = null;
            target.mIvMore = null;
            target.mTvTodoSizeView = null;
            target.mDateTimeTextView = null;
            target.mContentTextView = null;
            target.mRippleAnimView = null;
            target.mIvCheckNet = null;
            target.mLlUpdateHeader = null;
            target.mIvGotoUpdate = null;
            target.mLlNetHeader = null;
            target.mLlToolSolveVikView = null;
            target.mSolveVikRecycleView = null;
            // Removes each listener before dropping its view reference, so the detached views no
            // longer call back into the target.
            this.ivTodoMoreView.setOnClickListener(null);
            this.ivTodoMoreView = null;
            this.tvTodoSizeView.setOnClickListener(null);
            this.tvTodoSizeView = null;
            this.llUpdateHeaderView.setOnClickListener(null);
            this.llUpdateHeaderView = null;
            this.llNetHeaderView.setOnClickListener(null);
            this.llNetHeaderView = null;
            this.tvTodoTitleView.setOnClickListener(null);
            this.tvTodoTitleView = null;
        }
    }
}
