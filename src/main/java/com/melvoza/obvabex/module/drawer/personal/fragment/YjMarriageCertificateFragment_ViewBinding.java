/*
 * Binds the marriage-certificate fragment's views to its fields. The constructor finds each view
 * by id in the inflated layout and stores it in the fragment's matching field. Four of those views
 * (back icon, registration date, gender label, submit button) also get a click listener that
 * forwards to the fragment's onViewClicked. Those four are kept here so unbind can detach their
 * listeners. The constructor must run before the fragment uses any bound field, and unbind may run
 * only once; after it, the fragment's fields are null.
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjMarriageCertificateFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private YjMarriageCertificateFragment target;
    /**
     * Kept only so unbind can remove the listener set on it. Views that get no listener are not
     * stored here.
     */
    private View ivBackView;
    private View tvRegistrationDateView;
    private View tvGanderView;
    private View sbSubmitView;

    public YjMarriageCertificateFragment_ViewBinding(YjMarriageCertificateFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is not in the layout, so a
        // missing view fails at bind time instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = view;
        // Butter Knife's debouncing listener ignores a click that comes too soon after one it has
        // handled, so a double tap does not run onViewClicked twice. All four listeners call the
        // same method, and the fragment tells them apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without click handling are found and cast in one step; a view of the wrong type in
        // the layout throws here.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mEtHolder = Utils.findRequiredViewAsType(source, R.id.et_holder, "field 'mEtHolder'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_registrationDate, "field 'mTvRegistrationDate' and method 'onViewClicked'");
        target.mTvRegistrationDate = Utils.castView(view, R.id.tv_registrationDate, "field 'mTvRegistrationDate'", TextView.class);
        tvRegistrationDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
        target.mTvGander = Utils.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
        tvGanderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtIdNumber = Utils.findRequiredViewAsType(source, R.id.et_idNumber, "field 'mEtIdNumber'", EditText.class);
        target.mEtIssuingAuthority = Utils.findRequiredViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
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
        YjMarriageCertificateFragment target = this.target;
        // target is set to null just below, so a second unbind throws IllegalStateException
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mEtHolder = null;
        target.mTvRegistrationDate = null;
        target.mEtNumber = null;
        target.mTvGander = null;
        target.mEtIdNumber = null;
        target.mEtIssuingAuthority = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;

        // Removing the listeners drops the anonymous listeners' references back to the fragment.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvRegistrationDateView.setOnClickListener(null);
        tvRegistrationDateView = null;
        tvGanderView.setOnClickListener(null);
        tvGanderView = null;
        sbSubmitView.setOnClickListener(null);
        sbSubmitView = null;
    }
}
