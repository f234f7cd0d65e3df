package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import app.database.DatabaseManager;
import app.database.dao.AlarmDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.MibeTixTagDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixApi;
import app.prefs.PrefsHelper;
import app.sync.MibeTixSyncer;
import app.sync.MibeTixTagSyncer;
import callback.ResultCallback;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import server.AppServer;

/**
 * Two changes queued together each start a sync round (ChannelHelper, from the service's threads):
 * the server receives the bill and the bill reminder once, and each stays once here.
 */
@RunWith(RobolectricTestRunner.class)
public class MibeTixSyncTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesQueuedTogetherAreUploadedOnce() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        Application app = RuntimeEnvironment.getApplication();
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        MibeTix_Remind remind = storedReminder();
        DataOperateIntentService.startMibeTixAdd(app, bill);
        DataOperateIntentService.startMibeTixRemindAdd(app, remind);
        // each queued change starts a sync round (ChannelHelper.notifyDataChanged)
        EduTestSupport.runQueuedOperations(app);
        assertEachOnce(server);
    }

    /** A bill written after the first round is kept once by the next round, here and on the server, also when its upload's answer comes late. */
    @Test
    public void writtenBillIsKeptOnceWhenTheUploadAnswersLate() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        DataSyncHelper.startSync();
        BillsTestSupport.waitFor(() -> DataSyncHelper.isSyncMapEmpty()
                && !PrefsHelper.getBooleanOr("need_fast_account_increment_" + App.getInstance().getUserId(), true));
        // a slow network: an upload's answer reaches the app a second after the server stored the row
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            Buffer sent = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(sent);
            }
            if (sent.readUtf8().contains("AddMibeTix")) {
                LockSupport.parkNanos(1_000_000_000L);
            }
            return answer;
        }).build());
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        new MibeTixSyncer().onCreated(bill);
        DataSyncHelper.startSync();
        BillsTestSupport.waitFor(() -> new MibeTixDao().findById(bill.getMibeTixID()).getSID() > 0 && DataSyncHelper.isSyncMapEmpty()
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        BillsTestSupport.settle();
        assertEquals(1, server.rows("MibeTix").size());
        assertEquals(1, count("MibeTix", "12.50"));
    }

    /** A bill edited here, not yet sent, whose upload the server lists as a change: the pull leaves the edit to be sent. */
    @Test
    public void anEditWaitingToBeSentIsKeptByThePull() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        int[] sid = {0};
        MibeTixApi.addMibeTix(bill, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                sid[0] = result;
            }
        });
        BillsTestSupport.waitFor(() -> sid[0] > 0);
        new MibeTixDao().updateServerId(bill.getMibeTixID(), sid[0]);
        new MibeTixSyncer().onUpdated(new MibeTixDao().findById(bill.getMibeTixID()));

        AccountSync.pullRemote(0);
        BillsTestSupport.waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkHttpUtils.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        BillsTestSupport.settle();
        assertNotNull(new SyncMapDao().findByTableAndSid("MibeTix", sid[0]));
    }

    /** A switched-on reminder changed on the server keeps its next alarm ahead of now. */
    @Test
    public void aReminderUpdatedFromTheServerStillRingsAhead() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        MibeTix_Remind remind = new MibeTix_Remind();
        remind.setSID(7);
        remind.setAmount(new BigDecimal("30"));
        remind.setIntervalMode(1);
        remind.setDayOfWeek(3);
        remind.setRemindSwitch(1);
        remind.setRemindID(new MibeTixRemindDao().insert(remind));
        new MibeTixRemindDao().updateBySid(remind);
        Alarm alarm = new AlarmDao().getAlarmByRelation(remind.getRemindID(), 1);
        assertTrue(alarm.getListAlarmTimes().get(0).getRemindTime() > System.currentTimeMillis());
    }

    /** A tag whose upload fails does not hold the round back: the bill written with it is still uploaded. */
    @Test
    public void billIsUploadedWhenATagUploadFails() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        DataSyncHelper.startSync();
        BillsTestSupport.waitFor(() -> DataSyncHelper.isSyncMapEmpty()
                && !PrefsHelper.getBooleanOr("need_fast_account_increment_" + App.getInstance().getUserId(), true));
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Buffer sent = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(sent);
            }
            if (sent.readUtf8().contains("AddMibeTixTag")) {
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500)
                        .message("down").body(ResponseBody.create(null, "")).build();
            }
            return chain.proceed(chain.request());
        }).build());
        MibeTixTag tag = new MibeTixTagDao().listByType(2).get(0);
        tag.setServerId(0);
        tag.setName("Gifts");
        tag.setId(new MibeTixTagDao().insertTag(tag));
        new MibeTixTagSyncer().onCreated(tag);
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        new MibeTixSyncer().onCreated(bill);
        DataSyncHelper.startSync();
        for (int i = 0; i < 2400 && (serverId("MibeTix", "12.50") == 0 || !DataSyncHelper.isSyncMapEmpty()
                || OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        BillsTestSupport.settle();
        assertEquals(1, server.rows("MibeTix").size());
    }

    /** A monthly bill reminder of 30, stored here. */
    static MibeTix_Remind storedReminder() {
        MibeTix_Remind remind = new MibeTix_Remind();
        remind.setAmount(new BigDecimal("30"));
        remind.setAmountType(2);
        remind.setIntervalMode(1);
        remind.setMonthInterval(1);
        remind.setDayOfMonth(5);
        remind.setRemindID(new MibeTixRemindDao().insert(remind));
        return remind;
    }

    /** Waits for the bill of 12.50 and the reminder of 30 to be uploaded; each is then once on the server and here. */
    static void assertEachOnce(AppServer server) throws InterruptedException {
        for (int i = 0; i < 2400 && (serverId("MibeTix", "12.50") == 0 || serverId("MibeTix_Remind", "30") == 0
                || OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        BillsTestSupport.settle();
        BillsTestSupport.settle();
        assertEquals(1, server.rows("MibeTix").size());
        assertEquals(1, server.rows("MibeTix_Remind").size());
        assertEquals(1, count("MibeTix", "12.50"));
        assertEquals(1, count("MibeTix_Remind", "30"));
    }

    private static int count(String table, String amount) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
                .rawQuery("select count(*) from " + table + " where Amount = ?", new String[]{amount})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static int serverId(String table, String amount) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
                .rawQuery("select max(SID) from " + table + " where Amount = ?", new String[]{amount})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
