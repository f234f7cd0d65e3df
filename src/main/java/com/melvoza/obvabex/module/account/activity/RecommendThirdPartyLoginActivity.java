/*
 * Offers the wechat_to_login and qq_to_login platform logins plus phone login, and proceeds with
 * any of them only once the agreement checkbox is ticked. Platform logins run through
 * ThirdPartyLoginHelper, which reports back through the LoginListener methods here; authorization
 * results arrive separately as ThirdPartyAuthEvent on EventBus and go to the helper's
 * bindThirdPartyAccount. A successful login stores the user, reports system info, sets a
 * preference flag, posts two login events and closes the screen with a fade. The screen also
 * closes itself on resume once a user with a nonzero id is logged in.
 */
package com.melvoza.obvabex.module.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import config.ApiConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SystemInfo;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.baidu.mobstat.StatService;
import com.worthed.R;

import event.LoginSuccessEvent;
import event.ThirdPartyAuthEvent;

import app.login.ThirdPartyLoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.PrefsHelper;

import app.share.ShareSdkPlatforms;

import app.net.api.StatApi;

import sysinfo.SystemInfoProvider;

import timber.log.Timber;

import app.ui2.ToastUtils;

/**
 * 推荐三方登录页面,引导用户使用微信/qq登录
 */
public class RecommendThirdPartyLoginActivity extends AppCompatActivity implements ThirdPartyLoginHelper.LoginListener {
    /**
     * Created in onCreate with this activity as its listener; each login path and the event
     * handler calls through it.
     */
    private ThirdPartyLoginHelper presenter;

    /**
     * Created in onCreate; used here only to show the failure message in onLoginSuccess.
     */
    private TipDialog tipDialog;
    /**
     * Agreement checkbox; both platform buttons and phone login check it before acting.
     */
    @BindView(R.id.checkbox)
    AppCompatCheckBox mCheckBox;

    /**
     * @param type 要第三方登录的类型
     */
    private void loginWithPlatform(int type) {
        // type is 2 for the wechat_to_login button and 1 for qq_to_login, as chosen in viewClick.
        this.presenter.startLogin(type);
    }

    /**
     * Returns null when a user is already logged in, so callers must check the result before
     * starting it.
     */
    public static Intent createIntent(Context context) {
        if (App.getInstance().getLoginUser() == null) {
            return new Intent(context, RecommendThirdPartyLoginActivity.class);
        }
        return null;
    }

