/*
 * Binds the physical-indicators form's views into fields of YjPhysicalIndicatorsFragment and sends
 * clicks on the back icon, blood type, vision type, submit button and add text to its
 * onViewClicked. The constructor looks up each id in source and casts it, keeping the five
 * clickable views. unbind nulls the fragment's fields and then uses those kept views to detach
 * their debouncing listeners.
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

public class YjPhysicalIndicatorsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a null here means unbind has already run.
   */
  private YjPhysicalIndicatorsFragment target;

  private View backView;

  private View bloodTypeView;

  private View visionTypeView;

  private View submitView;

  private View addView;

  /**
   * Every id must exist in source with the listed class; otherwise findRequiredView or castView
   * throws with a message naming the field.
   */
  public YjPhysicalIndicatorsFragment_ViewBinding(final YjPhysicalIndicatorsFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // All five listeners call the same onViewClicked, whose switch tells the views apart by id, so
    // a clickable id added here also needs a case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_blood_type, "field 'mTvBloodType' and method 'onViewClicked'");
    target.mTvBloodType = Utils.castView(view, R.id.tv_blood_type, "field 'mTvBloodType'", TextView.class);
    bloodTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vision_type, "field 'mTvVisionType' and method 'onViewClicked'");
    target.mTvVisionType = Utils.castView(view, R.id.tv_vision_type, "field 'mTvVisionType'", TextView.class);
    visionTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPupilDistance = Utils.findRequiredViewAsType(source, R.id.et_pupil_distance, "field 'mEtPupilDistance'", EditText.class);
    target.mEtLeftVision = Utils.findRequiredViewAsType(source, R.id.et_left_vision, "field 'mEtLeftVision'", EditText.class);
    target.mEtRightVision = Utils.findRequiredViewAsType(source, R.id.et_right_vision, "field 'mEtRightVision'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The row container is bound but not clickable, and the rows the fragment later adds into it
    // are not handled by this binding.
    target.mLlItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = Utils.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    YjPhysicalIndicatorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtName = null;
    target.mTvBloodType = null;
    target.mTvVisionType = null;
    target.mEtPupilDistance = null;
    target.mEtLeftVision = null;
    target.mEtRightVision = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mLlItemContainer = null;
    target.mTvAdd = null;

    // The anonymous listeners hold the final target, so removing them stops the views from
    // referencing the fragment after unbind.
    backView.setOnClickListener(null);
    backView = null;
    bloodTypeView.setOnClickListener(null);
    bloodTypeView = null;
    visionTypeView.setOnClickListener(null);
    visionTypeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
