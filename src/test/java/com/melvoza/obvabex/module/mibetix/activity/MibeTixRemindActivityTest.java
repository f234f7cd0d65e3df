package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.database.dao.MibeTixRemindDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill reminders: the list's add button opens the form; the time is picked in its dialog; the saved monthly reminder is listed and its row's switch turns it off. */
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
        tapSeen(reminders.findViewById(R.id.fab_fast_account_remind_add));
        Activity form = Robolectric.buildActivity(MibeTixRemindCreateOrModifyActivity.class,
                shadowOf(reminders).getNextStartedActivity()).setup().visible().get();
        settle();
        ((RecyclerView) form.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) form.findViewById(R.id.money_view)).setText("2500");
        ((EditText) form.findViewById(R.id.remarks_view)).setText("房租");
        // the reminder time is picked in its dialog: 9:30, confirmed by its seen 确定
        tapSeen(form.findViewById(R.id.tv_time_view));
        Dialog picker = ShadowDialog.getLatestDialog();
        scrollTo(picker.findViewById(R.id.hour), 9);
        scrollTo(picker.findViewById(R.id.min), 30);
        tapSeen(picker.findViewById(android.R.id.button2));
        assertEquals("09:30", ((TextView) form.findViewById(R.id.tv_time_view)).getText().toString());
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

    /** A wheel turned to a value as a user's fling does it, telling its listener. */
    private static void scrollTo(NumberPicker wheel, int value) {
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }
}
