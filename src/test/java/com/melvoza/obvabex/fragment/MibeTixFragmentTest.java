package com.melvoza.obvabex.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixTagDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bills tab of the main screen (a signed-in member's): the year's subtotals from the stored bills, and its add button. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFragmentTest {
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

    static MibeTix bill(int amountType, String amount, int tagType) {
        MibeTix bill = new MibeTix();
        bill.setAmountType(amountType);
        bill.setAmount(new BigDecimal(amount));
        bill.setFTag(new MibeTixTagDao().listByType(tagType).get(0));
        bill.setCurrencyCode("CNY");
        bill.setCurrencySymbol("¥");
        bill.setInsertTime(System.currentTimeMillis());
        bill.setUpdateTime(System.currentTimeMillis());
        return bill;
    }

    @Test
    public void billsTabShowsSubtotalsAndAddsABill() throws Exception {
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        settle();
        new MibeTixDao().insert(bill(0, "30", 2));
        new MibeTixDao().insert(bill(0, "12.5", 2));
        new MibeTixDao().insert(bill(1, "100", 1));
        TabLayout tabs = main.findViewById(R.id.bottom_commonTabLayout);
        tabs.getTabAt(3).select();
        settle();

        assertEquals("42.50", ((TextView) main.findViewById(R.id.tv_mibetix_expenditure_total)).getText().toString());
        assertEquals("100.00", ((TextView) main.findViewById(R.id.tv_mibetix_income_total)).getText().toString());

        main.findViewById(R.id.fab_mibetix_add).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !EditActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
    }
}
