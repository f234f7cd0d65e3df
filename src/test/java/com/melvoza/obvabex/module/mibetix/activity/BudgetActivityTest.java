package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.BudgetRecord;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.database.dao.BudgetDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixTagDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Month budget: the budget screen's edit opens the editor, whose total is saved on the server and then kept locally;
 * a tag's detail, behind the membership check, prompts an unpaid member to upgrade to a recommended membership.
 */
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

        tapSeen(edit.findViewById(R.id.total_budget_money));
        View pad = edit.findViewById(R.id.number_pad);
        tapSeen(pad.findViewById(R.id.number_pad_clear));
        for (int key : new int[]{R.id.number_pad_2, R.id.number_pad_0, R.id.number_pad_0, R.id.number_pad_0, R.id.number_pad_ok}) {
            tapSeen(pad.findViewById(key));
        }
        // with a total, the 固定预算 + opens the tag panel; 关闭 closes it
        SeenOnScreen.assertSeen(edit.findViewById(R.id.iv_budget_tag_add1));
        tap(edit.findViewById(R.id.iv_budget_tag_add1));
        SeenOnScreen.assertSeen(edit.findViewById(R.id.btn_close));
        tap(edit.findViewById(R.id.btn_close));
        tapSeen(edit.findViewById(R.id.btn_done));
        LocalDate today = LocalDate.now();
        waitFor(() -> BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear()) != null);

        assertEquals(2000, BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear())
                .getExpenditureTotalBudgetMoney().intValue());
        assertEquals(true, edit.isFinishing());
    }

    @Test
    public void aTagsDetailAsksAnUnpaidMemberToUpgrade() throws Exception {
        new MibeTixDao().insert(BillsTestSupport.bill(0, "30", 2));
        MibeTixTag tag = new MibeTixTagDao().listByType(2).get(0);
        tag.setBudgetMoney(new BigDecimal("100"));
        LocalDate today = LocalDate.now();
        BudgetRecord record = new BudgetRecord(1, today.getYear(), today.getMonthOfYear(), BigDecimal.ZERO,
                new BigDecimal("500"), true, System.currentTimeMillis(), System.currentTimeMillis());
        record.getExpenditureFixedBudgetTags().add(tag);
        BudgetDao.saveBudgetRecord(record);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BudgetActivity.startBudget(home);
        Activity budget = Robolectric.buildActivity(BudgetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();

        RecyclerView tags = budget.findViewById(R.id.rv_budget_tag_recycle);
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptQuotaDialog);
        // the prompt shows the memberships that the server recommends
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.recommend_list);
        waitFor(() -> members.getChildCount() > 0);
        SeenOnScreen.assertSeen(members.getChildAt(0).findViewById(R.id.tv_upgrade_vip_name));
    }
}
