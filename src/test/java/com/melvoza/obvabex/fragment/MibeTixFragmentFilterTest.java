package com.melvoza.obvabex.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.MibeTixBookDao;
import app.mibetix.MibeTixBookSelectAdapter;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Subtotals by book: a book picked in the bills tab's filter leaves only that book's bills in the tab's totals. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFragmentFilterTest {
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
    public void bookFilterLeavesThatBooksSubtotal() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        MibeTixBookDao books = new MibeTixBookDao();
        trip.setId(books.insert(trip));
        MibeTix inTrip = bill(0, "30", 2);
        inTrip.setMibeTixBook(trip);
        MainV2Activity main = openBillsTab(inTrip, bill(0, "12.5", 2));
        assertEquals("42.50", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());

        tap(main.findViewById(R.id.fl_fast_account_filter));
        settle();
        RecyclerView bookRow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_fast_account_book_filter_recycle);
        MibeTixBookSelectAdapter adapter = (MibeTixBookSelectAdapter) bookRow.getAdapter();
        int row = 0;
        while (!"旅行".equals(adapter.getBook(row).getName())) {
            row++;
        }
        bookRow.scrollToPosition(row);
        settle();
        tap(bookRow.findViewHolderForAdapterPosition(row).itemView);
        settle();

        assertEquals("30.00", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
    }
}
