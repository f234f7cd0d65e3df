package app.alarm.list;

import app.util.CallerInfo;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableStringBuilder;
import android.view.WindowManager;

import config.ApiConfig;
import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.broadcast.KeepLiveReceiver;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.BankInfoAdapter;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.NoPermissionDialog;
import com.melvoza.obvabex.module.alarm.v2.AlarmPopWinStandardActivity;
import com.melvoza.obvabex.services.AlarmService;
import com.melvoza.obvabex.services.SmsScanningService;
import com.melvoza.obvabex.utils.java.ADMobGenSDKUtils;
import com.melvoza.obvabex.utils.resource.TtsSettingsUtils;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.zhy.http.okhttp.OkHttpUtils;

import app.prefs.PrefsHelper;
import app.sync2.DataSyncHelper;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;

import n5.MainView;

import app.db.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.AlarmDao;
import app.database.dao.MibeTixTempDao;

import app.net.api.AdSwitchApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.zenrodor.ZenroDorClient;
import app.zenrodor.PushConfig;

import timber.log.Timber;

import event.RefreshEvent;

import app.ui2.SpanUtils;

public class MainPresenter {

    private boolean smsScanStarted;
    private boolean alarmPopupShown;

    private User currentUser;
    private Context context;
    private MainView view;
    private Dialog dialog;

    public MainPresenter(Context context, FragmentManager fragmentManager, MainView view) {
        this.context = context;
        this.view = view;

        // 初始化腾讯服务SDK
        initTbsEngine(context);
        createLocationChannel();

        // TTS setup, the ad switch and the bank sync run only if a network is available when the
        // presenter is built. This class does not retry them later.
        if (NetworkUtils.isNetworkAvailable(context)) {
            TtsSettingsUtils.fetchAccessToken(context);
            AdSwitchApi.getAdSwitch(new ResultCallback<ADMobGenSDKUtils.ADSwitch>() {
                @Override
                public void onResult(ADMobGenSDKUtils.ADSwitch adSwitch) {
                    ADMobGenSDKUtils.saveAdSwitch(context, adSwitch);
                }
            });
            syncBankInfo();
        }
    }

    /**
     * Keep-screen-on is cleared before dismissing, so the window flag does not outlive the dialog.
     * A dialog that is null or already hidden is ignored.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            dialog.dismiss();
        }
    }

    public void refreshAlarmBadge() {
        RxUtils.fromCallable(() -> countPopupAlarms())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBadge, Timber::e);
    }

    public void refreshSmsBadge() {
        RxUtils.fromCallable(() -> countSms())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSmsBadge, Timber::e);
    }

    public void onStatusChanged(boolean hadLoginAlready) {
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
        // A null user leaves the stored flag as it is. This class never sets it back to false.
        if (this.currentUser != null) {
            PrefsHelper.putBoolean("had_login_already", true);
            DataSyncHelper.startSync();
        }
    }

    public void checkSmsScan() {
        boolean isNeedScanSms = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);

        // 判断应用程序是否拥有指定权限的方法，有权限，返回PackageManager.PERMISSION_GRANTED
        // 没有权限，返回PackageManager.PERMISSION_DENIED
        boolean isPermissionGranted = context.getPackageManager().checkPermission(Manifest.permission.READ_SMS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // smsScanStarted lets this presenter start the scanning service at most once. When
        // scanning is wanted but the permission is missing or the scan has already started, only
        // the badge is refreshed.
        if (isNeedScanSms && isPermissionGranted && !smsScanStarted) {
            smsScanStarted = true;
            SmsScanningService.startScanning(context);
        } else {
            if (isNeedScanSms) {
                refreshSmsBadge();
            }
        }
    }

    public void checkPopupAlarms() {
        RxUtils.fromCallable(() -> fetchPopupAlarms())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAlarmPopup, Timber::e);
    }

    public void syncAlarms() {
        RxUtils.fromCallable(() -> refreshAlarms())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlarmsRefreshed, Timber::e);
        // The service starts right away; it does not wait for the status update above to finish.
        AlarmService.ensureDaemonRunning(context);
    }

    public void checkNotificationPermission() {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        long lastTime = PrefsHelper.getLongOr("last_Check_Prompt_Notification_Open_Permission_Time", 0L);
        // Push registration happens only on this path. While notifications are disabled, the
        // device is never registered from here.
        if (areNotificationsEnabled) {
            registerPush();
            return;
        }
        // A stored time of 0 means the prompt has never been answered, so it shows at once.
        // Otherwise it waits a full week after the saved time. For example, a prompt saved at T
        // can appear again only once the clock passes T + 604,800,000 ms.
        if (lastTime != 0L && lastTime + ONE_WEEK > DateUtils3.getCurrentMillis()) {
            return;
        }
        SpannableStringBuilder title = SpanUtils.newBuilder("启用推送通知", context)
                .setForegroundColor(Color.BLACK)
                .setBold()
                .setFontSize(16)
                .append("\n")
                .append("启用推送通知授权后，您设置的”提醒”信息才能及时让您收到...")
                .setForegroundColor(Color.BLACK)
                .setFontSize(13)
                .create();
        // The time written by savePromptTime starts the one-week wait checked above. If it is
        // never written, the prompt can show on every call.
        dialog = NoPermissionDialog.create(context, title, this::openAppSettings, MainPresenter::savePromptTime);
        dialog.show();
    }

    private void showAlarmPopup(List<Alarm> alarms) {
        int alarmSize = alarms.size();
        // The popup opens at most once per presenter. Later calls, and an empty result, reset the
        // count to 0 instead.
        if (alarmPopupShown || alarmSize <= 0) {
            view.showAlarmCount(0);
        } else {
            alarmPopupShown = true;
            AlarmPopWinStandardActivity.start(context, new ArrayList<>(alarms), KeepLiveReceiver.screenOff);
        }
    }

    private void registerPush() {
        // Users who are not logged in are not registered with the push service.
        if (!App.getInstance().isLoggedIn()) {
            Timber.tag("MainActivityPresenter").d("未登录用户，不注册推送服务");
            return;
        }
        PushConfig config = new PushConfig();

        config.huaweiAppId = "YOUR_HUAWEI_APP_ID";
        config.oppoAppKey = "YOUR_OPPO_APP_KEY";
        config.oppoAppSecret = "YOUR_OPPO_APP_SECRET";

        config.vivoAppId = "YOUR_VIVO_APP_ID";

        config.vivoAppKey = "YOUR_VIVO_APP_KEY";
        config.vivoAppSecret = "YOUR_VIVO_APP_SECRET";

        config.xiaomiAppId = "YOUR_XIAOMI_APP_ID";
        config.xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";

        config.meizuAppId = "YOUR_MEIZU_APP_ID";
        config.meizuAppKey = "YOUR_MEIZU_APP_KEY";

        ZenroDorClient.getInstance().init2(App.getInstance(), config);
    }

    /**
     * The week in milliseconds is 7 × 24 × 3,600,000 = 604,800,000. The long literal makes the
     * product a long.
     */
    private static final long ONE_WEEK = 7 * 24 * 3600000L;

