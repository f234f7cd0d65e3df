/*
 * Connects the fragment's @BindView fields and its @OnClick handler. The constructor looks up each
 * required view in the inflated layout, casts it to the field's type, and sends clicks on five
 * views to onViewClicked through debouncing listeners. unbind undoes this exactly once: it nulls
 * the target, every bound field and each stored clickable view, and detaches their listeners. A
 * second call throws IllegalStateException.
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

public class YjMobileFeeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind. A null value means the bindings were already released.
   */
  private YjMobileFeeFragment target;

  /**
   * Each clickable view is kept in a field so that unbind can remove its click listener later.
   */
  private View viewTvAdd;

  private View viewTvHasUpdateToMibeTix;

  private View viewSbSubmit;

  private View viewTvUpdateToAlarmCount;

  private View viewIvBack;

  /**
   * findRequiredView fails with the quoted field description when an id is missing from the
   * layout, so a layout change shows up here at bind time.
   */
  public YjMobileFeeFragment_ViewBinding(final YjMobileFeeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops clicks that arrive while a previous one is still being
    // handled, so a quick double tap on a view calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one step, and no reference to them is
    // stored.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtSetMeal = Utils.findRequiredViewAsType(source, R.id.et_set_meal, "field 'mEtSetMeal'", EditText.class);
    target.mEtTelephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
    target.mEtWebsite = Utils.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    // The id tv_updateToAlarmCount is bound to the field mTvHasUpdateToAlarm. The description
    // string names the field, so any error message points to it.
    view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvHasUpdateToAlarm' and method 'onViewClicked'");
    target.mTvHasUpdateToAlarm = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvHasUpdateToAlarm'", TextView.class);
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

  @Override
  public void unbind() {
    YjMobileFeeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the fragment holds no views once its view is destroyed.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtPhoneNumber = null;
    target.mEtSetMeal = null;
    target.mEtTelephone = null;
    target.mEtWebsite = null;
    target.mEtRemarks = null;
    target.mTvHasUpdateToAlarm = null;
    target.mTvHasUpdateToMibeTix = null;
    target.mLlItemContainer = null;
    target.mTvAdd = null;
    target.mSbSubmit = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the fragment.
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
  }
}
