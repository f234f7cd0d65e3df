/*
 * Drives a password-reset screen: the user enters a phone number, asks the server for a
 * verification code, then submits that code with a new password. Clicks go through onClick, which
 * validates input and calls UserApi on the IO scheduler, then shows progress and results in a
 * shared TipDialog back on the main thread. A successful code request starts a 60-second Rx
 * countdown that keeps the code button disabled, and a successful reset closes the activity.
 * Network subscriptions are collected in one CompositeDisposable and, together with the countdown,
 * disposed in onDestroy.
 */
package com.melvoza.obvabex.module.account.activity;

import app.crypto.Md5Util;
import app.util.PhoneNumberUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.baidu.mobstat.StatService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Acts as its own click listener for every clickable view wired in initViews, so a new button
 * needs both a setOnClickListener call there and a case in onClick.
 */
public class ForgotPasswordActivity extends RxAppCompatActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText verificationCodeEdit;
    private TextView codeTimeTip;
    private TextView getCodeButton;
    private LinearLayout phoneClearLayout;
    private LinearLayout passwordClearLayout;
    private LinearLayout confirmPasswordClearLayout;
    private ImageView backButton;
    private TipDialog tipDialog;
    /**
     * Holds the running countdown subscription. It is null before the first code is sent and
     * disposed once the countdown finishes, fails or the activity is destroyed, which lets
     * startCountdown tell whether one is still running.
     */
    private Disposable countdownDisposable;
    /**
     * Collects every network subscription as it starts, so onDestroy can cancel all in-flight
     * requests at once.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Last phone number used for a code request; only the code-button branch of onClick writes it.
     */
    private String phoneNumber;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    private void initViews() {
        this.getCodeButton = findViewById(R.id.refind_regBtnVCode);
        this.phoneEdit = findViewById(R.id.refind_regNickName);
        this.passwordEdit = findViewById(R.id.refind_regPassword);
        this.confirmPasswordEdit = findViewById(R.id.refind_regConfirmPassword);
        this.verificationCodeEdit = findViewById(R.id.refind_regVCode);
        this.codeTimeTip = findViewById(R.id.refind_regVCodeTimeTip);
        this.backButton = findViewById(R.id.title_btn_left);
        this.phoneClearLayout = findViewById(R.id.phone_delele);
        this.phoneClearLayout.setOnClickListener(this);
        this.passwordClearLayout = findViewById(R.id.password_delele);
        this.passwordClearLayout.setOnClickListener(this);
        this.confirmPasswordClearLayout = findViewById(R.id.password_deleles);
        this.confirmPasswordClearLayout.setOnClickListener(this);
        findViewById(R.id.complete_reset).setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.getCodeButton.setOnClickListener(this);
        // Shows the phone clear button only while the field has text. Each non-empty change
        // installs a fresh focus listener that replaces the previous one, so the button also hides
        // when the field loses focus and reappears when it regains it.
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (0 < phoneEdit.length()) {
                    phoneClearLayout.setVisibility(View.VISIBLE);
                    phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                phoneClearLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneClearLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }
                phoneClearLayout.setVisibility(View.GONE);
            }
        });
        // Same visibility rule as the phone field, applied to the password clear button.
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (0 < passwordEdit.length()) {
                    passwordClearLayout.setVisibility(View.VISIBLE);
                    passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                passwordClearLayout.setVisibility(View.VISIBLE);
                            } else {
                                passwordClearLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }
                passwordClearLayout.setVisibility(View.GONE);
            }
        });
        // Same rule again, for the confirmation field's clear button.
        this.confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (0 < confirmPasswordEdit.length()) {
                    confirmPasswordClearLayout.setVisibility(View.VISIBLE);
                    confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                confirmPasswordClearLayout.setVisibility(View.VISIBLE);
                            } else {
                                confirmPasswordClearLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }
                confirmPasswordClearLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives ticks 1 to 60 and shows the seconds left as 60 minus the tick, so tick 1 shows 59
     * and tick 59 shows 1. On tick 60 the tip is hidden, the code button is re-enabled and the
     * text is reset to show 60, ready for the next request.
     */
    private void updateCountdown(Long time) throws Exception {
        String originalTip = this.getResources().getString(R.string.reg_c_code_time_tips);
        String toDisplay = String.format(originalTip, String.valueOf(60l - time));
        if (time == 60l) {
            this.codeTimeTip.setVisibility(View.INVISIBLE);
            this.getCodeButton.setEnabled(true);
            toDisplay = String.format(originalTip, String.valueOf(60));
        }
        // The resource string is parsed as HTML, so markup in it can style the number.
        this.codeTimeTip.setText(Html.fromHtml(toDisplay));
    }

    /**
     * Restores the idle state (hidden tip, enabled button) so a timer failure does not block
     * further code requests. It then disposes the subscription so startCountdown can create a new
     * one.
     */
    private void onCountdownError(Throwable e) throws Exception {
        Timber.e(e);
        ToastHelper.showShort(this, "非常抱歉，程序计时异常");
        this.codeTimeTip.setVisibility(View.INVISIBLE);
        this.getCodeButton.setEnabled(true);
        this.countdownDisposable.dispose();
    }

    /**
     * Disposing on completion marks the subscription as finished, which is the state
     * startCountdown checks before it starts another countdown.
     */
    private void onCountdownComplete() throws Exception {
        this.countdownDisposable.dispose();
    }

    /**
     * Re-checks the phone field, since it may have changed while the code request was in flight.
     * On failure it only shows a message and leaves the button state as it was.
     */
    public void startCountdown() {
        if (phoneEdit.getText().length() <= 0) {
            tipDialog.showMessageFor("请输入手机号码后才能发送验证码", 4, 1000L);
            return;
        }
        if (!PhoneNumberUtils.isMobileNumber(phoneEdit.getText().toString())) {
            tipDialog.showMessageFor("手机号码不正确", 4, 1000L);
            return;
        }
        this.getCodeButton.setEnabled(false);
        this.codeTimeTip.setVisibility(View.VISIBLE);
        // Only one countdown runs at a time. If one is still active, the button is disabled again
        // and the existing timer keeps counting instead of restarting.
        if (this.countdownDisposable == null || this.countdownDisposable.isDisposed()) {
            // Ticks 1..60 once per second; the last tick re-enables the code button
            this.countdownDisposable = Observable.intervalRange(1l, 60l, 1l, 1l, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(time -> this.updateCountdown(time), err -> this.onCountdownError(err), () -> this.onCountdownComplete());
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a message: phone present and
     * valid, password and confirmation each at least six characters (length 5 is rejected, 6 is
     * accepted), both equal, and a non-empty code.
     */
    public void resetPassword() {
        if (phoneEdit.getText().length() <= 0) {
            tipDialog.showMessageFor("请输入手机号码", 4, 1000L);
            return;
        }
        if (!PhoneNumberUtils.isMobileNumber(phoneEdit.getText().toString())) {
            tipDialog.showMessageFor("手机号码不正确", 4, 1000L);
            return;
        }
        if (passwordEdit.getText().length() <= 5) {
            tipDialog.showMessageFor("请输入密码，长度必须大于6位数", 4, 1000L);
            return;
        }
        if (confirmPasswordEdit.getText().length() <= 5) {
            tipDialog.showMessageFor("请输入确认密码，长度必须大于6位数", 4, 1000L);
            return;
        }
        if (!TextUtils.equals(confirmPasswordEdit.getText().toString(), passwordEdit.getText().toString())) {
            tipDialog.showMessageFor("密码不一致,请重新输入", 4, 1000L);
            return;
        }
        if (verificationCodeEdit.getText().length() <= 0) {
            tipDialog.showMessageFor("请填写验证码", 4, 1000L);
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String vcode = verificationCodeEdit.getText().toString().trim();
        // The server receives the MD5 hash of the trimmed password rather than the password text.
        String md5Pwd = Md5Util.md5(password);
        tipDialog.showMessage("处理中", 1);

        // The request runs on the IO scheduler and its callbacks run on the main thread, where the
        // dialog and finish can be used.
        UserApi.resetPassword(phone, vcode, md5Pwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                requests.add(disposable);
            }

            @Override
            public void onNext(BaseResult<Boolean> baseResult) {
                if (null != baseResult) {
                    // Success needs both status 200 and a true data flag; any other response shows
                    // the server's own message.
                    if (baseResult.getCode() == 200 && baseResult.getData()) {
                        tipDialog.showMessage("修改成功", 2);
                        // The activity finishes right after the success message. onComplete then
                        // schedules the dialog's dismissal, and onDestroy also dismisses it.
                        finish();
                    } else {
                        tipDialog.showMessage(baseResult.getMessage(), 4);
                    }
                } else {
                    tipDialog.showMessage("抱歉与服务器通讯异常", 3);
                }
            }

            @Override
            public void onComplete() {
                tipDialog.dismissDelayed(1500L);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
                tipDialog.showMessage("抱歉找回密码时出现异常", 3);
                tipDialog.dismissDelayed(1500L);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops the click entirely when ClickUtils reports a fast click, so a double tap does not
        // send duplicate requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.phone_delele:
                phoneEdit.setText("");
                break;
            case R.id.password_delele:
                passwordEdit.setText("");
                break;
            case R.id.password_deleles:
                confirmPasswordEdit.setText("");
                break;
            case R.id.complete_reset:
                resetPassword();
                break;
            case R.id.refind_regBtnVCode:
                // The code button validates the phone itself before any request, so
                // startCountdown's own checks normally pass by the time it runs.
                phoneNumber = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    tipDialog.showMessageFor("请输入手机号码", 4, 1000L);
                    return;
                }
                if (!PhoneNumberUtils.isMobileNumber(phoneNumber)) {
                    tipDialog.showMessageFor("手机号码不正确", 4, 1000L);
                    return;
                }

                tipDialog.showMessage("正在发送验证码", 1);

                UserApi.sendForgotPasswordCode(phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        requests.add(disposable);
                    }

                    @Override
                    public void onNext(BaseResult<Boolean> baseResult) {
                        if (null != baseResult) {
                            if (baseResult.getCode() == 200 && baseResult.getData()) {
                                // The countdown starts only after the server confirms the code was
                                // sent, and the reset button is enabled at the same moment.
                                startCountdown();
                                ViewUtils.findView(ForgotPasswordActivity.this, R.id.complete_reset).setEnabled(true);
                                tipDialog.showMessage("发送成功", 2);
                            } else {
                                tipDialog.showMessage(baseResult.getMessage(), 4);
                            }
                        } else {
                            tipDialog.showMessage("抱歉与服务器通讯异常", 3);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Both completion and error schedule the dialog's dismissal 1.5 seconds
                        // later, so the result message stays readable.
                        tipDialog.dismissDelayed(1500L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        tipDialog.showMessage("抱歉发送验证码出现异常", 3);
                        tipDialog.dismissDelayed(1500L);
                    }
                });
                break;
            case R.id.title_btn_left:
                ForgotPasswordActivity.this.finish();
                break;
        }
    }

    //--- LIFECYCLE ---//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The dialog is created before initViews, so it exists before any click handler can use
        // it. It is set not to cancel on outside touches, which keeps progress messages on screen.
        this.tipDialog = new TipDialog(this);
        this.tipDialog.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks cannot update the dialog or views of a
        // destroyed activity.
        requests.dispose();
        this.tipDialog.dismiss();
        // Stops the timer if it is still counting, so updateCountdown is not called on a destroyed
        // activity.
        if (this.countdownDisposable != null && !this.countdownDisposable.isDisposed()) {
            this.countdownDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so StatService times how long the page is visible
        // under the same page name.
        StatService.onPageEnd(this, "找回密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "找回密码");
    }
}
