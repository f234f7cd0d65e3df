package com.melvoza.obvabex.module.mibetix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixCurrencyChooseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixTagDao;
import app.mibetix.MibeTixTagAdapter;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bill editor: a bill from the pad and a tag, a stored bill edited in place; a book, a tag and a currency chosen from its rows. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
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
    public void newBillFromPadAndTagIsSaved() throws Exception {
        Activity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().visible().get();
        settle();
        RecyclerView tags = edit.findViewById(R.id.list);
        tap(tags.findViewHolderForAdapterPosition(1).itemView);
        edit.findViewById(R.id.money_view).requestFocus();
        View pad = edit.findViewById(R.id.number_pad);
        for (int key : new int[]{R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_dot, R.id.number_pad_5}) {
            tap(pad.findViewById(key));
        }
        tap(edit.findViewById(R.id.btn_done_view));
        settle();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select Amount, AmountType from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(12.5, c.getDouble(0), 0.001);
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void storedBillIsEditedInPlace() throws Exception {
        MibeTixDao dao = new MibeTixDao();
        int id = dao.insert(BillsTestSupport.bill(0, "30", 2));
        FragmentActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), dao.findById(id))).setup().visible().get();
        settle();
        ((EditText) edit.findViewById(R.id.remarks_view)).setText("晚饭");
        edit.findViewById(R.id.money_view).requestFocus();
        View pad = edit.findViewById(R.id.number_pad);
        for (int key : new int[]{R.id.number_pad_clear, R.id.number_pad_4, R.id.number_pad_5}) {
            tap(pad.findViewById(key));
        }
        tap(edit.findViewById(R.id.btn_done_view));
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select MibeTixID, Amount, Memo from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getInt(0));
            assertEquals(45, c.getInt(1));
            assertEquals("晚饭", c.getString(2));
            assertFalse(c.moveToNext());
        }
    }

    @Test
    public void bookIsCreatedFromTheBookRow() throws Exception {
        FragmentActivity edit = openEditor();
        RecyclerView books = edit.findViewById(R.id.rv_mibetix_book_recycle);
        int create = books.getAdapter().getItemCount() - 1;
        books.scrollToPosition(create);
        settle();
        tap(books.findViewHolderForAdapterPosition(create).itemView);
        settle();
        View dialog = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("添加账本")).getView();
        ((EditText) dialog.findViewById(R.id.et_fast_account_book_create_or_modify_name)).setText("旅行");
        tap(dialog.findViewById(R.id.button3));
        settle();

        assertEquals("旅行", new MibeTixBookDao().getByName("旅行").getName());
    }

    @Test
    public void tagIsAddedFromTheTagGridAndListed() throws Exception {
        FragmentActivity edit = openEditor();
        RecyclerView tags = edit.findViewById(R.id.list);
        tap(tags.findViewHolderForAdapterPosition(0).itemView);
        settle();
        View dialog = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("添加标签")).getView();
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("宠物");
        tap(dialog.findViewById(R.id.button3));
        settle();

        assertEquals(2, new MibeTixTagDao().findByName("宠物").getType());
        boolean listed = false;
        for (MibeTixTag tag : ((MibeTixTagAdapter) tags.getAdapter()).getTags()) {
            listed |= tag != null && "宠物".equals(tag.getName());
        }
        assertTrue(listed);
    }

    @Test
    public void chosenCurrencyIsMadeCommonAndSavedWithTheBill() throws Exception {
        FragmentActivity edit = openEditor();
        tap(edit.findViewById(R.id.fl_choose_currency));
        settle();
        View dialog = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("选择币种")).getView();
        tap(dialog.findViewById(R.id.tv_fast_account_currency_choose_more));
        settle();
        RecyclerView currencies = dialog.findViewById(R.id.rv_currency_choose_recycle);
        tap(rowOf(currencies, "USD").findViewById(R.id.fl_currency_choose_recycle_item_common_use));
        settle();
        tap(rowOf(currencies, "USD"));
        settle();
        tap(((RecyclerView) edit.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        edit.findViewById(R.id.money_view).requestFocus();
        tap(edit.findViewById(R.id.number_pad).findViewById(R.id.number_pad_7));
        tap(edit.findViewById(R.id.btn_done_view));
        settle();

        assertEquals("USD", MibeTixCurrencyDao.getCommon().getRawText());
        try (Cursor c = DatabaseManager.getInstance().openDatabase()
                .rawQuery("select CurrencyCode from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("USD", c.getString(0));
        }
    }

    private static View rowOf(RecyclerView currencies, String code) throws Exception {
        MibeTixCurrencyChooseAdapter adapter = (MibeTixCurrencyChooseAdapter) currencies.getAdapter();
        int row = 0;
        while (!code.equals(adapter.getItem(row).getRawText())) {
            row++;
        }
        currencies.scrollToPosition(row);
        settle();
        return currencies.findViewHolderForAdapterPosition(row).itemView;
    }

    private static FragmentActivity openEditor() throws Exception {
        FragmentActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().visible().get();
        settle();
        return edit;
    }
}
