package com.melvoza.obvabex.module.mibetix.dialog;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/** Export: the bills tab's export menu writes the listed bills to an .xls saved under Downloads, and tells so. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixExportDialogTest {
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
    public void billsAreExportedToDownloads() throws Exception {
        MainV2Activity main = openBillsTab(bill(0, "30", 2), bill(1, "100", 1));
        ((Toolbar) main.findViewById(R.id.tl_fast_account_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_mibetix_export, 0);
        settle();
        MibeTixExportDialog dialog = (MibeTixExportDialog) ShadowDialog.getLatestDialog();
        RecyclerView share = dialog.findViewById(R.id.rv_fast_account_export_share_recycle);
        share.findViewHolderForAdapterPosition(0).itemView.performClick();

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        waitFor(() -> downloads.listFiles() != null && downloads.listFiles().length == 1);
        // the tip tells where it was saved (shown from the main thread)
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> tip = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(tip, "保存成功", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(tip.get(0).isShown());
        File xls = downloads.listFiles()[0];
        assertTrue(xls.getName().endsWith(".xls"));
        Workbook book = Workbook.getWorkbook(xls);
        String cells = "";
        for (Sheet sheet : book.getSheets()) {
            for (int r = 0; r < sheet.getRows(); r++) {
                for (int c = 0; c < sheet.getColumns(); c++) {
                    cells += sheet.getCell(c, r).getContents() + "|";
                }
            }
        }
        assertTrue(cells, cells.contains("30.00") && cells.contains("100.00"));
    }
}
