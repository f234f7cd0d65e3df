package com.melvoza.obvabex.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.database.dao.MibeTixDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The bills tab of the main screen (a signed-in member's): the year's subtotals from the stored bills, its add button, its bill rows, a long-pressed bill marked and deleted from the batch bar, and a custom period chosen in its dialog (one day reads as one day outside China's zone). */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void signInMember() throws Exception {
        server = signIn(folder.newFolder().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void billsTabShowsSubtotalsAndAddsABill() throws Exception {
        MainV2Activity main = openBillsTab(bill(0, "30", 2), bill(0, "12.5", 2), bill(1, "100", 1));

        assertEquals("42.50", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
        assertEquals("100.00", ((TextView) main.findViewById(R.id.tv_mibetix_income_total)).getText().toString());
        // each figure stands under its word
        int[] figures = {R.id.tv_mibetix_income_total, R.id.tv_mibetix_expenditure_total, R.id.tv_mibetix_balance};
        String[] names = {"收入", "支出", "结余"};
        for (int i = 0; i < 3; i++) {
            View word = ((ViewGroup) main.findViewById(figures[i]).getParent()).getChildAt(0);
            SeenOnScreen.assertSeen(word);
            assertEquals(names[i], ((TextView) word).getText().toString());
        }

        tapSeen(main.findViewById(R.id.fab_mibetix_add));
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !EditActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void billRowIsDrawnAndATapOpensItsCards() throws Exception {
        MainV2Activity main = openBillsTab(bill(0, "30", 2));
        RecyclerView bills = main.findViewById(R.id.rv_mibetix_expenditure_recycle);
        View row = bills.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("30.00", ((TextView) row.findViewById(R.id.mibetix_item_money)).getText().toString().replaceAll("[^0-9.]", ""));

        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolled to
        settle();
        tapSeen(row);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !MibeTixPreviewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MibeTixPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void longPressedBillIsMarkedAndDeletedWithTheBatchBar() throws Exception {
        MainV2Activity main = openBillsTab(bill(0, "30", 2));
        RecyclerView bills = main.findViewById(R.id.rv_mibetix_expenditure_recycle);
        View row = bills.findViewHolderForAdapterPosition(1).itemView;
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        settle();
        SeenOnScreen.assertSeen(row, row.findViewById(R.id.iv_item_fast_account_backup)); // not yet synced
        row.performLongClick();
        settle();
        // the chosen bill shows its mark before it is deleted
        SeenOnScreen.assertSeen(bills.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_fast_account_checked));
        PopupWindow bar = shadowOf(main.getApplication()).getLatestPopupWindow();
        tapSeen(bar.getContentView().findViewById(R.id.ll_fast_account_list_multi_choose_bottom_delete));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        tapSeen(confirm.getActionButton(DialogAction.POSITIVE));
        settle();

        assertNull(new MibeTixDao().findById(1));
        assertEquals("0.00", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
    }

    @Test
    public void customPeriodIsChosenInItsDialog() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a device outside China's zone
        MainV2Activity main = openBillsTab(bill(0, "30", 2));
        TabLayout periods = main.findViewById(R.id.tab_layout);
        periods.scrollTo(periods.getChildAt(0).getWidth(), 0); // the row swiped to its end
        SeenOnScreen.assertSeen(periods.getTabAt(5).getCustomView().findViewById(R.id.text)); // its word 自定义
        tapSeen(periods.getTabAt(5).view); // the picker tab after 本年
        settle();
        View dates = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("自定义时间")).getView();
        SeenOnScreen.assertSeen(dates.findViewById(R.id.start_click), dates.findViewById(R.id.end_click), dates.findViewById(R.id.button2));
        tap(dates.findViewById(R.id.button2)); // today to today
        settle();

        assertEquals("30.00", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today + " 至 " + today, ((TextView) main.findViewById(R.id.tv_mibetix_time_range)).getText().toString()); // one day
    }
}
