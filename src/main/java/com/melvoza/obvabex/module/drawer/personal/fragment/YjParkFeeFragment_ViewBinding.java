/*
 * Wires the park-fee form layout to YjParkFeeFragment. Each of the fifteen annotated fields gets
 * its view from the source by id. Seven views forward clicks to the fragment's onViewClicked,
 * which switches on the view id: back, reminder toggle, MibeTix toggle, add, submit, payment cycle
 * and payment time. The fragment keeps the Unbinder from ButterKnife.bind in onCreateView and
 * calls unbind from onDestroyView. unbind clears the target reference, then every field, then the
 * seven listeners; a second call throws.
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

public class YjParkFeeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what makes a second unbind throw.
   */
  private YjParkFeeFragment target;

  /**
   * Each view field here holds a clickable view only so unbind can remove the listener set on it;
   * views without clicks are reached through the target's fields alone.
   */
  private View viewIvBack;

  private View viewTvUpdateToAlarmCount;

  private View viewTvHasUpdateToMibeTix;

  private View viewTvAdd;

  private View viewSbSubmit;

  private View viewTvPaymentCycle;

  private View viewTvPaymentTime;

  public YjParkFeeFragment_ViewBinding(final YjParkFeeFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found once and then cast, so the same instance becomes the target field,
    // the view kept here and the listener host.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are found and cast in a single call.
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtCarNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_car_number, "field 'mEtCarNumber'", EditText.class);
    target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtTelephone = ViewFinder.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
    target.mEtWebsite = ViewFinder.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    viewTvUpdateToAlarmCount = view;
    // The fragment only flips this view's selected state on click; collectMessage reads that state
    // when saving.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
    target.mTvHasUpdateToMibeTix = ViewFinder.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    viewTvHasUpdateToMibeTix = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlItemContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = ViewFinder.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    viewSbSubmit = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The payment-cycle and payment-time views share one branch in onViewClicked, so either opens
    // the same dialog.
    view = ViewFinder.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
    target.mTvPaymentCycle = ViewFinder.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
    viewTvPaymentCycle = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
    target.mTvPaymentTime = ViewFinder.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
    viewTvPaymentTime = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    YjParkFeeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes any later unbind call throw instead of clearing again.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtCarNumber = null;
    target.mEtName = null;
    target.mEtTelephone = null;
    target.mEtWebsite = null;
    target.mEtRemarks = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;
    target.mLlItemContainer = null;
    target.mTvAdd = null;
    target.mSbSubmit = null;
    target.mTvPaymentCycle = null;
    target.mTvPaymentTime = null;

    // The anonymous listeners capture the fragment, so removing them after the fields leaves none
    // of these views holding a reference to it.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvUpdateToAlarmCount.setOnClickListener(null);
    viewTvUpdateToAlarmCount = null;
    viewTvHasUpdateToMibeTix.setOnClickListener(null);
    viewTvHasUpdateToMibeTix = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewSbSubmit.setOnClickListener(null);
    viewSbSubmit = null;
    viewTvPaymentCycle.setOnClickListener(null);
    viewTvPaymentCycle = null;
    viewTvPaymentTime.setOnClickListener(null);
    viewTvPaymentTime = null;
  }
}
