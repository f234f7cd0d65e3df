package com.melvoza.obvabex.module.mibetix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.MotionEvent;
import android.os.Bundle;
import android.os.SystemClock;
import android.content.Intent;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixCurrencyChooseAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBookCreateOrModifyDialog;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBookManagerDialog;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.joda.time.LocalDate;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.io.FileOutputStream;

import app.database.DatabaseManager;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixTagDao;
import app.mibetix.MibeTixTagAdapter;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.assertSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bill editor: a bill from the pad and a tag, a stored bill edited in place; a book, a tag and a currency chosen from its rows;
 * a book renamed in the book manager; a fund account (the chooser's 添加账户 opening the account form), a date and an image
 * picked for a new bill, the amount focused by a touch. */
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
        for (int type : new int[]{R.id.radio_btn_expenditure, R.id.radio_btn_income, R.id.ctv_consumption_view, R.id.ctv_transfer_accounts_view}) {
            assertSeen(edit.findViewById(type));
        }
        RecyclerView tags = edit.findViewById(R.id.list);
        tapSeen(tags.findViewHolderForAdapterPosition(1).itemView);
        edit.findViewById(R.id.money_view).requestFocus();
        View pad = edit.findViewById(R.id.number_pad);
        for (int key : new int[]{R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_dot, R.id.number_pad_5}) {
            tapSeen(pad.findViewById(key));
        }
        assertSeen(edit.findViewById(R.id.money_view));
        tapSeen(edit.findViewById(R.id.btn_done_view));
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
    public void digitsTypedAfterTheAmountIsRefocusedMidOperationAreSaved() throws Exception {
        FragmentActivity edit = openEditor();
        tap(((RecyclerView) edit.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        View pad = edit.findViewById(R.id.number_pad);
        edit.findViewById(R.id.money_view).requestFocus();
        for (int key : new int[]{R.id.number_pad_1, R.id.number_pad_2, R.id.number_pad_plus}) {
            tap(pad.findViewById(key));
        }
        // the memo takes focus, then the amount again: the pad reloads "12" from it
        edit.findViewById(R.id.remarks_view).requestFocus();
        edit.findViewById(R.id.money_view).requestFocus();
        tap(pad.findViewById(R.id.number_pad_5));
        tap(edit.findViewById(R.id.btn_done_view));
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(125, c.getInt(0));
        }
    }

    @Test
    public void chainingAfterDividingByZeroWithADotGoesOnFromZero() throws Exception {
        FragmentActivity edit = openEditor();
        tap(((RecyclerView) edit.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        View pad = edit.findViewById(R.id.number_pad);
        edit.findViewById(R.id.money_view).requestFocus();
        for (int key : new int[]{R.id.number_pad_5, R.id.number_pad_div, R.id.number_pad_0, R.id.number_pad_dot,
                R.id.number_pad_plus, R.id.number_pad_3}) {
            tap(pad.findViewById(key));
        }
        tap(edit.findViewById(R.id.btn_done_view));
        settle();

        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select Amount from MibeTix", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storedBillsLongMemoStaysOnItsOneLine() throws Exception {
        MibeTixDao dao = new MibeTixDao();
        MibeTix lunch = BillsTestSupport.bill(0, "30", 2);
        lunch.setMemo("午饭很好吃的一家店名字很长很长很长的备注");
        int id = dao.insert(lunch);
        FragmentActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), dao.findById(id))).setup().visible().get();
        settle();
        EditText memo = edit.findViewById(R.id.remarks_view);
        SeenOnScreen.assertSeen(memo);

        assertEquals(1, memo.getLineCount()); // not a second line cut by the field's underline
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
    public void bookIsRenamedInTheBookManager() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        int id = new MibeTixBookDao().insert(trip);
        FragmentActivity edit = openEditor();
        RecyclerView books = edit.findViewById(R.id.rv_mibetix_book_recycle);
        int create = books.getAdapter().getItemCount() - 1;
        books.scrollToPosition(create);
        settle();
        tap(books.findViewHolderForAdapterPosition(create).itemView);
        settle();
        tapSeen(((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("添加账本")).getView().findViewById(R.id.button1));
        settle();
        View manager = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("管理账本")).getView();
        tapSeen(((RecyclerView) manager.findViewById(R.id.rv_fast_account_book_manager_recycle)).findViewHolderForAdapterPosition(0).itemView);
        ((EditText) manager.findViewById(R.id.et_fast_account_book_create_or_modify_name)).setText("出差");
        tapSeen(manager.findViewById(R.id.button3));
        settle();

        assertEquals("出差", new MibeTixBookDao().getByName("出差").getName());
        assertEquals(id, new MibeTixBookDao().getByName("出差").getId());
    }

    @Test
    public void bookKeepsItsOwnNameInTheBookManager() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        int id = new MibeTixBookDao().insert(trip);
        FragmentActivity edit = openEditor();
        MibeTixBookManagerDialog.newInstance().show(edit.getSupportFragmentManager(), "管理账本");
        settle();
        View manager = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("管理账本")).getView();
        tapSeen(((RecyclerView) manager.findViewById(R.id.rv_fast_account_book_manager_recycle)).findViewHolderForAdapterPosition(0).itemView);
        tapSeen(manager.findViewById(R.id.button3)); // 修改, the name as it was
        settle();

        assertEquals(null, edit.getSupportFragmentManager().findFragmentByTag("管理账本"));
        assertEquals(id, new MibeTixBookDao().getByName("旅行").getId());
    }

    @Test
    public void bookOpenedForModifyingIsRenamedInPlace() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        int id = new MibeTixBookDao().insert(trip);
        View dialog = openBookForModifying(openEditor(), id);
        ((EditText) dialog.findViewById(R.id.et_fast_account_book_create_or_modify_name)).setText("出差");
        tapSeen(dialog.findViewById(R.id.button3)); // 修改
        settle();

        assertEquals(id, new MibeTixBookDao().getByName("出差").getId());
        assertEquals(null, new MibeTixBookDao().getByName("旅行")); // no second book kept the old name
    }

    @Test
    public void bookOpenedForModifyingKeepsItsOwnName() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        int id = new MibeTixBookDao().insert(trip);
        FragmentActivity edit = openEditor();
        tapSeen(openBookForModifying(edit, id).findViewById(R.id.button3)); // 修改, the name as it was
        settle();

        assertEquals(null, edit.getSupportFragmentManager().findFragmentByTag("编辑账本"));
        assertEquals(id, new MibeTixBookDao().getByName("旅行").getId());
    }

    @Test
    public void bookOpenedForModifyingIsDeletedByItsDeleteButton() throws Exception {
        MibeTixBook trip = new MibeTixBook();
        trip.setName("旅行");
        int id = new MibeTixBookDao().insert(trip);
        FragmentActivity edit = openEditor();
        tapSeen(openBookForModifying(edit, id).findViewById(R.id.button2)); // 删除
        settle();

        assertEquals(null, new MibeTixBookDao().getById(id));
        tapSeen(openBookForModifying(edit, new MibeTixBookDao().insert(trip)).findViewById(R.id.button1)); // 取消
        settle();
        assertEquals(null, edit.getSupportFragmentManager().findFragmentByTag("管理账本"));
    }

    /** The accounts chooser closed (the back key) while its accounts still load: the load's end finds the chooser's views gone. */
    @Test
    public void fundChooserClosedWhileLoadingLeavesTheEditorRunning() throws Exception {
        FragmentActivity edit = openEditor();
        TestScheduler io = new TestScheduler(); // the background load waits until the chooser is gone
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            tapSeen(edit.findViewById(R.id.fl_fund_info_from));
            settle();
            ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("选择账户")).getDialog().cancel();
            settle();
            io.triggerActions();
            settle();
        } finally {
            RxJavaHooks.reset();
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }

        if (crash[0] != null) {
            throw new AssertionError("the editor crashed", crash[0]);
        }
        assertEquals(null, edit.getSupportFragmentManager().findFragmentByTag("选择账户"));
    }

    @Test
    public void tagIsAddedFromTheTagGridAndListed() throws Exception {
        FragmentActivity edit = openEditor();
        RecyclerView tags = edit.findViewById(R.id.list);
        tap(tags.findViewHolderForAdapterPosition(0).itemView);
        settle();
        View dialog = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("添加标签")).getView();
        ((EditText) dialog.findViewById(R.id.tag_name)).setText("宠物");
        tapSeen(dialog.findViewById(R.id.button3));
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

    @Test
    public void fundAccountDateAndImageAreSavedWithANewBill() throws Exception {
        MibeTixFundInfo wallet = new MibeTixFundInfo();
        wallet.setType(3);
        wallet.setName("零钱");
        int walletId = MibeTixFundInfoDao.insert(wallet);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/bill.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumMultiChooseActivityTest.MediaStoreProvider.IMAGES.clear();
        AlbumMultiChooseActivityTest.MediaStoreProvider.IMAGES.add(new Object[]{1, photo.getPath(), 100L, photo.length(), 0L});
        Robolectric.setupContentProvider(AlbumMultiChooseActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity edit = openEditor();
        tap(((RecyclerView) edit.findViewById(R.id.list)).findViewHolderForAdapterPosition(1).itemView);
        View money = edit.findViewById(R.id.money_view);
        SeenOnScreen.assertSeen(money);
        touch(money); // the amount takes focus from a touch, so the pad writes into it
        assertTrue(money.isFocused());
        tap(edit.findViewById(R.id.number_pad).findViewById(R.id.number_pad_8));

        tap(edit.findViewById(R.id.fl_fund_info_from));
        settle();
        View funds = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("选择账户")).getView();
        // 添加账户 opens the account form for the chosen type (移动钱包); 管理账户 shows beside it
        SeenOnScreen.assertSeen(funds.findViewById(R.id.ll_fast_account_fund_info_create), funds.findViewById(R.id.ll_fast_account_fund_info_manager));
        tap(funds.findViewById(R.id.ll_fast_account_fund_info_create));
        Intent form = shadowOf(edit).getNextStartedActivity();
        assertEquals(MibeTixFundInfoCreateOrModifyActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(3, form.getIntExtra("data", 0));
        View account = ((RecyclerView) funds.findViewById(R.id.rv_fast_account_fund_info_choose_recycle)).findViewHolderForAdapterPosition(0).itemView;
        tapSeen(account);
        settle();

        tap(edit.findViewById(R.id.text_date_view));
        Dialog dates = ShadowDialog.getLatestDialog();
        NumberPicker years = dates.findViewById(R.id.year);
        int lastYear = years.getValue() - 1;
        years.setValue(lastYear);
        shadowOf(years).getOnValueChangeListener().onValueChange(years, lastYear + 1, lastYear);
        SeenOnScreen.assertSeen(dates.findViewById(android.R.id.button2));
        tap(dates.findViewById(android.R.id.button2));

        tap(edit.findViewById(R.id.btn_camera_view));
        Activity picker = Robolectric.buildActivity(AlbumMultiChooseActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().visible().get();
        settle();
        AlbumMultiChooseActivityTest.clickCell(picker, AlbumMultiChooseActivityTest.grid(picker).getAdapter().getItemCount() - 1);
        tap(((AlbumMultiChooseActivity) picker).getDoneMultiSelectView());
        settle();
        tap(edit.findViewById(R.id.btn_done_view));
        settle();
        try (Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select fromAccountFundInfoId, InsertTime,"
                + " (select count(*) from MibeTix_Image i where i.MibeTixID = m.MibeTixID) from MibeTix m", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(walletId, c.getInt(0));
            assertEquals(lastYear, new LocalDate(c.getLong(1)).getYear());
            assertEquals(1, new LocalDate(c.getLong(1)).getDayOfMonth());
            assertEquals(1, c.getInt(2));
        }
    }

    @Test
    public void leapDayThenAnotherYearKeepsTheDayWheelInFebruary() throws Exception {
        FragmentActivity edit = openEditor();
        tap(edit.findViewById(R.id.text_date_view));
        Dialog dates = ShadowDialog.getLatestDialog();
        NumberPicker days = dates.findViewById(R.id.dayOfMonth);
        spin(dates.findViewById(R.id.year), 2024);
        spin(dates.findViewById(R.id.monthOfYear), 2);
        spin(days, 29);
        spin(dates.findViewById(R.id.year), 2023);
        spin(days, days.getMaxValue()); // the last day the wheel offers for February 2023
        tap(dates.findViewById(android.R.id.button2));
        assertEquals("2023.02.28", ((android.widget.TextView) edit.findViewById(R.id.text_date_view)).getText().toString());
    }

    /** Turns the wheel to the value, as a fling would, and tells its listener. */
    private static void spin(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, wheel.getValue());
    }

    /** A finger's touch on the view: down and up at its middle. */
    private static void touch(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        settle();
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

    /** The book dialog as it opens for a stored book ("data" in its arguments): 取消, 删除 and 修改. */
    private static View openBookForModifying(FragmentActivity edit, int id) throws Exception {
        MibeTixBookCreateOrModifyDialog dialog = new MibeTixBookCreateOrModifyDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", new MibeTixBookDao().getById(id));
        dialog.setArguments(args);
        dialog.show(edit.getSupportFragmentManager(), "编辑账本");
        settle();
        return dialog.getView();
    }

    private static FragmentActivity openEditor() throws Exception {
        FragmentActivity edit = Robolectric.buildActivity(EditActivity.class,
                EditActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().visible().get();
        settle();
        return edit;
    }
}
