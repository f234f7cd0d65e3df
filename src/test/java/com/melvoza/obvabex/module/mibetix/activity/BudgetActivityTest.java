package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.math.BigDecimal;
import java.util.Locale;

import app.database.dao.BudgetDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixTagDao;
import app.mibetix.TagAdapter;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.openBillsTab;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Month budget: the bills tab's 设置 opens the budget screen, whose 首页显示 switch, unticked, takes the budget off the tab;
 * the budget screen's edit opens the editor, whose total and the tags dragged to the fixed budget are
 * saved on the server and then kept locally;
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
        settle();
        // a long press drags 餐饮 out of the chooser onto 固定预算
        RecyclerView chooser = edit.findViewById(R.id.rv_choose_budget_tag_recycle);
        View dining = null;
        for (int i = 0; i < chooser.getChildCount(); i++) {
            TextView name = chooser.getChildAt(i).findViewById(R.id.tv_fast_account_tag_name);
            dining = "餐饮".contentEquals(name.getText()) ? chooser.getChildAt(i) : dining;
        }
        SeenOnScreen.assertSeen(dining);
        dining.performLongClick();
        View fixed = edit.findViewById(R.id.tv_fixed_budget_drop);
        SeenOnScreen.assertSeen(fixed);
        fixed.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ShadowWindowManagerGlobal.getLastDragClipData()).build());
        assertTrue(((TagAdapter) chooser.getAdapter()).getTags().stream().noneMatch(t -> "餐饮".equals(t.getName())));
        SeenOnScreen.assertSeen(edit.findViewById(R.id.btn_close));
        tap(edit.findViewById(R.id.btn_close));
        tapSeen(edit.findViewById(R.id.btn_done));
        LocalDate today = LocalDate.now();
        waitFor(() -> BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear()) != null);

        BudgetRecord saved = BudgetDao.findBudgetRecord(today.getYear(), today.getMonthOfYear());
        assertEquals(2000, saved.getExpenditureTotalBudgetMoney().intValue());
        assertEquals("餐饮", saved.getExpenditureFixedBudgetTags().get(0).getName());
        assertEquals(true, edit.isFinishing());
    }

    @Test
    public void aMonthPickedInThePickerShowsThatMonth() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BudgetActivity.startBudget(home);
        Activity budget = Robolectric.buildActivity(BudgetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        tapSeen(budget.findViewById(R.id.tv_choose_year_month));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker months = picker.findViewById(R.id.monthOfYear);
        int month = months.getValue() == 1 ? 2 : months.getValue() - 1;
        months.setValue(month);
        shadowOf(months).getOnValueChangeListener().onValueChange(months, month, month);
        tapSeen(picker.findViewById(android.R.id.button2)); // 确定, the picker left on months
        settle();

        assertEquals(String.format("%d.%02d", LocalDate.now().getYear(), month),
                ((TextView) budget.findViewById(R.id.tv_choose_year_month)).getText().toString());
        assertEquals(View.VISIBLE, budget.findViewById(R.id.sv_month_view).getVisibility());
    }

    @Test
    public void theYearPickedInThePickerListsItsMonths() throws Exception {
        RecyclerView months = pickTheYear();
        assertEquals(12, months.getAdapter().getItemCount());
        SeenOnScreen.assertSeen(months.getChildAt(0)); // January's row is drawn
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void aMonthOfTheYearReadsItsMonthWholeAndEachFigureBesideItsLabel() throws Exception {
        View row = pickTheYear().getChildAt(0);
        TextView month = row.findViewById(R.id.tv_date_time);
        SeenOnScreen.assertSeen(month);
        assertEquals(1, month.getLayout().getLineCount()); // e.g. 2026年01月, not 2026年01 / 月
        for (int[] pair : new int[][]{{R.id.tv_budget_money_label, R.id.tv_budget_money_label_desc},
                {R.id.tv_budget_actual_money_label, R.id.tv_budget_actual_money_label_desc}}) {
            TextView label = row.findViewById(pair[0]);
            TextView figures = row.findViewById(pair[1]);
            SeenOnScreen.assertSeen(label, figures);
            int[] at = new int[2];
            int[] figuresAt = new int[2];
            label.getLocationOnScreen(at);
            figures.getLocationOnScreen(figuresAt);
            assertTrue(figuresAt[0] >= at[0] + label.getWidth()); // the figures stand right of the labels
            for (int line = 0; line < 3; line++) { // and the nth figure on the nth label's line
                assertEquals(at[1] + label.getLayout().getLineBaseline(line),
                        figuresAt[1] + figures.getLayout().getLineBaseline(line), 1);
            }
        }
    }

    /** 快账 → 月预算 → the date → 切换年份 → 确定: the budget screen's list of the year's months. */
    private static RecyclerView pickTheYear() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BudgetActivity.startBudget(home);
        Activity budget = Robolectric.buildActivity(BudgetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        tapSeen(budget.findViewById(R.id.tv_choose_year_month));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        tapSeen(picker.findViewById(R.id.tv_switch_label)); // 切换年份
        tapSeen(picker.findViewById(android.R.id.button2)); // 确定
        settle();
        return budget.findViewById(R.id.rv_year_budget_recycle);
    }

    @Test
    public void unTickingTheSwitchTakesTheBudgetOffTheBillsTab() throws Exception {
        MainV2Activity main = openBillsTab(BillsTestSupport.bill(0, "30", 2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_budget_area).getVisibility());
        tapSeen(main.findViewById(R.id.tv_mibetix_month_budget_unit)); // 设置 ›
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!BudgetActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        Activity budget = Robolectric.buildActivity(BudgetActivity.class, next).setup().visible().get();
        settle();
        tapSeen(budget.findViewById(R.id.cb_budget)); // seen with its word
        settle();

        assertEquals(View.GONE, main.findViewById(R.id.cl_budget_area).getVisibility());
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
        View card = tags.findViewHolderForAdapterPosition(0).itemView;
        card.requestRectangleOnScreen(new android.graphics.Rect(0, 0, card.getWidth(), card.getHeight()), true);
        SeenOnScreen.assertSeen(card);
        card.performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptQuotaDialog);
        // the prompt shows the memberships that the server recommends
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.recommend_list);
        waitFor(() -> members.getChildCount() > 0);
        SeenOnScreen.assertSeen(members.getChildAt(0).findViewById(R.id.tv_upgrade_vip_name));
    }

    /** On a device whose language writes decimals with a comma, a fixed tag still lists what was spent on it. */
    @Test
    public void aFixedTagsSpendingIsListedWhereDecimalsTakeAComma() {
        new MibeTixDao().insert(BillsTestSupport.bill(0, "30", 2));
        MibeTixTag tag = new MibeTixTagDao().listByType(2).get(0);
        tag.setBudgetMoney(new BigDecimal("100"));
        LocalDate today = LocalDate.now();
        BudgetRecord record = new BudgetRecord(1, today.getYear(), today.getMonthOfYear(), BigDecimal.ZERO,
                new BigDecimal("500"), true, System.currentTimeMillis(), System.currentTimeMillis());
        record.getExpenditureFixedBudgetTags().add(tag);
        BudgetDao.saveBudgetRecord(record);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(30f, BudgetDao.getMonthBudgetData(today.getYear(), today.getMonthOfYear())
                    .getIncomes().get(0).getActualTotalMoney(), 0f);
        } finally {
            Locale.setDefault(before);
        }
    }
}
