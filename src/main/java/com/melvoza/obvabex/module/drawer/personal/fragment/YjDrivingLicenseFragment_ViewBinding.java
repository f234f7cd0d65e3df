/*
 * Binds a YjDrivingLicenseFragment to its inflated layout. The constructor looks up each view by
 * id in the source view, casts it to the type of the matching field and assigns it to the
 * fragment. It also attaches a debouncing click listener to eight of those views, and all eight
 * route to the fragment's single onViewClicked(View). This object keeps its own references to the
 * eight clickable views so that unbind() can detach their listeners later. unbind() is meant to
 * run once after construction; it clears every field the constructor set and throws on a second
 * call.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

/**
 * Implements Unbinder, so the fragment can hold this object and release every view reference and
 * listener with one unbind() call.
 */
public class YjDrivingLicenseFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(); a null here is how unbind() detects that the
     * bindings were already cleared.
     */
    private YjDrivingLicenseFragment target;

    /**
     * Each view* field holds a view that was given a click listener, and only unbind() reads it to
     * remove that listener. Views bound without a listener are not kept here.
     */
    private View viewIvBack;

    private View viewTvValidityPeriod;

    private View viewTvRegistrationDate;

    private View viewTvDateOfIssue;

    private View viewSbSubmit;

    private View viewTvUpdateToAlarmCount;

    private View viewIvFrontPhoto;

    private View viewIvBackPhoto;

    /**
     * source must be the root of the inflated layout. Every lookup is a required one, so a missing
     * id or a view of the wrong type throws here, at bind time, instead of leaving a null field
     * for later code to hit.
     */
    public YjDrivingLicenseFragment_ViewBinding(final YjDrivingLicenseFragment target,
                                                View source) {
        this.target = target;

        // Scratch variable reused for each view that needs both a field assignment and a click
        // listener.
        View view;
        // The description string is only used in the exception message when the id cannot be found
        // or the cast fails.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // The listener passes the clicked view through unchanged, so onViewClicked must tell the
        // eight sources apart by view id. The debouncing base class drops rapid repeated clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are found and cast in one step, and this object keeps no
        // reference to them.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mEtNumberPlate = Utils.findRequiredViewAsType(source, R.id.et_numberPlate, "field 'mEtNumberPlate'", EditText.class);
        target.mEtVehicleIdentificationCode = Utils.findRequiredViewAsType(source, R.id.et_vehicleIdentificationCode, "field 'mEtVehicleIdentificationCode'", EditText.class);
        target.mEtEngineNumber = Utils.findRequiredViewAsType(source, R.id.et_engineNumber, "field 'mEtEngineNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
        target.mTvValidityPeriod = Utils.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
        viewTvValidityPeriod = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtVehicleType = Utils.findRequiredViewAsType(source, R.id.et_vehicleType, "field 'mEtVehicleType'", EditText.class);
        target.mEtBrand = Utils.findRequiredViewAsType(source, R.id.et_brand, "field 'mEtBrand'", EditText.class);
        target.mEtFuel = Utils.findRequiredViewAsType(source, R.id.et_fuel, "field 'mEtFuel'", EditText.class);
        target.mEtOwner = Utils.findRequiredViewAsType(source, R.id.et_owner, "field 'mEtOwner'", EditText.class);
        target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
        target.mEtNatureOfUse = Utils.findRequiredViewAsType(source, R.id.et_natureOfUse, "field 'mEtNatureOfUse'", EditText.class);
        target.mEtFileNumber = Utils.findRequiredViewAsType(source, R.id.et_fileNumber, "field 'mEtFileNumber'", EditText.class);
        target.mEtNumberOfPersonsApproved = Utils.findRequiredViewAsType(source, R.id.et_numberOfPersonsApproved, "field 'mEtNumberOfPersonsApproved'", EditText.class);
        target.mEtTotalMass = Utils.findRequiredViewAsType(source, R.id.et_totalMass, "field 'mEtTotalMass'", EditText.class);
        target.mEtCurbQuality = Utils.findRequiredViewAsType(source, R.id.et_curbQuality, "field 'mEtCurbQuality'", EditText.class);
        target.mEtApprovedLoad = Utils.findRequiredViewAsType(source, R.id.et_approvedLoad, "field 'mEtApprovedLoad'", EditText.class);
        target.mEtSize = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'mEtSize'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_registrationDate, "field 'mTvRegistrationDate' and method 'onViewClicked'");
        target.mTvRegistrationDate = Utils.castView(view, R.id.tv_registrationDate, "field 'mTvRegistrationDate'", TextView.class);
        viewTvRegistrationDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue' and method 'onViewClicked'");
        target.mTvDateOfIssue = Utils.castView(view, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue'", TextView.class);
        viewTvDateOfIssue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        // The view at sb_submit must really be a SuperButton; any other widget type at this id
        // makes the cast fail while binding.
        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        viewTvUpdateToAlarmCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvHasUpdateToMibeTix = Utils.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_front_photo, "field 'mIvFrontPhoto' and method 'onViewClicked'");
        target.mIvFrontPhoto = Utils.castView(view, R.id.iv_front_photo, "field 'mIvFrontPhoto'", ImageView.class);
        viewIvFrontPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back_photo, "field 'mIvBackPhoto' and method 'onViewClicked'");
        target.mIvBackPhoto = Utils.castView(view, R.id.iv_back_photo, "field 'mIvBackPhoto'", ImageView.class);
        viewIvBackPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtQuasiTractionTotalMass = Utils.findRequiredViewAsType(source, R.id.et_quasiTractionTotalMass, "field 'mEtQuasiTractionTotalMass'", EditText.class);
        target.mEtTestRecord = Utils.findRequiredViewAsType(source, R.id.et_testRecord, "field 'mEtTestRecord'", EditText.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the nulling below can still
        // reach the fragment.
        YjDrivingLicenseFragment target = this.target;
        // A second unbind() fails here with a clear message instead of throwing a
        // NullPointerException on the cleared view* fields further down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every fragment field the constructor assigned, so the fragment holds no view
        // references after its view is destroyed. A binding added to the constructor needs a
        // matching line here.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtNumberPlate = null;
        target.mEtVehicleIdentificationCode = null;
        target.mEtEngineNumber = null;
        target.mTvValidityPeriod = null;
        target.mEtVehicleType = null;
        target.mEtBrand = null;
        target.mEtFuel = null;
        target.mEtOwner = null;
        target.mEtAddress = null;
        target.mEtNatureOfUse = null;
        target.mEtFileNumber = null;
        target.mEtNumberOfPersonsApproved = null;
        target.mEtTotalMass = null;
        target.mEtCurbQuality = null;
        target.mEtApprovedLoad = null;
        target.mEtSize = null;
        target.mTvRegistrationDate = null;
        target.mTvDateOfIssue = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;
        target.mIvFrontPhoto = null;
        target.mIvBackPhoto = null;
        target.mEtQuasiTractionTotalMass = null;
        target.mEtTestRecord = null;

        // Removing each listener drops the anonymous class that captured the fragment, so the
        // retained views no longer reference it. The local reference is nulled afterwards.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvValidityPeriod.setOnClickListener(null);
        viewTvValidityPeriod = null;
        viewTvRegistrationDate.setOnClickListener(null);
        viewTvRegistrationDate = null;
        viewTvDateOfIssue.setOnClickListener(null);
        viewTvDateOfIssue = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
        viewTvUpdateToAlarmCount.setOnClickListener(null);
        viewTvUpdateToAlarmCount = null;
        viewIvFrontPhoto.setOnClickListener(null);
        viewIvFrontPhoto = null;
        viewIvBackPhoto.setOnClickListener(null);
        viewIvBackPhoto = null;
    }
}
