/*
 * Binds the medical-record fragment's views to its fields. Clicks on the back icon, birthday
 * label, add button and submit button go to its onViewClicked, which branches on the view id. The
 * four clickable views are also kept here so unbind can detach their listeners. unbind clears
 * every bound field and may run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjMedicalRecordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which throws if it finds it already null.
     */
    private YjMedicalRecordFragment target;
    private View ivBackView;
    private View tvBirthdayView;
    private View tvAddView;
    private View sbSubmitView;

    public YjMedicalRecordFragment_ViewBinding(YjMedicalRecordFragment target, View source) {
        this.target = target;

        View view;
        // A layout missing any required id throws here with the description text, so the fragment
        // never gets a null bound field.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops a click that comes too soon after one it has handled, so a
        // quick double tap on submit does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
        target.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
        tvBirthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtAllergicDrugs = Utils.findRequiredViewAsType(source, R.id.et_allergic_drugs, "field 'mEtAllergicDrugs'", EditText.class);
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        // The row container that the fragment adds rows to and removes them from; it gets no click
        // listener.
        target.mLlItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
        target.mTvAdd = Utils.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
        tvAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        sbSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        YjMedicalRecordFragment target = this.target;
        // target was set to null by the first call, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtName = null;
        target.mTvBirthday = null;
        target.mEtAllergicDrugs = null;
        target.mEtRemarks = null;
        target.mLlItemContainer = null;
        target.mTvAdd = null;
        target.mSbSubmit = null;

        // Removing the listeners drops the anonymous listeners' references back to the fragment.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvBirthdayView.setOnClickListener(null);
        tvBirthdayView = null;
        tvAddView.setOnClickListener(null);
        tvAddView = null;
        sbSubmitView.setOnClickListener(null);
        sbSubmitView = null;
    }
}
