/*
 * Loads summed entry lists (subtotals) for one time range at a time and hands them to a
 * FastAccountView, together with a date-range label for that range. The currency, fund, book,
 * keyword and filterType fields act as shared filters: setters and picker callbacks store them,
 * and every load reads them when it runs. Each public refresh or fetch method runs its load on the
 * Rx io scheduler and delivers the result or error on the Android main thread through a matching
 * pair of private callbacks. The last loaded subtotal stays in a field, so previewAccounts and
 * openBudget need a refresh to have completed first. Dialogs for choosing currency, dates and
 * books, and for deleting, also start here.
 */
package app.alarm.list;

import app.util.DateUtils3;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.database.model.MonthBudgetData;
import com.melvoza.obvabex.module.mibetix.activity.BudgetActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixPreviewActivity;
import com.melvoza.obvabex.module.mibetix.dialog.MoveMibeTixToMibeTixBookDialog;
import com.melvoza.obvabex.module.mibetix.fragment.ChooseDateFragment;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixCurrencyChooseDialogFragment;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.view.FastAccountView;

import org.joda.time.LocalDate;

import app.database.dao.BudgetDao;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixTagDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 快账统计模块
 */

public class MibeTixSubtotalPresenter {

    /**
     * Used to build dialogs, start activities and send entry changes to DataOperateIntentService.
     */
    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Receives every loaded result and every error; nothing in this class shows data itself.
     */
    private FastAccountView view;
    /**
     * Last subtotal written by any load method on the io thread; previewAccounts and openBudget
     * read it on the main thread.
     */
    private MibeTixSubtotal subtotal;

    /**
     * Null makes every query pass book id -1; the "我的" entry built by loadBooks has id 0 instead.
     */
    private MibeTixBook book;
    /**
     * Null makes the loaders fall back to the code "CNY"; chooseCurrency calls getRawText on it,
     * so fetchCurrency or a currency pick must come first.
     */
    private ItemInfo currency = null;

    /**
     * Null makes queries pass fund id -1.
     */
    private MibeTixFundInfo fundInfo;

    private List<MibeTixFundInfo> fundInfos;

    private String keyword;

    /**
     * Custom-range bounds in epoch millis, where 0 means no range is chosen; every fixed-range
     * refresh resets both to 0, and the date picker sets both.
     */
    private long startTime;
    private long endTime;

    private List<MibeTixBook> books;

    /**
     * Passed unchanged to the subtotal and insert-time queries; 0 until setFilterType changes it.
     */
    private int filterType = 0;

