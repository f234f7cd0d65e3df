/*
 * Binds YjStudyFeeFragment's annotated views: the constructor finds each required view in the
 * given source view, casts it and assigns it to the fragment field, and gives the seven clickable
 * views a DebouncingOnClickListener that forwards to onViewClicked. It keeps its own references to
 * those clickable views so that unbind can detach their listeners after clearing every fragment
 * field.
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

public class YjStudyFeeFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs. Null afterwards, which makes a second unbind throw.
   */
  private YjStudyFeeFragment target;

  /**
   * Clickable views are kept separately from the fragment fields, because unbind nulls those
   * fields before removing listeners.
   */
  private View viewIvBack;

  private View viewTvPaymentCycle;

  private View viewTvPaymentTime;

  private View viewTvUpdateToAlarmCount;

  private View viewTvHasUpdateToMibeTix;

  private View viewTvAdd;

  private View viewSbSubmit;

  /**
   * Every lookup is required. A missing or mistyped view fails here, with the quoted field and
   * method description in the error, before any listener is used.
   */
  public YjStudyFeeFragment_ViewBinding(final YjStudyFeeFragment target, View source) {
    this.target = target;

    View view;
    // Views that also receive clicks are found once as plain Views, cast for the field, then given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap on submit does not run save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are found and cast in a single call.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtCurriculum = Utils.findRequiredViewAsType(source, R.id.et_curriculum, "field 'mEtCurriculum'", EditText.class);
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
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    viewSbSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the target reference first, then every bound field, then the listeners on the saved
   * clickable views, so the fragment no longer holds destroyed views.
   */
  @Override
  public void unbind() {
    YjStudyFeeFragment target = this.target;
    // Guards against a second call, which would otherwise hit the already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtName = null;
    target.mEtCurriculum = null;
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

    // The saved references are used here because the fragment fields were nulled above.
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
