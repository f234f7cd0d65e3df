/*
 * Shows one fund's balance-adjustment history as sections and lets the user add a new adjustment.
 * Each section is a header for one period, followed by the entries recorded in that period. start
 * passes the fund info as a Serializable extra. reloadData reads it back, sets the title and gives
 * the result of buildRecordItems to the adapter on the main thread. buildRecordItems fills the
 * shared records list newest first, and saveBalanceAdjustment depends on that order: it closes the
 * period at index 0, inserts a new open one, writes every period back to the fund info and
 * reloads.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BalanceAdjustmentRecord;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixBalanceAdjustmentRecordAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBalanceAdjustmentDialogFragment;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import adjustment.BalanceAdjustmentAmounts;
import adjustment.MibeTixSection;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;

import rx.android.schedulers.AndroidSchedulers;

import event.MibeTixFundInfoEvent;

public class MibeTixBalanceAdjustmentRecordActivity extends AppCompatActivity {
    @BindView(R.id.rv_fast_account_balance_adjustment_record_recycle)
    RecyclerView mBalanceAdjustmentRecordRecycleView;

    /**
     * The fund being shown, set only by reloadData; the other methods assume it is non-null once a
     * load has run.
     */
    private MibeTixFundInfo fundInfo;
    /**
     * Read from the intent; buildRecordItems passes it as the first argument of every MibeTixDao
     * query.
     */
    private String currencyCode;
    private String currencySymbol;

    private MibeTixBalanceAdjustmentRecordAdapter adapter;

    /**
     * Periods in the order buildRecordItems left them, newest first, so index 0 is the open period
     * whose end time is 0. saveBalanceAdjustment reads and changes this list, so it must only run
     * after a load has filled it.
     */
    private List<BalanceAdjustmentAmounts> records = new ArrayList<>();

    /**
     * Closes the newest period at the current time and opens a new one that starts there and holds
     * the typed amount. With no periods, the closed object is a fresh one that is not in the list,
     * so only the new period is stored. The event and the service call happen only when the DAO
     * update succeeds, but the screen reloads either way.
     */
    private void saveBalanceAdjustment(BigDecimal money) {
        BalanceAdjustmentAmounts latest;
        if (CollectionUtils.isNotEmpty(records)) {
            latest = records.get(0);
        } else {
            latest = new BalanceAdjustmentAmounts();
        }
        latest.setEndRangeTime(DateUtils3.getCurrentMillis());
        latest.setAdjustmentTime(DateUtils3.getCurrentMillis());
        // The closed and the new period both get the current time as adjustment time.
        // Collections.sort is stable, so on a tie the new item, inserted at index 0, still sorts
        // first.
        BalanceAdjustmentAmounts newItem = new BalanceAdjustmentAmounts();
        newItem.setStartRangeTime(latest.getEndRangeTime());
        // An end time of 0 marks the open period; buildRecordItems reads any end of 0 or less as
        // the current time.
        newItem.setEndRangeTime(0L);
        newItem.setAdjustmentTime(DateUtils3.getCurrentMillis());
        newItem.setMoney(money);
        records.add(0, newItem);

        List<BalanceAdjustmentRecord> newRecords = new ArrayList<>();

        // Each BalanceAdjustmentAmounts is read here as a BalanceAdjustmentRecord. Only money and
        // the three times are copied, so the computed balance, adjustment and total are not saved.
        for (BalanceAdjustmentRecord record : records) {
            BalanceAdjustmentRecord temp = new BalanceAdjustmentRecord();
            temp.setMoney(record.getMoney());
            temp.setStartRangeTime(record.getStartRangeTime());
            temp.setEndRangeTime(record.getEndRangeTime());
            temp.setAdjustmentTime(record.getAdjustmentTime());
            newRecords.add(temp);
        }

        fundInfo.setBalanceAdjustmentRecords(newRecords);
        if (MibeTixFundInfoDao.update(fundInfo)) {
            DataOperateIntentService.startMibeTixFundInfoUpdate(this, fundInfo);
            EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 2));
        }
        reloadData();
    }

    /**
     * The dialog hands the typed amount to the callback, which runs saveBalanceAdjustment.
     */
    private void showAdjustmentDialog() {
        MibeTixBalanceAdjustmentDialogFragment.newInstance().setCallback(money -> saveBalanceAdjustment(money))
                .showDialog(getSupportFragmentManager());
    }

    private void showHelpDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当发现实时余额与实际余额不符时：\n1、可以将漏记的账补登上去（当期内没有漏记的情况下，实时余额与账户实际余额是一致的）\n2、将实时余额调整至实际余额一致")
                .setNegativeButton("知道了", null)
                .show();
    }

    /**
     * Does nothing when fundInfo is null. Empty currency values fall back to CNY and the yuan
     * sign, so reloadData always finds both extras set.
     */
    public static void start(Context context, String currencyCode, String currencySymbol, MibeTixFundInfo fundInfo) {
        if (fundInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = "CNY";
        }
        if (TextUtils.isEmpty(currencySymbol)) {
            currencySymbol = "￥";
        }
        Intent intent = new Intent(context, MibeTixBalanceAdjustmentRecordActivity.class);
        intent.putExtra("data", fundInfo);
        intent.putExtra("currencyCode", currencyCode);
        intent.putExtra("currencySymbol", currencySymbol);
        context.startActivity(intent);
    }

    /**
     * Re-reads fundInfo and both currency strings from the launching intent on every call. A
     * missing fund closes the screen before the title or the adapter is touched.
     */
    private void reloadData() {
        if (getIntent() != null) {
            fundInfo = (MibeTixFundInfo) getIntent().getSerializableExtra("data");
            currencyCode = getIntent().getStringExtra("currencyCode");
            currencySymbol = getIntent().getStringExtra("currencySymbol");
        }
        if (fundInfo == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            // Types 1 and 2 take the title from the bank info's name, and types 3 to 6 from the
            // fund's own name. Any other type keeps the current title.
            switch (fundInfo.getType()) {
                case 1:
                case 2:
                    getSupportActionBar().setTitle(String.format("%s实时余额", fundInfo.getBankInfo().getName()));
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    getSupportActionBar().setTitle(String.format("%s实时余额", fundInfo.getName()));
                    break;
                default:
                    break;
            }
        }
        adapter.setCurrencySymbol(currencySymbol);
        RxUtils.create(() -> buildRecordItems())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixSection>>() {
                    @Override
                    public void onResult(List<MibeTixSection> items) {
                        adapter.setNewData(items);
                    }
                });
    }

    private static int compareByTime(BalanceAdjustmentRecord o1, BalanceAdjustmentRecord o2) {
        return Long.compare(o2.getAdjustmentTime(), o1.getAdjustmentTime());
    }

    /**
     * Rebuilds records from the saved adjustments and turns them into sections. For each period it
     * asks MibeTixDao for the income total (stored as balance), the expenditure total (stored as
     * adjustment) and the entries in its range.
     */
    private List<MibeTixSection> buildRecordItems() throws Exception {
        records.clear();
        if (CollectionUtils.isNotEmpty(fundInfo.getBalanceAdjustmentRecords())) {
            // 按时间倒序
            Collections.sort(fundInfo.getBalanceAdjustmentRecords(), MibeTixBalanceAdjustmentRecordActivity::compareByTime);
            // The sort above reorders the fund's own list in place, so that list is newest first
            // from here on.
            for (BalanceAdjustmentRecord record : fundInfo.getBalanceAdjustmentRecords()) {
                BalanceAdjustmentAmounts temp = new BalanceAdjustmentAmounts();
                temp.setMoney(record.getMoney());
                temp.setStartRangeTime(record.getStartRangeTime());
                temp.setEndRangeTime(record.getEndRangeTime());
                temp.setAdjustmentTime(record.getAdjustmentTime());
                records.add(temp);
            }
        }

        List<MibeTixSection> items = new ArrayList<>();
        String userId = currencyCode;
        int fundAccountId = fundInfo.getId();

        // With no saved periods, one open period is built from the earliest entry time up to now.
        // If that time is 0 or less, no section is added and records stays empty, so a later save
        // starts from a fresh period.
        if (CollectionUtils.isEmpty(records)) {
            long startTime = MibeTixDao.getEarliestInsertTime(userId, fundAccountId, 0, -1, null);
            long endTime = DateUtils3.getCurrentMillis();
            if (startTime > 0) {
                BalanceAdjustmentAmounts newRecord = new BalanceAdjustmentAmounts();
                newRecord.setStartRangeTime(startTime);
                newRecord.setEndRangeTime(0L);
                newRecord.setMoney(fundInfo.getMoney()); // the balance typed when the account was made
                newRecord.setBalance(MibeTixDao.getIncomeTotal(userId, fundAccountId, startTime, endTime));
                newRecord.setAdjustment(MibeTixDao.getExpenditureTotal(userId, fundAccountId, startTime, endTime));
                List<MibeTix> accounts = MibeTixDao.listAccountsInRange(userId, fundAccountId, startTime, endTime);
                items.add(new MibeTixSection(true, null, newRecord));
                for (MibeTix account : accounts) {
                    items.add(new MibeTixSection(account));
                }
                // Keeping it in records lets saveBalanceAdjustment close this period when the
                // first adjustment is made.
                records.add(0, newRecord);
            }
        } else {
            // Every period except the last, which is the oldest, also gets a total measured
            // against the next, older period. With three periods, indexes 0 and 1 get a total and
            // index 2 does not.
            for (int i = 0; i < records.size(); i++) {
                boolean notLast = i < records.size() - 1;

                BalanceAdjustmentAmounts record = records.get(i);
                long startTime = record.getStartRangeTime();
                long endTime = record.getEndRangeTime();
                // A period without a positive start time produces no header and no entries.
                if (startTime <= 0) {
                    continue;
                }

                // 当期收支总额
                record.setStartRangeTime(startTime);
                record.setEndRangeTime(endTime);
                record.setBalance(MibeTixDao.getIncomeTotal(userId, fundAccountId, startTime, endTime > 0 ? endTime : DateUtils3.getCurrentMillis()));
                record.setAdjustment(MibeTixDao.getExpenditureTotal(userId, fundAccountId, startTime, endTime > 0 ? endTime : DateUtils3.getCurrentMillis()));
                if (notLast) {
                    BalanceAdjustmentAmounts next = records.get(i + 1);
                    long nextStartTime = next.getStartRangeTime();
                    long nextEndTime = next.getEndRangeTime();
                    next.setBalance(MibeTixDao.getIncomeTotal(userId, fundAccountId, nextStartTime, nextEndTime > 0 ? nextEndTime : DateUtils3.getCurrentMillis()));
                    next.setAdjustment(MibeTixDao.getExpenditureTotal(userId, fundAccountId, nextStartTime, nextEndTime > 0 ? nextEndTime : DateUtils3.getCurrentMillis()));
                    // Derived balance of the earlier period: money + income - expenditure,
                    // rounded to 2 places. For example, money 100.00, income 50, expenditure 30
                    // gives 120.00. A current money of 130.00 then gives a total of 10.00.
                    BigDecimal current = next.getMoney().add(next.getBalance()).subtract(next.getAdjustment())
                            .setScale(2, BigDecimal.ROUND_HALF_UP);

                    // A positive total means this period's money is above the balance the older
                    // period arrived at; a negative total means it is below.
                    BigDecimal adjust = record.getMoney().subtract(current);
                    record.setTotal(adjust);
                }
                // The entries follow their header in the list. This lets the click handler collect
                // them by walking forward until the next header.
                List<MibeTix> accounts = MibeTixDao.listAccountsInRange(userId, fundAccountId, startTime, endTime > 0 ? endTime : DateUtils3.getCurrentMillis());
                items.add(new MibeTixSection(true, null, record));
                for (MibeTix account : accounts) {
                    items.add(new MibeTixSection(account));
                }
            }
        }

        return items;
    }

    /**
     * Registers with EventBus so refresh events arrive. The adapter must exist before reloadData,
     * which sets its currency symbol and its data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_account_balance_adjustment_record);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new MibeTixBalanceAdjustmentRecordAdapter();
        adapter.bindToRecyclerView(mBalanceAdjustmentRecordRecycleView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Collects the clicked entry and every entry after it, up to the next header. A
                // tap on a header stops at once, so nothing opens.
                List<MibeTix> accounts = new ArrayList<>();
                for (int i = position; i < MibeTixBalanceAdjustmentRecordActivity.this.adapter.getItemCount(); i++) {
                    MibeTixSection section = (MibeTixSection) MibeTixBalanceAdjustmentRecordActivity.this.adapter.getItem(i);
                    if (section != null) {
                        if (!section.isHeader) {
                            accounts.add((MibeTix) section.t);
                        } else {
                            break;
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(accounts)) {
                    MibeTixPreviewActivity.launchWithList(MibeTixBalanceAdjustmentRecordActivity.this, accounts);
                }
            }
        });
        reloadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The adjustment menu appears only when a fund is loaded and its type is not 0.
        if (fundInfo != null && fundInfo.getType() != 0) {
            getMenuInflater().inflate(R.menu.activity_fast_account_balance_adjustment_record_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat click skips every action and only passes the item on to the superclass.
        if (ClickUtils.isFastClick()) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_fast_account_balance_adjustment:
                showAdjustmentDialog();
                break;
            case R.id.action_fast_account_balance_adjustment_help:
                showHelpDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name is used in onResume, so StatService can pair the start and the end.
        StatService.onPageEnd(this, "快账余额调整记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快账余额调整记录");
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEventThread(String value) {
        // Any other string value is ignored.
        switch (value) {
            case "event_fast_account_list_refresh":
                reloadData();
                break;
        }
    }
}