    public MibeTixSubtotalPresenter(Context context, FragmentManager fragmentManager, FastAccountView view) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.view = view;
    }

    /**
     * Main-thread success path for refreshCurrentMonth; the label uses range type 2 to match the
     * query's period code 2.
     */
    private void onCurrentMonthSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(2, 0, 0));
        view.onSubtotalLoaded(subtotal);
    }

    private void onCurrentMonthError(Throwable e) {
        view.onMibeTixError(e);
    }

    /**
     * Period code 4 matches formatDateRange's "this year" case; the zero bounds are used because
     * only the custom loader passes real start and end times.
     */
    private MibeTixSubtotal loadYearSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,4,bookId,keyword,0,0);
        return subtotal;
    }

    private void onYearSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(4, 0, 0));
        view.onSubtotalLoaded(subtotal);
    }

    private void onYearError(Throwable e) {
        view.onMibeTixError(e);
    }

    // timeRangeType: 0 全部, 1 最近7天, 2 本月, 3 上月, 4 今年, 5 自定义
    private String formatDateRange(int timeRangeType, long startTime,  long endTime) {
        String dateRangeTxt = null;
        Calendar calendar = Calendar.getInstance();
        // For "all", the label spans the earliest and latest insert times under the same filters
        // the loaders use, so it covers exactly the entries summed; if both queries return 0 the
        // label stays null.
        if(timeRangeType == 0) {
            long earliestInsertTime = 0;
            long latestInsertTime = 0;
            String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
            int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
            int bookId = (book == null) ? -1 : book.getId();
            earliestInsertTime = MibeTixDao.getEarliestInsertTime(currencyCode, fundId, filterType, bookId, keyword);
            latestInsertTime = MibeTixDao.getLatestInsertTime(currencyCode, fundId, filterType, bookId, keyword);
            if(earliestInsertTime > 0 || latestInsertTime > 0) {
                dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", earliestInsertTime), DateUtils3.format("yyyy-MM-dd", latestInsertTime));
            }
        } else if(timeRangeType == 1) {
            // Calendar is lenient, so a day below 1 rolls into the previous month: on March 3, 3 -
            // 6 = -3 resolves to February 25 in a 28-day February, giving a seven-day span that
            // includes today.
            int toDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, toDay - 6);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTimeInMills = calendar.getTimeInMillis();
            long toDayTimeInMillis = DateUtils3.getTodayMillis();
            dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", startTimeInMills), DateUtils3.format("yyyy-MM-dd", toDayTimeInMillis));
        } else if(timeRangeType == 2) {
            calendar.add(Calendar.MONTH, 0);
            // Start of the label is the first of the current month at midnight; the end is today.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTimeInMills = calendar.getTimeInMillis();
            long toDayTimeInMillis = DateUtils3.getTodayMillis();
            dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", startTimeInMills), DateUtils3.format("yyyy-MM-dd", toDayTimeInMillis));
        } else if(timeRangeType == 3) {
            // In January curMonth is 0, so -1 resolves to December of the previous year. Because
            // set() is only resolved at getTimeInMillis, the day is already 1 before the month is
            // normalized: on March 31 the result is February 1, not an overflow into March.
            int curMonth = calendar.get(Calendar.MONTH);
            calendar.set(Calendar.MONTH, curMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long lastMonthStartTimeInMills = calendar.getTimeInMillis();
            // getActualMaximum reads the month just resolved, so February gives 28 or 29; only the
            // date part of this value reaches the label.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long lastMonthEndTimeInMills = calendar.getTimeInMillis();
            dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", lastMonthStartTimeInMills), DateUtils3.format("yyyy-MM-dd", lastMonthEndTimeInMills));
        } else if(timeRangeType == 4) {
            long beginOfTheYear = DateUtils3.toMillis(calendar.get(Calendar.YEAR), 1, 1, 0, 0);
            long toDayTimeInMillis = DateUtils3.getTodayMillis();
            dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", beginOfTheYear), DateUtils3.format("yyyy-MM-dd", toDayTimeInMillis));
        } else if((timeRangeType == 5) && startTime > 0 && endTime > 0) {
            dateRangeTxt = String.format("%s 至 %s", DateUtils3.format("yyyy-MM-dd", startTime), DateUtils3.format("yyyy-MM-dd", endTime));
        }
        return dateRangeTxt;
    }

    /**
     * A null pick is ignored and the previous currency is kept; the view is told of the change but
     * no subtotal is reloaded here.
     */
    private void onCurrencyChanged(ItemInfo currency) {
        if (null != currency) {
            this.currency = currency;
            view.onCurrencyChanged(currency);
        }
    }

    /**
     * Each entry is given the new book and updated one row at a time. The service is notified only
     * for a non-empty list, but the view leaves batch mode even when the list was empty.
     */
    private void moveAccountsToBook(List<MibeTix> accounts, MibeTixBook book) {
        MibeTixDao accountDao = new MibeTixDao();
        ArrayList<MibeTix> accountsMoved = new ArrayList<>();
        for (MibeTix account : accounts) {
            account.setBook(book);
            accountDao.update(account);
            accountsMoved.add(account);
        }
        if (accountsMoved.size() > 0) {
            DataOperateIntentService.updateMibeTixList(context, accountsMoved);
        }
        view.onBatchFinished();
    }

    /**
     * The service hears about deletions only if the DAO reports success, and it gets an ArrayList
     * copy of the entries; batch mode ends whether or not the delete succeeded.
     */
    private void deleteAccountsConfirmed(List<MibeTix> accounts, MaterialDialog dialog, DialogAction action){
        boolean success = new MibeTixDao().deleteAccounts(accounts);
        if(success){
            ArrayList<MibeTix> list = new ArrayList<>(accounts);
            DataOperateIntentService.startDeleteFastAccounts(context,list);
        }
        view.onBatchFinished();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * Confirming the tip only ends batch mode; nothing else changes.
     */
    private void onTipConfirmed(MaterialDialog dialog, DialogAction action) {
        view.onBatchFinished();
    }

    /**
     * Puts a made-up "我的" book with id 0 ahead of the stored books, so the view's list always has
     * at least one entry; the list is also kept in the books field.
     */
    private List loadBooks() throws Exception {
        books = new ArrayList<>();
        MibeTixBook allBook = new MibeTixBook();
        allBook.setId(0);
        allBook.setName("我的");
        books.add(allBook);
        MibeTixBookDao bookDao = new MibeTixBookDao();
        List<MibeTixBook> storedBooks = bookDao.getAll();
        books.addAll(storedBooks);
        return books;
    }

    private void onBooksLoaded(List books) {
        view.onBookLoaded(books);
    }

    private void onBooksError(Throwable e) {
        view.onBookError(e);
    }

    private void onCurrencyLoaded(ItemInfo currency) {
        view.onCurrencyLoaded(currency);
    }

    private void onCurrencyError(Throwable e) {
        view.onDefaultCurrencyError(e);
    }

    /**
     * Falls back in order: the common currency, then the stored CNY row, then an in-memory CNY
     * item with symbol "￥". It never returns null, and it stores the result in the currency field
     * as a side effect.
     */
    private ItemInfo loadDefaultCurrency() throws Exception {
        currency = MibeTixCurrencyDao.getCommon();
        if (currency == null) {
            currency = MibeTixCurrencyDao.getByCode("CNY");
        }
        if (currency == null) {
            currency = new ItemInfo();
            currency.setTitle("人民币");
            currency.setRawText("CNY");
            currency.setSummary("￥");
        }
        return currency;
    }

    /**
     * Puts a made-up "未知" fund with id 0 ahead of the funds returned by getByCommon(0).
     */
    private List loadFundInfos() throws Exception{
        fundInfos = new ArrayList<>();
        MibeTixFundInfo fundUnknown = new MibeTixFundInfo();
        fundUnknown.setId(0);
        fundUnknown.setName("未知");
        fundUnknown.setType(0);
        fundUnknown.setCommon(0);
        fundInfos.add(fundUnknown);

        List<MibeTixFundInfo> mibeTixFundInfos = MibeTixFundInfoDao.getByCommon(0);

        fundInfos.addAll(mibeTixFundInfos);

        return fundInfos;
    }

    private void onFundInfosLoaded(List fundInfos){
        view.onFundInfoLoaded(fundInfos);
    }

    private void onFundInfosError(Throwable e){
        view.onFundInfoError(e);
    }

    /**
     * Key 0 holds the tags of type 1 (expenditure) and key 1 the tags of type 2 (income);
     * onTypeListsLoaded reads the keys in that order, so the two must stay in step.
     */
    private static SparseArray loadTypeLists() throws Exception {
        MibeTixTagDao tagDao = new MibeTixTagDao();
        SparseArray array = new SparseArray();
        List expenditureList = tagDao.listByType(1);
        array.put(0, expenditureList);
        List incomeList = tagDao.listByType(2);
        array.put(1, incomeList);
        return array;
    }

    private void onTypeListsLoaded(SparseArray array) {
        view.onTagsLoaded((List)array.get(0), (List)array.get(1));
    }

    private void onTypeListsError(Throwable e) {
        view.onTagError(e);
    }

    /**
     * Period code 0 is the "all time" query; its label comes from formatDateRange type 0.
     */
    private MibeTixSubtotal loadTotalSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,0,bookId,keyword,0,0);
        return subtotal;
    }

    private void onTotalSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(0, 0,0));
        view.onSubtotalLoaded(subtotal);
    }

    private void onTotalError(Throwable e) {
        view.onMibeTixError(e);
    }

    /**
     * Reads startTime and endTime on the io thread when it runs. Budget data is attached only when
     * the range lies within one month, budgets are open and the currency is CNY. Example: March 5
     * to March 20 gets March's budget; March 25 to April 2 gets none.
     */
    private MibeTixSubtotal loadCustomRangeSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,5,bookId,keyword,startTime, endTime);
        if(DateUtils3.isSameMonth(startTime, endTime)) {
            if(BudgetActivity.isBudgetOpen() && "CNY".equals(currencyCode)) {
                LocalDate startTimeInDateTime = new LocalDate(startTime);
                int yearOfStart = startTimeInDateTime.getYear();
                int monthOfStart = startTimeInDateTime.getMonthOfYear();
                MonthBudgetData budgetData = BudgetDao.getMonthBudgetData(yearOfStart, monthOfStart);
                subtotal.setMonthBudgetData(budgetData);
                subtotal.setAllowVisibleBudget(true);
            }
        }
        return subtotal;
    }

    private void onCustomRangeSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(5, startTime, endTime));
        view.onSubtotalLoaded(subtotal);
    }

    private void onCustomRangeError(Throwable e) {
        view.onMibeTixError(e);
    }

    /**
     * The budget month is now minus one month, so in January it is December of the previous year,
     * matching formatDateRange type 3.
     */
    private MibeTixSubtotal loadLastMonthSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,3,bookId,keyword,0,0);
        if(BudgetActivity.isBudgetOpen() && "CNY".equals(currencyCode)) {
            LocalDate lastMonthDateTime = LocalDate.now().minusMonths(1);
            int yearOfLastMonth = lastMonthDateTime.getYear();
            int monthOfLastMonth = lastMonthDateTime.getMonthOfYear();
            MonthBudgetData budgetData = BudgetDao.getMonthBudgetData(yearOfLastMonth, monthOfLastMonth);
            subtotal.setMonthBudgetData(budgetData);
            subtotal.setAllowVisibleBudget(true);
        }
        return subtotal;
    }

    private void onLastMonthSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(3, 0, 0));
        view.onSubtotalLoaded(subtotal);
    }

    private void onLastMonthError(Throwable e) {
        view.onMibeTixError(e);
    }

    /**
     * Period code 1 matches the seven-day label of formatDateRange type 1; no budget is attached
     * for this range.
     */
    private MibeTixSubtotal loadWeekSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,1,bookId,keyword,0,0);
        return subtotal;
    }

    private void onWeekSubtotal(MibeTixSubtotal subtotal) {
        view.updateTimeRange(formatDateRange(1, 0, 0));
        view.onSubtotalLoaded(subtotal);
    }

    private void onWeekError(Throwable e) {
        view.onMibeTixError(e);
    }

    /**
     * Attaches the current month's budget only for CNY with budgets open; openBudget later uses
     * that month.
     */
    private MibeTixSubtotal loadCurrentMonthSubtotal() throws Exception {
        String currencyCode = (currency == null) ? "CNY" : currency.getRawText();
        int fundId = this.fundInfo == null ? -1 : this.fundInfo.getId();
        int bookId = (book == null) ? -1 : book.getId();
        subtotal = new MibeTixDao().getSubtotalByPeriod(currencyCode,fundId,filterType,2,bookId,keyword,0,0);
        if(BudgetActivity.isBudgetOpen() && "CNY".equals(currencyCode)) {
            LocalDate currentTime = LocalDate.now();
            int currentYear = currentTime.getYear();
            int currentMonth = currentTime.getMonthOfYear();
            MonthBudgetData budgetData = BudgetDao.getMonthBudgetData(currentYear, currentMonth);
            subtotal.setMonthBudgetData(budgetData);
            subtotal.setAllowVisibleBudget(true);
        }
        return subtotal;
    }

    /**
     * Same pattern as every fetch and refresh: the load runs on the io scheduler, and the result
     * or error is delivered on the main thread to the named callback pair.
     */
    public void fetchBooks() {
        RxUtils.fromCallable(() -> loadBooks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBooksLoaded, this::onBooksError);
    }

    /**
     * Run this before chooseCurrency so the currency field is non-null.
     */
    public void fetchCurrency() {
        RxUtils.fromCallable(() -> loadDefaultCurrency())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCurrencyLoaded, this::onCurrencyError);
    }

    public void fetchFundInfos(){
        RxUtils.fromCallable(() -> loadFundInfos())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFundInfosLoaded,this::onFundInfosError);
    }

    public void fetchTypeLists() {
        RxUtils.fromCallable(() -> loadTypeLists())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTypeListsLoaded, this::onTypeListsError);
    }

    //查看账目
    public void previewAccounts(int curDayPosi, MibeTix curDayAcc) {
        // Rapid repeat taps are ignored so the preview screen is not launched twice.
        if(ClickUtils.isFastClick()) {return;}

        List<MibeTix> collectedAccounts = null;
        int accType = curDayAcc.getType();
        // Type 0 previews expenditures and type 1 incomes; for any other type no list is built and
        // nothing launches.
        switch (accType) {
            case 0:
                collectedAccounts = new ArrayList<MibeTix>(subtotal.getExpendList());
                break;
            case 1:
                collectedAccounts = new ArrayList<>(subtotal.getIncomeList());
        }
        List<MibeTix> filteredAccounts = new ArrayList<>();
        if(collectedAccounts != null && collectedAccounts.size() > 0) {
            // Copies from curDayPosi to the end: with 5 entries and position 2, entries 2, 3 and 4
            // are shown. A position past the end still launches the preview with an empty list.
            for (int i = curDayPosi; i < collectedAccounts.size(); i++) {
                filteredAccounts.add(collectedAccounts.get(i));
            }
            MibeTixPreviewActivity.launchWithList(context, filteredAccounts);
        }
    }

    /**
     * After a load that attached no budget (week, year, all, or a custom range across months), the
     * general budget screen opens instead of a single month.
     */
    public void openBudget() {
        MonthBudgetData budgetData = subtotal.getMonthBudgetData();
        if(budgetData != null) {
            BudgetActivity.startBudgetForMonth(context, budgetData.getYear(), budgetData.getMonth());
        } else {
            BudgetActivity.startBudget(context);
        }
    }

    /**
     * Clearing the bounds means the next chooseCustomDate shows the picker instead of reusing an
     * old range.
     */
    public void refreshTotal() {
        startTime = 0;
        endTime = 0;
        RxUtils.fromCallable(() -> loadTotalSubtotal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTotalSubtotal, this::onTotalError);
    }

    public void refreshCustomRange() {
        // Without both bounds, no load runs and the label is cleared with null.
        if(startTime > 0 && endTime > 0) {
            RxUtils.fromCallable(() -> loadCustomRangeSubtotal())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCustomRangeSubtotal, this::onCustomRangeError);
        } else {
            view.updateTimeRange(null);
        }
    }

    //上月账单归集
    public void refreshLastMonth() {
        startTime = 0;
        endTime = 0;
        RxUtils.fromCallable(() -> loadLastMonthSubtotal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLastMonthSubtotal, this::onLastMonthError);
    }

    //最近一周账单归集
    public void refreshWeek() {
        startTime = 0;
        endTime = 0;
        RxUtils.fromCallable(() -> loadWeekSubtotal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWeekSubtotal, this::onWeekError);
    }

    public void chooseCustomDate() {
        // An existing range is reloaded rather than asked for again, so the picker appears only
        // after a fixed-range refresh has cleared the bounds.
        if(startTime > 0 || endTime > 0) {
            refreshCustomRange();
            return;
        }
        DialogFragment dateChooseDialogFragment = ChooseDateFragment.newInstance(0, 0, 0,
                new ChooseDateFragment.EmptyDateListener() {
                    @Override
                    public void onDateSelected(String startDate, String endDate) {
                        // Both dates are parsed with the format from the string resource in
                        // DateUtils3.TIME_ZONE; the start is moved to 00:00:00.000 and the end to
                        // 23:59:59.999, so the whole end day is included.
                        Calendar startTimestamp = Calendar.getInstance(DateUtils3.TIME_ZONE, Locale.getDefault());
                        startTimestamp.setTimeInMillis(DateUtils3.parse(context.getString(R.string.yyyy_month_day_en_format), startDate));
                        Calendar endTimestamp = Calendar.getInstance(DateUtils3.TIME_ZONE, Locale.getDefault());
                        endTimestamp.setTimeInMillis(DateUtils3.parse(context.getString(R.string.yyyy_month_day_en_format), endDate));
                        startTimestamp.set(Calendar.HOUR_OF_DAY, 0);
                        startTimestamp.set(Calendar.MINUTE, 0);
                        startTimestamp.set(Calendar.SECOND, 0);
                        startTimestamp.set(Calendar.MILLISECOND, 0);
                        endTimestamp.set(Calendar.HOUR_OF_DAY, 23);
                        endTimestamp.set(Calendar.MINUTE, 59);
                        endTimestamp.set(Calendar.SECOND, 59);
                        endTimestamp.set(Calendar.MILLISECOND, 999);
                        startTime = startTimestamp.getTimeInMillis();
                        endTime = endTimestamp.getTimeInMillis();
                        refreshCustomRange();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling with no range chosen makes the view switch back to its budget
                        // tab.
                        if(startTime <= 0 && endTime <= 0) {
                            view.selectBudgetTab();
                        }
                    }
        });
        dateChooseDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogTransparent);
        dateChooseDialogFragment.show(fragmentManager, "自定义时间");
    }

    //本月账单归集
    public void refreshCurrentMonth() {
        startTime = 0;
        endTime = 0;
        RxUtils.fromCallable(() -> loadCurrentMonthSubtotal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCurrentMonthSubtotal, this::onCurrentMonthError);
    }

    public void chooseCurrency() {
        // The dialog opens with the current code preselected, and a pick goes through
        // onCurrencyChanged, which ignores null.
        MibeTixCurrencyChooseDialogFragment currencyChooseDialogFragment = MibeTixCurrencyChooseDialogFragment.newInstance(currency.getRawText()
        ).setOnCurrencySelectListener(currency -> onCurrencyChanged(currency));
        currencyChooseDialogFragment.showDialog(fragmentManager);
    }

    //今年账单归集
    public void refreshYear() {
        startTime = 0;
        endTime = 0;
        RxUtils.fromCallable(() -> loadYearSubtotal())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onYearSubtotal, this::onYearError);
    }

    public void chooseBookToMove(List<MibeTix> accounts) {
        MoveMibeTixToMibeTixBookDialog moveDialog = MoveMibeTixToMibeTixBookDialog.newInstance();
        // The chosen book is applied to every given entry by moveAccountsToBook.
        moveDialog.setListener(book -> moveAccountsToBook(accounts, book));
        moveDialog.show(fragmentManager, "加入账本");
    }

    /**
     * Setters only store the filter; a refresh call is needed before results reflect it.
     */
    public void setBook(MibeTixBook book) {
        this.book = book;
    }

    public void confirmDelete(List<MibeTix> accounts) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("删除选中的数据（删除后数据不可恢复）？");
        // Deletion happens only on the positive button; the negative button just dismisses the
        // dialog and leaves batch mode unchanged.
        builder.positiveText("确定").onPositive((dialog, action) -> deleteAccountsConfirmed(accounts, dialog, action));
        builder.negativeText("取消").onNegative((dialog, action) -> dismissDialog(dialog, action));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.negativeColorRes(R.color.repetition_bg);
        builder.show();
    }

    public void setFundInfo(MibeTixFundInfo fundInfo){
        this.fundInfo = fundInfo;
    }

    public void showTip() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("提示");
        builder.content("一条快账只能加入一个账本，若已在账本的快账加入其它账本，则会覆盖该快账之前的账本分类哦！\n删除账本时，原有的快账数据会移动到默认我的账本");
        // Confirming the tip ends the view's batch mode through onTipConfirmed.
        builder.positiveText("知道了").onPositive((dialog, action) -> onTipConfirmed(dialog, action));
        builder.contentColorRes(R.color.content_color);
        builder.positiveColorRes(R.color.repetition_bg);
        builder.show();
    }

    /**
     * Passed unchanged to the subtotal and insert-time queries on the next refresh.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns null until loadDefaultCurrency has run or a currency has been picked.
     */
    public ItemInfo getCurrency() {
        return currency;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

}
