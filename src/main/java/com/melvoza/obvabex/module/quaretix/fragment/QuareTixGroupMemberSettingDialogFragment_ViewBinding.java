/*
 * Connects the member-setting dialog fragment to its inflated view. The constructor looks up three
 * required views and assigns them to the fragment's fields. It then attaches debouncing click
 * listeners to three buttons, and each listener forwards the clicked view to onViewClicked. unbind
 * reverses this once: it clears the fragment's fields, detaches every listener and drops the
 * stored views.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;

public class QuareTixGroupMemberSettingDialogFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a non-null value means the bindings are still live.
     */
    private QuareTixGroupMemberSettingDialogFragment target;

    /**
     * Each view that gets a listener is kept so unbind can remove that listener later.
     */
    private View removeView;

    private View button1View;

    private View button2View;

    public QuareTixGroupMemberSettingDialogFragment_ViewBinding(final QuareTixGroupMemberSettingDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted text names the field in the failure.
        target.mQuickMemoNameRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_small_nest_group_member_setting_quick_memo_name_recycle, "field 'mQuickMemoNameRecycleView'", RecyclerView.class);
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
        target.mMemoNameView = Utils.findRequiredViewAsType(source, R.id.et_small_nest_group_member_setting_memo_name, "field 'mMemoNameView'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.btn_small_nest_group_member_remove, "method 'onViewClicked'");
        removeView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button1, "method 'onViewClicked'");
        button1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button2, "method 'onViewClicked'");
        button2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        QuareTixGroupMemberSettingDialogFragment target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuickMemoNameRecycleView = null;
        target.contentPanel = null;
        target.mMemoNameView = null;

        // Listeners are removed before the view references are dropped, so the views can no longer
        // call into the fragment.
        removeView.setOnClickListener(null);
        removeView = null;
        button1View.setOnClickListener(null);
        button1View = null;
        button2View.setOnClickListener(null);
        button2View = null;
    }
}
