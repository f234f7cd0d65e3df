/*
 * Connects the fields of YjVisionBeanFragment to the views of its inflated layout, and sends
 * clicks from the back, vision type and submit views to the fragment's onViewClicked. The
 * constructor finds each view by id, checks its class, and stores it on the fragment. It also
 * keeps the three clickable views here so their listeners can be removed later. unbind nulls every
 * bound field, detaches those listeners, and throws if the binding was already cleared.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjVisionBeanFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were cleared.
   */
  private YjVisionBeanFragment target;

  private View ivBackView;

  private View visionTypeView;

  private View submitView;

  @UiThread
  public YjVisionBeanFragment_ViewBinding(final YjVisionBeanFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    // The vision type view is both a field and a click target, so it is looked up, cast and kept
    // in visionTypeView.
    view = Utils.findRequiredView(source, R.id.tv_vision_type, "field 'mTvVisionType' and method 'onViewClicked'");
    target.mTvVisionType = Utils.castView(view, R.id.tv_vision_type, "field 'mTvVisionType'", TextView.class);
    visionTypeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtPupilDistance = Utils.findRequiredViewAsType(source, R.id.et_pupil_distance, "field 'mEtPupilDistance'", EditText.class);
    target.mEtLeftVision = Utils.findRequiredViewAsType(source, R.id.et_left_vision, "field 'mEtLeftVision'", EditText.class);
    target.mEtRightVision = Utils.findRequiredViewAsType(source, R.id.et_right_vision, "field 'mEtRightVision'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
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
  @CallSuper
  public void unbind() {
    YjVisionBeanFragment target = this.target;
    // Checked first, so a repeated unbind fails before it touches any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mTvVisionType = null;
    target.mEtPupilDistance = null;
    target.mEtLeftVision = null;
    target.mEtRightVision = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    // The listeners capture the fragment, so they are removed here together with the view
    // references.
    visionTypeView.setOnClickListener(null);
    visionTypeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
