/*
 * Connects YjSocialSecurityFragment's annotated view fields and its click handler to an inflated
 * layout, and later undoes that. The constructor looks up each id in the source view and casts it
 * to the field's type; the six clickable views get a DebouncingClickListener that forwards to
 * onViewClicked and are also kept in this class so unbind can detach them. unbind clears the
 * target reference, nulls every bound field on the fragment and removes the six listeners; a
 * second call throws IllegalStateException.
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

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * YjSocialSecurityFragment的ButterKnife视图绑定器
 */

public class YjSocialSecurityFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until the first unbind; null marks the bindings as already
     * cleared.
     */
    private YjSocialSecurityFragment target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View ivBackView;
    private View tvGanderView;
    private View tvIssuanceTimeView;
    private View tvEffectiveTimeView;
    private View sbSubmitView;
    private View tvUpdateToAlarmCountView;

    public YjSocialSecurityFragment_ViewBinding(final YjSocialSecurityFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method that need this view, and is passed
        // to the lookup along with the id.
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackView = view;
        // Each click goes through DebouncingClickListener, whose doClick forwards the view to
        // onViewClicked, which then switches on its id.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and cast to their field type in a single call.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
        target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
        tvGanderView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtSecurityCode = ViewFinder.findRequiredViewAsType(source, R.id.et_security_code, "field 'mEtSecurityCode'", EditText.class);
        target.mEtPersonalNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_personal_number, "field 'mEtPersonalNumber'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_issuance_time, "field 'mTvIssuanceTime' and method 'onViewClicked'");
        target.mTvIssuanceTime = ViewFinder.castView(view, R.id.tv_issuance_time, "field 'mTvIssuanceTime'", TextView.class);
        tvIssuanceTimeView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_effective_time, "field 'mTvEffectiveTime' and method 'onViewClicked'");
        target.mTvEffectiveTime = ViewFinder.castView(view, R.id.tv_effective_time, "field 'mTvEffectiveTime'", TextView.class);
        tvEffectiveTimeView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtBindBank = ViewFinder.findRequiredViewAsType(source, R.id.et_bind_bank, "field 'mEtBindBank'", EditText.class);
        target.mEtWebsite = ViewFinder.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
        target.mEtServerTelephone = ViewFinder.findRequiredViewAsType(source, R.id.et_server_telephone, "field 'mEtServerTelephone'", EditText.class);
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        sbSubmitView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        tvUpdateToAlarmCountView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    }

    @Override
    public void unbind() {
        YjSocialSecurityFragment target = this.target;
        // Guards against a second unbind, since the fields below are already null after the first
        // one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated call hits the guard above.
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mEtName = null;
        target.mTvGander = null;
        target.mEtSecurityCode = null;
        target.mEtPersonalNumber = null;
        target.mTvIssuanceTime = null;
        target.mTvEffectiveTime = null;
        target.mEtBindBank = null;
        target.mEtWebsite = null;
        target.mEtServerTelephone = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the
        // detached views no longer reach it.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvGanderView.setOnClickListener(null);
        tvGanderView = null;
        tvIssuanceTimeView.setOnClickListener(null);
        tvIssuanceTimeView = null;
        tvEffectiveTimeView.setOnClickListener(null);
        tvEffectiveTimeView = null;
        sbSubmitView.setOnClickListener(null);
        sbSubmitView = null;
        tvUpdateToAlarmCountView.setOnClickListener(null);
        tvUpdateToAlarmCountView = null;
    }
}
