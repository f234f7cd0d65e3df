/*
 * Connects LoginActivity's fields and click handlers to the views of its layout through
 * ButterKnife's Unbinder contract. The constructor looks up each view by id, assigns typed views
 * to the activity's fields, and installs debouncing click listeners that forward to the activity's
 * handler methods. Every clickable view is kept in a field of its own. unbind reverses all of
 * this, clearing the activity's fields and detaching each listener, and it may run only once per
 * binding.
 */
package com.melvoza.obvabex.module.account.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private LoginActivity target;

    /**
     * Each of these keeps a clicked view only so unbind can remove the listener set on it. Views
     * bound purely as fields need no such reference.
     */
    private View signInView;
    private View sinaWeiboLoginView;
    private View qqLoginView;
    private View weChatLoginView;
    private View getVerificationCodeView;
    private View codeLoginView;
    private View passwordLoginView;
    private View forgotPasswordView;
    private View userAgreementView;
    private View privacyPolicyView;
    private View modifyDeleteAccountView;
    private View deletePasswordView;

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the quoted field when the id is
        // absent or the view has another type, so the layout and the field declarations must
        // agree.
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.account, "field 'mEtAccount'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mEtPassword'", EditText.class);

        // One lookup serves both a field and a click handler, so the description string names both
        // for the error message. castView then checks the type before the field is assigned.
        View view = Utils.findRequiredView(source, R.id.modify_delele, "field 'mDeleteAccount' and method 'onDeleteAccount'");
        target.mDeleteAccount = Utils.castView(view, R.id.modify_delele, "field 'mDeleteAccount'", LinearLayout.class);
        modifyDeleteAccountView = view;
        // DebouncingOnClickListener suppresses a click that arrives right after another one, so a
        // double tap reaches doClick once. The handler receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onDeleteAccount(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.password_delele, "field 'mDeletePassword' and method 'onDeletePassword'");
        target.mDeletePassword = Utils.castView(view, R.id.password_delele, "field 'mDeletePassword'", LinearLayout.class);
        deletePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onDeletePassword(p_click);
            }
        });

        // These views are bound to fields only; the activity reads or toggles them itself, and no
        // listener is attached.
        target.mLlPasswordLayout = Utils.findRequiredViewAsType(source, R.id.ll_password_layout, "field 'mLlPasswordLayout'", LinearLayout.class);
        target.mLlCodeLayout = Utils.findRequiredViewAsType(source, R.id.ll_code_layout, "field 'mLlCodeLayout'", LinearLayout.class);
        target.mFlPasswordLayout = Utils.findRequiredViewAsType(source, R.id.fl_password_layout, "field 'mFlPasswordLayout'", FrameLayout.class);
        target.mFlCodeLayout = Utils.findRequiredViewAsType(source, R.id.fl_code_layout, "field 'mFlCodeLayout'", FrameLayout.class);
        target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
        target.mTvGetCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_activity_login_tip, "field 'mTvGetCodeTip'", TextView.class);
        // This checkbox id comes from a different R class than the rest of the layout, so the
        // bound layout must contain that resource.
        target.mCheckBox = Utils.findRequiredViewAsType(source, com.worthed.R.id.checkbox, "field 'mCheckBox'", AppCompatCheckBox.class);

        // From here on the views are used only for clicks, so they are kept in the private fields
        // rather than assigned to the activity.
        view = Utils.findRequiredView(source, R.id.sign_in_button, "method 'onSignIn'");
        signInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onSignIn(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.sinaweibo_login, "method 'onSinaWeiboLogin'");
        sinaWeiboLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onSinaWeiboLogin(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.qq_login, "method 'onQqLogin'");
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onQqLogin(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.wechat_login, "method 'onWeChatLogin'");
        weChatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onWeChatLogin(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_get_verification_code, "method 'onGetVerificationCode'");
        getVerificationCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onGetVerificationCode(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.registr_button, "method 'onCodeLogin'");
        codeLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onCodeLogin(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_password_login, "method 'onPasswordLogin'");
        passwordLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onPasswordLogin(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPassword'");
        forgotPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onForgotPassword(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onUserAgreement'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onUserAgreement(p_click);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onPrivacyPolicy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_click) {
                target.onPrivacyPolicy(p_click);
            }
        });
    }

    /**
     * Clears in the same groups the constructor bound: activity fields first, then the listener
     * views. Each reference is nulled, so this binding no longer holds the activity or its views.
     */
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call throws, since the first call clears target. The local copy lets the fields
        // be cleared after the guard.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mEtPassword = null;
        target.mDeleteAccount = null;
        target.mDeletePassword = null;
        target.mLlPasswordLayout = null;
        target.mLlCodeLayout = null;
        target.mFlPasswordLayout = null;
        target.mFlCodeLayout = null;
        target.mEtVerificationCode = null;
        target.mTvGetCodeTip = null;
        target.mCheckBox = null;

        // Listeners are removed before the references are dropped. Each view is non-null here
        // because the constructor either assigned all of them or threw.
        modifyDeleteAccountView.setOnClickListener(null);
        modifyDeleteAccountView = null;
        deletePasswordView.setOnClickListener(null);
        deletePasswordView = null;

        signInView.setOnClickListener(null);
        signInView = null;
        sinaWeiboLoginView.setOnClickListener(null);
        sinaWeiboLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        weChatLoginView.setOnClickListener(null);
        weChatLoginView = null;
        getVerificationCodeView.setOnClickListener(null);
        getVerificationCodeView = null;
        codeLoginView.setOnClickListener(null);
        codeLoginView = null;
        passwordLoginView.setOnClickListener(null);
        passwordLoginView = null;
        forgotPasswordView.setOnClickListener(null);
        forgotPasswordView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }
}
