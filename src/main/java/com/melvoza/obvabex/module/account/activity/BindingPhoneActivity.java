/*
 * Lets the user bind a phone number and set a password. The verify button calls requestVerifyCode,
 * which checks the network and the number, asks UserApi to send a code and then runs a 60-second
 * countdown on the button. The finish button calls submitBinding, which validates every field and
 * then, depending on the intent extras, either binds the phone with the MD5 of the password or
 * only verifies the code. Both paths post a BindPhoneEvent on EventBus after the tip dialog is
 * dismissed, then close the page, and the cancel link posts a cancel event. Request subscriptions
 * and the countdown are disposed in onDestroy.
 */
package com.melvoza.obvabex.module.account.activity;

import app.util.PhoneNumberUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import network.NetworkUtils;

import schedulers.Schedulers2;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import event.BindPhoneEvent;

import app.ui2.ToastUtils;

import app.crypto.Md5Util;

/**
 * 绑定手机页面
 */
public class BindingPhoneActivity extends AppCompatActivity implements View.OnClickListener
{

	private EditText phoneInput;// 手机号码
	private TextView verifyInput;// 输入的验证码
	private EditText newPasswordInput;// 新密码输入框
	private EditText newPassword2Input;// 重复新密码输入框
	private LinearLayout phoneClearBtn;// 清空手机号码按钮
	private LinearLayout newPasswordClearBtn;// 清空密码按钮
	private LinearLayout newPassword2ClearBtn;// 清除二次输入密码按钮
	private TextView verifyButton;// 发送验证码按钮
	private TextView finishButton;// 完成按钮
	// 手机号码
	private String phone;
	/**
	 * Countdown subscription on the verify button. It is kept apart from requestDisposables so the
	 * code can check whether a countdown is still running before starting one.
	 */
	private Disposable countdownDisposable;
	/**
	 * Set from the userInformationGotoBind extra. Together with bindType == 1 it makes
	 * submitBinding send the full bind request.
	 */
	private boolean fromUserInfo;
	/**
	 * Set from the type extra, 0 when absent. The value 1 also shows the cancel-binding link.
	 */
	private int bindType;

	/**
	 * One dialog shows progress and results for every request. It is created in onCreate before
	 * initViews.
	 */
	private TipDialog tipDialog;

	/**
	 * Collects each request subscription so onDestroy can cut them off, and no callback then
	 * reaches the views of a destroyed activity.
	 */
	private final CompositeDisposable requestDisposables = new CompositeDisposable();

