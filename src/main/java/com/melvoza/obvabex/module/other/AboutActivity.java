/*
 * Shows the app version and links to the user agreement, the third-party SDK list and the privacy
 * policy, and lets the user check for an update. The check button first asks the download manager
 * whether a task is running. If none is, checkVersion sends the local version code and channel to
 * the server. From the reply it either opens an update dialog or shows a toast saying the app is
 * current or the request failed. Logged-in users also see entries for account cancellation and old
 * data import. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * it reports page start and end to a statistics service on resume and pause.
 */
package com.melvoza.obvabex.module.other;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.net.api.VersionCheckApi;

import app.binding.AboutBinding;

import download.DownloadManager;

import config.ApiConfig;
import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.AppUpdateDialog;
import com.melvoza.obvabex.module.account.activity.CancellationAccountActivity;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import com.baidu.mobstat.StatService;

import session.UserSession;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui2.AppUtils;
import app.ui2.ToastUtils;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    private AboutBinding binding;

    private void showToast(String msg) {
        ToastUtils.showText(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the request callbacks as well as
     * from click handlers.
     */
    private void showToastOnUiThread(final String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    ///检查更新
    private void checkVersion() {
        // Without a connection no request is made, and a failure toast is shown instead.
        boolean hasNetwork = NetworkUtils.isConnected(this);
        if (hasNetwork) {
            ///当前应用掉版本号
            final int localVersionCode = AppUtils.getVersionCode(this);

            final String channel = AppUtils.getMetaData(this, "IFLYTEK_CHANNEL");
            // A version code of zero or below, or an empty channel value, ends the check silently
            // with no toast.
            if (localVersionCode <= 0 || TextUtils.isEmpty(channel)) {
                return;
            }
            VersionCheckApi.checkVersion(String.valueOf(localVersionCode), channel, new ResultCallback<CheckVersionMessage>() {
                @Override
                public void onFailure(String msg) {
                    showToastOnUiThread(msg);
                }

                @Override
                public void onSuccess(CheckVersionMessage checkVersionMessage) {
                    if (null != checkVersionMessage) {
                        int versionCode = checkVersionMessage.getVersionCode();
                        String checkVersionChannel = checkVersionMessage.getChannelid();

                        // An update is offered only when flag is 0, needUpdate is the string
                        // "true", the channel matches the local one, and the server version is
                        // positive and higher than the local one. For example, with local 12,
                        // server 13 shows the dialog, while server 12 falls to the "already
                        // latest" branch.
                        if (checkVersionMessage.getFlag() == 0 && checkVersionMessage.getNeedUpdate().equals("true")
                                && (checkVersionChannel.equals(channel)
                                && versionCode > 0 && versionCode > localVersionCode)) {
                            // With an empty APK URL nothing is shown at all, not even a toast.
                            if (!TextUtils.isEmpty(checkVersionMessage.getApkUrl())) {
                                AppUpdateDialog.showUpdateDialog(AboutActivity.this, checkVersionMessage, () -> Unit.INSTANCE);
                            }

                        } else if (checkVersionChannel.equals(channel)
                                && versionCode > 0 && versionCode <= localVersionCode) {
                            // Reached when the channel matches and the server version is positive
                            // but not above the local one, whatever the flag and needUpdate say.
                            showToastOnUiThread("已是最新版本！");

                        } else {
                            // Covers every other reply, such as a different channel, a
                            // non-positive version, or a higher version whose flag or needUpdate
                            // does not allow an update.
                            showToastOnUiThread("请求更新失败！");
                        }
                    } else {
                        showToastOnUiThread("请求更新失败！");
                    }
                }
            });

        } else {
            showToastOnUiThread("请求更新失败！网络连接已断开");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_versionCheck:
                //点击检查版本
                DownloadManager downloader = DownloadManager.getInstance();
                // While DownloadManager holds a current task, no new check starts.
                if (downloader.getCurrentTask() != null) {
                    showToastOnUiThread("正在下载中");
                } else {
                    checkVersion();
                }

                break;

            case R.id.tv_user_contract:   //用户协议
                // Each legal link opens the same web view activity with a title and a URL taken
                // from ApiConfig.
                WebViewActivity.start(this, "用户协议", ApiConfig.USER_AGREEMENT_URL);
                break;
            case R.id.tv_third_party_sdk:  //第三方SDK目录
                WebViewActivity.start(this, "第三方SDK目录", ApiConfig.THIRD_PARTY_SDK_URL);
                break;

            case R.id.tv_privacy_policy: //隐私政策
                WebViewActivity.start(this, "隐私政策", ApiConfig.PRIVACY_POLICY_URL);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated before setContentView, and every listener below is attached
        // through its fields.
        binding = AboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // The guard keeps register from being called on an object that is already registered,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        binding.tvVersion.setText(getVersionText());
        binding.buttonVersionCheck.setOnClickListener(this);
        binding.tvPrivacyPolicy.setOnClickListener(this);
        binding.tvThirdPartySdk.setOnClickListener(this);
        binding.tvUserContract.setOnClickListener(this);

        // The login state is read once here, so the two extra entries keep their visibility until
        // the activity is created again.
        if (UserSession.isLoggedIn()) {
            binding.cancellationAccount.setVisibility(View.VISIBLE);
            //注销账号
            binding.cancellationAccount.setOnClickListener(this::openCancellationAccount);
            binding.oldDataImport.setVisibility(View.VISIBLE);
            binding.oldDataImport.setOnClickListener(this::openOldDataImport);
        }
    }

    private void openCancellationAccount(View view) {
        CancellationAccountActivity.launch(this);
        // This screen closes after launching cancellation, so going back from that screen does not
        // return here.
        finish();
    }

    private void openOldDataImport(View view) {
        OldDataImportActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate, so EventBus drops its reference to
        // this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Accepts any event type and ignores it; it gives this class the subscriber method that
     * EventBus needs before register can succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each visit to the page is measured from resume
        // to pause.
        StatService.onPageEnd(this, "关于");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "关于");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public String getVersionText(){
        // Joins the version_name string resource with the version name reported by AppUtils.
        return getString(R.string.version_name)+ AppUtils.getVersionName(this);
    }

}
