package com.melvoza.obvabex.services;

import app.util.CursorWrapper;
import app.util.DateUtils3;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.SmsMsg;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.mibetix.activity.SmsMibetixActivity;

import app.prefs.PrefsHelper;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import session.UserSession;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.MibeTixTempDao;

import timber.log.Timber;

import event.SmsEvent;

import app.net.api.MibeTixApi;
import callback.FastAccountCallback;

/**
 * Scans the inbox or handles one received SMS on the IntentService worker thread, sends qualifying
 * messages for analysis, and stores the returned entries as pending fast-account records.
 */
public class SmsScanningService extends IntentService {
    private static final String SCANNING_SMS = "com.melvoza.obvabex.services.action.SCANNING_SMS";
    private static final String RECEIVED_BROADCAST_SMS = "com.melvoza.obvabex.services.action.RECEIVED_BROADCAST_SMS";
    private static final String EXTRA_SMS_NUMBER = "com.melvoza.obvabex.services.extra.SMS_NUMBER";
    private static final String EXTRA_SMS_CONTENT = "com.melvoza.obvabex.services.extra.SMS_CONTENT";
    private static final String EXTRA_SMS_DATE = "com.melvoza.obvabex.services.extra.SMS_DATE";
    /**
     * Static, so it is shared by every instance. It is set when the 90-second delayed jump is
     * scheduled and cleared when it fires, which keeps one scan from scheduling a second jump.
     */
    private static boolean scanning;

    /**
     * 保存收到的短信
     *
     * @param smsNumber 发件人
     * @param smsContent 信息
     * @param date      时间
     */
    private void saveReceivedSms(String smsNumber, String smsContent, long date) {
        List<SmsMsg> smsMsges = new ArrayList<>();
        // Stays 0 when nobody is logged in or the session has no user object.
        int userId = 0;
        if (UserSession.isLoggedIn()) {
            User user = UserSession.getCurrentUser();
            if (user != null) {
                userId = user.getId();
            }
        }
        SmsMsg receivedSms = new SmsMsg(userId, smsNumber, smsContent, date);
        smsMsges.add(receivedSms);
        saveSmsMsgs(smsMsges, true, false);
    }