    /**
     * Falls back to a fixed text when the cause's message is null or empty.
     */
    private void showLoginError(Throwable cause) {
        if (!TextUtils.isEmpty(cause.getMessage())) {
            ToastUtils.showWithGravity(this, cause.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            ToastUtils.showWithGravity(this, "未知的第三方授权", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

  @Override
  public void onLoginCancelled() {
      ToastUtils.showWithGravity(this, "取消授权登陆", Toast.LENGTH_SHORT, Gravity.CENTER);
  }

  @Override
  public void finish() {
      super.finish();
      // The fade applies to every close, including those from onResume and onLoginSuccess.
      overridePendingTransition(com.melvoza.obvabex.R.anim.abcd_fade_in, com.melvoza.obvabex.R.anim.abcd_fade_out);
  }

  @Override
  public void onLoginPrompt(int prompt, int sourceType) {
      String title = "亲！ 绑 定 您 的 手 机 号 码 可 以 提 供 更 多 贴 心 服 务 哦!";
      // Opens phone binding on top of this screen without finishing it.
      Intent intent = BindingPhoneActivity.createIntent(this, title, sourceType, false);
      startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = getWindow();
      // Lays content behind a transparent status bar.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.setStatusBarColor(Color.TRANSPARENT);
      this.tipDialog = TipDialog.create(this);
      this.tipDialog.setCanceledOnTouchOutside(false);
      // Platform setup runs before the layout and the login helper are created.
      ShareSdkPlatforms.initialize(this);
      setContentView(com.melvoza.obvabex.R.layout.activity_recommend_third_party_login);
      ButterKnife.bind(this);
      // Registered here and unregistered in onDestroy, so auth events reach onEventMainThread only
      // while this screen exists.
      EventBus.getDefault().register(this);
      this.presenter = new ThirdPartyLoginHelper();
      this.presenter.setListener(this);
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      if (EventBus.getDefault().isRegistered(this)) {
          EventBus.getDefault().unregister(this);
      }
  }

  /**
   * Receives every posted object on the main thread and picks out ThirdPartyAuthEvent itself.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Object arg) {
      if (arg instanceof ThirdPartyAuthEvent) {
          ThirdPartyAuthEvent event = (ThirdPartyAuthEvent) arg;
          // Type 1 passes its token and uid, or two empty strings when the token is empty; type 2
          // always passes empty strings; other types are ignored.
          switch (event.type) {
              case 1:
                  String accessToken = event.accessToken;
                  String openId = event.uid;
                  if (TextUtils.isEmpty(accessToken)) {
                      this.presenter.bindThirdPartyAccount("", "");
                  } else {
                      this.presenter.bindThirdPartyAccount(accessToken, openId);
                  }
                  break;
              case 2:
                  this.presenter.bindThirdPartyAccount("", "");
                  break;
              default:
                  break;
          }
      }
  }

  @Override
  protected void onPause() {
      super.onPause();
      StatService.onPageEnd(this, "第三方快捷登陆");
  }

  @Override
  protected void onResume() {
      super.onResume();
      StatService.onPageStart(this, "第三方快捷登陆");
      // Closes only when a user object exists and getUserId() is nonzero, such as on returning
      // here after another screen completed the login.
      if (App.getInstance().getLoginUser()!=null && App.getInstance().getUserId() !=0){
          finish();
      }
  }

  /**
   * top_empty, bottom_empty and iv_close all close the screen; the privacy and agreement links
   * open whether or not the checkbox is ticked.
   */
  @OnClick({com.melvoza.obvabex.R.id.wechat_to_login, com.melvoza.obvabex.R.id.phone_to_login, com.melvoza.obvabex.R.id.top_empty, com.melvoza.obvabex.R.id.bottom_empty, com.melvoza.obvabex.R.id.iv_close, com.melvoza.obvabex.R.id.qq_to_login, com.melvoza.obvabex.R.id.to_privacy, com.melvoza.obvabex.R.id.to_user_agreement})
  public void viewClick(View view) {
      switch (view.getId()) {
          case com.melvoza.obvabex.R.id.wechat_to_login:
              if (mCheckBox.isChecked()){
                loginWithPlatform(2);
              }else {
                  ToastUtils.showLong(this,"请阅读并同意《用户协议》和《隐私政策》");
              }
              break;
          case com.melvoza.obvabex.R.id.qq_to_login:
              if (mCheckBox.isChecked()){
                  loginWithPlatform(1);
              }else {
                  ToastUtils.showLong(this,"请阅读并同意《用户协议》和《隐私政策》");
              }
              break;
          case com.melvoza.obvabex.R.id.top_empty:
          case com.melvoza.obvabex.R.id.bottom_empty:
          case com.melvoza.obvabex.R.id.iv_close:
              finish();
              break;
          // Phone login replaces this screen instead of stacking on it.
          case com.melvoza.obvabex.R.id.phone_to_login:
              if (mCheckBox.isChecked()){
                  Intent intent = new Intent(this, LoginActivity.class);
                  startActivity(intent);
                  finish();
              }else {
                  ToastUtils.showLong(this,"请阅读并同意《用户协议》和《隐私政策》");
              }
              break;
          case com.melvoza.obvabex.R.id.to_privacy:
              WebViewActivity.start(this, "隐私政策", ApiConfig.PRIVACY_URL);
              break;
          case com.melvoza.obvabex.R.id.to_user_agreement:
              WebViewActivity.start(this, "用户协议", ApiConfig.USER_AGREEMENT_URL);
              break;
      }
  }

  @Override
  public void onLoginFailed(Throwable cause) {
      // Logged under a fixed tag; runOnUiThread lets this callback come from any thread.
      Timber.tag("推荐登陆页面").e(cause);
      runOnUiThread(() -> showLoginError(cause));
  }

  @Override
  public void onLoginSuccess(User user) {
      // A user with no account counts as failure: the dialog shows for 4 s and the screen stays
      // open.
      if (user == null || user.getAccount() == null) {
          this.tipDialog.showMessageFor("登录失败", 3, 4000L);
      } else {
          App.getInstance().setUser(user);
          // System info is fetched and reported asynchronously; finish below does not wait for it.
          SystemInfoProvider.fetchSystemInfo(this, new ResultCallback<String>() {
              @Override
              public void onResult(String info) {
                  StatApi.reportStat(new SystemInfo(info));
              }
          });
          // had_login_already is set to true on each successful login.
          PrefsHelper.putBoolean("had_login_already", true);
          setResult(Activity.RESULT_OK);
          // Two events go out: the plain string "firstLogin" and a LoginSuccessEvent.
          EventBus.getDefault().post("firstLogin");
          EventBus.getDefault().post(new LoginSuccessEvent());
          finish();
      }
  }
}
