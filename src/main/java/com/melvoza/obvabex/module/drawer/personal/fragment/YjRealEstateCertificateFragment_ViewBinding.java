/*
 * Connects YjRealEstateCertificateFragment to its inflated layout. The constructor looks up each
 * view by id in source, checks its type and assigns it to the matching fragment field. Three views
 * (back, land-use end time and submit) also get a debouncing click listener that forwards to
 * onViewClicked. References to those three are kept so that unbind can detach their listeners
 * after clearing every field.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjRealEstateCertificateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the binding as already cleared.
   */
  private YjRealEstateCertificateFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View backView;

  private View landUseTimeView;

  private View submitView;

  public YjRealEstateCertificateFragment_ViewBinding(final YjRealEstateCertificateFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    // castView fails with the same description if the view is not an ImageView.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap calls onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views that need no
    // listener.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtRightHolder = Utils.findRequiredViewAsType(source, R.id.et_rightHolder, "field 'mEtRightHolder'", EditText.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    target.mEtCommonSituation = Utils.findRequiredViewAsType(source, R.id.et_commonSituation, "field 'mEtCommonSituation'", EditText.class);
    target.mEtLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'mEtLocation'", EditText.class);
    target.mEtUnitNumber = Utils.findRequiredViewAsType(source, R.id.et_unitNumber, "field 'mEtUnitNumber'", EditText.class);
    target.mEtFloor = Utils.findRequiredViewAsType(source, R.id.et_floor, "field 'mEtFloor'", EditText.class);
    target.mEtRightType = Utils.findRequiredViewAsType(source, R.id.et_rightType, "field 'mEtRightType'", EditText.class);
    target.mEtRightNature = Utils.findRequiredViewAsType(source, R.id.et_rightNature, "field 'mEtRightNature'", EditText.class);
    target.mEtUse = Utils.findRequiredViewAsType(source, R.id.et_use, "field 'mEtUse'", EditText.class);
    target.mEtArea = Utils.findRequiredViewAsType(source, R.id.et_area, "field 'mEtArea'", EditText.class);
    target.mEtInsideArea = Utils.findRequiredViewAsType(source, R.id.et_insideArea, "field 'mEtInsideArea'", EditText.class);
    target.mEtLandNumber = Utils.findRequiredViewAsType(source, R.id.et_landNumber, "field 'mEtLandNumber'", EditText.class);
    target.mEtLandUseArea = Utils.findRequiredViewAsType(source, R.id.et_landUseArea, "field 'mEtLandUseArea'", EditText.class);
    // The end-time view is looked up separately from the EditTexts because it also needs a click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_landUseRightEndTime, "field 'mTvLandUseRightEndTime' and method 'onViewClicked'");
    target.mTvLandUseRightEndTime = Utils.castView(view, R.id.tv_landUseRightEndTime, "field 'mTvLandUseRightEndTime'", TextView.class);
    landUseTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtHouseSharingReplacementAndFacilities = Utils.findRequiredViewAsType(source, R.id.et_houseSharingReplacementAndFacilities, "field 'mEtHouseSharingReplacementAndFacilities'", EditText.class);
    target.mEtUseRights = Utils.findRequiredViewAsType(source, R.id.et_useRights, "field 'mEtUseRights'", EditText.class);
    target.mEtLandTransferFee = Utils.findRequiredViewAsType(source, R.id.et_landTransferFee, "field 'mEtLandTransferFee'", EditText.class);
    target.mEtHisWarrant = Utils.findRequiredViewAsType(source, R.id.et_hisWarrant, "field 'mEtHisWarrant'", EditText.class);
    target.mEtIssuingAuthority = Utils.findRequiredViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    // The submit button follows the same three steps as the back view: lookup, cast, listener.
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YjRealEstateCertificateFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after they are destroyed.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtRightHolder = null;
    target.mEtNumber = null;
    target.mEtCommonSituation = null;
    target.mEtLocation = null;
    target.mEtUnitNumber = null;
    target.mEtFloor = null;
    target.mEtRightType = null;
    target.mEtRightNature = null;
    target.mEtUse = null;
    target.mEtArea = null;
    target.mEtInsideArea = null;
    target.mEtLandNumber = null;
    target.mEtLandUseArea = null;
    target.mTvLandUseRightEndTime = null;
    target.mEtHouseSharingReplacementAndFacilities = null;
    target.mEtUseRights = null;
    target.mEtLandTransferFee = null;
    target.mEtHisWarrant = null;
    target.mEtIssuingAuthority = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;

    // Listeners are removed before each reference is dropped, so the views no longer point back to
    // the fragment.
    backView.setOnClickListener(null);
    backView = null;
    landUseTimeView.setOnClickListener(null);
    landUseTimeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
