package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.MibeTixFundInfoDao;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.consent;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.pause;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund accounts: the manager's create menu opens the account form; the saved wallet is listed. */
@RunWith(RobolectricTestRunner.class)
public class MibeTixFundInfoManagerActivityTest {

    @Test
    public void walletAccountIsCreatedAndListed() throws Exception {
        consent();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixFundInfoManagerActivity.start(home);
        Activity manager = Robolectric.buildActivity(MibeTixFundInfoManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView list = manager.findViewById(R.id.rv_fast_account_fund_info_manager_recycle);
        int rowsBefore = list.getAdapter().getItemCount();

        pause();
        shadowOf(manager).clickMenuItem(R.id.menu_fast_account_fund_info_create);
        Activity form = Robolectric.buildActivity(MibeTixFundInfoCreateOrModifyActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        ((EditText) form.findViewById(R.id.et_wallet_category)).setText("支付宝");
        ((EditText) form.findViewById(R.id.et_wallet_name)).setText("零钱");
        tap(form.findViewById(R.id.btn_done));
        settle();

        assertTrue(form.isFinishing());
        MibeTixFundInfo saved = null;
        for (MibeTixFundInfo wallet : MibeTixFundInfoDao.getByTypeAndCommon(3, 0)) {
            saved = "零钱".equals(wallet.getName()) ? wallet : saved;
        }
        assertEquals("支付宝", saved.getCategory());
        assertEquals(rowsBefore + 1, list.getAdapter().getItemCount());
    }
}
