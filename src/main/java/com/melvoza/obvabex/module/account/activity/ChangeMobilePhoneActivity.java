/*
 * Lets a user change the account's mobile number in two stages. The first stage proves identity
 * against the current number. It does this either by password (hashed with Md5Util and sent
 * through loginUser) or by an SMS code sent to that number, and verifyType picks which. Success
 * stores the returned token and swaps the verify area for the new-phone area. The second stage
 * sends a code to the new number, then submits the number and code together. Every request runs on
 * the io scheduler and reports on the main thread, and its disposable joins requests, which
 * onDestroy disposes along with both countdown timers.
 */
package com.melvoza.obvabex.module.account.activity;

import app.util.PhoneNumberUtils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import schedulers.Schedulers2;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import session.UserSession;

import app.crypto.Md5Util;

public class ChangeMobilePhoneActivity extends AppCompatActivity {
  @BindView(R.id.tv_change_mobile_phone_view)
  FontTextView mPhoneView;
  @BindView(R.id.et_change_mobile_phone_verify_password_view)
  FontEditText mVerifyPasswordView;
  @BindView(R.id.iv_change_mobile_phone_verify_password_clear_view)
  ImageView mVerifyPasswordClearView;
  @BindView(R.id.et_change_mobile_phone_sms_verify_code_view)
  FontEditText mSmsVerifyCodeView;
  @BindView(R.id.tv_change_mobile_phone_sms_verify_send_code_view)
  FontTextView mSendSmsVerifyCodeView;
  @BindView(R.id.et_change_mobile_phone_new_phone_view)
  FontEditText mNewPhoneView;
  private TipDialog tipDialog;
  /**
   * Current number, read from the "mobile" intent extra; it feeds the masked label, the SMS code
   * request and both verification calls.
   */
  private String mobile;
  /**
   * Countdown for the current-number send button; null or disposed means no countdown is running,
   * which is the condition for starting a new one.
   */
  private Disposable verifyCodeTimer;
  @BindView(R.id.tv_switch_verify_type)
  FontTextView mSwitchVerifyTypeView;
  @BindView(R.id.ll_change_mobile_phone_password_verify_area)
  LinearLayout mPasswordVerifyAreaView;
  @BindView(R.id.fl_change_mobile_phone_sms_verify_code_area_view)
  FrameLayout mSmsVerifyCodeAreaView;
  /**
   * 1 selects password verification and 2 selects SMS verification; onMSwitchVerifyTypeViewClicked
   * flips it and onMSubmitVerifyViewClicked reads it.
   */
  private int verifyType = 1;
  @BindView(R.id.ll_change_mobile_phone_verify_area_view)
  LinearLayout llChangeMobilePhoneVerifyAreaView;
  @BindView(R.id.et_change_mobile_phone_new_phone_sms_code_view)
  FontEditText mNewPhoneSmsCodeView;
  @BindView(R.id.tv_change_mobile_phone_new_phone_sms_send_code_view)
  FontTextView mSendNewPhoneSmsVerifyCodeView;
  @BindView(R.id.ll_change_mobile_phone_new_phone_area_view)
  LinearLayout llChangeMobilePhoneNewPhoneAreaView;
  /**
   * Countdown for the new-number send button, kept apart from verifyCodeTimer so the two buttons
   * count down independently.
   */
  private Disposable newPhoneCodeTimer;
  /**
   * Collects the disposable of every network subscription so onDestroy can cancel calls still in
   * flight before their callbacks touch the views.
   */
  private final CompositeDisposable requests = new CompositeDisposable();
  @BindView(R.id.tv_change_mobile_phone_confirm_submit_new_phone_view)
  FontTextView tvChangeMobilePhoneConfirmSubmitNewPhoneView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_mobile_phone);
    // Must follow setContentView so the @BindView fields resolve against the inflated layout;
    // every click handler depends on them.
    ButterKnife.bind(this);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    // One dialog is shared by all flows: showMessage shows a status while a request runs, and
    // showMessageFor replaces it with a timed result message.
    tipDialog = new TipDialog(this);
    // Stops a tap outside the dialog from cancelling it, so a message stays up until the dialog
    // dismisses it.
    tipDialog.setCanceledOnTouchOutside(false);
    if (getIntent().hasExtra("mobile")) {
      mobile = getIntent().getStringExtra("mobile");
    }
    // Masks the middle four of eleven digits, so "13812345678" becomes "138****5678"; a string
    // with no run of eleven digits is shown unchanged.
    mPhoneView.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cancelling pending requests here keeps a late onNext from updating views of a destroyed
    // activity.
    requests.dispose();
    tipDialog.dismiss();
    // The timers are not in requests, so each one is disposed separately if it is still running.
    if (verifyCodeTimer != null && !verifyCodeTimer.isDisposed()) {
      verifyCodeTimer.dispose();
    }

    if (newPhoneCodeTimer != null && !newPhoneCodeTimer.isDisposed()) {
      newPhoneCodeTimer.dispose();
    }
  }

  @OnClick(R.id.tv_change_mobile_phone_sms_verify_send_code_view)
  public void onMSendSmsVerifyCodeViewClicked() {
    // Returns early when ClickUtils reports a fast click, so a double tap does not send two
    // requests.
    if (ClickUtils.isFastClick()) {
      return;
    }
    tipDialog.showMessage("获取中", 1);
    // Asks the server to send a code to the current number, with the network call on io and the
    // callbacks on the main thread.
    UserApi.sendSmsLoginCode(mobile).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
      @Override public void onSubscribe(Disposable d) {
        requests.add(d);

      }

      @Override public void onNext(BaseResult<Boolean> result) {
        if (null != result) {
          // Success needs code 200 and a data flag of true; any other reply shows the server's
          // message and re-enables the button.
          if (result.getCode() == 200 && result.getData()) {
            tipDialog.showMessageFor(result.getMessage(), 2, 2000L);
            mSendSmsVerifyCodeView.setEnabled(false);

            // Starting only when no countdown is live keeps a second success from stacking two
            // timers on the same button.
            if (verifyCodeTimer == null || verifyCodeTimer.isDisposed()) {
              // Emits 1 through 60, the first after one second and then one per second, and moves
              // each tick to the main thread before it touches the button.
              verifyCodeTimer = Observable.intervalRange(1L, 60L, 1L, 1L, TimeUnit.SECONDS).observeOn(Schedulers2.mainThread()).subscribe(this::onCountdownTick, this::onCountdownError, this::onCountdownComplete);
            }

          } else {
            tipDialog.showMessageFor(result.getMessage(), 4, 2000L);
            mSendSmsVerifyCodeView.setEnabled(true);
          }
        } else {
          mSendSmsVerifyCodeView.setEnabled(true);
          tipDialog.showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
        }
      }

      @Override public void onError(Throwable e) {
        Timber.e(e);
        tipDialog.showMessageFor("发送验证码时出现异常", 3, 2500L);
        mSendSmsVerifyCodeView.setEnabled(true);
      }

      @Override public void onComplete() {

      }

      // Shows the seconds left: tick 1 shows "59s" and tick 59 shows "1s". Tick 60 restores the
      // label and colour and re-enables the button.
      private void onCountdownTick(Long countdown) throws Exception {
        if (countdown.longValue() == 60) {
          mSendSmsVerifyCodeView.setEnabled(true);
          mSendSmsVerifyCodeView.setText("获取验证码");
          mSendSmsVerifyCodeView.setTextColor(getResources().getColor(R.color.color_7cb3f1));
        } else {
          mSendSmsVerifyCodeView.setText(String.format("%ss", (60 - countdown.longValue())));
          mSendSmsVerifyCodeView.setTextColor(getResources().getColor(R.color.color_919191));
        }
      }

      // If the timer fails, the button is re-enabled at once so the user can request another code.
      private void onCountdownError(Throwable error) throws Exception {
        Timber.e(error);
        mSendSmsVerifyCodeView.setEnabled(true);
        verifyCodeTimer.dispose();
      }


      // Disposing after the last tick leaves verifyCodeTimer disposed, which is what lets the next
      // successful send start a fresh countdown.
      private void onCountdownComplete() throws Exception {
        verifyCodeTimer.dispose();
      }
    });
  }

  @OnClick(R.id.tv_change_mobile_phone_sms_verify_submit_view)
  public void onMSubmitVerifyViewClicked() {
    if (ClickUtils.isFastClick()) {
      return;
    }

    switch (verifyType) {
      case 1:     //  密码验证
        // The password is required and is hashed before it is sent together with the current
        // mobile number.
        String password = mVerifyPasswordView.getText().toString();
        if (TextUtils.isEmpty(password)) {
          tipDialog.showMessageFor("请填写密码后再试", 4, 1500L);
          return;
        }

        tipDialog.showMessage("验证中", 1);
        UserApi.loginUser(new User(mobile, Md5Util.md5(password))).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<String>>() {
          @Override public void onSubscribe(Disposable d) {
            requests.add(d);

          }

          @Override public void onNext(BaseResult<String> result) {
            if (result != null) {
              // Verification counts only with code 200 and a non-empty token. The token is saved
              // to UserSession and the new-phone area replaces the verify area, one of only two
              // places in this class that show that area.
              if (result.getCode() == 200 && !TextUtils.isEmpty(result.getData())) {
                UserSession.saveToken(result.getData());
                tipDialog.showMessageFor("验证成功", 2, 2000L);
                llChangeMobilePhoneVerifyAreaView.setVisibility(View.GONE);
                llChangeMobilePhoneNewPhoneAreaView.setVisibility(View.VISIBLE);
              } else {
                tipDialog.showMessageFor(result.getMessage(), 4, 2000L);
              }
            } else {
              tipDialog.showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
            }
          }

          @Override public void onError(Throwable e) {
            Timber.e(e);
            tipDialog.showMessageFor("抱歉验证时出现异常", 3, 2000L);
          }

          @Override public void onComplete() {

          }
        });
        break;

      case 2:     // 短信验证
        // The SMS code for the current number is required and is sent through smsLogin with the
        // same success handling as the password branch.
        String smsCode = mSmsVerifyCodeView.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
          tipDialog.showMessageFor("请填写验证码后再试", 4, 1500L);
          return;
        }

        tipDialog.showMessage("验证中", 1);
        UserApi.smsLogin(mobile, smsCode).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<String>>() {
          @Override public void onSubscribe(Disposable d) {
            requests.add(d);

          }

          @Override public void onNext(BaseResult<String> result) {
            if (result != null) {
              // Same rule as the password branch: a non-empty token with code 200 is stored and
              // opens the new-phone step.
              if (result.getCode() == 200 && !TextUtils.isEmpty(result.getData())) {
                UserSession.saveToken(result.getData());
                tipDialog.showMessageFor("验证成功", 2, 2000L);
                llChangeMobilePhoneVerifyAreaView.setVisibility(View.GONE);
                llChangeMobilePhoneNewPhoneAreaView.setVisibility(View.VISIBLE);
              } else {
                tipDialog.showMessageFor(result.getMessage(), 4, 2000L);
              }
            } else {
              tipDialog.showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
            }
          }

          @Override public void onError(Throwable e) {
            Timber.e(e);
            tipDialog.showMessageFor("抱歉验证时出现异常", 3, 2000L);
          }

          @Override public void onComplete() {

          }
        });
        break;
    }
  }

  @OnClick(R.id.tv_switch_verify_type)
  public void onMSwitchVerifyTypeViewClicked() {
    if (ClickUtils.isFastClick()) {
      return;
    }
    // Each tap swaps the two input areas and sets the label to the mode a further tap would switch
    // to.
    if (verifyType == 1) {
      verifyType = 2;
      mSwitchVerifyTypeView.setText("密码验证");
      mPasswordVerifyAreaView.setVisibility(View.GONE);
      mSmsVerifyCodeAreaView.setVisibility(View.VISIBLE);
    } else if (verifyType == 2) {
      verifyType = 1;
      mSwitchVerifyTypeView.setText("短信验证");
      mPasswordVerifyAreaView.setVisibility(View.VISIBLE);
      mSmsVerifyCodeAreaView.setVisibility(View.GONE);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's up arrow closes the screen; the item is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    // Pairs with onPageStart in onResume under the same page name, so each visible period is
    // reported as one page view.
    StatService.onPageEnd(this, "修改账号");
  }

  @Override protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "修改账号");
  }

  @OnClick(R.id.tv_change_mobile_phone_new_phone_sms_send_code_view)
  public void onSendNewPhoneSmsCodeViewClicked() {
    if (ClickUtils.isFastClick()) {
      return;
    }
    // The new number must pass PhoneNumberUtils.isMobileNumber before any request is sent.
    String newPhone = mNewPhoneView.getText().toString();
    if (!PhoneNumberUtils.isMobileNumber(newPhone)) {
      tipDialog.showMessageFor("请输入正确的新手机号码", 4, 2000L);
      return;
    }

    tipDialog.showMessage("获取中", 1);
    // Sends a code to the new number; the reply handling mirrors onMSendSmsVerifyCodeViewClicked
    // but drives the new-number button and timer.
    UserApi.sendChangeMobileCode(newPhone).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
      @Override public void onSubscribe(Disposable d) {
        requests.add(d);

      }

      @Override public void onNext(BaseResult<Boolean> result) {
        if (null != result) {
          if (result.getCode() == 200 && result.getData()) {
            tipDialog.showMessageFor(result.getMessage(), 2, 2000L);
            mSendNewPhoneSmsVerifyCodeView.setEnabled(false);

            if (newPhoneCodeTimer == null || newPhoneCodeTimer.isDisposed()) {
              newPhoneCodeTimer = Observable.intervalRange(1L, 60L, 1L, 1L, TimeUnit.SECONDS).observeOn(Schedulers2.mainThread()).subscribe(this::onCountdownTick, this::onCountdownError, this::onCountdownComplete);
            }

          } else {
            tipDialog.showMessageFor(result.getMessage(), 4, 2000L);
            mSendNewPhoneSmsVerifyCodeView.setEnabled(true);
          }
        } else {
          mSendNewPhoneSmsVerifyCodeView.setEnabled(true);
          tipDialog.showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
        }
      }

      @Override public void onError(Throwable e) {
        Timber.e(e);
        tipDialog.showMessageFor("发送验证码时出现异常", 3, 2500L);
        mSendNewPhoneSmsVerifyCodeView.setEnabled(true);
      }

      @Override public void onComplete() {

      }

      // Same countdown as for the current number: tick n shows 60 - n seconds, and tick 60
      // re-enables the button.
      private void onCountdownTick(Long countdown) throws Exception {
        if (countdown.longValue() == 60) {
          mSendNewPhoneSmsVerifyCodeView.setEnabled(true);
          mSendNewPhoneSmsVerifyCodeView.setText("获取验证码");
          mSendNewPhoneSmsVerifyCodeView.setTextColor(getResources().getColor(R.color.color_7cb3f1));
        } else {
          mSendNewPhoneSmsVerifyCodeView.setText(String.format("%ss", (60 - countdown.longValue())));
          mSendNewPhoneSmsVerifyCodeView.setTextColor(getResources().getColor(R.color.color_919191));
        }
      }

      private void onCountdownError(Throwable error) throws Exception {
        Timber.e(error);
        mSendNewPhoneSmsVerifyCodeView.setEnabled(true);
        newPhoneCodeTimer.dispose();
      }


      private void onCountdownComplete() throws Exception {
        newPhoneCodeTimer.dispose();
      }
    });
  }

  @OnClick(R.id.tv_change_mobile_phone_confirm_submit_new_phone_view)
  public void onTvChangeMobilePhoneConfirmSubmitNewPhoneViewClicked() {
    if (ClickUtils.isFastClick()) {
      return;
    }

    // Both fields are read on each tap, so the number submitted is whatever is in the field now,
    // even if the code was sent to another number.
    String newPhone = mNewPhoneView.getText().toString();
    String newPhoneSmsCode = mNewPhoneSmsCodeView.getText().toString();

    if (!PhoneNumberUtils.isMobileNumber(newPhone)) {
      tipDialog.showMessageFor("请输入正确的新手机号码", 4, 2000L);
      return;
    }

    if (TextUtils.isEmpty(newPhoneSmsCode)) {
      tipDialog.showMessageFor("请输入手机验证码", 4, 2000L);
      return;
    }

    tipDialog.showMessage("修改中", 1);
    // Submits the new number and its code; only code 200 with a true data flag counts as a change.
    UserApi.changeMobilePhone(newPhone, newPhoneSmsCode).subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread()).subscribe(new Observer<BaseResult<Boolean>>() {
      @Override public void onSubscribe(Disposable d) {
        requests.add(d);

      }

      @Override public void onNext(BaseResult<Boolean> result) {
        if (null != result) {
          if (result.getCode() == 200 && result.getData()) {
            tipDialog.showMessageFor(result.getMessage(), 2, 2000L);
            // Registered after the success message is shown, so the screen closes and
            // "event_change_mobile_phone" is posted to EventBus only once that dialog is
            // dismissed.
            tipDialog.setOnDismissListener(di -> {
              finish();
              EventBus.getDefault().post("event_change_mobile_phone");
            });

          } else {
            // On a rejected change the inputs stay as they are, so the user can correct them and
            // submit again.
            tipDialog.showMessageFor(result.getMessage(), 4, 2000L);
          }
        } else {
          tipDialog.showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
        }
      }

      // A transport or parsing failure is logged and reported; the screen stays open for another
      // attempt.
      @Override public void onError(Throwable e) {
        Timber.e(e);
        tipDialog.showMessageFor("抱歉修改新手机号码时出现异常", 3, 2500L);
      }

      @Override public void onComplete() {

      }
    });
  }
}