	/**
	 * 发送验证码
	 */
	private void requestVerifyCode()
	{
		if (!NetworkUtils.isNetworkAvailable(this))// 如果网络不可用
		{
			ToastUtils.showWithGravity(this, "当前网络不可用请检查网络设置",
					Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}

		// Kept in the field because onBindSuccess later posts this value; submitBinding reads it
		// again from the input.
		phone = phoneInput.getText().toString();
		if(TextUtils.isEmpty(phone))
		{
			ToastUtils.showWithGravity(this, "请填写手机号码", Toast.LENGTH_SHORT,
					Gravity.CENTER);
			return;
		}
		if(!PhoneNumberUtils.isValid(phone))
		{
			ToastUtils.showWithGravity(this, "请填写正确的手机号码", Toast.LENGTH_SHORT,
					Gravity.CENTER);
			return;
		}
		// Each branch of the observer below replaces this progress message with a result message.
		tipDialog.showMessage("处理中", 1);
		UserApi.sendBindMobileCode(phone)
				.subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread())
				.subscribe(new Observer<BaseResult<Boolean>>() {
					@Override
					public void onSubscribe(Disposable d)
					{
						requestDisposables.add(d);
					}

					@Override
					public void onNext(BaseResult<Boolean> baseResult)
					{
						// The code counts as sent only when the reply code is 200 and data is
						// true. Any other reply shows the server's message and re-enables the
						// button for a retry.
						if (baseResult != null)
						{
							if (baseResult.getCode() == 200
									&& baseResult.getData())
							{
								tipDialog.showMessageFor(baseResult.getMessage(),
										2, 2000L);
								verifyButton.setEnabled(false);
								// 倒计时
								if (countdownDisposable == null
										|| countdownDisposable.isDisposed())
								{
									// Emits 1 to 60, one value per second after a one-second
									// delay. The label therefore counts 59s down to 1s, and the
									// button resets on 60. The null-or-disposed check above keeps
									// a second success from starting a parallel timer.
									countdownDisposable = Observable.intervalRange(1L, 60L,
											1L, 1L, TimeUnit.SECONDS)
											.subscribeOn(Schedulers2
													.io()).observeOn(Schedulers2.mainThread())
											.subscribe(this::onCountdownTick,
													this::onCountdownError,
													this::onCountdownComplete);
								}
							}
							else
							{
								tipDialog.showMessageFor(baseResult.getMessage(),
										4, 2000L);
								verifyButton.setEnabled(true);
							}
						}
						else
						{
							verifyButton.setEnabled(true);
							tipDialog.showMessageFor("抱歉与服务器通讯异常",
									3, 2000L);
						}
					}

					@Override
					public void onError(Throwable e)
					{
						// A failed request re-enables the button so the user can ask again without
						// waiting for a countdown.
						Timber.e(e);
						verifyButton.setEnabled(true);
						tipDialog.showMessageFor("发送验证码时出现异常", 3,
								2500L);
					}

					@Override
					public void onComplete()
					{

					}

					private void onCountdownTick(Long second)
							throws Exception
					{
						// Example: the first tick is 1 and shows "59s"; the sixtieth tick is 60,
						// which restores the label, colour and enabled state.
						if (second == 60)
						{
							verifyButton.setEnabled(true);
							verifyButton.setText("获取验证码");
							verifyButton.setTextColor(getResources()
									.getColor(R.color.color_7cb3f1));
						}
						else
						{
							verifyButton.setText(
									String.format("%ss", 60 - second));
							verifyButton.setTextColor(getResources()
									.getColor(R.color.color_919191));
						}
					}

					@SuppressWarnings("all")
					private void onCountdownError(Throwable throwable)
							throws Exception
					{
						Timber.e(throwable);
						verifyButton.setEnabled(true);
						// Disposing here lets the null-or-disposed check start a fresh countdown
						// on the next successful request.
						countdownDisposable.dispose();
					}

					@SuppressWarnings("all")
					private void onCountdownComplete() throws Exception
					{
						// Marks the finished countdown as disposed so a later request may start a
						// new one.
						countdownDisposable.dispose();
					}
				});
	}

