/*
 * Connects YjElectricityRentFragment's view fields to the views of an inflated layout, and sends
 * clicks on seven of those views to the fragment's single onViewClicked handler. The constructor
 * looks up each view by id, casts it to the field's type and assigns it to the fragment. The seven
 * clickable views are also kept in fields here, so unbind can detach their listeners. unbind
 * reverses the whole binding and may run only once per instance.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjElectricityRentFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private YjElectricityRentFragment target;

  /**
   * Each of these fields holds a clickable view only so unbind can remove its listener; views
   * without a listener are not kept here.
   */
  private View viewIvBack;

  private View viewTvPaymentTime;

  private View viewTvPaymentCycle;

  private View viewTvAdd;

  private View viewTvHasUpdateToMibeTix;

  private View viewTvUpdateToAlarmCount;

  private View viewSbSubmit;

  public YjElectricityRentFragment_ViewBinding(final YjElectricityRentFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, when
    // source has no view with the id. A layout missing iv_back therefore fails here rather than
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    // castView throws when the view found is not an ImageView, so a type mismatch in the layout
    // also fails at bind time.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs a re-enable step
    // it posts, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view passes itself, and the fragment tells them apart by v.getId().
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for views that need no
    // listener.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'mEtAccountName'", EditText.class);
    target.mEtAccountNumber = Utils.findRequiredViewAsType(source, R.id.et_account_number, "field 'mEtAccountNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
    target.mTvPaymentCycle = Utils.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
    viewTvPaymentCycle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
    target.mTvPaymentTime = Utils.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
    viewTvPaymentTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtUnitPrice = Utils.findRequiredViewAsType(source, R.id.et_unit_price, "field 'mEtUnitPrice'", EditText.class);
    target.mEtTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
    target.mEtWebsite = Utils.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    viewTvUpdateToAlarmCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
    target.mTvHasUpdateToMibeTix = Utils.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    viewTvHasUpdateToMibeTix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = Utils.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    // The submit control is cast to SuperButton, so the layout must use that widget under
    // sb_submit.
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    viewSbSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before the field is cleared, so the rest of the method can still
    // reach the fragment.
    YjElectricityRentFragment target = this.target;
    // A second call finds the field already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be released while the fragment object
    // lives on.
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

    // Removing each listener drops the anonymous listener's reference to target; the kept view
    // fields are then nulled as well.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvPaymentCycle.setOnClickListener(null);
    viewTvPaymentCycle = null;
    viewTvPaymentTime.setOnClickListener(null);
    viewTvPaymentTime = null;
    viewTvUpdateToAlarmCount.setOnClickListener(null);
    viewTvUpdateToAlarmCount = null;
    viewTvHasUpdateToMibeTix.setOnClickListener(null);
    viewTvHasUpdateToMibeTix = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewSbSubmit.setOnClickListener(null);
    viewSbSubmit = null;
  }
}
