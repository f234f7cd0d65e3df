/*
 * Stores monthly budgets and their per-tag allocations in SQLite, and measures a month's bills
 * against them. A MibeTixBudget row owns MibeTixBudgetTag rows keyed by budgetId. Each of those
 * rows holds a tag's serverId and a budgetType from 0 to 3, which fillBudgetTags maps to the
 * expenditure fixed, expenditure non-fixed, income fixed and income non-fixed lists.
 * findBudgetRecord picks the newest budget at or before a month and fills its tags;
 * getMonthBudgetData combines it with sums, daily totals and per-tag summaries, and
 * getYearBudgetData repeats that for each month. The bill queries share one month window and the
 * same currency, delete-flag and fund-account filters. They catch and log exceptions, returning
 * their defaults.
 */
package app.database.dao;

import app.util.CursorWrapper;
import app.database.DatabaseManager;
import org.joda.time.format.DateTimeFormat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.BudgetRecord;
import com.melvoza.obvabex.database.model.EverydayData;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MonthBudgetData;
import com.melvoza.obvabex.database.model.TagBudget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

public final class BudgetDao {

    /**
     * Single shared instance; the static entry points reach the private helpers through it.
     */
    public static final BudgetDao INSTANCE = new BudgetDao();

    /**
     * Private, so callers of the public instance method getTagBudgetSummary go through INSTANCE.
     */
    private BudgetDao() {
    }

