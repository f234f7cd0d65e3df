/*
 * Screen for changing the password with a verification code. It sends a code, runs a 60-second
 * resend countdown, checks the inputs, and submits an MD5 hash of the new password. Network calls
 * run on the io scheduler and report back on the main thread through a shared `TipDialog`. Their
 * disposables go into `requests`, and the countdown has its own `timerSubscription`; both are
 * disposed in `onDestroy`. `onCreate` must build `binding` and `tipDialog` before `bindListeners`,
 * because every handler uses them.
 */
package com.melvoza.obvabex.module.account.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;

import app.util2.TextWatcher2;

import network.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import schedulers.Schedulers2;

import app.binding.UpdatePwdBinding;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import app.ui2.ToastUtils;

import session.UserSession;

import app.crypto.Md5Util;

public class UpdatePasswordActivity extends AppCompatActivity {
    private UpdatePwdBinding binding;
    /**
     * 定时关闭提示
     */
    private TipDialog tipDialog;
    /**
     * Holds the running countdown; null or disposed means no countdown is active, and only then
     * does `startCountdown` create a new one.
     */
    private Disposable timerSubscription;
    /**
     * Collects every request subscription so `onDestroy` can cancel callbacks that would otherwise
     * reach a destroyed activity.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    private void updatePassword() {
        // Repeated taps in quick succession are dropped here, so only one update request is sent.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String code = binding.codeEdit.getText().toString();
        String newPassword = binding.newPasswordEdit.getText().toString();
        String confirmPassword = binding.confirmPasswordEdit.getText().toString();
        if (validateInputs(code, newPassword, confirmPassword)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                tipDialog.showMessage("修改中", 1);
                // Only the MD5 hash of the new password is sent, together with the raw code.
                UserApi.updatePasswordByCode(code, Md5Util.md5(newPassword))
                        .subscribeOn(Schedulers2.io())
                        .observeOn(Schedulers2.mainThread())
                        .subscribe(new Observer<BaseResult<String>>() {
                            @Override
                            public void onNext(BaseResult<String> result) {
                                if (result != null) {
                                    if (result.getCode() == 200) {
                                        // On code 200 the returned data is stored as the session
                                        // token. The dismiss listener then closes the screen once
                                        // `onComplete` dismisses the dialog 2 seconds later.
                                        UserSession.saveToken(result.getData());
                                        tipDialog.showMessage("修改成功", 2);
                                        tipDialog.setOnDismissListener((DialogInterface dialog) -> finish());
                                    } else {
                                        tipDialog.showMessage(result.getMessage(), 4);
                                    }
                                } else {
                                    tipDialog.showMessage("抱歉与服务器通讯异常", 3);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e(e);
                                tipDialog.showMessage("抱歉更新密码时出现异常", 3);
                                // `onError` and `onComplete` are mutually exclusive, so each path
                                // schedules its own delayed dismissal.
                                tipDialog.dismissDelayed(2000L);
                            }

                            @Override
                            public void onComplete() {
                                tipDialog.dismissDelayed(2000L);
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                requests.add(disposable);
                            }
                        });
            } else {
                // When offline, no request is made, and the message is shown for 1500 ms.
                tipDialog.showMessageFor("请联网后再试", 4, 1500L);
            }
        }
    }

    private void bindListeners() {
        binding.clearNewPasswordLayout.setOnClickListener(this::clearNewPassword);
        binding.clearConfirmPasswordLayout.setOnClickListener(this::clearConfirmPassword);
        binding.newPasswordEdit.addTextChangedListener(new TextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (binding.newPasswordEdit.length() > 0) {
                    binding.clearNewPasswordLayout.setVisibility(View.VISIBLE);
                    // The focus listener is only installed once the field has had text, and each
                    // call replaces any earlier one. After that, moving focus shows or hides the
                    // clear button.
                    binding.newPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            binding.clearNewPasswordLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.clearNewPasswordLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Emptying the field hides the clear button at once, whatever the focus.
                    binding.clearNewPasswordLayout.setVisibility(View.GONE);
                }
            }
        });
        binding.confirmPasswordEdit.addTextChangedListener(new TextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (binding.confirmPasswordEdit.length() > 0) {
                    binding.clearConfirmPasswordLayout.setVisibility(View.VISIBLE);
                    binding.confirmPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            binding.clearConfirmPasswordLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.clearConfirmPasswordLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    binding.clearConfirmPasswordLayout.setVisibility(View.GONE);
                }
            }
        });
        binding.confirmButton.setOnClickListener(this::onSubmitClick);
        binding.sendCodeButton.setOnClickListener(this::onSendCodeClick);
    }

    private void clearNewPassword(View v) {
        binding.newPasswordEdit.setText("");
    }

    private void clearConfirmPassword(View v) {
        binding.confirmPasswordEdit.setText("");
    }

    private void onSubmitClick(View view) {
        updatePassword();

    }

    private void onSendCodeClick(View view) {
        tipDialog.showMessage("正在发送验证码", 1);
        UserApi.sendPhoneCode().subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread())
                .subscribe(new Observer<BaseResult<Boolean>>() {
                    @Override
                    public void onNext(BaseResult<Boolean> result) {
                        if (result != null) {
                            // The countdown starts only when the server reports code 200 and the
                            // data is true. Any other code shows the server's message and leaves
                            // the send button enabled.
                            if (result.getCode() == 200 && result.getData()) {
                                startCountdown();
                                tipDialog.showMessage("发送成功", 2);
                            } else {
                                tipDialog.showMessage(result.getMessage(), 4);
                            }
                        } else {
                            tipDialog.showMessage("抱歉与服务器通讯异常", 3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        tipDialog.showMessage("抱歉发送验证码出现异常", 3);
                        // As in `updatePassword`, the error path and the completion path each
                        // schedule the dismissal.
                        tipDialog.dismissDelayed(1500L);
                    }

                    @Override
                    public void onComplete() {
                        tipDialog.dismissDelayed(1500L);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        requests.add(disposable);
                    }
                });
    }

    /**
     * `second` runs from 1 to 60, and the tip shows the seconds left. For example, `second` 15
     * formats "45".
     */
    private void updateCountdown(Long second) throws Exception {
        int totalSecond = 60;
        String timeStr = getResources().getString(R.string.reg_c_code_time_tips);
        String timeTips = String.format(timeStr,
                String.valueOf(totalSecond - second));

        // At the final tick the tip is hidden and sending is re-enabled. The text is reset to the
        // full 60, so it reads correctly when the countdown is shown again.
        if (second == totalSecond) {
            binding.codeTimeTip.setVisibility(View.INVISIBLE);
            binding.sendCodeButton.setEnabled(true);

            timeTips = String.format(timeStr, String.valueOf(totalSecond));
        }

        binding.codeTimeTip.setText(Html.fromHtml(timeTips));
    }

