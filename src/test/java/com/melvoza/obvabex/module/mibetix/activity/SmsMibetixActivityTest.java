package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;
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

/** SMS bookkeeping: a bank text is read into a pending bill, the pending bill screen opens it, its amount is corrected on the pad after a touch, and it is saved as a bill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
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
        TextView money = pending.findViewById(R.id.money_view);
        assertEquals("86.50", money.getText().toString());
        // a touch on the amount focuses it, so the pad's keys correct it
        assertSeen(money);
        long now = SystemClock.uptimeMillis();
        money.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, money.getWidth() / 2f, money.getHeight() / 2f, 0));
        money.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, money.getWidth() / 2f, money.getHeight() / 2f, 0));
        settle();
        for (int key : new int[]{R.id.number_pad_clear, R.id.number_pad_9, R.id.number_pad_0}) {
            tapSeen(pending.findViewById(R.id.number_pad).findViewById(key));
        }
        assertEquals("90", money.getText().toString());
        tapSeen(((RecyclerView) pending.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        tapSeen(pending.findViewById(R.id.btn_done_view));
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(90, c.getDouble(0), 0.001);
        }
        assertTrue(!new MibeTixTempDao().hasPending());
    }
}
