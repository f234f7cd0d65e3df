package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix_Remind;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.MibeTixRemindDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill reminders: the list's add button opens the form; the saved monthly reminder is listed and its row's switch turns it off. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixRemindActivityTest {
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
    public void reminderIsCreatedAndListed() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixRemindActivity.launch(home);
        Activity reminders = Robolectric.buildActivity(MibeTixRemindActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        reminders.findViewById(R.id.fab_fast_account_remind_add).performClick();
        Activity form = Robolectric.buildActivity(MibeTixRemindCreateOrModifyActivity.class,
                shadowOf(reminders).getNextStartedActivity()).setup().visible().get();
        settle();
        ((RecyclerView) form.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) form.findViewById(R.id.money_view)).setText("2500");
        ((EditText) form.findViewById(R.id.remarks_view)).setText("房租");
        tapSeen(form.findViewById(R.id.btn_done_view));
        settle();

        assertTrue(form.isFinishing());
        MibeTix_Remind saved = new MibeTixRemindDao().getAll().get(0);
        assertEquals("房租", saved.getRemark());
        assertEquals(2500, saved.getAmount().intValue());
        BaseQuickAdapter listed = (BaseQuickAdapter) ((RecyclerView) reminders.findViewById(R.id.rv_fast_account_remind_recycle)).getAdapter();
        assertEquals("房租", ((MibeTix_Remind) listed.getItem(0)).getRemark());
        // the listed row is drawn, and its switch turns the reminder off
        View row = ((RecyclerView) reminders.findViewById(R.id.rv_fast_account_remind_recycle)).findViewHolderForAdapterPosition(0).itemView;
        tapSeen(row.findViewById(R.id.cb_item_fast_account_remind_recycle_switch));
        settle();
        assertEquals(0, new MibeTixRemindDao().getAll().get(0).getRemindSwitch());
    }
}
