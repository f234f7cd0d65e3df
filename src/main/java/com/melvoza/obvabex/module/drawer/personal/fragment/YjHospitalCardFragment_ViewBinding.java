/*
 * Connects the hospital card fragment's annotated fields to views in its inflated layout, and
 * routes clicks on the back, gender, category and submit views to its onViewClicked. Each of these
 * clickable views is kept in a field, so unbind can detach its listener after clearing the
 * fragment's references.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

public class YjHospitalCardFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as already released.
     */
    private YjHospitalCardFragment target;

    /**
     * Clickable views are kept here, apart from the target's fields, so their listeners can still
     * be removed after the target's fields are cleared.
     */
    private View viewIvBack;
    private View viewTvGander;
    private View viewTvClassType;
    private View viewSbSubmit;

    public YjHospitalCardFragment_ViewBinding(final YjHospitalCardFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id; the description string names the
        // field and method in that error.
        target.mIvBack = Utils.castView((view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'")), R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingClickListener drops a click that comes right after another one, so a double
        // tap on submit does not call save twice in a row.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that take no clicks are looked up and cast in one call, without keeping a separate
        // reference.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
        target.mTvGander = Utils.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
        viewTvGander = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'mEtCardNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_class_type, "field 'mTvClassType' and method 'onViewClicked'");
        target.mTvClassType = Utils.castView(view, R.id.tv_class_type, "field 'mTvClassType'", TextView.class);
        viewTvClassType = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'mEtCompany'", EditText.class);
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        YjHospitalCardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mEtName = null;
        target.mTvGander = null;
        target.mEtCardNumber = null;
        target.mTvClassType = null;
        target.mEtCompany = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;

        // Detaching each listener drops the anonymous class's hold on the fragment that the view
        // would otherwise keep.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvGander.setOnClickListener(null);
        viewTvGander = null;
        viewTvClassType.setOnClickListener(null);
        viewTvClassType = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
    }
}
