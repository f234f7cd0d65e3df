/*
 * Binds the personal insurance form's views into fields of YjPersonalInsuranceFragment and routes
 * clicks from nine of them to its onViewClicked. The constructor looks up each id in source and
 * casts it into the fragment's field. For each clickable view it also stores the view in a private
 * field and attaches a debouncing listener. unbind later walks the same fields, nulls the
 * fragment's references and detaches those listeners. The constructor must run once on the
 * inflated layout, and unbind at most once after that.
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

public class YjPersonalInsuranceFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private YjPersonalInsuranceFragment target;

  /**
   * Clickable views are kept here as well as in the fragment, so unbind can still remove their
   * listeners after it has nulled the fragment's fields.
   */
  private View backView;

  private View insuranceTypeView;

  private View paymentCycleView;

  private View paymentTimeView;

  private View updateToAlarmCountView;

  private View hasUpdateToMibeTixView;

  private View addRenewView;

  private View addRecordView;

  private View submitView;

  /**
   * If any required id is missing from source, findRequiredView throws with the quoted field and
   * method description. A view of the wrong class makes castView throw the same way. So the layout
   * must contain every id below with a matching type.
   */
  public YjPersonalInsuranceFragment_ViewBinding(final YjPersonalInsuranceFragment target,
      View source) {
    this.target = target;

    View view;
    // One view reference serves the lookup, the cast into the fragment field and the listener, so
    // the steps for one id must stay together.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks. Every clickable view forwards to
    // the single onViewClicked, which tells views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one call and are not kept in a local
    // field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_insurance_type, "field 'mTvInsuranceType' and method 'onViewClicked'");
    target.mTvInsuranceType = Utils.castView(view, R.id.tv_insurance_type, "field 'mTvInsuranceType'", TextView.class);
    insuranceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtApplicant = Utils.findRequiredViewAsType(source, R.id.et_applicant, "field 'mEtApplicant'", EditText.class);
    target.mEtInsured = Utils.findRequiredViewAsType(source, R.id.et_insured, "field 'mEtInsured'", EditText.class);
    target.mEtInsuredAmount = Utils.findRequiredViewAsType(source, R.id.et_insured_amount, "field 'mEtInsuredAmount'", EditText.class);
    target.mEtYears = Utils.findRequiredViewAsType(source, R.id.et_years, "field 'mEtYears'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
    target.mTvPaymentCycle = Utils.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
    paymentCycleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
    target.mTvPaymentTime = Utils.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
    paymentTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtRateOfReturn = Utils.findRequiredViewAsType(source, R.id.et_rate_of_return, "field 'mEtRateOfReturn'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    updateToAlarmCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
    target.mTvHasUpdateToMibeTix = Utils.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    hasUpdateToMibeTixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_renew, "field 'mTvAddRenew' and method 'onViewClicked'");
    target.mTvAddRenew = Utils.castView(view, R.id.tv_add_renew, "field 'mTvAddRenew'", TextView.class);
    addRenewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_record, "field 'mTvAddRecord' and method 'onViewClicked'");
    target.mTvAddRecord = Utils.castView(view, R.id.tv_add_record, "field 'mTvAddRecord'", TextView.class);
    addRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Copies target into a local and clears the field before anything else, so a second call throws
   * IllegalStateException instead of running twice.
   */
  @Override
  public void unbind() {
    YjPersonalInsuranceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view tree be released while the fragment
    // instance stays alive.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvInsuranceType = null;
    target.mEtApplicant = null;
    target.mEtInsured = null;
    target.mEtInsuredAmount = null;
    target.mEtYears = null;
    target.mTvPaymentCycle = null;
    target.mTvPaymentTime = null;
    target.mEtRateOfReturn = null;
    target.mEtRemarks = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;
    target.mLlItemContainer = null;
    target.mTvAddRenew = null;
    target.mTvAddRecord = null;
    target.mSbSubmit = null;

    // The anonymous listeners capture the final target, so detaching them drops the views' last
    // reference back to the fragment. These fields are non-null here because the constructor set
    // all nine.
    backView.setOnClickListener(null);
    backView = null;
    insuranceTypeView.setOnClickListener(null);
    insuranceTypeView = null;
    paymentCycleView.setOnClickListener(null);
    paymentCycleView = null;
    paymentTimeView.setOnClickListener(null);
    paymentTimeView = null;
    updateToAlarmCountView.setOnClickListener(null);
    updateToAlarmCountView = null;
    hasUpdateToMibeTixView.setOnClickListener(null);
    hasUpdateToMibeTixView = null;
    addRenewView.setOnClickListener(null);
    addRenewView = null;
    addRecordView.setOnClickListener(null);
    addRecordView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
