/*
 * Connects the fields of YjVehicleRegistrationCertificateFragment to the views of an inflated
 * layout, and sends clicks from six of those views to the fragment's single onViewClicked method.
 * The constructor finds each view by id, casts it to the field's declared type and stores it on
 * the fragment. For each clickable view it also keeps the view in a field here, so that unbind can
 * remove the listener later. unbind nulls every field the constructor set, detaches the six
 * listeners, and fails if it is called a second time.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjVehicleRegistrationCertificateFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind runs; a null value marks this binding as already
   * cleared.
   */
  private YjVehicleRegistrationCertificateFragment target;

  /**
   * This field and the five below keep the views that received click listeners, because unbind has
   * to reach them after the fragment's own fields have been nulled.
   */
  private View ivBackView;

  private View registrationDateView;

  private View fuelTypeView;

  private View natureOfUseView;

  private View vehicleDateOfManufactureView;

  private View submitView;

  /**
   * Must run on the UI thread. If any id is missing from source, or its view has the wrong class,
   * ButterKnife's Utils throws, so the layout has to contain every view bound here.
   */
  @UiThread
  public YjVehicleRegistrationCertificateFragment_ViewBinding(
      final YjVehicleRegistrationCertificateFragment target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate steps here because the same view is both stored in a field and
    // given a listener; the quoted description is only used in the error message when the lookup
    // fails.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // A DebouncingClickListener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a fast double tap produces one onViewClicked call.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the constructor parameter rather than the field, so it keeps a
        // reference to the fragment until unbind removes it from the view.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtMotorVehicleOwner = Utils.findRequiredViewAsType(source, R.id.et_motorVehicleOwner, "field 'mEtMotorVehicleOwner'", EditText.class);
    target.mEtVehicleRegistrationNumber = Utils.findRequiredViewAsType(source, R.id.et_vehicleRegistrationNumber, "field 'mEtVehicleRegistrationNumber'", EditText.class);
    target.mEtRegistrationAuthority = Utils.findRequiredViewAsType(source, R.id.et_registrationAuthority, "field 'mEtRegistrationAuthority'", EditText.class);
    // The registration date view is bound with a click handler, following the same pattern as the
    // back button.
    view = Utils.findRequiredView(source, R.id.tv_registrationDate, "field 'mTvRegistrationDate' and method 'onViewClicked'");
    target.mTvRegistrationDate = Utils.castView(view, R.id.tv_registrationDate, "field 'mTvRegistrationDate'", TextView.class);
    registrationDateView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVehicleType = Utils.findRequiredViewAsType(source, R.id.et_vehicleType, "field 'mEtVehicleType'", EditText.class);
    target.mEtVehicleBrands = Utils.findRequiredViewAsType(source, R.id.et_vehicleBrands, "field 'mEtVehicleBrands'", EditText.class);
    target.mEtVehicleModel = Utils.findRequiredViewAsType(source, R.id.et_vehicleModel, "field 'mEtVehicleModel'", EditText.class);
    target.mEtVehicleColor = Utils.findRequiredViewAsType(source, R.id.et_vehicleColor, "field 'mEtVehicleColor'", EditText.class);
    target.mEtVehicleIdentificationNumber = Utils.findRequiredViewAsType(source, R.id.et_vehicleIdentificationNumber, "field 'mEtVehicleIdentificationNumber'", EditText.class);
    target.mEtDomesticOrImport = Utils.findRequiredViewAsType(source, R.id.et_domesticOrImport, "field 'mEtDomesticOrImport'", EditText.class);
    target.mEtEngineNumber = Utils.findRequiredViewAsType(source, R.id.et_engineNumber, "field 'mEtEngineNumber'", EditText.class);
    target.mEtEngineModel = Utils.findRequiredViewAsType(source, R.id.et_engineModel, "field 'mEtEngineModel'", EditText.class);
    // Fuel type view, also routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_fuelType, "field 'mTvFuelType' and method 'onViewClicked'");
    target.mTvFuelType = Utils.castView(view, R.id.tv_fuelType, "field 'mTvFuelType'", TextView.class);
    fuelTypeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtDisplacement = Utils.findRequiredViewAsType(source, R.id.et_displacement, "field 'mEtDisplacement'", EditText.class);
    target.mEtManufacturerName = Utils.findRequiredViewAsType(source, R.id.et_manufacturerName, "field 'mEtManufacturerName'", EditText.class);
    target.mEtSteeringType = Utils.findRequiredViewAsType(source, R.id.et_steeringType, "field 'mEtSteeringType'", EditText.class);
    target.mEtTrack = Utils.findRequiredViewAsType(source, R.id.et_track, "field 'mEtTrack'", EditText.class);
    target.mEtNumberOfTires = Utils.findRequiredViewAsType(source, R.id.et_numberOfTires, "field 'mEtNumberOfTires'", EditText.class);
    target.mEtTireSpecifications = Utils.findRequiredViewAsType(source, R.id.et_tireSpecifications, "field 'mEtTireSpecifications'", EditText.class);
    target.mEtWheelbase = Utils.findRequiredViewAsType(source, R.id.et_wheelbase, "field 'mEtWheelbase'", EditText.class);
    target.mEtNumberOfAxes = Utils.findRequiredViewAsType(source, R.id.et_numberOfAxes, "field 'mEtNumberOfAxes'", EditText.class);
    target.mEtNumberOfLeafSprings = Utils.findRequiredViewAsType(source, R.id.et_numberOfLeafSprings, "field 'mEtNumberOfLeafSprings'", EditText.class);
    target.mEtGallerySize = Utils.findRequiredViewAsType(source, R.id.et_gallerySize, "field 'mEtGallerySize'", EditText.class);
    target.mEtTotalMass = Utils.findRequiredViewAsType(source, R.id.et_totalMass, "field 'mEtTotalMass'", EditText.class);
    target.mEtApprovedLoadMass = Utils.findRequiredViewAsType(source, R.id.et_approvedLoadMass, "field 'mEtApprovedLoadMass'", EditText.class);
    target.mEtNumberOfPersonsApproved = Utils.findRequiredViewAsType(source, R.id.et_numberOfPersonsApproved, "field 'mEtNumberOfPersonsApproved'", EditText.class);
    target.mEtQuasiTractionQuality = Utils.findRequiredViewAsType(source, R.id.et_quasiTractionQuality, "field 'mEtQuasiTractionQuality'", EditText.class);
    target.mEtCabPassenger = Utils.findRequiredViewAsType(source, R.id.et_cabPassenger, "field 'mEtCabPassenger'", EditText.class);
    // Nature of use view, routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_natureOfUse, "field 'mTvNatureOfUse' and method 'onViewClicked'");
    target.mTvNatureOfUse = Utils.castView(view, R.id.tv_natureOfUse, "field 'mTvNatureOfUse'", TextView.class);
    natureOfUseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVehicleAcquisitionMethod = Utils.findRequiredViewAsType(source, R.id.et_vehicleAcquisitionMethod, "field 'mEtVehicleAcquisitionMethod'", EditText.class);
    // Date of manufacture view, routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_vehicleDateOfManufacture, "field 'mTvVehicleDateOfManufacture' and method 'onViewClicked'");
    target.mTvVehicleDateOfManufacture = Utils.castView(view, R.id.tv_vehicleDateOfManufacture, "field 'mTvVehicleDateOfManufacture'", TextView.class);
    vehicleDateOfManufactureView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    // The submit button is cast to SuperButton, so the layout's sb_submit view must be that class
    // or a subclass.
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is read into a local variable first, so the field can be cleared while the
    // fields below are still reachable through the local.
    YjVehicleRegistrationCertificateFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other work means a failed unbind cannot be retried.
    this.target = null;

    // All fields the constructor assigned are nulled, so the fragment holds no view references
    // after its view is destroyed.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtMotorVehicleOwner = null;
    target.mEtVehicleRegistrationNumber = null;
    target.mEtRegistrationAuthority = null;
    target.mTvRegistrationDate = null;
    target.mEtVehicleType = null;
    target.mEtVehicleBrands = null;
    target.mEtVehicleModel = null;
    target.mEtVehicleColor = null;
    target.mEtVehicleIdentificationNumber = null;
    target.mEtDomesticOrImport = null;
    target.mEtEngineNumber = null;
    target.mEtEngineModel = null;
    target.mTvFuelType = null;
    target.mEtDisplacement = null;
    target.mEtManufacturerName = null;
    target.mEtSteeringType = null;
    target.mEtTrack = null;
    target.mEtNumberOfTires = null;
    target.mEtTireSpecifications = null;
    target.mEtWheelbase = null;
    target.mEtNumberOfAxes = null;
    target.mEtNumberOfLeafSprings = null;
    target.mEtGallerySize = null;
    target.mEtTotalMass = null;
    target.mEtApprovedLoadMass = null;
    target.mEtNumberOfPersonsApproved = null;
    target.mEtQuasiTractionQuality = null;
    target.mEtCabPassenger = null;
    target.mTvNatureOfUse = null;
    target.mEtVehicleAcquisitionMethod = null;
    target.mTvVehicleDateOfManufacture = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;

    // Each listener is removed before its view reference is dropped, because the listener still
    // refers to the fragment through the captured parameter.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    registrationDateView.setOnClickListener(null);
    registrationDateView = null;
    fuelTypeView.setOnClickListener(null);
    fuelTypeView = null;
    natureOfUseView.setOnClickListener(null);
    natureOfUseView = null;
    vehicleDateOfManufactureView.setOnClickListener(null);
    vehicleDateOfManufactureView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
