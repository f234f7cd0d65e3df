/*
 * Picks one device-vendor push service at startup, gets a push token from it and reports that
 * token to the app's registration backend. init2 stores the PushConfig and then branches on
 * DeviceRomChecker to a single register method, which may itself fall back to another vendor. The
 * SDK callbacks that yield a token funnel into reportToken with a pair of per-vendor logging
 * callbacks, which RegisterCallbackAdapter wraps for PushRegistration.registerPush. The shared
 * state is the singleton instance and its zenroDorConfig, and init2 must set that config before
 * any register path runs.
 */
package app.zenrodor;

import android.content.Context;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.push.PushVendor;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.PushClient;
import com.vivo.push.ups.TokenResult;
import com.vivo.push.ups.VUpsManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import callback.ResultCallback;

import kotlin.Unit;

import notifications.NotificationChannels;

import timber.log.Timber;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.almanac.DeviceRomChecker;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

/**
 * 混合推送
 */
public final class ZenroDorClient {

    /**
     * Holds the lazily created shared client; getInstance delegates to get here.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking: the first unlocked read avoids taking the lock once a client
         * exists, and the second read inside the lock stops two threads that both saw null from
         * each creating a client.
         */
        public final ZenroDorClient get() {
            ZenroDorClient pushClient = ZenroDorClient.peekInstance();
            if (pushClient == null) {
                synchronized (this) {
                    pushClient = ZenroDorClient.peekInstance();
                    if (pushClient == null) {
                        pushClient = new ZenroDorClient(null);
                        Companion companion = ZenroDorClient.companion;
                        ZenroDorClient.setInstance(pushClient);
                    }
                }
            }
            return pushClient;
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Volatile so that a thread doing the unlocked read in Companion.get sees a fully constructed
     * client rather than a half-published one.
     */
    private static volatile ZenroDorClient instance;
    public static final Companion companion = new Companion(null);
    /**
     * Stays null until init2 assigns it; every register method reads vendor ids, keys or secrets
     * from it.
     */
    private PushConfig zenroDorConfig;

    private ZenroDorClient() {
    }

    public ZenroDorClient(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Returns the current client without creating one, so it is null until Companion.get has run
     * once.
     */
    public static final ZenroDorClient peekInstance() {
        return instance;
    }

    /**
     * Lets the anonymous Huawei task read the enclosing client's config when it runs on the worker
     * thread.
     */
    public static final PushConfig getZenroDorConfig(ZenroDorClient client) {
        return client.zenroDorConfig;
    }

    /**
     * Writes the singleton with no locking of its own; Companion.get only calls it while holding
     * the companion lock.
     */
    public static final void setInstance(ZenroDorClient pushClient) {
        ZenroDorClient.instance = pushClient;
    }

    public static final ZenroDorClient getInstance() {
        return companion.get();
    }

    /**
     * Shared stateless logger; the Boolean it receives is the backend registration result
     * delivered through RegisterCallbackAdapter, not the outcome of the SDK token fetch.
     */
    static final class HonorRegisterSuccessLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public static final HonorRegisterSuccessLogger INSTANCE = new HonorRegisterSuccessLogger();

        HonorRegisterSuccessLogger() {
            super(1);
        }

        public final void logSuccess(boolean success) {
            Timber.tag("ZenroDorClient").d("注册 荣耀 推送：%s", Boolean.valueOf(success));
        }

        @Override
        public Unit invoke(Boolean bool) {
            logSuccess(bool.booleanValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Logs the error string from the backend registration; a null string is appended as text
     * rather than rejected.
     */
    static final class HonorRegisterErrorLogger extends Lambda<Unit> implements Function1<String, Unit> {
        public static final HonorRegisterErrorLogger INSTANCE = new HonorRegisterErrorLogger();

        HonorRegisterErrorLogger() {
            super(1);
        }

        public final void logError(String errorString) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("注册 荣耀 推送失败: error = ", errorString), new Object[0]);
        }

        @Override
        public Unit invoke(String str) {
            logError(str);
            return Unit.INSTANCE;
        }
    }

    /**
     * If the Honor SDK reports the device unsupported, this falls back to the Huawei path, so
     * init2 choosing the Honor branch still attempts one registration.
     */
    private final void registerHonor(Context context) {
        // 判断当前设备是否可以使用荣耀推送
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            // 荣耀推送初始化
            HonorPushClient.getInstance().init(context, false);
            // The token arrives asynchronously; a null token is dropped without logging, and
            // onFailure only logs, so nothing retries the fetch.
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                // 获取荣耀推送token成功回调
                @Override public void onSuccess(String pushToken) {
                    if (pushToken == null) {
                        return;
                    }
                    reportToken(PushVendor.HONOR, pushToken, HonorRegisterSuccessLogger.INSTANCE, HonorRegisterErrorLogger.INSTANCE);
                }

                // 获取荣耀推送token失败回调
                @Override public void onFailure(int errorCode, String errorString) {
                    Timber.tag("ZenroDorClient").d("获取 荣耀 推送失败: errorCode = " + errorCode + ", errorString = " + errorString, new Object[0]);
                }
            });
        } else {
            // Unsupported Honor devices take the Huawei route instead.
            registerHuawei(context);
        }
    }

    static final class HuaweiRegisterSuccessLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public static final HuaweiRegisterSuccessLogger INSTANCE = new HuaweiRegisterSuccessLogger();

        HuaweiRegisterSuccessLogger() {
            super(1);
        }

        public final void logSuccess(boolean success) {
            Timber.tag("ZenroDorClient").d("注册 华为 推送：%s", Boolean.valueOf(success));
        }

        @Override
        public Unit invoke(Boolean bool) {
            logSuccess(bool.booleanValue());
            return Unit.INSTANCE;
        }
    }

    static final class HuaweiRegisterErrorLogger extends Lambda<Unit> implements Function1<String, Unit> {
        public static final HuaweiRegisterErrorLogger INSTANCE = new HuaweiRegisterErrorLogger();

        HuaweiRegisterErrorLogger() {
            super(1);
        }

        public final void logError(String errorString) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("注册 华为 推送失败: error = ", errorString), new Object[0]);
        }

        @Override
        public Unit invoke(String str) {
            logError(str);
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs the token fetch on a new thread: started immediately, not a daemon, with the default
     * class loader and name, and priority -1 leaving the thread's default priority.
     */
    private final void registerHuawei(Context context) {
        // 在后台线程中获取华为推送token
        ThreadsKt.thread(true, false, null, null, -1, new Function0() {
            @Override
            public Object invoke() {
                register();
                return Unit.INSTANCE;
            }

            public final void register() {
                try {
                    // If getToken returns null, reportToken's not-null check throws, and that
                    // exception is caught below and only logged, just like any SDK error.
                    String pushToken = HmsInstanceId.getInstance(context).getToken(ZenroDorClient.getZenroDorConfig(ZenroDorClient.this).huaweiAppId, "HCM");
                    reportToken(PushVendor.HUAWEI, pushToken, HuaweiRegisterSuccessLogger.INSTANCE, HuaweiRegisterErrorLogger.INSTANCE);
                } catch (Throwable th) {
                    Timber.tag("ZenroDorClient").e(th);
                }
            }
        });
    }

    /**
     * Starts Meizu registration with the configured id and key; this method itself does not call
     * reportToken.
     */
    private final void registerMeizu(Context context) {
        PushManager.register(context, zenroDorConfig.meizuAppId, zenroDorConfig.meizuAppKey);
    }

    static final class XiaomiRegisterSuccessLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public static final XiaomiRegisterSuccessLogger INSTANCE = new XiaomiRegisterSuccessLogger();

        XiaomiRegisterSuccessLogger() {
            super(1);
        }

        public final void logSuccess(boolean success) {
            Timber.tag("ZenroDorClient").d("注册 小米 推送：%s", Boolean.valueOf(success));
        }

        @Override
        public Unit invoke(Boolean bool) {
            logSuccess(bool.booleanValue());
            return Unit.INSTANCE;
        }
    }

    static final class XiaomiRegisterErrorLogger extends Lambda<Unit> implements Function1<String, Unit> {
        public static final XiaomiRegisterErrorLogger INSTANCE = new XiaomiRegisterErrorLogger();

        XiaomiRegisterErrorLogger() {
            super(1);
        }

        public final void logError(String errorString) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("注册 小米 推送失败: error = ", errorString), new Object[0]);
        }

        @Override
        public Unit invoke(String str) {
            logError(str);
            return Unit.INSTANCE;
        }
    }

    private final void registerXiaomi(Context context) {
        // The lambda binds this client so onXiaomiTokenResult can report the token through it.
        MiPushClient.registerToken(context, zenroDorConfig.xiaomiAppId, zenroDorConfig.xiaomiAppKey, "", tokenResult -> onXiaomiTokenResult(this, tokenResult));
    }

    /**
     * A result code of 0 is treated as success: code 0 with token "abc" reports XIAOMI/"abc" to
     * the backend, while any nonzero code is only logged; a null token on success throws in the
     * not-null check.
     */
    private static final void onXiaomiTokenResult(ZenroDorClient client, MiPushClient.TokenResult tokenResult) {
        Intrinsics.checkNotNullParameter(client, "this$0");
        if (tokenResult.getResultCode() == 0L) {
            PushVendor pushVendor = PushVendor.XIAOMI;
            String token = tokenResult.getToken();
            Intrinsics.checkNotNullExpressionValue(token, "tokenResult.token");
            client.reportToken(pushVendor, token, XiaomiRegisterSuccessLogger.INSTANCE, XiaomiRegisterErrorLogger.INSTANCE);
            return;
        }
        Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("获取 小米 推送失败: errorCode = ", Long.valueOf(tokenResult.getResultCode())), new Object[0]);
    }

    static final class OppoRegisterSuccessLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public static final OppoRegisterSuccessLogger INSTANCE = new OppoRegisterSuccessLogger();

        OppoRegisterSuccessLogger() {
            super(1);
        }

        public final void logSuccess(boolean success) {
            Timber.tag("ZenroDorClient").d("注册 OPPO 推送：%s", Boolean.valueOf(success));
        }

        @Override
        public Unit invoke(Boolean bool) {
            logSuccess(bool.booleanValue());
            return Unit.INSTANCE;
        }
    }

    static final class OppoRegisterErrorLogger extends Lambda<Unit> implements Function1<String, Unit> {
        public static final OppoRegisterErrorLogger INSTANCE = new OppoRegisterErrorLogger();

        OppoRegisterErrorLogger() {
            super(1);
        }

        public final void logError(String errorString) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("注册 OPPO 推送失败: error = ", errorString), new Object[0]);
        }

        @Override
        public Unit invoke(String str) {
            logError(str);
            return Unit.INSTANCE;
        }
    }

    /**
     * The SDK is initialised before register; registration uses App.getInstance() rather than the
     * passed context.
     */
    private final void registerOppo(Context context) {
        HeytapPushManager.init(context, false);
        HeytapPushManager.register(App.getInstance(), zenroDorConfig.oppoAppKey, zenroDorConfig.oppoAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int errorCode, String pushToken) {
                // The null-token check comes before the error-code check, so a failure delivered
                // with a null token returns here without being logged.
                if (pushToken == null) {
                    return;
                }
                // Only errorCode 0 reports; for example errorCode 0 with token "t" reports
                // OPPO/"t", and a nonzero code is logged and dropped.
                if (errorCode == 0) {
                    reportToken(PushVendor.OPPO, pushToken, OppoRegisterSuccessLogger.INSTANCE, OppoRegisterErrorLogger.INSTANCE);
                    return;
                }
                Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("获取 OPPO 推送失败: errorCode = ", Integer.valueOf(errorCode)), new Object[0]);
            }

            // The SDK requires these callbacks; this client ignores them.
            @Override
            public void onUnRegister(int errorCode) {
            }

            @Override
            public void onSetPushTime(int errorCode, String timeString) {
            }

            @Override
            public void onGetPushStatus(int errorCode, int status) {
            }

            @Override
            public void onGetNotificationStatus(int errorCode, int status) {
            }

            // SDK errors are only logged; no retry or fallback vendor is tried.
            @Override
            public void onError(int errorCode, String errMessage) {
                Timber.tag("ZenroDorClient").d("获取 OPPO 推送失败: errorCode = " + errorCode + ", errorString = " + errMessage, new Object[0]);
            }
        });
    }

    static final class VivoRegisterSuccessLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
        public static final VivoRegisterSuccessLogger INSTANCE = new VivoRegisterSuccessLogger();

        VivoRegisterSuccessLogger() {
            super(1);
        }

        public final void logSuccess(boolean success) {
            Timber.tag("ZenroDorClient").d("注册 VIVO 推送：%s", Boolean.valueOf(success));
        }

        @Override
        public Unit invoke(Boolean bool) {
            logSuccess(bool.booleanValue());
            return Unit.INSTANCE;
        }
    }

    static final class VivoRegisterErrorLogger extends Lambda<Unit> implements Function1<String, Unit> {
        public static final VivoRegisterErrorLogger INSTANCE = new VivoRegisterErrorLogger();

        VivoRegisterErrorLogger() {
            super(1);
        }

        public final void logError(String errorString) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("注册 VIVO 推送失败: error = ", errorString), new Object[0]);
        }

        @Override
        public Unit invoke(String str) {
            logError(str);
            return Unit.INSTANCE;
        }
    }

    /**
     * initialize must run before turnOnPush; the try only covers exceptions thrown while these two
     * calls run, not ones raised later inside the state callback.
     */
    private final void registerVivo(Context context) {
        try {
            PushClient.getInstance(context).initialize();
            // The lambda passes context and this client so the static handler can request the
            // token once push is on.
            PushClient.getInstance(context).turnOnPush(state -> onVivoPushStateChanged(context, this, state));
        } catch (Throwable th) {
            Timber.tag("ZenroDorClient").e(th);
        }
    }

    /**
     * Only state 0 continues to the token request with id, key and secret; any other state, such
     * as 1, is logged and ends the flow.
     */
    private static final void onVivoPushStateChanged(Context context, ZenroDorClient client, int state) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(client, "this$0");
        if (state != 0) {
            Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("获取 VIVO 推送失败: state = ", Integer.valueOf(state)), new Object[0]);
            return;
        }
        // The token arrives through another callback, so reporting happens two asynchronous steps
        // after turnOnPush.
        VUpsManager.getInstance().registerToken(
            context,
            client.zenroDorConfig.vivoAppId,
            client.zenroDorConfig.vivoAppKey,
            client.zenroDorConfig.vivoAppSecret,
            tokenResult -> onVivoTokenResult(client, tokenResult)
        );
    }

    /**
     * Return code 0 reports the token to the backend; any other code is logged and dropped, and a
     * null token on success throws in the not-null check.
     */
    private static final void onVivoTokenResult(ZenroDorClient client, TokenResult tokenResult) {
        Intrinsics.checkNotNullParameter(client, "this$0");
        Intrinsics.checkNotNullParameter(tokenResult, "tokenResult");
        if (tokenResult.getReturnCode() == 0) {
            PushVendor pushVendor = PushVendor.VIVO;
            String token = tokenResult.getToken();
            Intrinsics.checkNotNullExpressionValue(token, "tokenResult.token");
            client.reportToken(pushVendor, token, VivoRegisterSuccessLogger.INSTANCE, VivoRegisterErrorLogger.INSTANCE);
            return;
        }
        Timber.tag("ZenroDorClient").d(Intrinsics.stringPlus("获取 VIVO 推送失败: errorCode = ", Integer.valueOf(tokenResult.getReturnCode())), new Object[0]);
    }

    /**
     * The branch order matters: Huawei is checked before Honor, and the OPPO-family and Vivo
     * branches also need SDK support. A Vivo device whose SDK reports no support falls through to
     * the Xiaomi and Meizu checks and, if neither matches, to the default Xiaomi registration.
     */
    public final void init2(Context context, PushConfig pushConfig) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pushConfig, "zenroDorConfig");
        // Every register method reads zenroDorConfig, including the Huawei task on a background
        // thread, so it must be assigned before any vendor is chosen. Calling a register path
        // before init2 would dereference a null config.
        zenroDorConfig = pushConfig;
        if (DeviceRomChecker.isHuawei()) {
            registerHuawei(context);
        } else if (DeviceRomChecker.isHonor()) {
            registerHonor(context);
        } else if ((DeviceRomChecker.isOppo() || DeviceRomChecker.isOnePlus() || DeviceRomChecker.isRealme()) && HeytapPushManager.isSupportPush(context)) {
            registerOppo(context);
            // Notification channels are created only on this branch, after OPPO registration has
            // started.
            NotificationChannels.createChannels(context);
        } else if (DeviceRomChecker.isVivo() && PushClient.getInstance(context).isSupport()) {
            registerVivo(context);
        } else if (DeviceRomChecker.isXiaomi()) {
            registerXiaomi(context);
        } else if (DeviceRomChecker.isMeizu()) {
            registerMeizu(context);
        } else {
            // Any ROM not matched above, including unsupported OPPO-family or Vivo devices,
            // registers with the Xiaomi SDK.
            registerXiaomi(context);
        }
    }

    /**
     * Throws on any null argument before contacting the backend; the logging callbacks run only
     * when PushRegistration.registerPush reports back through the adapter.
     */
    public final void reportToken(PushVendor pushType, String pushToken, Function1<? super Boolean, Unit> success, Function1<? super String, Unit> error) {
        Intrinsics.checkNotNullParameter(pushType, "pushType");
        Intrinsics.checkNotNullParameter(pushToken, "pushToken");
        Intrinsics.checkNotNullParameter(success, "successCallback");
        Intrinsics.checkNotNullParameter(error, "errorCallback");
        PushRegistration.registerPush(pushType, pushToken, new RegisterCallbackAdapter(success, error));
    }

    /**
     * Adapts ResultCallback's onSuccess(Object) and onError(String) to the two per-vendor
     * Function1 callbacks passed to reportToken.
     */
    public static final class RegisterCallbackAdapter extends ResultCallback {
        final Function1<String, Unit> errorCallback;
        final Function1<Boolean, Unit> successCallback;

        RegisterCallbackAdapter(Function1<? super Boolean, Unit> successCallback2, Function1<? super String, Unit> errorCallback2) {
            // The unchecked casts only drop the wildcard bounds; the stored functions are later
            // invoked with a Boolean and a String, matching what reportToken accepted.
            this.successCallback = (Function1<Boolean, Unit>) successCallback2;
            this.errorCallback = (Function1<String, Unit>) errorCallback2;
        }

        @Override
        public void onSuccess(Object result) {
            // The result is cast to Boolean and unboxed, so a non-Boolean result throws
            // ClassCastException and a null one throws NullPointerException.
            notifySuccess((Boolean) result);
        }

        public void notifySuccess(boolean z) {
            this.successCallback.invoke(Boolean.valueOf(z));
        }

        @Override
        public void onError(String error) {
            // The error text is passed on unchanged, so a null message reaches the vendor logger
            // as null.
            this.errorCallback.invoke(error);
        }
    }
}
