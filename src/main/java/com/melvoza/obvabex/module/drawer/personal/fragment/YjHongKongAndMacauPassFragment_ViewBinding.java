/*
 * Connects the fragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the fragment's field. Six of those views get a debouncing click listener that
 * forwards to onViewClicked, and they are also kept here so unbind can detach their listeners.
 * unbind clears every field and listener, and it can be called only once per binding.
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

public class YjHongKongAndMacauPassFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null first, which is how a second unbind call is
   * detected.
   */
  private YjHongKongAndMacauPassFragment target;

  /**
   * This and the five View fields below are kept only so unbind can remove their click listeners.
   */
  private View backView;

  private View validityPeriodView;

  private View birthdayView;

  private View ganderView;

  private View submitView;

  private View updateToAlarmCountView;

  /**
   * Views with click handling are found, cast to their field type, stored and wired one after
   * another. The rest are looked up and cast in one findRequiredViewAsType call.
   */
  public YjHongKongAndMacauPassFragment_ViewBinding(final YjHongKongAndMacauPassFragment target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // Clicks pass through DebouncingClickListener.doClick into the fragment's single
    // onViewClicked, which switches on the view id.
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
    target.mEtNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod = ViewFinder.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    validityPeriodView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday = ViewFinder.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    ganderView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtIssuingAddress = ViewFinder.findRequiredViewAsType(source, R.id.et_issuingAddress, "field 'mEtIssuingAddress'", EditText.class);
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
    target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after the member is set to null. A second call
    // finds null and throws IllegalStateException.
    YjHongKongAndMacauPassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mEtNumber = null;
    target.mTvValidityPeriod = null;
    target.mTvBirthday = null;
    target.mTvGander = null;
    target.mEtIssuingAddress = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // Listeners are removed before the references are dropped, so the detached views stop calling
    // into the fragment.
    backView.setOnClickListener(null);
    backView = null;
    validityPeriodView.setOnClickListener(null);
    validityPeriodView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    ganderView.setOnClickListener(null);
    ganderView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    updateToAlarmCountView.setOnClickListener(null);
    updateToAlarmCountView = null;
  }
}