	/**
	 * 提交绑定
	 */
	private void submitBinding()
	{
		phone = phoneInput.getText().toString();
		String verify = verifyInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString().trim();
		String newPassword2 = newPassword2Input.getText().toString().trim();
		// Computed before validation. The requests and the BindPhoneEvent below use only this
		// hash, not the plain password.
		String encodeNewPassword = Md5Util.md5(newPassword);

		// Checks run in order and stop at the first failure, each with its own toast. The network
		// check comes only after every field has passed.
		if(TextUtils.isEmpty(phone))
		{
			ToastHelper.showWithGravity(this, "请输入手机号码", Toast.LENGTH_SHORT,
					Gravity.CENTER, 0, 0);
			return;
		}
		if(!PhoneNumberUtils.isValid(phone))
		{
			ToastHelper.showWithGravity(this, "请填写正确的手机号码",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			return;
		}
		if(TextUtils.isEmpty(verify))
		{
			ToastHelper.showWithGravity(this, "请填写验证码", Toast.LENGTH_SHORT,
					Gravity.CENTER, 0, 0);
			return;
		}
		// Both entries are trimmed first, and each needs at least 6 characters; for example
		// "abc12" is rejected.
		if(newPassword.length() < 6
				|| newPassword2.length() < 6)
		{
			ToastHelper.showWithGravity(this, "密码长度必须大于六位",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			return;
		}
		if(!newPassword.equals(newPassword2))
		{
			ToastHelper.showWithGravity(this, "两次新密码输入不一致",
					Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
			return;
		}
		if(!NetworkUtils.isNetworkAvailable(this))
		{
			ToastUtils.showWithGravity(this, "当前网络不可用请检查网络设置",
					Toast.LENGTH_LONG, Gravity.CENTER);
			return;
		}
		tipDialog.showMessage("请稍后", 1);


		// The full binding, which sends the hashed password, is used only when type is 1 and the
		// page was opened from user information. Every other case only verifies the code.
		if (bindType == 1 && fromUserInfo)
		{
			UserApi.bindMobilePhone(phone, encodeNewPassword, verify)
					.subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread())
					.subscribe(new Observer<BaseResult<Boolean>>() {
						@Override
						public void onSubscribe(Disposable d)
						{
							requestDisposables.add(d);
						}

						@Override
						public void onNext(BaseResult<Boolean> baseResult)
						{
							if (baseResult != null)
							{
								if (baseResult.getCode() == 200
										&& baseResult.getData())
								{
									tipDialog.showMessageFor(baseResult.getMessage(),
											2, 2000L);
									// The event and finish wait until the dialog is dismissed, so
									// the user sees the success message before the page closes.
									tipDialog.setOnDismissListener
											(dialog -> onBindSuccess(
													encodeNewPassword,
													dialog));
								}
								else
									tipDialog.showMessageFor(baseResult.getMessage(),
											4, 2000L);
							}
							else
								tipDialog.showMessageFor("抱歉与服务器通讯异常",
										3, 2000L);
						}

						@Override
						public void onError(Throwable e)
						{
							// Timeouts get their own message; other errors are logged under this
							// class's tag.
							if (e instanceof SocketTimeoutException)
							{
								tipDialog.showMessageFor("与服务器通讯超时",
										3, 2500L);
							}
							else
							{
								Timber.tag("BindingPhoneActivity").e(e);
								tipDialog.showMessageFor("抱歉绑定手机号码时出现异常",
										3, 2500L);
							}
						}

						@Override
						public void onComplete()
						{

						}

						private void onBindSuccess(String encodeNewPassword,
												   DialogInterface dialog)
						{// 已经绑定了手机号码
							// Type 1 carries the bound phone and the password hash to subscribers.
							// The cancel link posts type 2 instead.
							EventBus.getDefault().post(
									new BindPhoneEvent
											(phone,
													encodeNewPassword,
													1));
							finish();
						}
					});

			// Returns so the verify-only request below is not sent as well.
			return;
		}

		// Code-only path: the password is not sent here, yet on success the same type 1 event
		// still carries its hash.
		UserApi.verifyBindMobileCode(phone, verify)
				.subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread())
				.subscribe(new Observer<BaseResult<Boolean>>() {
					@Override
					public void onSubscribe(Disposable d)
					{
						requestDisposables.add(d);
					}

					@Override
					public void onNext(BaseResult<Boolean> baseResult)
					{
						if (baseResult != null)
						{
							if (baseResult.getCode() == 200
									&& baseResult.getData())
							{
								tipDialog.showMessageFor(baseResult.getMessage(),
										2, 2000L);
								tipDialog.setOnDismissListener
										(dialog -> onBindSuccess(
												encodeNewPassword,
												dialog));
							}
							else
								tipDialog.showMessageFor(baseResult.getMessage(),
										4, 2000L);
						}
						else
							tipDialog.showMessageFor("抱歉与服务器通讯异常",
									3, 2000L);
					}

					@Override
					public void onError(Throwable e)
					{
						Timber.e(e);
						tipDialog.showMessageFor("抱歉绑定手机号码时出现异常",
								3, 2500L);
					}

					@Override
					public void onComplete()
					{

					}

					private void onBindSuccess(String encodeNewPassword,
											   DialogInterface dialog)
					{
						EventBus.getDefault().post(
								new BindPhoneEvent
										(phone,
												encodeNewPassword,
												1));
						finish();
					}
				});
	}


	/**
	 * Finds views, wires listeners and reads the intent extras. It must run after setContentView,
	 * as it does in onCreate.
	 */
	private void initViews()
	{
		verifyInput = findViewById(R.id.person_reg_verify_code);
		verifyButton = findViewById(R.id.person_reg_btn_verify_code);
		phoneInput = findViewById(R.id.person_reg_phone);
		newPasswordInput = findViewById(R.id.new_pwd);
		newPassword2Input = findViewById(R.id.new_pwd2);
		phoneClearBtn = findViewById(R.id.person_phone_delele);
		newPasswordClearBtn = findViewById(R.id.new_password_delele);
		newPassword2ClearBtn = findViewById(R.id.new_password_delele2);
		finishButton = findViewById(R.id.person_finish);

		phoneClearBtn.setOnClickListener(this);
		newPasswordClearBtn.setOnClickListener(this);
		newPassword2ClearBtn.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Shows the clear button while the field has text. The focus listener, set again
				// on each change, hides the button when focus leaves and shows it when focus
				// returns.
				if (phoneInput.length() > 0)
				{
					phoneClearBtn.setVisibility(View.VISIBLE);

					phoneInput.setOnFocusChangeListener((v, hasFocus)
							-> onPhoneFocusChange(v, hasFocus));//非空时设置焦点变化监听，根据变化设置一键清除按钮的显示
				}
				else
				{
					//为空时隐藏一键清除按钮
					phoneClearBtn.setVisibility(View.GONE);
				}
			}

			@SuppressWarnings("all")
			private void onPhoneFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					phoneClearBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					phoneClearBtn.setVisibility(View.GONE);
				}
			}
		});
		newPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Same clear-button rule as the phone field, applied to the first password.
				if (newPasswordInput.length() > 0)
				{
					newPasswordClearBtn.setVisibility(View.VISIBLE);
					newPasswordInput.setOnFocusChangeListener(
							new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v,
														  boolean hasFocus)
								{
									if (hasFocus) {
										newPasswordClearBtn.setVisibility(View.VISIBLE);
									} else {
										newPasswordClearBtn.setVisibility(View.GONE);
									}
								}
							});
				}
				else
				{
					newPasswordClearBtn.setVisibility(View.GONE);
				}
			}
		});
		newPassword2Input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Same clear-button rule, applied to the repeated password.
				if (newPassword2Input.length() > 0)
				{
					newPassword2ClearBtn.setVisibility(View.VISIBLE);
					newPassword2Input.setOnFocusChangeListener(
							new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v,
														  boolean hasFocus)
								{
									if (hasFocus)
									{
										newPassword2ClearBtn.setVisibility
												(View.VISIBLE);
									}
									else
									{
										newPassword2ClearBtn.setVisibility
												(View.GONE);
									}
								}
							});
				}
				else
				{
					newPassword2ClearBtn.setVisibility(View.GONE);
				}
			}
		});

		// Extras are read only when present. Without them bindType stays 0, fromUserInfo stays
		// false and the cancel link is never made visible.
		if (getIntent().getExtras() != null)
		{
			FontTextView titleTextView = findViewById(R.id.title);
			titleTextView.setText(getIntent().getStringExtra("title"));

			TextView cancelBindingTextViewButton = findViewById(R.id.binding_cancel_binding);
			getIntent().getIntExtra("thirdPartyType", 0);

			bindType = getIntent().getIntExtra("type",0);

			fromUserInfo = getIntent().getBooleanExtra("userInformationGotoBind",false);

			if (bindType == 1)
			{
				cancelBindingTextViewButton.setVisibility(View.VISIBLE);

				cancelBindingTextViewButton.setOnClickListener(v ->
						onCancelBindingClick(v));
			}
		}
	}

	/**
	 * 获取一个 Intent 对象,根据需要设置标题和绑定的账户类型
	 */
	public static Intent createIntent(Context context,
									  String title, int type, boolean btn)
	{
		// initViews reads these extras back: type becomes bindType and btn becomes fromUserInfo.
		Intent intent = new Intent(context, BindingPhoneActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("userInformationGotoBind",btn);
		return intent;
	}

	@SuppressWarnings("all")
	private void onCancelBindingClick(View v) {
		// Tells subscribers that binding was declined: type 2 with an empty phone and password.
		EventBus.getDefault().post(new BindPhoneEvent("",
				"",
				2));

		finish();
	}

	@Override
	public void onClick(View v)
	{
		// Rapid repeat clicks are dropped before any action, so one burst of taps cannot send
		// duplicate requests.
		if (ClickUtils.isFastClick())
			return;
		switch (v.getId())
		{
			case R.id.person_phone_delele:
				phoneInput.setText("");
				break;
			case R.id.new_password_delele:
				newPasswordInput.setText("");
				break;
			case R.id.new_password_delele2:
				newPassword2Input.setText("");
				break;
			case R.id.person_reg_btn_verify_code:
				requestVerifyCode();
				break;
			case R.id.person_finish:
				submitBinding();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bing_phone);
		// The dialog must exist before initViews and before any request. Touching outside it does
		// not cancel it.
		tipDialog = new TipDialog(this);
		tipDialog.setCanceledOnTouchOutside(false);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops pending request callbacks from touching views or the dialog after destruction.
		requestDisposables.dispose();
		// 关闭提示框
		tipDialog.dismiss();
		// 结束未释放的倒计时订阅
		if (countdownDisposable != null && !countdownDisposable.isDisposed())
			countdownDisposable.dispose();
	}


	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the page-time record that onResume starts; both calls must use the same page name.
		StatService.onPageEnd(this, "手机绑定");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onPageStart(this, "手机绑定");
	}
}
