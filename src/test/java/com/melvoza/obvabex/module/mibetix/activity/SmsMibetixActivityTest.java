package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.services.SmsScanningService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.database.DatabaseManager;
import app.database.dao.MibeTixTempDao;
import app.prefs.PrefsHelper;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.assertSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS bookkeeping: a bank text is read into a pending bill, the pending bill screen opens and saves it as a bill. */
@RunWith(RobolectricTestRunner.class)
public class SmsMibetixActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signInMember() throws Exception {
        server = signIn(folder.newFolder().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bankTextBecomesABill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean("need_to_scanner_sms", true);
        SmsScanningService.startReceivedSms(app, "95588", "您尾号1234的储蓄卡12月15日消费支出86.50元", System.currentTimeMillis());
        Intent received = shadowOf(app).getNextStartedService();
        while (!SmsScanningService.class.getName().equals(received.getComponent().getClassName())) {
            received = shadowOf(app).getNextStartedService();
        }
        SmsScanningService service = Robolectric.buildService(SmsScanningService.class, received).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        waitFor(() -> new MibeTixTempDao().hasPending());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Activity pending = Robolectric.buildActivity(SmsMibetixActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        settle();
        assertSeen(pending.findViewById(R.id.money_view));
        tapSeen(((RecyclerView) pending.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        tapSeen(pending.findViewById(R.id.btn_done_view));
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(86.5, c.getDouble(0), 0.001);
        }
        assertTrue(!new MibeTixTempDao().hasPending());
    }
}
