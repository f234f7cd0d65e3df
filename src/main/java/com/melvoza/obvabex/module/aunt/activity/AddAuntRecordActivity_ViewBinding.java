/*
 * Connects AddAuntRecordActivity's fields to views in the inflated layout and routes clicks on the
 * five clickable views to onViewClicked. The constructor looks up every view by id, and a missing
 * view or a view of the wrong class makes construction fail. References to the clickable views are
 * kept so that unbind can detach their listeners and clear every bound field.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddAuntRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected and rejected.
   */
  private AddAuntRecordActivity target;

  private View viewTvTime;

  private View viewTvCancel;

  private View viewTvSubmit;

  private View viewTvMensesStatus;

  private View viewIvCamera;

  public AddAuntRecordActivity_ViewBinding(final AddAuntRecordActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it appears in the error raised when
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
    viewTvTime = view;
    // ButterKnife's debouncing listener ignores further clicks on views bound this way until the
    // current click has been handled, which limits rapid taps such as a double submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are only looked up and cast.
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLlTagContainer = Utils.findRequiredViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
    target.mLlTagRoot = Utils.findRequiredViewAsType(source, R.id.ll_tag_root, "field 'mLlTagRoot'", LinearLayout.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menses_status, "field 'mTvMensesStatus' and method 'onViewClicked'");
    target.mTvMensesStatus = Utils.castView(view, R.id.tv_menses_status, "field 'mTvMensesStatus'", TextView.class);
    viewTvMensesStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onViewClicked'");
    target.mIvCamera = Utils.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    viewIvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddAuntRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so any later unbind call throws instead of touching released
    // views.
    this.target = null;

    target.mTvTime = null;
    target.mTvType = null;
    target.mLlTagContainer = null;
    target.mLlTagRoot = null;
    target.mEtContent = null;
    target.mTvCancel = null;
    target.mTvSubmit = null;
    target.mTvMensesStatus = null;
    target.mIvCamera = null;

    // Detaching the listeners stops the views from holding listeners that reference the activity.
    viewTvTime.setOnClickListener(null);
    viewTvTime = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewTvMensesStatus.setOnClickListener(null);
    viewTvMensesStatus = null;
    viewIvCamera.setOnClickListener(null);
    viewIvCamera = null;
  }
}
