/*
 * Wires a YjGasFeeFragment to the views of an inflated layout and later removes that wiring. The
 * constructor looks up each view by id through ViewFinder and assigns it to the matching field on
 * the target. Clickable views also get a DebouncingClickListener whose doClick forwards to
 * target.onViewClicked, so one method on the fragment must dispatch every click by view id. Those
 * clickable views are kept in this binding's own fields so unbind can detach their listeners.
 * unbind works once per binding: it nulls the target's view fields and then the stored listener
 * views.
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

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjGasFeeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there; a null value is how a second unbind call is detected.
   */
  private YjGasFeeFragment target;

  /**
   * Each View field below holds one clickable view found in the constructor, kept only so unbind
   * can remove its click listener; the target's own field for the same view is nulled separately.
   */
  private View ivBackView;

  private View tvPaymentCycleView;

  private View tvPaymentTimeView;

  private View tvUpdateToAlarmCountView;

  private View tvHasUpdateToMibeTixView;

  private View tvAddView;

  private View sbSubmitView;

  public YjGasFeeFragment_ViewBinding(final YjGasFeeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: the untyped view is found first, cast into the target field,
    // stored for unbind, then given its listener.
    View view;
    // The description string names both the target field and the click method for ViewFinder's
    // lookup of this id.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Each listener in this constructor hands the clicked view to the same onViewClicked, which
    // has to tell them apart by id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one call and are not kept in this binding,
    // so unbind only nulls the target's field for them.
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtAccountName = ViewFinder.findRequiredViewAsType(source, R.id.et_account_name, "field 'mEtAccountName'", EditText.class);
    target.mEtAccountNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_account_number, "field 'mEtAccountNumber'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
    target.mTvPaymentCycle = ViewFinder.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
    tvPaymentCycleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
    target.mTvPaymentTime = ViewFinder.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
    tvPaymentTimeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtUnitPrice = ViewFinder.findRequiredViewAsType(source, R.id.et_unit_price, "field 'mEtUnitPrice'", EditText.class);
    target.mEtTelephone = ViewFinder.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
    target.mEtWebsite = ViewFinder.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    // Here tv_updateToAlarmCount and tv_hasUpdateToMibeTix both forward clicks, unlike the health
    // certificate binding, where tv_hasUpdateToMibeTix gets no listener.
    view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    tvUpdateToAlarmCountView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
    target.mTvHasUpdateToMibeTix = ViewFinder.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    tvHasUpdateToMibeTixView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The requested class is passed with the id so ViewFinder returns the view already typed as
    // LinearLayout.
    target.mLlItemContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = ViewFinder.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlRoot = ViewFinder.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    sbSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Order matters: the target is read and cleared first, so a repeated call throws
   * IllegalStateException before touching any field. Then the fragment's view fields are nulled,
   * and each stored clickable view loses its listener, which drops the anonymous listener's
   * reference to the fragment.
   */
  @Override
  public void unbind() {
    YjGasFeeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtAccountName = null;
    target.mEtAccountNumber = null;
    target.mTvPaymentCycle = null;
    target.mTvPaymentTime = null;
    target.mEtUnitPrice = null;
    target.mEtTelephone = null;
    target.mEtWebsite = null;
    target.mEtRemarks = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;
    target.mLlItemContainer = null;
    target.mTvAdd = null;
    target.mLlRoot = null;
    target.mSbSubmit = null;

    // Each stored view is dereferenced without a null check, so this relies on the constructor
    // having completed.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvPaymentCycleView.setOnClickListener(null);
    tvPaymentCycleView = null;
    tvPaymentTimeView.setOnClickListener(null);
    tvPaymentTimeView = null;
    tvUpdateToAlarmCountView.setOnClickListener(null);
    tvUpdateToAlarmCountView = null;
    tvHasUpdateToMibeTixView.setOnClickListener(null);
    tvHasUpdateToMibeTixView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    sbSubmitView.setOnClickListener(null);
    sbSubmitView = null;
  }
}
