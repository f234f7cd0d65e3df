/*
 * Connects an EditAuntRecordActivity to the views of its layout and later releases them, through
 * the ButterKnife Unbinder contract. The constructor looks up each view by resource id and stores
 * it in the activity's fields. The five views that take clicks are fetched as required views, kept
 * in this object's own fields, and given a DebouncingClickListener that forwards every click to
 * the activity's onViewClicked; the remaining views are fetched as optional. unbind may run once
 * after construction; it clears the activity's fields and detaches the listeners this object set.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class EditAuntRecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private EditAuntRecordActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it; the same holds for the other View
   * fields below.
   */
  private View tvTimeView;

  private View ivCameraView;

  private View tvMensesStatusView;

  private View tvSubmitView;

  private View tvCancelView;

  public EditAuntRecordActivity_ViewBinding(final EditAuntRecordActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up first and cast to TextView in a separate step; the description string
    // names the field and method that need this view and goes to ViewFinder with the id.
    view = ViewFinder.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
    target.mTvTime = ViewFinder.findRequiredViewAsType(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
    tvTimeView = view;
    // All five listeners route to the same onViewClicked, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Optional lookups, so these activity fields can end up null if the layout lacks the id;
    // activity code that reads them has to allow for that.
    target.mTvType = ViewFinder.findOptionalViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mLlTagContainer = ViewFinder.findOptionalViewAsType(source, R.id.ll_tag_container, "field 'mLlTagContainer'", LinearLayout.class);
    target.mLlTagRoot = ViewFinder.findOptionalViewAsType(source, R.id.ll_tag_root, "field 'mLlTagRoot'", LinearLayout.class);
    target.mEtContent = ViewFinder.findOptionalViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onViewClicked'");
    target.mIvCamera = ViewFinder.findRequiredViewAsType(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_menses_status, "field 'mTvMensesStatus' and method 'onViewClicked'");
    target.mTvMensesStatus = ViewFinder.findRequiredViewAsType(view, R.id.tv_menses_status, "field 'mTvMensesStatus'", TextView.class);
    tvMensesStatusView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
    target.mTvSubmit = ViewFinder.findRequiredViewAsType(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = ViewFinder.findRequiredViewAsType(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // mIvMoreTime is optional and gets no listener, so unbind only nulls the field and has no
    // stored View to detach.
    target.mIvMoreTime = ViewFinder.findOptionalViewAsType(source, R.id.iv_more_time, "field 'mIvMoreTime'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditAuntRecordActivity target = this.target;
    // Checking before clearing anything makes a repeated unbind fail with this exception rather
    // than on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvType = null;
    target.mLlTagContainer = null;
    target.mLlTagRoot = null;
    target.mEtContent = null;
    target.mIvCamera = null;
    target.mTvMensesStatus = null;
    target.mTvSubmit = null;
    target.mTvCancel = null;
    target.mIvMoreTime = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    tvMensesStatusView.setOnClickListener(null);
    tvMensesStatusView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
