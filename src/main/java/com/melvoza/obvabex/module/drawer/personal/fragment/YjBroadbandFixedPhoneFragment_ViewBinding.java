/*
 * Connects each annotated field of YjBroadbandFixedPhoneFragment to its view in the inflated
 * layout and routes the clicks of seven views to onViewClicked. The constructor finds each
 * required view by id and casts it to the field's type. For clickable views it also keeps the view
 * in a field so that unbind can remove the listener later. unbind clears the target's fields and
 * those listeners, and it may run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjBroadbandFixedPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the binding as already
   * cleared.
   */
  private YjBroadbandFixedPhoneFragment target;

  /**
   * The seven view fields hold the clickable views only so that unbind can remove their listeners.
   */
  private View ivBackView;

  private View paymentCycleView;

  private View paymentTimeView;

  private View alarmCountView;

  private View mibeTixView;

  private View addView;

  private View submitView;

  /**
   * Every lookup is required. A missing id or a view of the wrong type makes Utils throw with the
   * quoted field description, so the layout must contain all the listed views.
   */
  public YjBroadbandFixedPhoneFragment_ViewBinding(YjBroadbandFixedPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once and then cast, so the same View
    // backs the field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // DebouncingClickListener passes a click on to doClick but drops one that follows another
    // click too closely. The view itself is then forwarded to onViewClicked, which switches on its
    // id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without a click handler are found and cast in a single call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtFixedPhone = Utils.findRequiredViewAsType(source, R.id.et_fixed_phone, "field 'mEtFixedPhone'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtSetMeal = Utils.findRequiredViewAsType(source, R.id.et_set_meal, "field 'mEtSetMeal'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
    target.mTvPaymentCycle = Utils.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
    paymentCycleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The payment time label calls the same handler as the cycle label, and onViewClicked treats
    // both ids alike.
    view = Utils.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
    target.mTvPaymentTime = Utils.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
    paymentTimeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
    target.mEtWebsite = Utils.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    alarmCountView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
    target.mTvHasUpdateToMibeTix = Utils.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    mibeTixView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The row container is bound only as a field. Rows added into it wire their own listeners in
    // the fragment.
    target.mLlItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = Utils.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
  public void unbind() {
    // The target goes into a local and the field is nulled first, so a second call finds null and
    // throws.
    YjBroadbandFixedPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including the ones without listeners.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtFixedPhone = null;
    target.mEtPassword = null;
    target.mEtSetMeal = null;
    target.mTvPaymentCycle = null;
    target.mTvPaymentTime = null;
    target.mEtTelephone = null;
    target.mEtWebsite = null;
    target.mEtRemarks = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;
    target.mLlItemContainer = null;
    target.mTvAdd = null;
    target.mSbSubmit = null;

    // Listeners are removed from the kept views so they no longer call into the target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    paymentCycleView.setOnClickListener(null);
    paymentCycleView = null;
    paymentTimeView.setOnClickListener(null);
    paymentTimeView = null;
    alarmCountView.setOnClickListener(null);
    alarmCountView = null;
    mibeTixView.setOnClickListener(null);
    mibeTixView = null;
    addView.setOnClickListener(null);
    addView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
