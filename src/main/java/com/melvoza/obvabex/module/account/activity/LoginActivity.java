/*
 * Runs the login screen, which offers three ways in: password login, SMS-code login and
 * third-party authorization through ThirdPartyLoginHelper. Password and code logins use the same
 * RxJava chain. A login request returning code 200 stores the token in UserSession, then a
 * user-info request is chained, and onNext parses that result into a User for onLoginSuccess2.
 * Third-party results come back through the LoginListener callbacks, and phone binding arrives as
 * an EventBus BindPhoneEvent. The progress dialog is shown and hidden only through messages to
 * LoginHandler. The shared fields codeSent, lastClickTime and loginDisposable carry state between
 * the send-code, login and teardown steps.
 */
package com.melvoza.obvabex.module.account.activity;

import app.util.GsonUtil;
import app.util.PhoneNumberUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util2.TextWatcher2;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.SystemInfo;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.java.ADMobGenSDKUtils;
import com.baidu.mobstat.StatService;
import com.worthed.R;

import app.crypto.Md5Util;

import io.reactivex.disposables.Disposable;

import config.ApiConfig;
import network.NetworkUtils;

import app.prefs.PrefsHelper;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import session.UserSession;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import schedulers.Schedulers2;

import app.share.ShareSdkPlatforms;

import app.net.api.StatApi;

import sysinfo.SystemInfoProvider;

import timber.log.Timber;

import event.BindPhoneEvent;
import event.LoginSuccessEvent;

import app.login.ThirdPartyLoginHelper;

