/*
 * Binds a YjHealthCertificateFragment's fields to views in its inflated layout and clears them
 * again. The constructor finds each view by id through ViewFinder and assigns it to the target.
 * The back, gender, validity period, submit and reminder views also get a DebouncingClickListener
 * that forwards to target.onViewClicked; these are exactly the ids that method switches on. Those
 * five views are kept here so unbind can remove their listeners after it nulls the target's
 * fields.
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

public class YjHealthCertificateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws instead of clearing twice.
   */
  private YjHealthCertificateFragment target;

  /**
   * The View fields below exist only so unbind can detach the click listeners installed in the
   * constructor.
   */
  private View ivBackView;

  private View genderView;

  private View validityPeriodView;

  private View submitView;

  private View updateToAlarmCountView;

  public YjHealthCertificateFragment_ViewBinding(final YjHealthCertificateFragment target,
      View source) {
    this.target = target;

    // Each clickable view is found untyped, cast into the target field, stored here for unbind,
    // then given a listener that sends the view to onViewClicked.
    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step and are not stored in this
    // binding.
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    // The recycler view must be bound before the fragment's initImageAdapter runs, since the
    // adapter is attached to it there.
    target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtCertificateNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_certificateNumber, "field 'mEtCertificateNumber'", EditText.class);
    target.mEtIndustrialIndustry = ViewFinder.findRequiredViewAsType(source, R.id.et_industrialIndustry, "field 'mEtIndustrialIndustry'", EditText.class);
    target.mEtMedicalExaminationUnit = ViewFinder.findRequiredViewAsType(source, R.id.et_medicalExaminationUnit, "field 'mEtMedicalExaminationUnit'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod = ViewFinder.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    validityPeriodView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    updateToAlarmCountView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_hasUpdateToMibeTix is bound without a listener, matching its absence from the fragment's
    // click ids; the fragment hides it in bindData.
    target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  /**
   * The target is cleared before anything else, so a second call fails fast with
   * IllegalStateException. The fragment's view fields are then nulled, and after that the stored
   * views drop their listeners.
   */
  @Override
  public void unbind() {
    YjHealthCertificateFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mTvGander = null;
    target.mEtCertificateNumber = null;
    target.mEtIndustrialIndustry = null;
    target.mEtMedicalExaminationUnit = null;
    target.mTvValidityPeriod = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // Clearing each listener removes the anonymous listener's reference to the fragment; this
    // assumes the constructor finished, since no view is null-checked.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    validityPeriodView.setOnClickListener(null);
    validityPeriodView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    updateToAlarmCountView.setOnClickListener(null);
    updateToAlarmCountView = null;
  }
}
