package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adjustment.MibeTixFundSection;
import app.database.dao.MibeTixFundInfoDao;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.consent;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund account edit: a wallet's edit button in the fund manager opens its form filled in; the changed name is stored on the same account. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFundInfoCreateOrModifyActivityTest {

    @Test
    public void walletIsRenamedFromTheManager() throws Exception {
        consent();
        MibeTixFundInfo wallet = new MibeTixFundInfo();
        wallet.setType(3);
        wallet.setCategory("支付宝");
        wallet.setName("零钱");
        int id = MibeTixFundInfoDao.insert(wallet);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixFundInfoManagerActivity.start(home);
        Activity manager = Robolectric.buildActivity(MibeTixFundInfoManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView list = manager.findViewById(R.id.rv_fast_account_fund_info_manager_recycle);
        BaseSectionQuickAdapter rows = (BaseSectionQuickAdapter) list.getAdapter();
        int row = 0;
        while (((MibeTixFundSection) rows.getItem(row)).isHeader || ((MibeTixFundSection) rows.getItem(row)).t.getId() != id) {
            row++;
        }
        list.scrollToPosition(row);
        settle();
        tap(list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.tv_fast_account_fund_info_manager_recycle_item_modify));
        Activity form = Robolectric.buildActivity(MibeTixFundInfoCreateOrModifyActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        EditText name = form.findViewById(R.id.et_wallet_name);
        assertEquals("零钱", name.getText().toString());
        name.setText("零花钱");
        tap(form.findViewById(R.id.btn_done));
        settle();

        assertTrue(form.isFinishing());
        assertEquals("零花钱", MibeTixFundInfoDao.getById(id).getName());
    }
}