    /**
     * 扫描收件箱中符合条件的短信
     */
    private void scanInboxSms() {
        Context context = getApplicationContext();
        List<SmsMsg> smsMsges = new ArrayList<>();
        int userId = 0;
        if (UserSession.isLoggedIn()) {
            User user = UserSession.getCurrentUser();
            if (user != null) {
                userId = user.getId();
            }
        }

        // A stored value of 0 means no scan has finished successfully yet.
        long lastScannerSmsTime = PrefsHelper.getLongLegacy(context, "last_scanner_sms_time", 0);
        long currentMillis = DateUtils3.getCurrentMillis();
        long subtractTimeMillis;
        // The constant is 604,800,000 ms (7 days) and fits in an int. A last scan 2 days ago gives
        // a 2-day window. No record, or one older than 7 days, gives the last 7 days.
        if (lastScannerSmsTime > 0 && (subtractTimeMillis = currentMillis - lastScannerSmsTime) <= 7 * 24 * 3600 * 1000) {
            // lastScannerSmsTime + (currentMillis - lastScannerSmsTime) is currentMillis, so the
            // upper bound stays at "now".
            currentMillis = lastScannerSmsTime + subtractTimeMillis;
        } else {
            lastScannerSmsTime = currentMillis - 7 * 24 * 3600 * 1000;
        }
        String INBOX = "content://sms/inbox";
        String[] reqCols = new String[]{Telephony.TextBasedSmsColumns.ADDRESS, Telephony.TextBasedSmsColumns.BODY, Telephony.TextBasedSmsColumns.DATE};

        // The lower bound is exclusive, so a message stamped exactly at the last scan time is not
        // picked up again.
        String smsWhere = " date > ? AND date <= ? ";
        String smsSortOrder = " date asc ";
        String[] smsWhereCol = new String[]{String.valueOf(lastScannerSmsTime), String.valueOf(currentMillis)};
        Uri inboxUri = Uri.parse(INBOX);
        ContentResolver cr = getContentResolver();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            Cursor cursor = cr.query(inboxUri, reqCols, smsWhere, smsWhereCol, smsSortOrder);
            cursorWrapper.setCursor(cursor);
            while (cursorWrapper.moveToNext()) {
                SmsMsg smsMsg = new SmsMsg();
                smsMsg.setDate(cursorWrapper.getLong(Telephony.TextBasedSmsColumns.DATE));
                smsMsg.setSmsNumber(cursorWrapper.getString(Telephony.TextBasedSmsColumns.ADDRESS));
                smsMsg.setContent(cursorWrapper.getString(Telephony.TextBasedSmsColumns.BODY));
                // Only messages from a listed sender that pass the keyword filter are kept. Their
                // user id is set only on these.
                if (isBankSms(context, smsMsg)) {
                    smsMsg.setUserId(userId);
                    smsMsges.add(smsMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing always happens, including when the query threw before a cursor was set.
            cursorWrapper.close();
        }
        // This is sent even when the list is empty, so the scan time is still advanced on success.
        saveSmsMsgs(smsMsges, true, true);
    }

    /**
     * 扫描结束提示
     */
    private void onScanFinished(Boolean bo) {
        // The Boolean argument is ignored. Clearing the flag lets the next scan schedule its own
        // delayed jump.
        scanning = false;
        SmsMibetixActivity.start(getApplicationContext());
    }

    /**
     * 上传短信
     *
     * @param smsMsges  要上传的短信数组
     * @param withTimer 是否计时
     */
    private void saveSmsMsgs(List<SmsMsg> smsMsges, final boolean withTimer, final boolean fromScan) {
        // Results arrive in a callback that may run after onHandleIntent has returned.
        MibeTixApi.analyzeSmsMessages(smsMsges, new FastAccountCallback<List<MibeTix>>() {

            @Override
            public void onSuccess(List<MibeTix> data) {
                // A null result stores nothing and skips the jump, but still advances the scan
                // time below.
                if (data != null) {
                    MibeTixTempDao mibeTixTempDao = new MibeTixTempDao();
                    for (MibeTix mibeTix : data) {
                        mibeTixTempDao.insert(mibeTix);
                    }
                    if (withTimer) {
                        openResultPageIfPending(fromScan);
                    }
                }
                // Updated only on success, so after an error the next scan covers the same window
                // again.
                PrefsHelper.putLongLegacy(getApplicationContext(), "last_scanner_sms_time", DateUtils3.getCurrentMillis());

                if (!withTimer) {
                    EventBus.getDefault().post(new SmsEvent(1));
                }

                EventBus.getDefault().post("event_home_fragment_bottom_sms_fast_account_count_refresh");
            }

            @Override
            public void onError(String errMsg) {
                Timber.tag("SmsScanningService").e(errMsg);
                // On error the pending-check runs regardless of withTimer, so earlier pending
                // entries can still open the result page.
                openResultPageIfPending(fromScan);
                EventBus.getDefault().post(new SmsEvent(2));
            }
        });
    }

    public SmsScanningService() {
        super("SmsScanningService");
    }

    /**
     * @param context 上下文
     */
    public static void startScanning(Context context) {
        // Any failure here is swallowed, including the platform refusing to start a service, so
        // callers never see an exception.
        try {
            boolean needToScannerSms = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);
            if (!needToScannerSms) {
                return;
            }
            if (!App.getInstance().isLoggedIn()) {
                return;
            }

            // Starts only when the "need_to_scanner_sms" setting is on and the user is logged in.
            // The same checks run again before the result page is opened.
            Intent intent = new Intent(context, SmsScanningService.class);
            intent.setAction(SCANNING_SMS);
            context.startService(intent);
        } catch (Throwable pt) {
        }
    }

    public static void startReceivedSms(Context context, String smsNumber, String smsContent, long smsDate) {
        try {
            boolean needToScannerSms = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);
            if (!needToScannerSms) {
                return;
            }
            if (!App.getInstance().isLoggedIn()) {
                return;
            }

            Intent intent = new Intent(context, SmsScanningService.class);
            intent.setAction(RECEIVED_BROADCAST_SMS);
            intent.putExtra(EXTRA_SMS_NUMBER, smsNumber);
            intent.putExtra(EXTRA_SMS_CONTENT, smsContent);
            intent.putExtra(EXTRA_SMS_DATE, smsDate);
            context.startService(intent);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 跳转扫描结果页面
     */
    private void openResultPageIfPending(boolean fromScan) {
        boolean needToScannerSms = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);
        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        if (!needToScannerSms) {
            return;
        }

        MibeTixTempDao mibeTixTempDao = new MibeTixTempDao();
        // The result page opens only when unprocessed temp entries exist.
        if (mibeTixTempDao.hasPending()) {
            if (fromScan) {
                // A scan shows the page after 90 seconds, at most once while the flag is set.
                if (!scanning) {
                    scanning = true;
                    RxUtils.fromCallable(SmsScanningService::returnTrue)
                            .delay(90, TimeUnit.SECONDS)
                            .subscribe(this::onScanFinished, Timber::e);
                }
            } else {
                // A single received SMS opens the page at once and clears any scan flag.
                scanning = false;
                SmsMibetixActivity.start(getApplicationContext());
            }
        }
    }

    /**
     * 根据短信号码判断是否包含关键字
     *
     * @param context 上下文
     * @param smsMsg  短信
     */
    public boolean isBankSms(Context context, SmsMsg smsMsg) {
        String smsNumber = smsMsg.getSmsNumber();
        String content = smsMsg.getContent();
        // An empty sender or body is never treated as a bank message.
        if (!TextUtils.isEmpty(smsNumber) && !TextUtils.isEmpty(content)) {
            // Any of these keywords in the body excludes the message, even from a listed sender.
            if (Pattern.compile("验证码|需还款|应扣|应还|到期还款").matcher(content).find()) {
                return false;
            }
            // Senders must equal an entry of R.array.bank_phone exactly. A prefix or formatting
            // difference does not match.
            String[] bankPhones = context.getResources().getStringArray(R.array.bank_phone);
            for (String bank : bankPhones) {
                if (smsNumber.equals(bank)) return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (SCANNING_SMS.equals(action)) {
                scanInboxSms();
            } else if (RECEIVED_BROADCAST_SMS.equals(action)) {
                String smsNumber = intent.getStringExtra(EXTRA_SMS_NUMBER);
                String smsContent = intent.getStringExtra(EXTRA_SMS_CONTENT);
                // A missing date extra falls back to the time of handling.
                long smsDate = intent.getLongExtra(EXTRA_SMS_DATE, DateUtils3.getCurrentMillis());
                saveReceivedSms(smsNumber, smsContent, smsDate);
            }
        }
    }

    /**
     * Supplies a value for the delayed stream. Only the delay matters.
     */
    private static Boolean returnTrue() throws Exception {
        return true;
    }
}
