package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.List;

import adjustment.MibeTixFundSection;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.assertSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.consent;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance adjustment: an account's balance figure in the fund manager opens its history, which starts from the balance it was made with, spent bills taken off; its adjust menu stores the entered balance and counts the adjustment from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class MibeTixBalanceAdjustmentRecordActivityTest {

    @Test
    public void historyStartsFromTheTypedBalance() throws Exception {
        consent();
        MibeTixFundInfo wallet = new MibeTixFundInfo();
        wallet.setType(3);
        wallet.setCategory("支付宝");
        wallet.setName("零钱包");
        wallet.setMoney(new BigDecimal("100"));
        int id = MibeTixFundInfoDao.insert(wallet);
        MibeTix lunch = bill(0, "30", 2);
        lunch.setFromAccountFundInfo(MibeTixFundInfoDao.getById(id));
        new MibeTixDao().insert(lunch);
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
        TextView balance = list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.tv_fast_account_fund_info_manager_recycle_item_money);
        assertTrue(balance.getText().toString(), balance.getText().toString().endsWith("70.00"));
        tapSeen(balance);
        FragmentActivity history = Robolectric.buildActivity(MibeTixBalanceAdjustmentRecordActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView periods = history.findViewById(R.id.rv_fast_account_balance_adjustment_record_recycle);
        TextView shown = periods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_balance_adjustment_record_header_money);
        assertSeen(shown);
        assertEquals("余额 ￥70.00", shown.getText().toString());

        tapSeen(history.findViewById(R.id.action_fast_account_balance_adjustment));
        settle();
        View dialog = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("调整余额")).getView();
        assertSeen(dialog.findViewById(R.id.et_fragment_fast_account_balance_adjustment_money));
        ((EditText) dialog.findViewById(R.id.et_fragment_fast_account_balance_adjustment_money)).setText("88");
        tapSeen(dialog.findViewById(R.id.button3));
        settle();

        TextView adjusted = periods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_balance_adjustment_record_header_total);
        assertSeen(adjusted);
        assertEquals("调整 ￥18.00", adjusted.getText().toString());
        List<BalanceAdjustmentRecord> records = MibeTixFundInfoDao.getById(id).getBalanceAdjustmentRecords();
        assertEquals(88, records.get(0).getMoney().doubleValue(), 0.001);
    }

    /** A wallet spent past its balance: the adjustment counts from the debt, not from its size. */
    @Test
    public void anOverspentWalletIsAdjustedFromItsDebt() throws Exception {
        consent();
        MibeTixFundInfo wallet = new MibeTixFundInfo();
        wallet.setType(3);
        wallet.setCategory("支付宝");
        wallet.setName("零钱包");
        wallet.setMoney(new BigDecimal("10"));
        int id = MibeTixFundInfoDao.insert(wallet);
        MibeTix lunch = bill(0, "30", 2);
        lunch.setFromAccountFundInfo(MibeTixFundInfoDao.getById(id));
        new MibeTixDao().insert(lunch);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixBalanceAdjustmentRecordActivity.start(home, "CNY", "￥", MibeTixFundInfoDao.getById(id));
        FragmentActivity history = Robolectric.buildActivity(MibeTixBalanceAdjustmentRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        settle();
        RecyclerView periods = history.findViewById(R.id.rv_fast_account_balance_adjustment_record_recycle);
        assertEquals("余额 ￥-20.00", ((TextView) periods.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_balance_adjustment_record_header_money)).getText().toString());

        tapSeen(history.findViewById(R.id.action_fast_account_balance_adjustment));
        settle();
        View dialog = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("调整余额")).getView();
        assertSeen(dialog.findViewById(R.id.et_fragment_fast_account_balance_adjustment_money));
        ((EditText) dialog.findViewById(R.id.et_fragment_fast_account_balance_adjustment_money)).setText("5");
        tapSeen(dialog.findViewById(R.id.button3));
        settle();

        TextView adjusted = periods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_balance_adjustment_record_header_total);
        assertSeen(adjusted);
        assertEquals("调整 ￥25.00", adjusted.getText().toString());
    }
}