    private void onCountdownError(Throwable throwable) throws Exception {
        Timber.e(throwable);
        ToastUtils.showShort(this, "非常抱歉，程序计时异常");
        binding.codeTimeTip.setVisibility(View.INVISIBLE);
        binding.sendCodeButton.setEnabled(true);
        // The timer is disposed so `startCountdown` sees it as finished and can start a fresh one.
        timerSubscription.dispose();
    }

    private void onCountdownComplete() throws Exception {
        // Disposing on completion makes `isDisposed` true, which allows the next send to restart
        // the countdown.
        timerSubscription.dispose();
    }

    private void startCountdown() {

        // The button is disabled before the check below, so it stays disabled even when a
        // countdown is already running.
        binding.sendCodeButton.setEnabled(false);
        binding.codeTimeTip.setVisibility(View.VISIBLE);

        if (timerSubscription == null || timerSubscription.isDisposed()) {
            int totalSecond = 60;
            // emits 1..60, one value per second
            timerSubscription = Observable.intervalRange(1L, totalSecond, 1L, 1L, TimeUnit.SECONDS)
                    .observeOn(Schedulers2.mainThread())
                    .subscribe(this::updateCountdown, this::onCountdownError,
                            this::onCountdownComplete);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty code, then either
     * password shorter than 6 characters, then the two passwords differing. For example, "abc12"
     * fails the length check before equality is compared.
     */
    protected boolean validateInputs(String code, String firstPassword, String secondPassword) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(this, "请输入验证码", Toast.LENGTH_SHORT);
            return false;
        }
        if (firstPassword.length() < 6 || secondPassword.length() < 6) {
            ToastUtils.showText(this, "密码长度必须大于六位", Toast.LENGTH_SHORT);
            return false;
        }
        if (!firstPassword.equals(secondPassword)) {
            ToastUtils.showText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view binding is inflated and set as the content before anything touches its views.
        binding = UpdatePwdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // The dialog is created once and reused by every request. Touching outside it cannot close
        // it, so messages stay up until dismissed in code.
        tipDialog = TipDialog.create(this);
        tipDialog.setCanceledOnTouchOutside(false);

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are disposed so no late emission updates the views or the dialog after destruction.
        requests.dispose();
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button enabled in `onCreate` simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one used in `onResume`, so each start and end of the page
        // view pair up.
        StatService.onPageEnd(this, "修改密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "修改密码");
    }
}
