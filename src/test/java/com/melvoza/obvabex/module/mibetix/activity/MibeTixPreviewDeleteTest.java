package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.MibeTix;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.database.dao.MibeTixDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill card: a bill shown on its card is deleted after confirming. */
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

    @Test
    public void cardIsDeletedAfterConfirming() throws Exception {
        MibeTixDao dao = new MibeTixDao();
        int id = dao.insert(bill(0, "30", 2));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixPreviewActivity.launchWithAccount(home, dao.findById(id));
        FragmentActivity cards = Robolectric.buildActivity(MibeTixPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView list = cards.findViewById(R.id.rv_fast_account_preview_recycle);
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_fast_account_preview_recycle_item_delete);
        SeenOnScreen.assertSeen(delete);
        tap(delete);
        View confirm = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        SeenOnScreen.assertSeen(confirm);
        tap(confirm);
        settle();

        assertTrue(cards.isFinishing());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select DeleteFlag from MibeTix where MibeTixID = ?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
