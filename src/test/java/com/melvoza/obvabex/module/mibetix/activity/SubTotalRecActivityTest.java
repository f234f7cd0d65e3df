package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.mibetix.dialog.ChooseTagsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.DatabaseManager;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Batch entry: the bills tab's batch button opens the rows screen; amounts typed on its pad into two rows (the second with an income tag from the tag chooser) are saved as two bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SubTotalRecActivityTest {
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
    public void rowsTypedOnThePadAreSavedAsBills() throws Exception {
        MainV2Activity main = openBillsTab();
        tapSeen(main.findViewById(R.id.iv_mibetix_batch_add));
        Activity batch = Robolectric.buildActivity(SubTotalRecActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView rows = batch.findViewById(R.id.subtotal_recycler_view);
        View pad = batch.findViewById(R.id.number_pad);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_subtotal_money).requestFocus();
        settle();
        assertTrue(pad.isShown());
        tapSeen(pad.findViewById(R.id.number_pad_8));
        batch.onBackPressed();
        assertFalse(pad.isShown());

        // a second row, its income tag picked in the chooser the add button opens
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        tapSeen(batch.findViewById(R.id.subtotal_add));
        settle();
        ChooseTagsDialog chooser = (ChooseTagsDialog) ((FragmentActivity) batch).getSupportFragmentManager().findFragmentByTag("选择标签");
        ((RadioButton) chooser.getView().findViewById(R.id.radio_btn_income)).setChecked(true);
        settle();
        tap(((RecyclerView) chooser.getView().findViewById(R.id.choose_tags_list)).findViewHolderForAdapterPosition(1).itemView);
        tap(chooser.getView().findViewById(R.id.button1));
        settle();
        rows.scrollToPosition(1);
        settle();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_subtotal_money).requestFocus();
        settle();
        tapSeen(pad.findViewById(R.id.number_pad_5));
        tapSeen(batch.findViewById(R.id.done));
        settle();

        assertTrue(batch.isFinishing());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select Amount, AmountType from MibeTix order by Amount", null)) {
            assertTrue(c.moveToNext());
            assertEquals(5, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertTrue(c.moveToNext());
            assertEquals(8, c.getInt(0));
            assertEquals(0, c.getInt(1));
            assertFalse(c.moveToNext());
        }
    }
}
