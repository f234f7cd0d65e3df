package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvoza.obvabex.R;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.BudgetDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Month budget: the budget screen's edit opens the editor, whose total is saved on the server and then kept locally. */
@RunWith(RobolectricTestRunner.class)
public class BudgetActivityTest {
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
    public void monthBudgetTotalIsEditedAndSaved() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BudgetActivity.startBudget(home);
        Activity budget = Robolectric.buildActivity(BudgetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        budget.findViewById(R.id.tv_edit).performClick();
        Intent next = shadowOf(budget).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(BudgetEditActivity.class, next).setup().visible().get();
        settle();

        edit.findViewById(R.id.total_budget_money).performClick();
        View pad = edit.findViewById(R.id.number_pad);
        pad.findViewById(R.id.number_pad_clear).performClick();
        for (int key : new int[]{R.id.number_pad_2, R.id.number_pad_0, R.id.number_pad_0, R.id.number_pad_0, R.id.number_pad_ok}) {
            pad.findViewById(key).performClick();
        }
        edit.findViewById(R.id.btn_done).performClick();
        LocalDate today = LocalDate.now();
        waitFor(() -> BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear()) != null);

        assertEquals(2000, BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear())
                .getExpenditureTotalBudgetMoney().intValue());
        assertEquals(true, edit.isFinishing());
    }
}
