package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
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
    public void newBillFromPadAndTagIsSaved() throws Exception {
        Activity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().visible().get();
        settle();
        RecyclerView tags = edit.findViewById(R.id.list);
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit.findViewById(R.id.money_view).requestFocus();
        View pad = edit.findViewById(R.id.number_pad);
        for (int key : new int[]{R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_dot, R.id.number_pad_5}) {
            pad.findViewById(key).performClick();
        }
        edit.findViewById(R.id.btn_done_view).performClick();
        settle();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select Amount, AmountType from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(12.5, c.getDouble(0), 0.001);
            assertEquals(0, c.getInt(1));
        }
    }
}
