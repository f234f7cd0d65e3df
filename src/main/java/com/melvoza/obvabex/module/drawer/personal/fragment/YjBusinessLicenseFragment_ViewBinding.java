/*
 * Connects YjBusinessLicenseFragment's view fields and click handling to an inflated layout, then
 * releases them. The constructor looks up each id in source and assigns it to the fragment field.
 * For eight views it also installs a DebouncingClickListener whose doClick forwards to
 * onViewClicked, and it keeps those views in private fields. unbind nulls every fragment field,
 * detaches those listeners and may run only once per instance.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjBusinessLicenseFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind treats null as "already cleared".
     */
    private YjBusinessLicenseFragment target;

    /**
     * The eight clickable views are kept here only so unbind can remove their listeners after the
     * fragment's fields are nulled.
     */
    private View backView;
    private View dateOfEstablishmentView;
    private View operatingPeriodView;
    private View dateOfIssueView;
    private View submitView;
    private View updateToAlarmCountView;
    private View photoView;
    private View deletePhotoView;

    /**
     * Each lookup passes ViewFinder a text naming the field, and for clickable views the method,
     * that it serves.
     */
    public YjBusinessLicenseFragment_ViewBinding(final YjBusinessLicenseFragment target, View source) {
        this.target = target;

        View view;
        // Clickable views follow one pattern: find the view, cast it into the fragment field,
        // remember it, then attach a listener. Views without clicks use findRequiredViewAsType
        // only.
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view itself is passed on, so onViewClicked can switch on its id;
                // every listener here forwards in the same way.
                target.onViewClicked(clicked);
            }
        });
        // Title, right text and the text inputs below only get their fields assigned; no listener
        // is attached.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mEtRegistrationNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_registrationNumber, "field 'mEtRegistrationNumber'", EditText.class);
        target.mEtType = ViewFinder.findRequiredViewAsType(source, R.id.et_type, "field 'mEtType'", EditText.class);
        target.mEtAddress = ViewFinder.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
        target.mEtLegalRepresentative = ViewFinder.findRequiredViewAsType(source, R.id.et_legalRepresentative, "field 'mEtLegalRepresentative'", EditText.class);
        target.mEtRegisteredCapital = ViewFinder.findRequiredViewAsType(source, R.id.et_registeredCapital, "field 'mEtRegisteredCapital'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_dateOfEstablishment, "field 'mTvDateOfEstablishment' and method 'onViewClicked'");
        target.mTvDateOfEstablishment = ViewFinder.castView(view, R.id.tv_dateOfEstablishment, "field 'mTvDateOfEstablishment'", TextView.class);
        dateOfEstablishmentView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_operatingPeriod, "field 'mTvOperatingPeriod' and method 'onViewClicked'");
        target.mTvOperatingPeriod = ViewFinder.castView(view, R.id.tv_operatingPeriod, "field 'mTvOperatingPeriod'", TextView.class);
        operatingPeriodView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mEtScopeOfBusiness = ViewFinder.findRequiredViewAsType(source, R.id.et_scopeOfBusiness, "field 'mEtScopeOfBusiness'", EditText.class);
        target.mEtRegistrationAuthority = ViewFinder.findRequiredViewAsType(source, R.id.et_registrationAuthority, "field 'mEtRegistrationAuthority'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue' and method 'onViewClicked'");
        target.mTvDateOfIssue = ViewFinder.castView(view, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue'", TextView.class);
        dateOfIssueView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        submitView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The reminder label is clickable so onViewClicked can toggle its selected state.
        view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        updateToAlarmCountView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
        // The photo and delete-photo views are bound last, each with its own forwarding listener.
        view = ViewFinder.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto' and method 'onViewClicked'");
        target.mIvPhoto = ViewFinder.castView(view, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
        photoView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.iv_delete_photo, "field 'mIvDeletePhoto' and method 'onViewClicked'");
        target.mIvDeletePhoto = ViewFinder.castView(view, R.id.iv_delete_photo, "field 'mIvDeletePhoto'", ImageView.class);
        deletePhotoView = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        YjBusinessLicenseFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the views are released, so any later unbind call fails at
        // the check above.
        this.target = null;

        // After these assignments the fragment no longer holds any of the views it was bound to.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtName = null;
        target.mEtRegistrationNumber = null;
        target.mEtType = null;
        target.mEtAddress = null;
        target.mEtLegalRepresentative = null;
        target.mEtRegisteredCapital = null;
        target.mTvDateOfEstablishment = null;
        target.mTvOperatingPeriod = null;
        target.mEtScopeOfBusiness = null;
        target.mEtRegistrationAuthority = null;
        target.mTvDateOfIssue = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;
        target.mIvPhoto = null;
        target.mIvDeletePhoto = null;

        // Each anonymous listener captures target, so removing it stops the views from holding a
        // reference to the fragment.
        backView.setOnClickListener(null);
        backView = null;
        dateOfEstablishmentView.setOnClickListener(null);
        dateOfEstablishmentView = null;
        operatingPeriodView.setOnClickListener(null);
        operatingPeriodView = null;
        dateOfIssueView.setOnClickListener(null);
        dateOfIssueView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        updateToAlarmCountView.setOnClickListener(null);
        updateToAlarmCountView = null;
        photoView.setOnClickListener(null);
        photoView = null;
        deletePhotoView.setOnClickListener(null);
        deletePhotoView = null;
    }
}
