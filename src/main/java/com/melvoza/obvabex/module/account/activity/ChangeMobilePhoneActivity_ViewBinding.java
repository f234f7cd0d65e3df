package com.melvoza.obvabex.module.account.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * Binds ChangeMobilePhoneActivity's fields and its five click handlers (ButterKnife.bind finds it
 * by name); unbind() undoes this once.
 */
public class ChangeMobilePhoneActivity_ViewBinding implements Unbinder {
  private ChangeMobilePhoneActivity target;

  private View sendCodeView;
  private View submitVerifyView;
  private View switchVerifyTypeView;
  private View sendNewPhoneCodeView;
  private View submitNewPhoneView;

  public ChangeMobilePhoneActivity_ViewBinding(final ChangeMobilePhoneActivity target, View source) {
    this.target = target;

    target.mPhoneView = ViewFinder.findRequiredViewAsType(source, R.id.tv_change_mobile_phone_view, "field 'mPhoneView'", FontTextView.class);
    target.mVerifyPasswordView = ViewFinder.findRequiredViewAsType(source, R.id.et_change_mobile_phone_verify_password_view, "field 'mVerifyPasswordView'", FontEditText.class);
    target.mVerifyPasswordClearView = ViewFinder.findRequiredViewAsType(source, R.id.iv_change_mobile_phone_verify_password_clear_view, "field 'mVerifyPasswordClearView'", ImageView.class);
    target.mSmsVerifyCodeView = ViewFinder.findRequiredViewAsType(source, R.id.et_change_mobile_phone_sms_verify_code_view, "field 'mSmsVerifyCodeView'", FontEditText.class);
    target.mNewPhoneView = ViewFinder.findRequiredViewAsType(source, R.id.et_change_mobile_phone_new_phone_view, "field 'mNewPhoneView'", FontEditText.class);
    target.mPasswordVerifyAreaView = ViewFinder.findRequiredViewAsType(source, R.id.ll_change_mobile_phone_password_verify_area, "field 'mPasswordVerifyAreaView'", LinearLayout.class);
    target.mSmsVerifyCodeAreaView = ViewFinder.findRequiredViewAsType(source, R.id.fl_change_mobile_phone_sms_verify_code_area_view, "field 'mSmsVerifyCodeAreaView'", FrameLayout.class);
    target.llChangeMobilePhoneVerifyAreaView = ViewFinder.findRequiredViewAsType(source, R.id.ll_change_mobile_phone_verify_area_view, "field 'llChangeMobilePhoneVerifyAreaView'", LinearLayout.class);
    target.mNewPhoneSmsCodeView = ViewFinder.findRequiredViewAsType(source, R.id.et_change_mobile_phone_new_phone_sms_code_view, "field 'mNewPhoneSmsCodeView'", FontEditText.class);
    target.llChangeMobilePhoneNewPhoneAreaView = ViewFinder.findRequiredViewAsType(source, R.id.ll_change_mobile_phone_new_phone_area_view, "field 'llChangeMobilePhoneNewPhoneAreaView'", LinearLayout.class);

    View view = ViewFinder.findRequiredView(source, R.id.tv_change_mobile_phone_sms_verify_send_code_view, "field 'mSendSmsVerifyCodeView' and method 'onMSendSmsVerifyCodeViewClicked'");
    target.mSendSmsVerifyCodeView = ViewFinder.castView(view, R.id.tv_change_mobile_phone_sms_verify_send_code_view, "field 'mSendSmsVerifyCodeView'", FontTextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onMSendSmsVerifyCodeViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_change_mobile_phone_sms_verify_submit_view, "method 'onMSubmitVerifyViewClicked'");
    submitVerifyView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onMSubmitVerifyViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_switch_verify_type, "field 'mSwitchVerifyTypeView' and method 'onMSwitchVerifyTypeViewClicked'");
    target.mSwitchVerifyTypeView = ViewFinder.castView(view, R.id.tv_switch_verify_type, "field 'mSwitchVerifyTypeView'", FontTextView.class);
    switchVerifyTypeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onMSwitchVerifyTypeViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_change_mobile_phone_new_phone_sms_send_code_view, "field 'mSendNewPhoneSmsVerifyCodeView' and method 'onSendNewPhoneSmsCodeViewClicked'");
    target.mSendNewPhoneSmsVerifyCodeView = ViewFinder.castView(view, R.id.tv_change_mobile_phone_new_phone_sms_send_code_view, "field 'mSendNewPhoneSmsVerifyCodeView'", FontTextView.class);
    sendNewPhoneCodeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendNewPhoneSmsCodeViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_change_mobile_phone_confirm_submit_new_phone_view, "field 'tvChangeMobilePhoneConfirmSubmitNewPhoneView' and method 'onTvChangeMobilePhoneConfirmSubmitNewPhoneViewClicked'");
    target.tvChangeMobilePhoneConfirmSubmitNewPhoneView = ViewFinder.castView(view, R.id.tv_change_mobile_phone_confirm_submit_new_phone_view, "field 'tvChangeMobilePhoneConfirmSubmitNewPhoneView'", FontTextView.class);
    submitNewPhoneView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvChangeMobilePhoneConfirmSubmitNewPhoneViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeMobilePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneView = null;
    target.mVerifyPasswordView = null;
    target.mVerifyPasswordClearView = null;
    target.mSmsVerifyCodeView = null;
    target.mSendSmsVerifyCodeView = null;
    target.mNewPhoneView = null;
    target.mSwitchVerifyTypeView = null;
    target.mPasswordVerifyAreaView = null;
    target.mSmsVerifyCodeAreaView = null;
    target.llChangeMobilePhoneVerifyAreaView = null;
    target.mNewPhoneSmsCodeView = null;
    target.llChangeMobilePhoneNewPhoneAreaView = null;
    target.tvChangeMobilePhoneConfirmSubmitNewPhoneView = null;

    for (View view : new View[]{sendCodeView, submitVerifyView, switchVerifyTypeView, sendNewPhoneCodeView, submitNewPhoneView}) {
      view.setOnClickListener(null);
    }
    sendCodeView = submitVerifyView = switchVerifyTypeView = sendNewPhoneCodeView = submitNewPhoneView = null;
  }
}
