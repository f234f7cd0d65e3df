/*
 * Binds YjDriverLicenseFragment's view fields to the views of an inflated layout and sends clicks
 * on seven of them to its onViewClicked. The constructor finds each view by id and casts it to the
 * field's type. For every clickable view it keeps a reference, so unbind can later remove that
 * view's listener. unbind nulls the fragment's fields and may run only once; the fragment calls it
 * from onDestroyView.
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

public class YjDriverLicenseFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this first, so null marks the binding as already released.
   */
  private YjDriverLicenseFragment target;

  /**
   * Kept so unbind can remove this click listener; the six fields below do the same for the other
   * clickable views.
   */
  private View viewIvBack;

  private View viewTvBirthday;

  private View viewTvGander;

  private View viewTvInitialLicenseDate;

  private View viewTvValidityPeriod;

  private View viewSbSubmit;

  private View viewTvUpdateToAlarmCount;

  /**
   * Each clickable view is found once and then used both for its field and for its listener;
   * non-clickable views are found and typed in a single call.
   */
  public YjDriverLicenseFragment_ViewBinding(final YjDriverLicenseFragment target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack =
        ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // doClick hands the clicked view to onViewClicked, where a switch on its id chooses the
    // action.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtQuasiDrivingModel = ViewFinder.findRequiredViewAsType(source, R.id.et_quasiDrivingModel, "field 'mEtQuasiDrivingModel'", EditText.class);
    target.mEtCertificateNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_certificateNumber, "field 'mEtCertificateNumber'", EditText.class);
    target.mEtFileNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_fileNumber, "field 'mEtFileNumber'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday =
        ViewFinder.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    viewTvBirthday = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander =
        ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    viewTvGander = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtCountryOfCitizenship = ViewFinder.findRequiredViewAsType(source, R.id.et_countryOfCitizenship, "field 'mEtCountryOfCitizenship'", EditText.class);
    target.mEtAddress = ViewFinder.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_initialLicenseDate, "field 'mTvInitialLicenseDate' and method 'onViewClicked'");
    target.mTvInitialLicenseDate =
        ViewFinder.castView(view, R.id.tv_initialLicenseDate, "field 'mTvInitialLicenseDate'", TextView.class);
    viewTvInitialLicenseDate = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod =
        ViewFinder.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    viewTvValidityPeriod = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit =
        ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    viewSbSubmit = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The reminder toggle is wired like the others; in the fragment its click only flips the
    // selected state, which is read again at save time.
    view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount =
        ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    viewTvUpdateToAlarmCount = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null. The method nulls
   * all nineteen view fields, then removes the listeners from the seven stored clickable views.
   */
  @Override
  public void unbind() {
    YjDriverLicenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mEtQuasiDrivingModel = null;
    target.mEtCertificateNumber = null;
    target.mEtFileNumber = null;
    target.mTvBirthday = null;
    target.mTvGander = null;
    target.mEtCountryOfCitizenship = null;
    target.mEtAddress = null;
    target.mTvInitialLicenseDate = null;
    target.mTvValidityPeriod = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // The anonymous listeners capture target, so removing them keeps the views from holding on to
    // the fragment.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvBirthday.setOnClickListener(null);
    viewTvBirthday = null;
    viewTvGander.setOnClickListener(null);
    viewTvGander = null;
    viewTvInitialLicenseDate.setOnClickListener(null);
    viewTvInitialLicenseDate = null;
    viewTvValidityPeriod.setOnClickListener(null);
    viewTvValidityPeriod = null;
    viewSbSubmit.setOnClickListener(null);
    viewSbSubmit = null;
    viewTvUpdateToAlarmCount.setOnClickListener(null);
    viewTvUpdateToAlarmCount = null;
  }
}