import app.ui2.ToastUtils;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements ThirdPartyLoginHelper.LoginListener {

    public static final String TAG = LoginActivity.class.getName();
    @BindView(com.melvoza.obvabex.R.id.modify_delele)
    LinearLayout mDeleteAccount;
    @BindView(com.melvoza.obvabex.R.id.password_delele)
    LinearLayout mDeletePassword;
    @BindView(com.melvoza.obvabex.R.id.password)
    EditText mEtPassword;
    @BindView(com.melvoza.obvabex.R.id.account)
    EditText mEtAccount;
    @BindView(R.id.checkbox)
    AppCompatCheckBox mCheckBox;
    @BindView(com.melvoza.obvabex.R.id.ll_password_layout)
    LinearLayout mLlPasswordLayout;
    @BindView(com.melvoza.obvabex.R.id.fl_code_layout)
    FrameLayout mFlCodeLayout;
    @BindView(com.melvoza.obvabex.R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(com.melvoza.obvabex.R.id.fl_password_layout)
    FrameLayout mFlPasswordLayout;
    @BindView(com.melvoza.obvabex.R.id.ll_code_layout)
    LinearLayout mLlCodeLayout;
    @BindView(com.melvoza.obvabex.R.id.tv_activity_login_tip)
    TextView mTvGetCodeTip;
    /**
     * Starts at 0 and becomes 1 only after a send-code response with code 200 and data true; it is
     * never reset. loginWithCode refuses to submit while it is not 1.
     */
    private int codeSent;
    /**
     * Time of the last accepted password-login attempt in epoch milliseconds, used to drop repeats
     * within one second; -1 lets the first attempt always pass.
     */
    private long lastClickTime = -1;

    private ThirdPartyLoginHelper loginPresenter;
    private ProgressDialog progressDialog;
    private CountDownTimer countDownTimer;
    /**
     * Created in initViews. Every show or hide of progressDialog goes through it, including calls
     * made from listener callbacks.
     */
    private LoginHandler handler;
    /**
     * Holds only the most recent login subscription, whether password or code, so onDestroy can
     * dispose an in-flight request.
     */
    private Disposable loginDisposable;

    /**
     * Shows the progress dialog before starting authorization. The outcome arrives later through
     * onLoginSuccess, onLoginFailed, onLoginCancelled or onLoginPrompt, each of which hides or
     * replaces the dialog.
     */
    private void authorizeLogin(int loginType) {
        showProgressWithMessage(true, "授权中...");
        loginPresenter.startLogin(loginType);
    }

    /**
     * Must run after setContentView so the bound views exist. It creates the handler before
     * anything can call showProgress, and registers this activity as the helper's listener.
     */
    private void initViews() {
        ButterKnife.bind(this);
        handler = new LoginHandler(this);
        loginPresenter = new ThirdPartyLoginHelper();
        loginPresenter.setListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(com.melvoza.obvabex.R.string.login_progress_signing_in));

        mEtPassword.setOnEditorActionListener(this::onPasswordEditorAction);
        mEtVerificationCode.setOnEditorActionListener(this::onCodeEditorAction);

        // Shows the clear button whenever the account field has text and hides it when empty. The
        // focus listener is only installed once text has appeared, so before the first character
        // focus changes do not toggle the button.
        mEtAccount.addTextChangedListener(new TextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mEtAccount.length() > 0) {
                    mDeleteAccount.setVisibility(View.VISIBLE);
                    // Replaced on every non-empty edit. Once installed, the button also hides on
                    // losing focus and reappears on regaining it, even if the field was later
                    // emptied.
                    mEtAccount.setOnFocusChangeListener((v, hasFocus) -> showDeleteButton(v, hasFocus));
                } else {
                    mDeleteAccount.setVisibility(View.GONE);
                }
            }

            private void showDeleteButton(View view, boolean hasFocus) {
                if (hasFocus) {
                    mDeleteAccount.setVisibility(View.VISIBLE);
                } else {
                    mDeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mEtPassword.length() > 0) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                    mEtPassword.setOnFocusChangeListener((v, hasFocus) -> showDeleteButton(v, hasFocus));
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
            }

            private void showDeleteButton(View view, boolean hasFocus) {
                if (hasFocus) {
                    mDeletePassword.setVisibility(View.VISIBLE);
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The extra flag tells onLoginSuccess2 to relaunch MainV2Activity when no live instance
     * exists. CLEAR_TOP with SINGLE_TOP reuses an existing login screen instead of stacking
     * another, and NEW_TASK allows starting from a non-activity context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class)
                .putExtra("isAppWidgetLoginIntent", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * Hides the dialog shown by authorizeLogin and tells the user authorization was cancelled.
     */
    @Override
    public void onLoginCancelled() {
        showProgress(false);
        ToastUtils.showWithGravity(this, "取消授权登陆", Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Posts to the UI thread so the toast and dialog handling in showLoginError run on the main
     * thread whatever thread the helper reports from.
     */
    @Override
    public void onLoginFailed(final Throwable e) {
        runOnUiThread(() -> showLoginError(e));
    }

    @Override
    public void onLoginSuccess(User user) {
        onLoginSuccess2(user);
    }

    /**
     * The helper asks for a phone number to be bound, so the dialog is hidden and the binding
     * screen is opened. The actual bind call is made later in onBindPhoneEventMainThread.
     */
    @Override
    public void onLoginPrompt(int loginPlatformId, int prover) {
        showProgress(false);
        startActivity(BindingPhoneActivity.createIntent(LoginActivity.this, "亲！ 绑 定 您 的 手 机 号 码 可 以 提 供 更 多 贴 心 服 务 哦!", prover, false));
    }

    /**
     * Code 1 binds with the phone and code carried by the event, falling back to empty strings
     * when the phone is empty. Code 2 always binds with empty strings. Any other code is ignored.
     * Because registration happens in onStart and removal only in onDestroy, events are also
     * received while the screen is stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEventMainThread(BindPhoneEvent bindPhoneEvent) {
        switch (bindPhoneEvent.code) {
            case 1:
                showProgressWithMessage(true, "绑定中请稍后");
                String phone = bindPhoneEvent.phone;
                String verifyCode = bindPhoneEvent.verifyCode;
                if (TextUtils.isEmpty(phone)) {
                    loginPresenter.bindThirdPartyAccount("", "");
                } else {
                    loginPresenter.bindThirdPartyAccount(phone, verifyCode);
                }
                break;
            // Shows the default signing-in message because showProgress sends no text; for
            // example, obj stays null and LoginHandler falls back to the string resource.
            case 2:
                showProgress(true);
                loginPresenter.bindThirdPartyAccount("", "");
            default:
        }
    }

    /**
     * Used in flatMap after the password request. On code 200 the data field is taken as the token
     * and stored before the user-info request, so that request runs with the new session.
     * Otherwise the original result is emitted unchanged so onNext can show its message.
     */
    private static ObservableSource passwordLoginResult(BaseResult baseResult) throws Exception {
        if (baseResult.getCode() == 200) {
            UserSession.setToken((String) baseResult.getData());
            return UserApi.getUserInfo();
        }
        return Observable.just(baseResult);
    }

    /**
     * Lets the keyboard's Done action on the password field submit a password login; other actions
     * return false so the default handling still happens.
     */
    private boolean onPasswordEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            loginWithPassword();
            return true;
        }
        return false;
    }

    private boolean onCodeEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            loginWithCode();
            return true;
        }
        return false;
    }

    /**
     * Hides progress and shows the throwable's message, or a fixed fallback text when the message
     * is null or empty.
     */
    private void showLoginError(Throwable e) {
        showProgress(false);
        if (!TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showWithGravity(this, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            ToastUtils.showWithGravity(this, "未知的第三方授权", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Same branching as passwordLoginResult but applied to the SMS login chain: 200 stores the
     * token and chains user info, anything else passes through.
     */
    private static ObservableSource codeLoginResult(BaseResult baseResult) throws Exception {
        if (baseResult.getCode() == 200) {
            UserSession.setToken((String) baseResult.getData());
            return UserApi.getUserInfo();
        }
        return Observable.just(baseResult);
    }

    /**
     * A login only counts when the user and its account are both non-null; otherwise the error
     * text depends on whether the code layout is visible. On success it stores the user, asks for
     * system info and reports it asynchronously, records the login flag, sets RESULT_OK for
     * startForResult callers, posts two events and finishes.
     */
    private void onLoginSuccess2(User user) {
        if (user != null && user.getAccount() != null) {
            App.getApp().setUser(user);
            //获取系统配置
            SystemInfoProvider.fetchSystemInfo(this, new ResultCallback<String>() {
                @Override
                public void onResult(String info) {
                    StatApi.reportStat(new SystemInfo(info));
                }
            });

            // onKeyDown reads this flag to decide whether Back should send the user to the home
            // screen.
            PrefsHelper.putBoolean("had_login_already", true);
            showProgress(false);
            setResult(RESULT_OK);
            ADMobGenSDKUtils.resetAdTime(this);
            // Only set by createIntent. In that case the main screen is started when App has no
            // registered MainV2Activity or it is already finishing or destroyed.
            if (getIntent().getBooleanExtra("isAppWidgetLoginIntent", false)) {
                Activity activity = App.getApp().getActivity(MainV2Activity.class);
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    MainV2Activity.start(this);
                }
            }
            // Both a plain string event and a LoginSuccessEvent are posted, so subscribers of
            // either type are notified.
            EventBus.getDefault().post("firstLogin");
            EventBus.getDefault().post(new LoginSuccessEvent());
            finish();
        } else {
            showProgress(false);
            // Shown only when the success chain produced no user or a user without an account.
            ToastUtils.showWithGravity(this, mFlCodeLayout.getVisibility() == View.VISIBLE ? "验证码错误" : "帐号或密码不正确", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Sends what=1 to show or 0 to hide; with no obj the handler uses the default signing-in text.
     */
    private void showProgress(boolean value) {
        handler.sendEmptyMessage(value ? 1 : 0);
    }

    /**
     * Same as showProgress but carries a custom message in obj; an empty or null content still
     * falls back to the default text.
     */
    private void showProgressWithMessage(boolean value, String content) {
        Message message = new Message();
        message.what = value ? 1 : 0;
        message.obj = content;
        handler.sendMessage(message);
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks and keeps the send-code button disabled until
     * onFinish.
     */
    private void startCountDown(View codeButton) {
        mTvGetCodeTip.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                String fmt = getResources().getString(com.melvoza.obvabex.R.string.reg_c_code_time_tips);
                // The remaining time is shown in whole seconds, so l=59400 becomes "59". The
                // string resource is formatted with that value and rendered as HTML.
                String ym = String.format(fmt, l / 1000 + "");
                mTvGetCodeTip.setText(Html.fromHtml(ym));
            }

            @Override
            public void onFinish() {
                // Re-enables the button disabled in onGetVerificationCode and clears and hides the
                // countdown text.
                codeButton.setEnabled(true);
                mTvGetCodeTip.setText(null);
                mTvGetCodeTip.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Records the caller's class name so onKeyDown can vary Back behaviour; request code 200 and
     * RESULT_OK from onLoginSuccess2 form the result contract.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("className", activity.getClass().getName());
        activity.startActivityForResult(intent, 200);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @OnClick({com.melvoza.obvabex.R.id.modify_delele})
    public void onDeleteAccount(View view) {
        mEtAccount.setText("");
    }

    @OnClick({com.melvoza.obvabex.R.id.password_delele})
    public void onDeletePassword(View view) {
        mEtPassword.setText("");
    }

    /**
     * The className extra is only present when launched by startForResult. For callers
     * UserInformationActivity or VerificactionLockActivity, Back is consumed and the screen stays.
     * For MainV2Activity, any other caller or no caller, a previously logged-in user is sent to
     * the home screen before default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String className = getIntent().getStringExtra("className");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(className) && className.equals(MainV2Activity.class.getName())) {
                if (PrefsHelper.getBooleanOr("had_login_already", false)) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                }
            } else if (!TextUtils.isEmpty(className) && className.equals(UserInformationActivity.class.getName())) {
                // Returning true here skips super.onKeyDown, so Back does nothing.
                return true;
            } else if (TextUtils.equals(className, VerificactionLockActivity.class.getName())) {
                // TextUtils.equals tolerates a null className, unlike the equals calls in the
                // branches above.
                return true;
            } else {
                if (PrefsHelper.getBooleanOr("had_login_already", false)) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                }
            }
        }
        // Reached for every key other than a consumed Back, so Back still goes through the default
        // handling after the home intent.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from the sign-in button and from the keyboard Done action. It validates, hashes the
     * password, sends the login and lets passwordLoginResult chain the user-info request.
     */
    public void loginWithPassword() {
        long nowTime = System.currentTimeMillis();
        // Debounce: with lastClickTime=5000, a call at 5600 is dropped because 600 is not greater
        // than 1000, and lastClickTime is not updated, so a call at 6100 goes through.
        if (nowTime - lastClickTime > 1000) {
            lastClickTime = nowTime;
            // Reset errors.
            mEtAccount.setError(null);
            mEtPassword.setError(null);

            // Store values at the time of the login attempt.
            String account = mEtAccount.getText().toString();
            String password = mEtPassword.getText().toString();

            boolean cancel = false;
            View focusView = null;

            // Check for a valid password.
            if (TextUtils.isEmpty(password)) {
                mEtPassword.setError(getString(com.melvoza.obvabex.R.string.error_field_required));
                focusView = mEtPassword;
                cancel = true;
            } else if (password.length() < 5) {
                // Passwords shorter than 5 characters are rejected; for example "abcd" fails and
                // "abcde" passes.
                mEtPassword.setError(getString(com.melvoza.obvabex.R.string.error_invalid_password));
                focusView = mEtPassword;
                cancel = true;
            }

            // Check that an account was entered.
            if (TextUtils.isEmpty(account)) {
                // Checked after the password, so when both fields are invalid focus ends on the
                // account field.
                mEtAccount.setError(getString(com.melvoza.obvabex.R.string.error_field_required));
                focusView = mEtAccount;
                cancel = true;
            }

            // Either cancel is false or focusView was set in the same branch, so requestFocus
            // always has a view.
            if (cancel) {
                // There was an error; don't attempt login and focus the first
                // form field with an error.
                focusView.requestFocus();
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                // Show a progress spinner, and kick off a background task to
                // perform the user login attempt.
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                showProgress(true);

                User user = new User();
                // The account is sent as a mobile number, an email or a plain account name, tested
                // in that order, so a value matching both phone and email rules is treated as a
                // phone number.
                if (PhoneNumberUtils.isMobileNumber(account)) {
                    user.setMobile(account);
                } else if (PhoneNumberUtils.isEmailAddress(account)) {
                    user.setMail(account);
                } else {
                    user.setAccount(account);
                }

                // Only the MD5 hash of the password is placed in the request.
                user.setPsw(Md5Util.md5(password));

                // The network call and token handling run on the IO scheduler and the callbacks on
                // the main thread, so the toasts and onLoginSuccess2 can touch views.
                UserApi.loginUser(user).flatMap(LoginActivity::passwordLoginResult).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag(TAG).e(e);
                        if (e instanceof SocketTimeoutException) {
                            ToastUtils.showWithGravity(LoginActivity.this, "抱歉登陆超时", Toast.LENGTH_LONG, Gravity.CENTER);
                            showProgress(false);
                        } else {
                            ToastUtils.showWithGravity(LoginActivity.this, "抱歉登陆过程中出现了未知错误", Toast.LENGTH_LONG, Gravity.CENTER);
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onNext(BaseResult<String> baseResult) {
                        // A 200 here is the user-info response whose data is user JSON; a non-200
                        // is either a failed login passed through or a failed user-info call, and
                        // its message is shown.
                        if (baseResult.getCode() == 200) {
                            User user = GsonUtil.fromJsonClass(baseResult.getData(), User.class);
                            onLoginSuccess2(user);
                            ToastUtils.showWithGravity(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            ToastUtils.showWithGravity(LoginActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG, Gravity.CENTER);
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loginDisposable = d;
                    }
                });
            } else {
                showProgress(false);
                ToastUtils.showWithGravity(this, "请检查网络后再试", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Every login is blocked until the agreement checkbox is ticked. The visible layout then
     * decides between code and password login.
     */
    @OnClick({com.melvoza.obvabex.R.id.sign_in})
    public void onSignIn(View view) {
        if (!mCheckBox.isChecked()) {
            ToastUtils.showLong(this, "请阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        // mLlCodeLayout visibility is set only by onCodeLogin and onPasswordLogin, so it reflects
        // the last chosen mode.
        if (mLlCodeLayout.getVisibility() == View.VISIBLE) {
            loginWithCode();
        } else {
            loginWithPassword();
        }
    }

    /**
     * Checks run in this order and stop at the first failure: an account is present, it is a
     * mobile number, a code is present, the code has exactly 4 characters, a code was sent, and
     * the network is available. Only then is the SMS login sent.
     */
    private void loginWithCode() {
        // firstNonNull guards against a null Editable before trimming.
        String account = ObjectUtils.firstNonNull(mEtAccount.getText(), "").toString().trim();
        String verificationCode = ObjectUtils.firstNonNull(mEtVerificationCode.getText(), "").toString().trim();
        if (TextUtils.isEmpty(account)) {
            mEtAccount.setError("请输入手机号码");
            mEtAccount.requestFocus();
            return;
        } else if (!PhoneNumberUtils.isMobileNumber(account)) {
            mEtAccount.setError("请填写正确的手机号码");
            mEtAccount.requestFocus();
            return;
        } else if (verificationCode.length() == 0) {
            mEtVerificationCode.setError("请先输入验证码");
            mEtVerificationCode.requestFocus();
            return;
        } else if (verificationCode.length() != 4) {
            // Any length other than 4 is rejected, for example "123" or "12345".
            mEtVerificationCode.setError("请输入正确验证码");
            mEtVerificationCode.requestFocus();
            return;
        } else if (codeSent != 1) {
            // Prevents submitting a code before a successful send-code response set codeSent.
            mEtVerificationCode.setError("您还没有获取验证码");
            mEtVerificationCode.requestFocus();
            return;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showWithGravity(this, "请检查网络后再试", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (getCurrentFocus() != null) {
            // Hides the keyboard so the progress dialog and result toast are not covered.
            InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        showProgress(true);
        // Uses the same threading and result handling as the password chain, with codeLoginResult
        // deciding whether to fetch user info.
        UserApi.smsLogin(account, verificationCode).flatMap(LoginActivity::codeLoginResult).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<String>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.tag(TAG).e(e);
                if (e instanceof SocketTimeoutException) {
                    ToastUtils.showWithGravity(LoginActivity.this, "抱歉登陆超时", Toast.LENGTH_LONG, Gravity.CENTER);
                    showProgress(false);
                } else {
                    ToastUtils.showWithGravity(LoginActivity.this, "抱歉登陆过程中出现了未知错误", Toast.LENGTH_LONG, Gravity.CENTER);
                    showProgress(false);
                }
            }

            @Override
            public void onNext(BaseResult<String> baseResult) {
                if (baseResult.getCode() == 200) {
                    User user = GsonUtil.fromJsonClass(baseResult.getData(), User.class);
                    onLoginSuccess2(user);
                    ToastUtils.showWithGravity(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    ToastUtils.showWithGravity(LoginActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG, Gravity.CENTER);
                    showProgress(false);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                loginDisposable = d;
            }
        });
    }

    /**
     * Like the other third-party buttons, it requires the agreement checkbox and then passes a
     * fixed login type to authorizeLogin.
     */
    @OnClick({com.melvoza.obvabex.R.id.wechat_login_button})
    public void onWeChatLogin(View view) {
        if (!mCheckBox.isChecked()) {
            ToastUtils.showLong(this, "请阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        authorizeLogin(2);
    }

    @OnClick({com.melvoza.obvabex.R.id.sina_weibo_login})
    public void onSinaWeiboLogin(View view) {
        if (!mCheckBox.isChecked()) {
            ToastUtils.showLong(this, "请阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        authorizeLogin(3);
    }

    @OnClick({com.melvoza.obvabex.R.id.qq_login_button})
    public void onQqLogin(View view) {
        if (!mCheckBox.isChecked()) {
            ToastUtils.showLong(this, "请阅读并同意《用户协议》和《隐私政策》");

            return;
        }
        authorizeLogin(1);
    }

    /**
     * Validates the phone number and network, then disables the button so only one request is in
     * flight. A confirmed send starts the 60 second countdown; every other outcome re-enables the
     * button at once.
     */
    @OnClick({com.melvoza.obvabex.R.id.get_verification_code})
    public void onGetVerificationCode(View view) {
        if (!mCheckBox.isChecked()) {
            ToastUtils.showLong(this, "请阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        String account = ObjectUtils.firstNonNull(mEtAccount.getText(), "").toString().trim();
        if (TextUtils.isEmpty(account)) {
            mEtAccount.setError("请输入手机号码");
            mEtAccount.requestFocus();
            return;
        } else if (!PhoneNumberUtils.isMobileNumber(account)) {
            mEtAccount.setError("请填写正确的手机号码");
            mEtAccount.requestFocus();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(this, "抱歉！请联网后再试", Toast.LENGTH_SHORT);
            return;
        }
        // Disabled before the request. Re-enabled in onError, on any non-confirmed result, or by
        // the countdown's onFinish.
        view.setEnabled(false);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在发送验证码...");
        dialog.show();
        // Uses its own dialog rather than progressDialog, dismissed in both onNext and onError.
        UserApi.sendSmsLoginCode(account).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showText(LoginActivity.this, "抱歉！发送验证码时出现异常", Toast.LENGTH_SHORT);
                view.setEnabled(true);
                dialog.dismiss();
            }

            @Override
            public void onNext(BaseResult<Boolean> booleanBaseResult) {
                String msg;
                if (booleanBaseResult != null) {
                    if (booleanBaseResult.getCode() == 200) {
                        if (booleanBaseResult.getData()) {
                            // Only a 200 response whose data is true counts as sent; a 200 with
                            // false shows the server message and allows another try.
                            codeSent = 1;
                            msg = booleanBaseResult.getMsg();
                            startCountDown(view);
                        } else {
                            msg = booleanBaseResult.getMsg();
                            view.setEnabled(true);
                        }
                    } else {
                        msg = booleanBaseResult.getMsg();
                        view.setEnabled(true);
                    }
                } else {
                    view.setEnabled(true);
                    msg = "获取验证码失败,请稍后再试 !";
                }
                ToastUtils.showWithGravity(LoginActivity.this, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
                dialog.dismiss();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Switches every code-mode container to its password counterpart; onSignIn and onLoginSuccess2
     * read this visibility to choose the path and the error text.
     */
    @OnClick({com.melvoza.obvabex.R.id.password_login})
    public void onPasswordLogin(View view) {
        mFlCodeLayout.setVisibility(View.GONE);
        mFlPasswordLayout.setVisibility(View.VISIBLE);
        mLlCodeLayout.setVisibility(View.GONE);
        mLlPasswordLayout.setVisibility(View.VISIBLE);
        mTvGetCodeTip.setVisibility(View.GONE);
    }

    /**
     * Shows the code inputs and the countdown tip, which stays empty until a countdown is running.
     */
    @OnClick({com.melvoza.obvabex.R.id.code_login})
    public void onCodeLogin(View view) {
        mFlCodeLayout.setVisibility(View.VISIBLE);
        mFlPasswordLayout.setVisibility(View.GONE);
        mLlCodeLayout.setVisibility(View.VISIBLE);
        mLlPasswordLayout.setVisibility(View.GONE);
        mTvGetCodeTip.setVisibility(View.VISIBLE);
    }

    @OnClick({com.melvoza.obvabex.R.id.forgot_password})
    public void onForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick({com.melvoza.obvabex.R.id.privacy_policy})
    public void onPrivacyPolicy(View view) {
        WebViewActivity.start(this, "隐私政策", ApiConfig.PRIVACY_POLICY_URL);
    }

    @OnClick({com.melvoza.obvabex.R.id.tv_activity_login_xieyi})
    public void onUserAgreement(View view) {
        WebViewActivity.start(this, "用户协议", ApiConfig.USER_AGREEMENT_URL);
    }

    /**
     * ShareSdkPlatforms is initialized before initViews creates the third-party login helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melvoza.obvabex.R.layout.activity_login);
        ButterKnife.bind(this);
        ShareSdkPlatforms.initialize(this);
        initViews();
    }

    /**
     * Releases everything that could call back into a destroyed activity: the dialog, pending
     * handler messages, the countdown timer, the current login subscription and the EventBus
     * registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // Nulled so a LoginHandler message still being handled skips the dialog instead of showing
        // it.
        progressDialog = null;
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "账号登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "账号登录");
    }

    /**
     * Registration is guarded because onStart runs again after every stop while the subscription
     * lasts until onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Static, holding the activity through a WeakReference, so queued progress messages do not
     * keep a destroyed activity alive.
     */
    private static final class LoginHandler extends Handler {
        WeakReference<LoginActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.progressDialog != null) {
                    // what=1 shows the dialog with obj as text, or the default text when obj is
                    // null or empty; any other what hides it.
                    if (msg.what == 1) {
                        String content = (String) msg.obj;
                        if (!TextUtils.isEmpty(content)) {
                            activity.progressDialog.setMessage(content);
                        } else {
                            activity.progressDialog.setMessage(activity.getResources().getString(com.melvoza.obvabex.R.string.login_progress_signing_in));
                        }
                        activity.progressDialog.show();
                    } else {
                        // hide() keeps the dialog instance so later show() calls reuse it.
                        activity.progressDialog.hide();
                    }
                }
            }
        }

        /**
         * Private, created only from initViews.
         */
        private LoginHandler(LoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
