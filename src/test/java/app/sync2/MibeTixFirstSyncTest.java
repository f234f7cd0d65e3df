package app.sync2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.nio.file.Files;

import app.database.DatabaseManager;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixRemindDao;
import app.sync.MibeTixRemindSyncer;
import app.sync.MibeTixSyncer;
import server.AppServer;

/** A member's first sync, started by the main screen, leaves the member's bill and bill reminder once here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFirstSyncTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstSyncFromMainScreenKeepsEachBillOnce() throws Exception {
        server = BillsTestSupport.signIn(Files.createTempDirectory("server"));
        MibeTix bill = BillsTestSupport.bill(2, "12.50", 2);
        bill.setMibeTixID(new MibeTixDao().insert(bill));
        new MibeTixSyncer().onCreated(bill);
        MibeTix_Remind remind = new MibeTix_Remind();
        remind.setAmount(new BigDecimal("30"));
        remind.setAmountType(2);
        remind.setIntervalMode(1);
        remind.setMonthInterval(1);
        remind.setDayOfMonth(5);
        remind.setRemindID(new MibeTixRemindDao().insert(remind));
        new MibeTixRemindSyncer().onCreated(remind);

        // the main screen starts a round for the signed-in member, its home list another
        Robolectric.buildActivity(MainV2Activity.class, new Intent(Intent.ACTION_MAIN)).setup();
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
