package com.melvoza.obvabex.module.mibetix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adjustment.MibeTixTagItem;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The report drawer of the bills tab: the tab's subtotal reaches the report, which groups the
 * expenditure by tag; an unpaid member sees the upgrade panel over it.
 */
@RunWith(RobolectricTestRunner.class)
public class MibeTixReportStatisticsFragmentTest {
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
    public void reportGroupsTheTabsBillsByTag() throws Exception {
        MainV2Activity main = openBillsTab(bill(0, "30", 2), bill(0, "12.5", 2));
        main.findViewById(R.id.tv_fast_account_report_statistics).performClick();
        settle();

        RecyclerView report = main.findViewById(R.id.rv_fast_account_report_statistics_recycle);
        MibeTixTagItem group = (MibeTixTagItem) ((BaseQuickAdapter) report.getAdapter()).getItem(0);
        assertEquals(42.5, group.getAmount().doubleValue(), 0.001);
        assertEquals(2, group.getSubItems().size());
        // drawn: the header's pie, and the tag's row under the header
        assertTrue(((ViewGroup) main.findViewById(R.id.fl_fast_account_report_statistics_header_chart_area)).getChildAt(0).getWidth() > 0);
        report.scrollToPosition(1);
        settle();
        assertTrue(report.findViewHolderForAdapterPosition(1).itemView.getHeight() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.upgrade_vip_view).getVisibility());
    }
}
