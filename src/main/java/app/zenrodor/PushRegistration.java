/*
 * Registers and removes this device's push token with the server at ApiConfig.PUSH_URL.
 * registerPush checks that a token exists and a user is logged in, posts the token with device and
 * app version details, and on a reply of exactly "1" saves the vendor label and token in
 * preferences under keys that end in the user id. unregisterPush reads those values back, clears
 * valid QQ, WeChat and Sina Weibo authorizations through ShareSDK, asks the server to delete the
 * registration, and removes the saved keys once the server replies "1".
 */
package app.zenrodor;

import android.text.TextUtils;

import config.ApiConfig;
import callback.ResultCallback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.push.PushVendor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.prefs.PrefsHelper;
import session.UserSession;
import app.ui2.AppUtils;

import okhttp3.Call;

import timber.log.Timber;

public class PushRegistration {

    public static void registerPush(final PushVendor vendor, final String token, final ResultCallback<Boolean> callback) {
        // 如果推送返回的token为空，直接跳过
        if (TextUtils.isEmpty(token)) {
            Timber.tag("HttpPushRegistration").w("不能注册推送，token is null");
            // Null and empty tokens are treated the same and fail at once with a reason string.
            callback.onFailure("token is null");
            return;
        }
        Timber.tag("HttpPushRegistration").i("registration push token: %s", token);
        if (!App.getInstance().isLoggedIn()) {
            Timber.tag("HttpPushRegistration").w("不能注册推送，未检测到登陆用户");
            callback.onFailure("not logged in");
            return;
        }
        try {
            // Captured as final so the response handler stores values under the id of the user who
            // was logged in when the request was built.
            final int userId = App.getInstance().getUserId();
            // Sent to the server as HandsetMakers and saved locally so unregisterPush can send the
            // same value.
            String type = vendor.getLabel();
            String model = DeviceInfo.getModel();
            String systemVersion = DeviceInfo.getSystemVersion();
            // The request runs asynchronously, so registerPush returns before either callback
            // method runs.
            OkHttpUtils.post()
                    .url(ApiConfig.PUSH_URL)
                    .addParams("action", "AddUpdateRegistrationID")
                    .addParams("RegistrationID", token)
                    .addParams("IMEI", "1")
                    .addParams("AndroidID", "1")
                    .addParams("AppUserId", String.valueOf(userId))
                    .addParams("HandsetMakers", type)
                    .addParams("CellphoneModel", model)
                    .addParams("SystemVersionNumber", systemVersion)
                    .addParams("versionName", AppUtils.getVersionName(App.getInstance()))
                    .addParams("versionCode", String.valueOf(AppUtils.getVersionCode(App.getInstance())))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call arg0, Exception e, int arg1) {
                            Timber.tag("HttpPushRegistration").e(e);
                            callback.onFailure(e.getMessage());
                        }

                        @Override
                        public void onResponse(String arg0, int arg1) {
                            // Only the exact body "1" counts as success; any other body, even "1"
                            // with surrounding whitespace, gives false.
                            boolean result = "1".equals(arg0);
                            if (result) {
                                // 在本地存储推送 id 和类型，用于删除
                                PrefsHelper.putString(String.format("registration_push_type_%s", userId), vendor.getLabel());
                                PrefsHelper.putString(String.format("registration_push_id_%s", userId), token);
                            }
                            // Called on both outcomes; the local copy is written only on success.
                            callback.onResult(result);
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown before the request is sent are only logged here, and no callback
            // method is called.
            Timber.tag("HttpPushRegistration").e(e);
        }
    }

    public static void unregisterPush(int userId, final ResultCallback<Boolean> callback) {
        try {
            // Missing keys read as empty strings, so the delete request is still sent when no
            // registration was saved.
            final String registration_push_type = PrefsHelper.getStringOr(String.format("registration_push_type_%s", userId), "");
            final String registration_push_id = PrefsHelper.getStringOr(String.format("registration_push_id_%s", userId), "");
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
            // Each platform's authorization is removed only when it is currently valid, and this
            // happens before the request is built.
            if (qq.isAuthValid()) qq.removeAccount(true);// 清除授权
            if (wechat.isAuthValid()) wechat.removeAccount(true);// 清除授权
            if (sina.isAuthValid()) sina.removeAccount(true);// 清除授权
            OkHttpUtils.post()
                    .url(ApiConfig.PUSH_URL)
                    .addHeader("Authorization", UserSession.getAuthorization()) // still signed in: logout clears it before the call is sent
                    .addParams("action", "LogoutDeletePush")
                    .addParams("AppUserId", String.valueOf(userId))
                    .addParams("RegistrationID", registration_push_id)
                    .addParams("HandsetMakers", registration_push_type)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call arg0, Exception e, int arg1) {
                            Timber.tag("HttpPushRegistration").e(e);
                            callback.onFailure(e.getMessage());
                        }

                        @Override
                        public void onResponse(String arg0, int arg1) {
                            boolean result = "1".equals(arg0);
                            // Local keys are removed only when the server confirms and a saved id
                            // existed.
                            if (result && !TextUtils.isEmpty(registration_push_id)) {
                                // 清空本地推送 id 和类型
                                PrefsHelper.remove(String.format("registration_push_type_%s", userId));
                                PrefsHelper.remove(String.format("registration_push_id_%s", userId));
                            }
                            // Reports the server's result even when no local keys were removed.
                            callback.onResult(result);
                        }

                    });
        } catch (Exception e) {
            // As in registerPush, an exception here is logged and no callback method is called.
            Timber.tag("HttpPushRegistration").e(e);
        }
    }

}