    /**
     * 插入预算标签
     */
    private void insertBudgetTags(SQLiteDatabase db, long budgetID, int budgetType, List<MibeTixTag> tags) {
        // Writes one MibeTixBudgetTag row per tag with the given budgetType inside one
        // transaction. The tag's serverId, not its local id, becomes tagId, which is what
        // fillBudgetTags and the sum queries join on. If anything throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row from this call; a null list throws at
        // the loop and is logged the same way.
        try {
            db.beginTransaction();
            for (MibeTixTag tag : tags) {
                ContentValues values = new ContentValues();
                values.put("budgetId", budgetID);
                values.put("tagId", tag.getServerId());
                values.put("budgetType", budgetType);
                // Money is stored as a double and comes back through BigDecimal.valueOf(double),
                // so the original BigDecimal scale is not kept.
                values.put("budgetMoney", tag.getBudgetMoney().doubleValue());
                db.insert("MibeTixBudgetTag", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 填充预算标签数据
     */
    private void fillBudgetTags(BudgetRecord budget) {
        // Appends to the record's existing tag lists without clearing them. A null record, which
        // findBudgetRecord passes when no budget exists, is a no-op.
        if (budget == null) return;

        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // The inner join maps each allocation's tagId to MibeTixTag.serverId, so allocations
            // whose tag has no local row produce no entry.
            String sql = "SELECT t.*,b.budgetType,b.budgetMoney " +
                    "FROM MibeTixBudgetTag AS b " +
                    "JOIN MibeTixTag AS t " +
                    "ON t.serverId = b.tagId " +
                    "WHERE b.budgetId = ?;";
            cursorHelper.setCursor(db.rawQuery(sql, new String[]{String.valueOf(budget.getId())}));
            while (cursorHelper.moveToNext()) {
                MibeTixTag tag = new MibeTixTag();
                tag.setId(cursorHelper.getInt("id"));
                tag.setServerId(cursorHelper.getInt("serverId"));
                tag.setName(cursorHelper.getString("name"));
                tag.setType(cursorHelper.getInt("type"));
                tag.setTagIcon(cursorHelper.getString("tagIcon"));
                tag.setCustomTagImage(cursorHelper.getString("customTagImage"));
                tag.setServerCustomTagImage(cursorHelper.getString("serverCustomTagImage"));
                tag.setSystemLabel(cursorHelper.getInt("systemLabel"));
                tag.setCreateTime(cursorHelper.getLong("createTime"));
                tag.setModifyTime(cursorHelper.getLong("modifyTime"));
                tag.setBudgetMoney(BigDecimal.valueOf(cursorHelper.getDouble("budgetMoney")));

                // budgetType selects the target list: 0 and 1 are the expenditure fixed and
                // non-fixed lists, 2 and 3 the income ones. A null list makes continue skip to the
                // next cursor row, and any other budgetType value is ignored.
                switch (cursorHelper.getInt("budgetType")) {
                    case 0:
                        List<MibeTixTag> tags = budget.getExpenditureFixedBudgetTags();
                        if (tags == null) continue;
                        tags.add(tag);
                        break;
                    case 1:
                        tags = budget.getExpenditureNonFixedBudgetTags();
                        if (tags == null) continue;
                        tags.add(tag);
                        break;
                    case 2:
                        tags = budget.getIncomeFixedBudgetTags();
                        if (tags == null) continue;
                        tags.add(tag);
                        break;
                    case 3:
                        tags = budget.getIncomeNonFixedBudgetTags();
                        if (tags == null) continue;
                        tags.add(tag);
                        break;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorHelper.close();
        }
    }

    /**
     * 删除指定预算下的所有标签信息
     *
     * @param budgetID 预算id
     */
    private void deleteBudgetTags(SQLiteDatabase db, long budgetID) {
        // Clears all four budget types for this budget in one statement, outside the transactions
        // that insertBudgetTags opens.
        db.delete("MibeTixBudgetTag", "budgetId=?", new String[]{String.valueOf(budgetID)});
    }

    /**
     * 查询该月预算数据(如果该月没有预算数据，则自动查询设置上个月的预算数据)
     */
    public static BudgetRecord findBudgetRecord(int year, int month) {
        // Each row's year and month become a date on the first of that month, with the month
        // zero-padded so the dates compare in order, and the newest one not after the requested
        // month wins. For example, with budgets only for months 1 and 5 of a year, asking for
        // month 3 returns the month 1 row. The year and month are concatenated into the SQL as
        // integers.
        String sql = "select *,date(year||'-'||printf('%02i', month)||'-01') as _date from MibeTixBudget " +
                "where _date <= date('" + year + "'||'-'||printf('%02i', " + month + ")||'-01') " +
                "ORDER BY _date DESC LIMIT 1;";

        BudgetRecord budgetRecord = null;
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                long id = cursorHelper.getLong("id");
                int y = cursorHelper.getInt("year");
                int m = cursorHelper.getInt("month");
                BigDecimal incomeTotalMoney = BigDecimal.valueOf(cursorHelper.getDouble("incomeTotalMoney"));
                BigDecimal expenditureTotalMoney = BigDecimal.valueOf(cursorHelper.getDouble("expenditureTotalMoney"));
                boolean nextUseThatBudget = cursorHelper.getBoolean("nextUseThatBudget");
                long createTime = cursorHelper.getLong("createTime");
                long modifyTime = cursorHelper.getLong("modifyTime");

                budgetRecord = new BudgetRecord(id, y, m, incomeTotalMoney, expenditureTotalMoney,
                        nextUseThatBudget, createTime, modifyTime);
                // With nextUseThatBudget set, the earlier budget is presented as the requested
                // month's, but its id is unchanged, so tags and later queries still use that row.
                // Without the flag, the record keeps its own year and month.
                if (budgetRecord.isNextUseThatBudget()) {
                    budgetRecord.setYear(year);
                    budgetRecord.setMonth(month);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorHelper.close();
        }

        // 获取并填充预算标签
        INSTANCE.fillBudgetTags(budgetRecord);
        return budgetRecord;
    }

    /**
     * 获取月预算数据
     * @param year 年
     * @param month 月
     */
    public static MonthBudgetData getMonthBudgetData(int year, int month) {
        // Null means no budget exists at or before this month; getYearBudgetData turns that into
        // an empty entry.
        BudgetRecord budgetRecord = findBudgetRecord(year, month);
        if (budgetRecord == null) return null;

        MonthBudgetData monthBudgetData = new MonthBudgetData();
        monthBudgetData.setId(budgetRecord.getId());
        // Uses the requested year and month rather than the record's, because the record may come
        // from an earlier month.
        monthBudgetData.setYear(year);
        monthBudgetData.setMonth(month);
        monthBudgetData.setTotalBudget(budgetRecord.getIncomeTotalBudgetMoney());

        // Starts at zero so a null tag list yields zero, then the loop adds each income fixed
        // tag's money. For example, an income total of 5000 with income fixed tags of 1200 and 800
        // gives 2000 here and 3000 for setFixedIncome.
        BigDecimal incomeFixedBudgetTotalMoney = BigDecimal.ZERO;
        if (budgetRecord.getIncomeFixedBudgetTags() != null) {
            incomeFixedBudgetTotalMoney = BigDecimal.valueOf(0);
            for (MibeTixTag tag : budgetRecord.getIncomeFixedBudgetTags()) {
                incomeFixedBudgetTotalMoney = incomeFixedBudgetTotalMoney.add(tag.getBudgetMoney());
            }
        }
        monthBudgetData.setFixedExpense(incomeFixedBudgetTotalMoney);
        monthBudgetData.setFixedIncome(monthBudgetData.getTotalBudget().subtract(monthBudgetData.getFixedExpense()));
        // Type 1 in these helpers selects income: all income bills, then those under income fixed
        // tags (budgetType 2), then the rest.
        monthBudgetData.setTotalIncome(INSTANCE.sumAmountByType(year, month, 1));
        monthBudgetData.setIncomeBudget(INSTANCE.sumBudgetedTotal(budgetRecord.getId(), year, month, 1));
        monthBudgetData.setExpenseBudget(INSTANCE.sumUnbudgetedTotal(budgetRecord.getId(), year, month, 1));

        monthBudgetData.setMonthlyBudget(budgetRecord.getExpenditureTotalBudgetMoney());
        // Mirrors the income block for the expenditure fixed tags (budgetType 0); type 0 in the
        // calls that follow selects expenditure.
        BigDecimal expenditureFixedBudgetTotalMoney = BigDecimal.ZERO;
        if (budgetRecord.getExpenditureFixedBudgetTags() != null) {
            expenditureFixedBudgetTotalMoney = BigDecimal.valueOf(0);
            for (MibeTixTag tag : budgetRecord.getExpenditureFixedBudgetTags()) {
                expenditureFixedBudgetTotalMoney = expenditureFixedBudgetTotalMoney.add(tag.getBudgetMoney());
            }
        }
        monthBudgetData.setFixedBudget(expenditureFixedBudgetTotalMoney);
        monthBudgetData.setRemainingBudget(monthBudgetData.getMonthlyBudget().subtract(monthBudgetData.getFixedBudget()));
        monthBudgetData.setExpenseTotal(INSTANCE.sumAmountByType(year, month, 0));
        monthBudgetData.setBalance(INSTANCE.sumBudgetedTotal(budgetRecord.getId(), year, month, 0));
        monthBudgetData.setUnspentAmount(INSTANCE.sumUnbudgetedTotal(budgetRecord.getId(), year, month, 0));

        // Daily totals count only bills outside the fixed allocations. The per-tag summaries cover
        // both fixed and non-fixed tags of one side: 1 gives budgetTypes 2 and 3, and 0 gives 0
        // and 1.
        monthBudgetData.setFixedExpenses(INSTANCE.queryDailyTotals(budgetRecord.getId(), year, month, 1));
        monthBudgetData.setExpenses(INSTANCE.queryDailyTotals(budgetRecord.getId(), year, month, 0));
        monthBudgetData.setFixedIncomes(INSTANCE.queryTagBudgetSummaries(year, month,
                budgetRecord.getId(), 1));
        monthBudgetData.setIncomes(INSTANCE.queryTagBudgetSummaries(year, month,
                budgetRecord.getId(), 0));
        monthBudgetData.setIncomeTags(budgetRecord.getIncomeFixedBudgetTags());
        monthBudgetData.setExpenseTags(budgetRecord.getExpenditureFixedBudgetTags());

        return monthBudgetData;
    }

    /**
     * 获取年度预算数据
     * @param year 年
     */
    public static List<MonthBudgetData> getYearBudgetData(int year) {
        List<MonthBudgetData> yearBudgetData = new ArrayList<>();
        LocalDate calendar = new LocalDate(year, 1, 1);
        // On an ISO LocalDate, Joda's month-of-year maximum is 12, so the loop visits every month
        // of the year.
        int maxMonth = calendar.monthOfYear().getMaximumValue();
        for (int i = 1; i <= maxMonth; i++) {
            MonthBudgetData monthBudgetData = getMonthBudgetData(year, i);
            // A month with no budget at or before it gets an entry holding only its year and
            // month, so the list has one element per month. Every other month runs
            // findBudgetRecord and all of getMonthBudgetData's queries.
            if (monthBudgetData == null) {
                monthBudgetData = new MonthBudgetData();
                monthBudgetData.setYear(year);
                monthBudgetData.setMonth(i);
            }
            yearBudgetData.add(monthBudgetData);
        }
        return yearBudgetData;
    }

    /**
     * 统计比指定预算标签下所有账单总金额
     *
     * @param budgetID 预算id
     * @param year     年
     * @param month    月
     * @param type     收入/支出
     */
    private BigDecimal sumBudgetedTotal(long budgetID, int year, int month, int type) {
        // Stays zero when the query yields no row or fails.
        BigDecimal actualTotalMoney = BigDecimal.ZERO;

        // The window runs from the first day of the month at 00:00:00.000 to the last day at
        // 23:59:59.999 in the default time zone, and both ends are inclusive.
        // plusMonths(1).minusDays(1) gives the right last day for 28-, 30- and 31-day months.
        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();
        String sql;
        // Type 0 sums bills whose tag has type 2 and sits in the budget's expenditure fixed
        // allocations (budgetType 0). Any other type sums bills with tag type 1 in the income
        // fixed allocations (budgetType 2). Bills join MibeTixTag by local id, and the tag's
        // serverId links to MibeTixBudgetTag. Only CNY, non-deleted bills count, and bills whose
        // toAccountFundInfoId points at a fund with common = 0 are excluded.
        if (type == 0) {
            sql = "SELECT sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 0) " +
                    "AND t.type = 2";
        } else {
            sql = "SELECT sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 2) " +
                    "AND t.type = 1";
        }
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                // BigDecimal.valueOf goes through the double's string form, so a stored 12.5
                // becomes 12.5 with scale 1.
                actualTotalMoney = BigDecimal.valueOf(cursorHelper.getDouble("total"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursorHelper.close();
        }

        return actualTotalMoney;
    }

    /**
     * 统计不在指定预算标签下总金额
     */
    private BigDecimal sumUnbudgetedTotal(long budgetID, int year, int month, int type) {
        // Uses the same window, filters and type switch as sumBudgetedTotal but with NOT IN, so it
        // sums bills of that tag type whose tags are outside the fixed allocations.
        BigDecimal actualTotalMoney = BigDecimal.ZERO;

        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();
        String sql;
        if (type == 0) {
            sql = "SELECT sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId NOT IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 0) " +
                    "AND t.type = 2";
        } else {
            sql = "SELECT sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId NOT IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 2) " +
                    "AND t.type = 1";
        }
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                actualTotalMoney = BigDecimal.valueOf(cursorHelper.getDouble("total"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursorHelper.close();
        }
        return actualTotalMoney;
    }

    /**
     * 根据指定类型统计账单总金额
     *
     * @param year   年
     * @param month  月
     * @param amountType 收入/支出
     */
    private BigDecimal sumAmountByType(int year, int month, int amountType) {
        // Unlike the two tag-based sums, this filters on the bill's own AmountType and joins no
        // tags; callers pass 0 for expenditure and 1 for income.
        BigDecimal actualTotalMoney = BigDecimal.ZERO;

        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();

        String sql = "SELECT sum(Amount) AS total " +
                "FROM MibeTix " +
                "WHERE currencyCode = 'CNY' " +
                "AND toAccountFundInfoId NOT IN (SELECT id FROM MibeTixFundInfo WHERE common=0) " +
                "AND DeleteFlag = 0 " +
                "AND AmountType = " + amountType + " " +
                "AND  InsertTime >= " + startTime + " " +
                "AND InsertTime <= " + endTime + ";";
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                actualTotalMoney = BigDecimal.valueOf(cursorHelper.getDouble("total"));
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            cursorHelper.close();
        }
        return actualTotalMoney;
    }

    /**
     * 按天统计不在指定预算标签下的账单金额
     */
    private ArrayList<EverydayData> queryDailyTotals(long budgetID, int year, int month, int type) {
        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();

        String sql;
        if (type == 0) {
            // Day keys come from InsertTime divided by 1000 into Unix seconds, shifted by eight
            // hours and formatted as yyyy-MM-dd. Grouping and ordering on that text gives one row
            // per day in ascending order, and days with no bills have no row. Only bills outside
            // the fixed allocations (budgetType 0 or 2) are counted.
            sql = "SELECT strftime('%Y-%m-%d', datetime(f.InsertTime / 1000, 'unixepoch', '+8 hours')) AS date, sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId NOT IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 0) " +
                    "AND t.type = 2 " +
                    "GROUP BY date ORDER BY date ASC";
        } else {
            sql = "SELECT strftime('%Y-%m-%d', datetime(f.InsertTime / 1000, 'unixepoch', '+8 hours')) AS date, sum(f.Amount) AS total " +
                    "FROM MibeTix AS f " +
                    "JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId NOT IN(SELECT tagId FROM MibeTixBudgetTag WHERE budgetId = " + budgetID + " AND budgetType = 2) " +
                    "AND t.type = 1 " +
                    "GROUP BY date ORDER BY date ASC";
        }
        ArrayList<EverydayData> dailyTotals = new ArrayList<>();
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            while (cursorHelper.moveToNext()) {
                // Parses the date text back so that the day of month and a display label can be
                // taken from it.
                LocalDate localDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(cursorHelper.getString("date"));
                // Rounds to two decimals by formatting and reparsing; Locale.US keeps a decimal
                // point, since parseFloat rejects a comma separator. For example, a total of
                // 12.3456 becomes the text 12.35 and then 12.35f.
                float money = Float.parseFloat(String.format(Locale.US, "%.2f",
                        cursorHelper.getFloat("total")));
                // For month 3, day 7, the day field is 7 and the label reads 03月07日.
                dailyTotals.add(new EverydayData(localDate.getDayOfMonth(), money,
                        localDate.toString("MM月dd日")));
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorHelper.close();
        }
        return dailyTotals;
    }

    /**
     * tagId is the local tag id (MibeTixTag.id), not the server id. Each bill triggers further
     * lookups for its tag, sync state, fund accounts, images, voice and book, so the cost grows
     * with the number of bills.
     */
    private ArrayList<MibeTix> queryAccountsByTag(long tagId, long start, long end) {
        // Matches the local tag id directly, applies the same currency, delete-flag, fund and
        // window filters as the sums, and returns the newest bills first.
        String sql = "SELECT * FROM MibeTix " +
                "WHERE tagId = " + tagId + " " +
                "AND currencyCode = 'CNY' " +
                "AND toAccountFundInfoId NOT IN(SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                "AND DeleteFlag = 0 " +
                "AND InsertTime >= " + start + " " +
                "AND InsertTime <= " + end + " " +
                "ORDER BY InsertTime DESC;";
        ArrayList<MibeTix> accounts = new ArrayList<>();
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            while (cursorHelper.moveToNext()) {
                MibeTix mibeTix = new MibeTix();
                mibeTix.setMibeTixID(cursorHelper.getInt("MibeTixID"));
                mibeTix.setSID(cursorHelper.getInt("SID"));
                mibeTix.setAmountType(cursorHelper.getInt("AmountType"));
                // Rounds the amount half-up to two places, so a stored 10.005 becomes 10.01.
                mibeTix.setAmount(BigDecimal.valueOf(cursorHelper.getDouble("Amount"))
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                mibeTix.setMapX(cursorHelper.getString("MapX"));
                mibeTix.setMapY(cursorHelper.getString("MapY"));
                mibeTix.setAddress(cursorHelper.getString("Address"));
                mibeTix.setMemo(cursorHelper.getString("Memo"));
                mibeTix.setDeleteFlag((byte) cursorHelper.getInt("DeleteFlag"));
                mibeTix.setPairingCode(cursorHelper.getString("pairingCode"));

                int tagID = cursorHelper.getInt("TagID");
                mibeTix.setFTag(new MibeTixTagDao().findById(tagID));

                mibeTix.setInsertTime(cursorHelper.getLong("InsertTime"));
                mibeTix.setUpdateTime(cursorHelper.getLong("UpdateTime"));
                mibeTix.setCurrencyCode(cursorHelper.getString("currencyCode"));
                mibeTix.setCurrencySymbol(cursorHelper.getString("currencySymbol"));
                mibeTix.setUnsynced(new SyncMapDao().existsByCid(
                        "MibeTix", mibeTix.getMibeTixID()));

                MibeTixFundInfo toAccount;
                // Each fund account is looked up by server id when that id is positive. A zero or
                // negative server id, or a null result, falls back to the local id column.
                if (cursorHelper.getInt("toAccountFundInfoServerId") > 0) {
                    toAccount = MibeTixFundInfoDao.getByServerId(cursorHelper.getInt("toAccountFundInfoServerId"));
                } else {
                    toAccount = null;
                }
                if (toAccount == null) {
                    toAccount = MibeTixFundInfoDao.getById(cursorHelper.getInt("toAccountFundInfoId"));
                }

                MibeTixFundInfo fromAccount;
                if (cursorHelper.getInt("fromAccountFundInfoServerId") > 0) {
                    fromAccount = MibeTixFundInfoDao.getByServerId(cursorHelper.getInt("fromAccountFundInfoServerId"));
                } else {
                    fromAccount = null;
                }
                if (fromAccount == null) {
                    fromAccount = MibeTixFundInfoDao.getById(cursorHelper.getInt("fromAccountFundInfoId"));
                }

                mibeTix.setToAccountFundInfo(toAccount);
                mibeTix.setFromAccountFundInfo(fromAccount);

                // Images and voice records are fetched by the bill's local MibeTixID.
                int MibeTixID = cursorHelper.getInt("MibeTixID");
                // 获取账单图片
                mibeTix.setListImage(new MibeTixImageDao().getListByMibeTixId(MibeTixID));
                // 获取账单语音数据
                mibeTix.setListVoice(new MibeTixVoiceDao().findByAccountId(MibeTixID));
                // 获取账单所属账本信息
                int MibeTixBookId = cursorHelper.getInt("MibeTixBookId");
                mibeTix.setMibeTixBook(new MibeTixBookDao().getById(MibeTixBookId));

                accounts.add(mibeTix);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorHelper.close();
        }
        return accounts;
    }

    /**
     * 查询指定预算标签的账单信息
     *
     * @param budgetID 预算id
     * @param year     年
     * @param month    月
     * @param type     收入/支出
     */
    private ArrayList<TagBudget> queryTagBudgetSummaries(int year, int month, long budgetID, int type) {
        // Takes year and month before budgetID, unlike the sum helpers, which take budgetID first.
        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();

        String sql;
        if (type == 0) {
            // Three-way join: bills to tags by local id, then tags to allocations by serverId,
            // restricted to this budget. Type 0 keeps budgetTypes 0 and 1, and any other value
            // keeps 2 and 3. Grouping by tag name gives one TagBudget per distinct name, and
            // because every join is inner, only tags with bills in the window appear.
            sql = "SELECT t.id, t.name, t.type, sum(f.Amount) AS actualTotal, b.budgetType, b.budgetMoney " +
                    "FROM MibeTix AS f JOIN MibeTixBudgetTag AS b JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN (SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId = b.tagId WHERE b.budgetId = " + budgetID + " and b.budgetType <= 1 " +
                    "GROUP BY t.name;";
        } else {
            sql = "SELECT t.id, t.name, t.type, sum(f.Amount) AS actualTotal, b.budgetType, b.budgetMoney " +
                    "FROM MibeTix AS f JOIN MibeTixBudgetTag AS b JOIN MibeTixTag AS t " +
                    "ON f.TagID = t.id " +
                    "AND f.currencyCode = 'CNY' " +
                    "AND f.toAccountFundInfoId NOT IN (SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                    "AND f.DeleteFlag = 0 " +
                    "AND f.InsertTime >= " + startTime + " " +
                    "AND f.InsertTime <= " + endTime + " " +
                    "AND t.serverId = b.tagId WHERE b.budgetId = " + budgetID + " and b.budgetType > 1 " +
                    "GROUP BY t.name;";
        }
        ArrayList<TagBudget> tagBudgets = new ArrayList<>();
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            while (cursorHelper.moveToNext()) {
                long tagId = cursorHelper.getLong("id");
                String tagName = cursorHelper.getString("name");
                int tagType = cursorHelper.getInt("type");
                int budgetType = cursorHelper.getInt("budgetType");
                // budgetMoney is read as text and parsed. actualTotal is rounded to two decimals
                // the same way queryDailyTotals rounds its totals.
                float budgetMoney = Float.parseFloat(cursorHelper.getString("budgetMoney"));
                float actualMoney = Float.parseFloat(String.format(Locale.US, "%.2f",
                        cursorHelper.getFloat("actualTotal")));
                tagBudgets.add(new TagBudget(tagId, tagName, tagType, budgetType, budgetMoney, actualMoney));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorHelper.close();
        }

        return tagBudgets;
    }

    /**
     * 查询最后一条预算数据的修改时间
     */
    public static long getLatestModifyTime() {
        // Picks the largest modifyTime across all budget rows.
        String sql = "select modifyTime from MibeTixBudget ORDER BY modifyTime DESC LIMIT 1;";
        // Zero is returned when the table is empty or the query fails.
        long modifyTime = 0;
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                modifyTime = cursorHelper.getLong("modifyTime");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorHelper.close();
        }

        return modifyTime;
    }

    /**
     * 保存预算数据，插入成功后重写该预算的标签
     */
    public static void saveBudgetRecord(BudgetRecord budgetRecord) {
        // Writes through getSyncWritableDatabase, paired with release in the finally block, so
        // release runs whether or not the insert succeeds.
        DatabaseManager dbHelper = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbHelper.getSyncWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("id", budgetRecord.getId());
            values.put("year", budgetRecord.getYear());
            values.put("month", budgetRecord.getMonth());
            values.put("incomeTotalMoney", budgetRecord.getIncomeTotalBudgetMoney().doubleValue());
            values.put("expenditureTotalMoney", budgetRecord.getExpenditureTotalBudgetMoney().doubleValue());
            values.put("nextUseThatBudget", budgetRecord.isNextUseThatBudget());
            values.put("createTime", budgetRecord.getCreateTime());
            values.put("modifyTime", budgetRecord.getModifyTime());
            // db.insert returns -1 when the row cannot be inserted, and then the existing
            // allocations are left untouched.
            boolean isSuccess = db.insert("MibeTixBudget", null, values) > -1;

            if (isSuccess) {
                // Deletes the old allocations, then writes the four lists in budgetType order 0 to
                // 3, each in its own transaction. A failure or null list in one type is logged
                // inside insertBudgetTags, and the other types are still written.
                INSTANCE.deleteBudgetTags(db, budgetRecord.getId());

                INSTANCE.insertBudgetTags(db, budgetRecord.getId(), 0, budgetRecord.getExpenditureFixedBudgetTags());
                INSTANCE.insertBudgetTags(db, budgetRecord.getId(), 1, budgetRecord.getExpenditureNonFixedBudgetTags());
                INSTANCE.insertBudgetTags(db, budgetRecord.getId(), 2, budgetRecord.getIncomeFixedBudgetTags());
                INSTANCE.insertBudgetTags(db, budgetRecord.getId(), 3, budgetRecord.getIncomeNonFixedBudgetTags());
            }
        } catch (Exception ee) {
            Timber.e(ee);
        } finally {
            dbHelper.release();
        }
    }

    /**
     * 查询指定预算标签在该月的统计数据及账单
     */
    public TagBudget getTagBudgetSummary(int year, int month, long budgetID, long tagID) {
        // tagID is the local MibeTixTag.id, matched against t.id, while the allocation is still
        // found through the tag's serverId.
        DateTime start = new DateTime(year, month, 1, 0, 0, 0, 0);
        long startTime = start.getMillis();
        long endTime = start.plusMonths(1)
                .minusDays(1)
                .withTime(23, 59, 59, 999)
                .getMillis();

        // Uses the same three-way join as queryTagBudgetSummaries, narrowed to one local tag and
        // covering both budget sides. No row comes back when the tag has no bills in the month.
        String sql = "SELECT t.id, t.name, t.type, sum(f.Amount) AS actualTotal, b.budgetType, b.budgetMoney " +
                "FROM MibeTix AS f JOIN MibeTixBudgetTag AS b JOIN MibeTixTag AS t " +
                "ON f.TagID = t.id " +
                "AND f.currencyCode = 'CNY' " +
                "AND f.toAccountFundInfoId NOT IN( SELECT id FROM MibeTixFundInfo WHERE common = 0) " +
                "AND f.DeleteFlag = 0 " +
                "AND f.InsertTime >= " + startTime + " " +
                "AND f.InsertTime <= " + endTime + " " +
                "AND b.tagId = t.serverId WHERE b.budgetId = " + budgetID + " AND t.id = " + tagID + " " +
                "GROUP BY t.name;";

        TagBudget tagBudget = null;
        CursorWrapper cursorHelper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursorHelper.setCursor(db.rawQuery(sql, null));
            if (cursorHelper.moveToNext()) {
                long tagId = cursorHelper.getLong("id");
                String tagName = cursorHelper.getString("name");
                int tagType = cursorHelper.getInt("type");
                int budgetType = cursorHelper.getInt("budgetType");
                float budgetMoney = Float.parseFloat(cursorHelper.getString("budgetMoney"));
                float actualMoney = Float.parseFloat(String.format(Locale.US, "%.2f",
                        cursorHelper.getFloat("actualTotal")));
                tagBudget = new TagBudget(tagId, tagName, tagType, budgetType, budgetMoney, actualMoney);
            }
        } catch (Exception ee) {
            Timber.e(ee);
        } finally {
            cursorHelper.close();
        }
        // Bills are attached only when the summary row exists, using the same window, so a tag
        // with no bills in the month yields null rather than an empty summary.
        if (tagBudget != null) {
            tagBudget.setAccounts(INSTANCE.queryAccountsByTag(tagID, startTime, endTime));
        }

        return tagBudget;
    }
}