    private void syncBankInfo() {
        // Any stored row with hot = 1 skips the request. Hot banks are fetched only until one
        // non-empty list has been saved.
        if (SQLite.select().from(BankInfo.class)
                .where(BankInfoAdapter.hotProperty.eq(1))
                .hasData()) {
            return;
        }
        RxUtils.fromCallable(() -> fetchHotBanks())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<String>() {
                    @Override
                    public void onSuccess(String body) {
                        BaseResult<List<BankInfo>> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<List<BankInfo>>>() {
                        });
                        if (result != null) {
                            // Rows are saved only for code 200 with a non-empty list. They are
                            // written inside one transaction on the shared database.
                            if (result.getCode() == 200) {
                                if (CollectionUtils.isNotEmpty(result.getData())) {
                                    FlowManager.getDatabase(AppDatabase.class)
                                            .executeTransaction(databaseWrapper -> saveBankInfos(result, databaseWrapper));
                                }
                            } else {
                                Timber.tag("MainActivityPresenter").e(result.getMessage());
                            }
                        } else {
                            Timber.tag("MainActivityPresenter").e("解析数据失败\n%s", CallerInfo.getCallerLocation());
                        }
                    }

                    private void saveBankInfos(BaseResult<List<BankInfo>> result, DatabaseWrapper databaseWrapper) {
                        for (BankInfo bankInfo : result.getData()) {
                            bankInfo.save(databaseWrapper);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private static String fetchHotBanks() throws Exception {
        return OkHttpUtils.get().url(ApiConfig.API_URL)
                .addParams("action", "GetBankHot")
                .addParams("hot", String.valueOf(1))
                .build().execute().body().string();
    }

    /**
     * Channels exist only on API 26 and above. Creating the same channel id again does not add a
     * second channel.
     */
    private void createLocationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "com.melvoza.obvabex.location";
            String channelName = "location";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, importance);
            manager.createNotificationChannel(channel);
        }
    }

    private static List fetchPopupAlarms() throws Exception {
        return new AlarmDao().getExecutedAlarms();
    }

    /**
     * The badge caps at 99, so a count of 250 shows as 99.
     */
    private void showBadge(Integer count) {
        int size = count;
        if (size > 99) {
            size = 99;
        }
        view.showAlarmCount(size);
    }

    /**
     * This always yields true. A failure while reading or updating reaches the error handler
     * instead.
     */
    private static Boolean refreshAlarms() throws Exception {
        List<Alarm> pendingAlarms = new AlarmDao().getPendingAlarms();
        new AlarmDao().updateAlarmStatuses(pendingAlarms);
        return true;
    }

    /**
     * The badge refresh and the refresh event both follow the status update, so they reflect the
     * new statuses.
     */
    private void onAlarmsRefreshed(Boolean refreshed) {
        if (refreshed) {
            refreshAlarmBadge();
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    private void openAppSettings() throws Exception {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    private static void savePromptTime() throws Exception {
        PrefsHelper.putLong("last_Check_Prompt_Notification_Open_Permission_Time",
                DateUtils3.getCurrentMillis());
    }

    /**
     * This counts the same executed alarms that checkPopupAlarms shows in the popup.
     */
    private static Integer countPopupAlarms() throws Exception {
        return new AlarmDao().getExecutedAlarms().size();
    }

    /**
     * While SMS scanning is switched off, the badge shows 0 whatever the count is.
     */
    private void showSmsBadge(Integer count) {
        boolean isNeedScanSms = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);
        if (isNeedScanSms) {
            showCappedSmsCount(count);
        } else {
            showCappedSmsCount(0);
        }
    }

    /**
     * The SMS badge uses the same cap of 99 as the alarm badge.
     */
    private void showCappedSmsCount(Integer count) {
        int size = count;
        if (size > 99) {
            size = 99;
        }

        view.showSmsCount(size);
    }

    private static Integer countSms() throws Exception {
        return new MibeTixTempDao().getRecent().size();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void initTbsEngine(Context context) {
        TbsFileInterfaceImpl.initEngineAsync(context, new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                new StringBuilder().append("腾讯浏览服务SDK初始化: integer = [")
                        .append(integer).append("], o = [").append(o).append("], o1 = [").append(o1).append("]");
            }
        });
    }
}
