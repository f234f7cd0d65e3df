/*
 * Holds process-wide state for the app: the single instance behind several static getters, screen
 * size, last location, one shared OkHttp client, the logged-in user and its cached quota. onCreate
 * always builds the HTTP client, but it calls initSdks only when the privacy-agreement preference
 * is false; otherwise it turns statistics authorization off. In the main process the nested
 * ActivityStack receives lifecycle callbacks, keeps created activities on a stack and calls
 * fetchQuota on every resume. setUser and logout both drop the quota cache, update UserSession,
 * reopen the database and refresh widgets.
 */
package com.melvoza.obvabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import app.crashlog.CrashHandler;
import app.crashlog.CrashLogPaths;

import network.NetworkUtils;
import callback.ResultCallback;

import com.amap.api.location.AMapLocation;
import com.melvoza.obvabex.broadcast.KeepLiveReceiver;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.QuotaTask;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.material.service.ClipboarService;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.mob.MobSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.wonderkiln.blurkit.BlurKit;
import com.zhy.http.okhttp.OkHttpUtils;

import app.prefs.AppLockHelper;
import app.prefs.PrefsHelper;
import da.FileLogger;
import da.FileLoggerConfig;
import files.FileDirs;
import feature.AudioFeatureSwitch;
import app.database.DatabaseManager;
import session.UserSession;
import app.widget.WidgetUpdater;
import app.zenrodor.PushRegistration;
import app.almanac.ActivityLifecycleHelper;
import app.almanac.WebViewDataHelper;
import app.ui2.AppUtils;
import app.display.DisplayUtils;
import app.crypto.Md5Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import timber.log.Timber;

import event.UserLogoutEvent;

public class App extends MultiDexApplication {
    /**
     * Set once in onCreate from DisplayUtils, together with screenHeight, and read statically by
     * other code.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Assigned at the start of onCreate, so every static getter below returns null before that
     * point.
     */
    private static App instance = null;
    private final static ActivityStack activityStack = new ActivityStack();
    private static AMapLocation location;
    /**
     * Guards fetchQuota against overlapping requests; both the success and the failure callback
     * reset it, so the next resume can sync again.
     */
    private static boolean quotaSyncing;

    private OkHttpClient httpClient;
    /**
     * In-memory cache filled by saveQuota. setUser and logout clear it, and getQuota then falls
     * back to the stored record.
     */
    private QuotaAndTask quota;
    private User user;

    /**
     * Makes registerScreenReceiver run at most once per process.
     */
    private boolean keepLiveRegistered = false;

    /**
     * From API 28 on, this reflectively sets the current ActivityThread's mHiddenApiWarningShown
     * field to true. Each of the two steps catches its own exception, so a failure in the first
     * still lets the second run.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method method = cls.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                Object activityThread = method.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until setLocation has been called.
     */
    public static AMapLocation getLocation() {
        return location;
    }

    public static App getInstance() {
        return instance;
    }

    // The same instance under the other names the callers use.
    public static App getApp() {
        return instance;
    }

    public static App getContext() {
        return instance;
    }

    public static App getAppContext() {
        return instance;
    }

    public static App appContext() {
        return instance;
    }

    public static App i() {
        return instance;
    }

