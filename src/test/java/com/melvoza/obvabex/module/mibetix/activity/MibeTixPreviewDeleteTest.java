package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.recycle_bin.activity.RecycleBinActivityTest;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.database.dao.MibeTixDao;
import app.sync2.DataSyncHelper;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill card: a bill shown on its card is deleted after confirming, and a synced one on the server too. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixPreviewDeleteTest {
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

    /** Opens the bill's card from home and deletes it there (删除, then 确认); the card screen. */
    private static FragmentActivity deleteOnCard(Activity home, MibeTix bill) throws Exception {
        MibeTixPreviewActivity.launchWithAccount(home, bill);
        ActivityController<MibeTixPreviewActivity> screen = Robolectric.buildActivity(MibeTixPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        FragmentActivity cards = screen.get();
        settle();
        RecyclerView list = cards.findViewById(R.id.rv_fast_account_preview_recycle);
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fast_account_preview_recycle_item_delete);
        SeenOnScreen.assertSeen(delete);
        tap(delete);
        View confirm = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        SeenOnScreen.assertSeen(confirm);
        tap(confirm);
        settle();
        screen.pause().stop().destroy(); // off the event bus, so the next card screen gets its cards
        return cards;
    }

    @Test
    public void cardIsDeletedAfterConfirming() throws Exception {
        MibeTixDao dao = new MibeTixDao();
        int id = dao.insert(bill(0, "30", 2));
        FragmentActivity cards = deleteOnCard(Robolectric.buildActivity(Activity.class).setup().get(), dao.findById(id));

        assertTrue(cards.isFinishing());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select DeleteFlag from MibeTix where MibeTixID = ?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    /** A synced bill deleted on its card is deleted on the server, stays deleted here after the next sync, and 回收站 → 快账 lists it once. */
    @Test
    public void syncedBillDeletedOnItsCardIsDeletedOnTheServerAndInTheRecycleBinOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MibeTixDao dao = new MibeTixDao();
        MibeTix written = bill(0, "12.5", 2);
        written.setRemark("3杯奶茶");
        int id = dao.insert(written);
        DataOperateIntentService.startMibeTixAdd(app, dao.findById(id));
        EduTestSupport.runQueuedOperations(app); // the queued add starts a sync round
        waitFor(() -> dao.findById(id).getSID() > 0);
        int sid = dao.findById(id).getSID();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        deleteOnCard(home, dao.findById(id));
        EduTestSupport.runQueuedOperations(app); // the queued delete starts the next sync round
        waitFor(() -> server.rows("MibeTix").get(0).get("deleteFlag").getAsInt() == 1);
        DataSyncHelper.startSync(); // and a later round
        settle();
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select DeleteFlag from MibeTix where SID = ?", new String[]{String.valueOf(sid)})) {
            assertEquals(1, c.getCount()); // one row for the server's bill
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        RecyclerView bin = RecycleBinActivityTest.openTab(home, 2, 3);
        waitFor(() -> ((BaseQuickAdapter) bin.getAdapter()).getData().size() == 1);
        settle();
        assertEquals(1, ((BaseQuickAdapter) bin.getAdapter()).getData().size());
    }
}
