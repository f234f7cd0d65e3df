package com.melvoza.obvabex.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixFundInfoManagerActivity;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixCurrencyChooseAdapter;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoSelectConditionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntPredicate;

import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixTagDao;
import app.mibetix.MibeTixBookSelectAdapter;
import app.mibetix.MibeTixTagSelectAdapter;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subtotals by book: the filter's 管理账本/管理账户 links show, 管理账户 opens the fund manager; a book picked in the bills tab's filter leaves only that book's bills in the tab's totals, and its condition chip, tapped, removes it;
 * by currency, tag and fund: each choice narrows the totals further.
 */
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
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // its manager links show with their words; 管理账户 opens the fund manager
        SeenOnScreen.assertSeen(popup.findViewById(R.id.tv_fast_account_book_manager), popup.findViewById(R.id.tv_fast_account_fund_info_manager));
        tap(popup.findViewById(R.id.tv_fast_account_fund_info_manager));
        assertEquals(MibeTixFundInfoManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RecyclerView bookRow = popup.findViewById(R.id.rv_fast_account_book_filter_recycle);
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

        // the book shows among the tab's conditions; tapped, it is removed and the totals come back
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        RecyclerView conditions = main.findViewById(R.id.rv_fast_account_filter_recycle);
        tapSeen(conditions.findViewHolderForAdapterPosition(0).itemView);
        settle();
        assertEquals("42.50", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
    }
    @Test
    public void currencyTagAndFundNarrowTheSubtotal() throws Exception {
        MibeTixFundInfo wallet = new MibeTixFundInfo();
        wallet.setType(3);
        wallet.setName("零钱");
        wallet.setId(MibeTixFundInfoDao.insert(wallet));
        MibeTix fromWallet = usd(bill(0, "30", 2));
        fromWallet.setFromAccountFundInfo(wallet);
        MibeTix otherTag = usd(bill(0, "5", 2));
        otherTag.setFTag(new MibeTixTagDao().listByType(2).get(1));
        MainV2Activity main = openBillsTab(fromWallet, usd(bill(0, "12.5", 2)), otherTag, bill(0, "7", 2));
        assertEquals("7.00", expenditureTotal(main));

        tap(main.findViewById(R.id.fl_choose_condition_currency));
        settle();
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("选择币种")).getView();
        tap(dialog.findViewById(R.id.tv_fast_account_currency_choose_more));
        settle();
        RecyclerView currencies = dialog.findViewById(R.id.rv_currency_choose_recycle);
        MibeTixCurrencyChooseAdapter currencyRows = (MibeTixCurrencyChooseAdapter) currencies.getAdapter();
        tap(row(currencies, i -> "USD".equals(currencyRows.getItem(i).getRawText())));
        settle();
        assertEquals("47.50", expenditureTotal(main));

        tap(main.findViewById(R.id.fl_fast_account_filter));
        settle();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView tags = filter.findViewById(R.id.rv_fast_account_tag_filter_expenditure_recycle);
        MibeTixTagSelectAdapter tagRows = (MibeTixTagSelectAdapter) tags.getAdapter();
        tap(row(tags, i -> tagRows.getTag(i).getId() == fromWallet.getFTag().getId()));
        settle();
        assertEquals("42.50", expenditureTotal(main));

        RecyclerView funds = filter.findViewById(R.id.rv_fast_account_fund_info_filter_recycle);
        MibeTixFundInfoSelectConditionAdapter fundRows = (MibeTixFundInfoSelectConditionAdapter) funds.getAdapter();
        tap(row(funds, i -> "零钱".equals(fundRows.getItem(i).getName())));
        settle();
        assertEquals("30.00", expenditureTotal(main));
    }

    private static MibeTix usd(MibeTix bill) {
        bill.setCurrencyCode("USD");
        bill.setCurrencySymbol("$");
        return bill;
    }

    private static String expenditureTotal(MainV2Activity main) {
        return ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString();
    }

    /** The first row of a list that matches, scrolled into view. */
    private static View row(RecyclerView list, IntPredicate matches) throws Exception {
        int row = 0;
        while (!matches.test(row)) {
            row++;
        }
        list.scrollToPosition(row);
        settle();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }
}