    /**
     * 启动剪切板监听服务
     */
    private void startClipboardService() {
        // A failure to start the service is logged through Timber, and the rest of initSdks still
        // runs.
        try {
            startService(new Intent(this, ClipboarService.class));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void initHttpClient() {
        // Cookies are kept in memory and all of them are accepted, so sessions set by the server
        // persist only while the process lives.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Every request gets 25-second connect, read and write timeouts. The pool keeps up to 25
        // idle connections for 25 seconds each.
        httpClient = new OkHttpClient.Builder()
            .addNetworkInterceptor(App::addAuthorizationHeader)
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectionPool(new ConnectionPool(25, 25, TimeUnit.SECONDS))
            .cookieJar(new JavaNetCookieJar(cookieManager))
            .build();
        // Hands the same client to OkHttpUtils, so its calls share the interceptor, the cookies
        // and the pool.
        OkHttpUtils.initClient(httpClient);
    }

    /**
     * Runs as a network interceptor. It adds UserSession.getAuthorization() as the Authorization
     * header unless the request already has one, in which case the request is sent unchanged.
     */
    private static Response addAuthorizationHeader(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") != null) {
            return chain.proceed(request); // a request that carries its own session (sign-out's push call)
        }
        request = request.newBuilder()
            .addHeader("Authorization", UserSession.getAuthorization())
            .build();
        return chain.proceed(request);
    }

    public static void setLocation(AMapLocation location) {
        App.location = location;
    }

    private void registerScreenReceiver() {
        if (keepLiveRegistered) {
            //已经注册过了
            return;
        }
        try {
            // The flag is set before registering, so a later call returns early even if
            // registration threw.
            keepLiveRegistered = true;
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕灭屏广播
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);//屏幕亮屏广播
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);//屏幕解锁广播
            screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);//充电连接
            screenFilter.addAction(Intent.ACTION_BATTERY_LOW);//电池电量低
            screenFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//电量变化
            screenFilter.addAction(Intent.ACTION_MANAGE_NETWORK_USAGE);//数据量改变
            screenFilter.addAction(Intent.ACTION_DATE_CHANGED);//日期变化
            screenFilter.addAction(Intent.ACTION_TIME_TICK); //每分钟广播
            screenFilter.addAction(Intent.ACTION_TIME_CHANGED); //设定了时间
            screenFilter.setPriority(10000);
            // The receiver comes from KeepLiveReceiver.getInstance, so this always registers that
            // shared instance.
            KeepLiveReceiver keepLiveReceiver = KeepLiveReceiver.getInstance();
            registerReceiver(keepLiveReceiver, screenFilter);//开启屏幕广播,保活
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the WebView data directory suffix is set
        // before anything in this process can create a WebView.
        WebViewDataHelper.setDataDirectorySuffix(this);
    }

    /**
     * 同步当前用户的配额与任务
     */
    public void fetchQuota() {
        // Returns without any request when the device is offline, no one is logged in, or a sync
        // is already running.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (quotaSyncing) {
            return;
        }
        quotaSyncing = true;
        UserApi.getQuotaAndTask(new ResultCallback<QuotaAndTask>() {
            @Override
            public void onFailure(String errorResult) {
                quotaSyncing = false;
                Timber.tag("App").e(errorResult);
            }

            @Override
            public void onSuccess(QuotaAndTask result) {
                // The result is cached and saved before the flag is cleared.
                App.getInstance().saveQuota(result);
                quotaSyncing = false;
            }
        });
    }

    public Activity getActivity(Class activityClass) {
        // Returns the first activity on the stack whose class is exactly the given one (a subclass
        // does not match), or null if there is none.
        return activityStack.findActivity(activityClass);
    }

    public String getSignKey() {
        // With a user, the key is the MD5 of the user ID as a string, so ID 42 always gives
        // md5("42"). Without a user, the key mixes in the current time, so it differs on each
        // call.
        if (getLoginUser() != null) {
            return Md5Util.md5(String.valueOf(getLoginUser().getUserID()));
        } else {
            return Md5Util.md5(System.currentTimeMillis() + Build.BRAND + Build.MODEL);
        }
    }

    public int getUserId() {
        if (getLoginUser() != null) {
            return getLoginUser().getUserID();
        } else {
            // 0 stands for no user, and saveQuota and getQuota use that value as the user ID.
            return 0;
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public QuotaAndTask getQuota() {
        if (quota != null) return quota;
        // On a cache miss, reads the stored QuotaTask for the current user ID, which is 0 when
        // logged out.
        return UserSession.getQuotaTask(getUserId()).getTask();
    }

    public String getAvatarUrl() {
        // Returns null when no user is logged in or the photo is an empty string.
        if (getLoginUser() != null && !getLoginUser().getPhoto().equals("")) {
            if (getLoginUser().getPhoto().contains("http")) {
                return getLoginUser().getPhoto();
            } else {
                String photo = FileUtils.getUserInfoDir() + File.separator + getLoginUser().getPhoto();
                photo = "file://" + photo;
                return photo;
            }
        }
        return null;
    }

    /** The logged-in user (not Context.getUser(), the Android user this process runs as). */
    public synchronized User getLoginUser() {
        return this.user;
    }

    public void initSdks() {
        // Sets up the file directories first, under the app's external files directory in a
        // subfolder named ToDayNote.
        FileDirs.init(this, new File(this.getExternalFilesDir(null), "ToDayNote").getAbsolutePath());
        TbsFileInterfaceImpl.setLicenseKey("YOUR_TBS_LICENSE_KEY");
        //广点通
        Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();
        agreeReadPrivacyInfo.put("cell_id", false);
        agreeReadPrivacyInfo.put("android_id", false);
        //设置用户是否同意读取隐私信息
        GlobalSetting.setAgreeReadPrivacyInfo(agreeReadPrivacyInfo);

        //设置转化优化隐私信息
        Map<String, Boolean> convOptimizeInfo = new HashMap<>();
        convOptimizeInfo.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);
        GlobalSetting.setPersonalizedState(1);
        GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");//广点通
        // The start listener's callbacks are empty, so a failed start goes unnoticed here.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

            @Override
            public void onStartSuccess() {

            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });
        AppLockHelper.migrateLegacyLockPassword(this);
        // Every run of initSdks re-enables the password-lock check, after any legacy lock password
        // has been migrated.
        PrefsHelper.putBoolean("need_verification_password_lock", true);
        FlowManager.init(this);//数据库

        MobSDK.init(this);

        AudioFeatureSwitch.init();

        // Restores the logged-in user from UserSession. setUser(null) still clears the quota,
        // reopens the database and updates the widgets.
        if (UserSession.isLoggedIn()) {
            setUser(UserSession.getUser());
        } else {
            setUser(null);
        }

        disableHiddenApiWarning();
        registerScreenReceiver();
        startClipboardService();
        BlurKit.init(this);
        // FileLogger is configured before the tree below is planted, so the first error logged
        // already has a log directory.
        FileLogger.init(new FileLoggerConfig(CrashLogPaths.getInstance().getLogDir()));
        // The override never calls super.log, so this tree writes nothing to Logcat; only
        // ERROR-priority messages reach FileLogger.
        Timber.plant(new Timber.DebugTree() {
            @SuppressLint("LogNotTimber")
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (priority == Log.ERROR) {
                    FileLogger.log(priority, tag, message, t);
                }
            }
        });
        // The crash handler and OCR are set up after logging, so their failures can be written to
        // the file log.
        CrashHandler.getInstance().init(this);
        initOcr();
        AndroidThreeTen.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so the static getters work during the rest of startup.
        instance = this;
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        if (AppUtils.isMainProcess(this)) {
            // The callbacks are unregistered before being registered, which keeps activityStack
            // registered only once with the shared helper.
            ActivityLifecycleHelper.getInstance(this)
                .unregisterCallbacks(activityStack);
            ActivityLifecycleHelper.getInstance(this)
                .registerCallbacks(activityStack);
        }
        initHttpClient();
        // The preference defaults to true, so on a fresh install the SDKs are not initialized here
        // and statistics stay unauthorized.
        if (PrefsHelper.getBooleanOr("show_agreement_privacy_v2", true)) {
            StatService.setAuthorizedState(this, false);
        } else {
            initSdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public void initOcr() {
        // Both callbacks are empty, so the result of requesting the OCR token is not used here.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
            }

            @Override
            public void onError(OCRError error) {
            }
        }, this, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    public boolean isLoggedIn() {
        // Checks only the in-memory user, not UserSession.
        return user != null;
    }

    /** Too many wrong diary passwords cleared the diary lock: the user is logged out, as after the app lock's. */
    public void onDiaryLockCleared() {
        logout();
    }

    public void finishActivitiesUntil(Class<Activity> activityClass) {
        activityStack.finishActivitiesUntil(activityClass);
    }

    public void saveQuota(QuotaAndTask quota) {
        // Cache first, then persist for the current user; a user ID of 0 is stored when no one is
        // logged in.
        this.quota = quota;
        int userId = getUserId();
        // The refresh time is today's local midnight, not the moment of saving: a save at 15:30
        // records the milliseconds for 00:00 of that day.
        long lastRefreshTime = LocalDate.now().toDateTime(LocalTime.MIDNIGHT).getMillis();
        final QuotaTask quotaTask = new QuotaTask(userId, quota, lastRefreshTime);
        quotaTask.save();
        // Listeners are notified with a plain string event, not with the quota object.
        EventBus.getDefault().post("event_refresh_user_quota");
    }

    public void setUser(final User user) {
        this.user = user;
        // The quota is cleared so getQuota reads the stored record of the new user instead of the
        // previous user's cache.
        this.quota = null;
        UserSession.setUser(user);
        DatabaseManager.getInstance()
            .reopen(getApplicationContext());
        WidgetUpdater.updateAllWidgets(getApplicationContext());
    }

    public void logout() {
        // Captured before the user is cleared, so widgets and the logout event are triggered only
        // when someone was actually signed in.
        boolean signedIn = user != null;
        if (user != null) {
            // Runs while user is still set, because getUserId would return 0 once user is null.
            PushRegistration.unregisterPush(getUserId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {

                }
            });
            user = null;
        }
        // These cleanup steps run even when no one was signed in.
        quota = null;
        UserSession.clearUser();
        DatabaseManager.getInstance()
            .reopen(this.getApplicationContext());
        // as the drawer's withdraw-consent does: the drawer and the screens then see no one signed in
        PrefsHelper.putBoolean("had_login_already", false);
        if (signedIn) {
            WidgetUpdater.updateAllWidgets(this.getApplicationContext());
            EventBus.getDefault()
                .post(new UserLogoutEvent());
        }
    }

    /**
     * Activities are kept in creation order, with the newest on top. Each one is removed when it
     * is destroyed or finished through finishActivitiesUntil.
     */
    static class ActivityStack implements ActivityLifecycleHelper.Callbacks {
        private final Stack<Activity> activities = new Stack<>();

        Activity findActivity(Class activityClass) {
            for (Activity value : activities) {
                if (value.getClass() == activityClass) {
                    return value;
                }
            }
            return null;
        }

        void removeActivity(Activity activity) {
            // Finishes the activity if it is not already destroyed, then drops it from the stack.
            // A null activity is ignored.
            if (activity != null) {
                if (!activity.isDestroyed()) {
                    activity.finish();
                }
                activities.remove(activity);
            }
        }

        void finishActivitiesUntil(Class<Activity> activityClass) {
            // Finishes activities from the top down until one of exactly the given class is on
            // top. For example, with [Main, List, Detail] and Main, Detail and List are finished.
            // If no activity matches, the stack is emptied, and a null entry stops the loop.
            while (activities.size() != 0) {
                final Activity ret = activities.lastElement();
                if (ret == null || ret.getClass() == activityClass) {
                    break;
                } else {
                    removeActivity(ret);
                }
            }
        }

        void pushActivity(Activity activity) {
            activities.add(activity);
        }

        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onDestroyed(Activity activity) {
            removeActivity(activity);
        }

        @Override
        public void onStarted(Activity activity) {

        }

        @Override
        public void onStopped(Activity activity) {

        }

        @Override
        public void onResumed(Activity activity) {
            // Every resume asks for a quota sync, and the quotaSyncing flag keeps these requests
            // from overlapping.
            App.getInstance()
                .fetchQuota();
        }

        @Override
        public void onPaused(Activity activity) {

        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {

        }
    }
}
