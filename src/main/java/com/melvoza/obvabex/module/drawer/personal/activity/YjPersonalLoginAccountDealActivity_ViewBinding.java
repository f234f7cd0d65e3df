/*
 * Connects the views of the login-account editing screen to fields on the target activity and
 * attaches click handlers, then undoes both in unbind. The constructor looks up each view by id
 * under the given root and assigns it, typed, to the activity's field. Eight views get a listener
 * that forwards to the activity's single onViewClicked, and the binding keeps those views so it
 * can detach the listeners later. Construct once with the inflated root, then call unbind exactly
 * once; a second call throws.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjPersonalLoginAccountDealActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; unbind sets it to null and uses that null to detect a repeated unbind.
   */
  private YjPersonalLoginAccountDealActivity target;

  /**
   * Each of these view fields holds a clicked view only so that unbind can remove its listener;
   * they are not exposed to the activity.
   */
  private View deleteQcrView;

  private View deleteGestureView;

  private View backView;

  private View encodeTypeView;

  private View qrcodePasswordView;

  private View gesturePasswordView;

  private View submitView;

  private View chooseNameView;

  /**
   * The source root must already contain every id looked up here, because the constructor assigns
   * each field directly from the lookup result.
   */
  public YjPersonalLoginAccountDealActivity_ViewBinding(
      final YjPersonalLoginAccountDealActivity target, View source) {
    this.target = target;

    // Temporary reused for every view that needs both a field and a listener, so each block must
    // store it in its own field before the next lookup.
    View view;
    target.mEtWebsite = ViewFinder.findViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    view = ViewFinder.findView(source, R.id.iv_delete_qcr, "field 'mIvDeleteQcr' and method 'onViewClicked'");
    target.mIvDeleteQcr = ViewFinder.castView(view, R.id.iv_delete_qcr, "field 'mIvDeleteQcr'", ImageView.class);
    deleteQcrView = view;
    // All eight listeners call the same target.onViewClicked, so that method must branch on
    // v.getId() to tell the clicks apart.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_delete_gesture, "field 'mIvDeleteGesture' and method 'onViewClicked'");
    target.mIvDeleteGesture = ViewFinder.castView(view, R.id.iv_delete_gesture, "field 'mIvDeleteGesture'", ImageView.class);
    deleteGestureView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = ViewFinder.findViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtName = ViewFinder.findViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtAccount = ViewFinder.findViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtPassword = ViewFinder.findViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = ViewFinder.findView(source, R.id.tv_encode_type, "field 'mTvEncodeType' and method 'onViewClicked'");
    target.mTvEncodeType = ViewFinder.castView(view, R.id.tv_encode_type, "field 'mTvEncodeType'", TextView.class);
    encodeTypeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPhoneOrEmail = ViewFinder.findViewAsType(source, R.id.et_phone_or_email, "field 'mEtPhoneOrEmail'", EditText.class);
    view = ViewFinder.findView(source, R.id.iv_qrcode_password, "field 'mIvQrcodePassword' and method 'onViewClicked'");
    target.mIvQrcodePassword = ViewFinder.castView(view, R.id.iv_qrcode_password, "field 'mIvQrcodePassword'", ImageView.class);
    qrcodePasswordView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_gesture_password, "field 'mIvGesturePassword' and method 'onViewClicked'");
    target.mIvGesturePassword = ViewFinder.castView(view, R.id.iv_gesture_password, "field 'mIvGesturePassword'", ImageView.class);
    gesturePasswordView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtQuestionAnswer = ViewFinder.findViewAsType(source, R.id.et_question_answer, "field 'mEtQuestionAnswer'", EditText.class);
    view = ViewFinder.findView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The choose-name icon gets a click handler only; the activity has no field for it, so it is
    // kept solely in chooseNameView.
    view = ViewFinder.findView(source, R.id.iv_choose_name, "method 'onViewClicked'");
    chooseNameView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing the field before any other work means a second unbind hits
    // the null check and throws instead of running twice.
    YjPersonalLoginAccountDealActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the views bound above.
    target.mEtWebsite = null;
    target.mIvDeleteQcr = null;
    target.mIvDeleteGesture = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtName = null;
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvEncodeType = null;
    target.mEtPhoneOrEmail = null;
    target.mIvQrcodePassword = null;
    target.mIvGesturePassword = null;
    target.mEtQuestionAnswer = null;
    target.mSbSubmit = null;

    // Listener removal must come after the null check above, since each listener captures the
    // target and would otherwise keep calling it.
    deleteQcrView.setOnClickListener(null);
    deleteQcrView = null;
    deleteGestureView.setOnClickListener(null);
    deleteGestureView = null;
    backView.setOnClickListener(null);
    backView = null;
    encodeTypeView.setOnClickListener(null);
    encodeTypeView = null;
    qrcodePasswordView.setOnClickListener(null);
    qrcodePasswordView = null;
    gesturePasswordView.setOnClickListener(null);
    gesturePasswordView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    chooseNameView.setOnClickListener(null);
    chooseNameView = null;
  }
}
