package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixCategory;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adjustment.MibeTixFundSection;
import app.database.dao.MibeTixFundInfoDao;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.assertSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.consent;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.pause;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund accounts: the manager's create menu opens the account form; an investment account chosen in its type row, with a category from the category chooser, is saved and listed with its balance as its 实时余额. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFundInfoManagerActivityTest {

    @Test
    public void investmentAccountIsCreatedWithItsCategoryAndBalance() throws Exception {
        consent();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixFundInfoManagerActivity.start(home);
        Activity manager = Robolectric.buildActivity(MibeTixFundInfoManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView list = manager.findViewById(R.id.rv_fast_account_fund_info_manager_recycle);

        pause();
        shadowOf(manager).clickMenuItem(R.id.menu_fast_account_fund_info_create);
        Activity form = Robolectric.buildActivity(MibeTixFundInfoCreateOrModifyActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        RecyclerView types = form.findViewById(R.id.rv_fast_account_fund_info_type_no_image_choose_recycle);
        int investment = 0;
        while (((MibeTixFundInfoTypeInfo) ((BaseQuickAdapter) types.getAdapter()).getItem(investment)).getType() != 4) {
            investment++;
        }
        types.scrollToPosition(investment);
        settle();
        tapSeen(types.findViewHolderForAdapterPosition(investment).itemView);
        settle();
        ((EditText) form.findViewById(R.id.et_investment_name)).setText("基金");
        tapSeen(form.findViewById(R.id.fl_investment_category_choose));
        Activity categories = Robolectric.buildActivity(MibeTixFundInfoCategoryChooseActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView categoryRows = categories.findViewById(R.id.fast_account_fund_info_category_choose_recycle);
        String category = ((MibeTixCategory) ((BaseQuickAdapter) categoryRows.getAdapter()).getItem(0)).getName();
        tapSeen(categoryRows.findViewHolderForAdapterPosition(0).itemView);
        settle();
        assertSeen(form.findViewById(R.id.et_investment_money));
        ((EditText) form.findViewById(R.id.et_investment_money)).setText("100");
        tapSeen(form.findViewById(R.id.btn_done));
        settle();

        assertTrue(form.isFinishing());
        MibeTixFundInfo saved = null;
        for (MibeTixFundInfo account : MibeTixFundInfoDao.getByTypeAndCommon(4, 0)) {
            saved = "基金".equals(account.getName()) ? account : saved;
        }
        assertEquals(category, saved.getCategory());
        assertEquals(100, saved.getMoney().intValue());
        int row = 0;
        while (((MibeTixFundSection) ((BaseQuickAdapter) list.getAdapter()).getItem(row)).isHeader
                || ((MibeTixFundSection) ((BaseQuickAdapter) list.getAdapter()).getItem(row)).t.getId() != saved.getId()) {
            row++;
        }
        list.scrollToPosition(row);
        settle();
        // its typed balance is its 实时余额 until adjusted
        TextView balance = list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.tv_fast_account_fund_info_manager_recycle_item_money);
        assertSeen(balance);
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith("100.00"));
    }
}
