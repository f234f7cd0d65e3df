package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.MainV2Activity;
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

import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: the bills tab's search menu finds the bills whose memo holds the key, with their subtotal; a hit opens the bill cards. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixSearchActivityTest {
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
    public void keywordFindsBillsAndOpensTheirCards() throws Exception {
        MibeTix lunch = memo(bill(0, "30", 2), "午饭");
        lunch.setInsertTime(lunch.getInsertTime() - 60000);
        MainV2Activity main = openBillsTab(lunch, memo(bill(0, "20", 2), "晚饭"),
                memo(bill(1, "100", 1), "工资"));
        ((Toolbar) main.findViewById(R.id.tl_fast_account_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_mibetix_search, 0);
        Activity search = Robolectric.buildActivity(MibeTixSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search_view)).setText("饭");
        tap(search.findViewById(R.id.fl_fast_account_search));
        settle();

        RecyclerView results = search.findViewById(R.id.rv_fast_account_search_result_recycle);
        assertEquals(2, ((BaseQuickAdapter) results.getAdapter()).getData().size());
        assertEquals("50.00", ((TextView) search.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
        assertEquals("-50.00", ((TextView) search.findViewById(R.id.tv_mibetix_balance)).getText().toString());
        int[] figures = {R.id.tv_mibetix_income_total, R.id.tv_mibetix_balance, R.id.tv_mibetix_expenditure_total};
        String[] names = {"收入", "结余", "支出"}; // each figure stands under its word
        for (int i = 0; i < 3; i++) {
            View word = ((ViewGroup) search.findViewById(figures[i]).getParent()).getChildAt(0);
            SeenOnScreen.assertSeen(word);
            assertEquals(names[i], ((TextView) word).getText().toString());
        }

        tap(results.findViewHolderForAdapterPosition(1).itemView);
        Activity cards = Robolectric.buildActivity(MibeTixPreviewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().visible().get();
        settle();
        BaseQuickAdapter shown = (BaseQuickAdapter) ((RecyclerView) cards.findViewById(R.id.rv_fast_account_preview_recycle)).getAdapter();
        assertEquals(1, shown.getData().size());
        assertEquals("午饭", ((MibeTix) shown.getItem(0)).getMemo());
    }

    @Test
    public void aKeywordWithoutBillsLeavesNoOldSubtotal() throws Exception {
        MainV2Activity main = openBillsTab(memo(bill(0, "30", 2), "午饭"));
        ((Toolbar) main.findViewById(R.id.tl_fast_account_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_mibetix_search, 0);
        Activity search = Robolectric.buildActivity(MibeTixSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        EditText key = search.findViewById(R.id.et_search_view);
        View find = search.findViewById(R.id.fl_fast_account_search);
        key.setText("午饭");
        SeenOnScreen.assertSeen(find);
        tap(find);
        settle();
        assertEquals("30.00", ((TextView) search.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
        key.setText("咖啡"); // no bill holds it
        SeenOnScreen.assertSeen(find);
        tap(find);
        settle();

        assertEquals(0, ((BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.rv_fast_account_search_result_recycle)).getAdapter()).getData().size());
        assertEquals(View.GONE, search.findViewById(R.id.cl_search_balance_area).getVisibility()); // not the last search's 30.00
    }

    private static MibeTix memo(MibeTix bill, String memo) {
        bill.setMemo(memo);
        return bill;
    }
}
