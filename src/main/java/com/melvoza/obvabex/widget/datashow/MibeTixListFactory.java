/*
 * Builds the rows of a collection widget that lists MibeTix entries, filtered by income or expense
 * and limited to a time window. The constructor reads the filter and window once from the widget
 * intent's extras. onDataSetChanged reloads the list from MibeTixDao's subtotal for the common
 * currency, filters it and sorts it newest first. getCount and getViewAt then read that same list
 * to bind each entry's memo and signed amount.
 */
package com.melvoza.obvabex.widget.datashow;

import app.util.DateUtils3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.database.model.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;

class MibeTixListFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Owned by this factory; onDataSetChanged refills it, getViewAt reads it, and onDestroy
     * empties it.
     */
    private Context context;
    private List<MibeTix> accounts;

    private int amountType;
    private int timeType;
    private long startTime;
    private long endTime;

    /**
     * Extras are read only here, so changing the filter needs a new factory. If the intent is
     * null, every field stays 0. Otherwise the defaults are amountType -1 (both lists), timeType
     * 5, and a window from today's start S to S + 86,400,000 ms (24 hours).
     */
    public MibeTixListFactory(Context context, Intent intent) {
        this.accounts = new ArrayList<>();
        this.context = context;
        if (intent != null) {
            amountType = intent.getIntExtra("amountType", -1);
            timeType = intent.getIntExtra("timeType", 5);
            startTime = intent.getLongExtra("startTime", DateUtils3.getTodayStartMillis());
            DateUtils3.getTodayStartMillis();
            endTime = intent.getLongExtra("endTime", DateUtils3.getTodayStartMillis() + 24 * 60 * 60 * 1000L);
        }
    }

    private MibeTix getAccount(int i) {
        return accounts.get(i);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // An empty list returns null; otherwise position indexes the list directly.
        if (getCount() == 0) return null;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_data_list_item);
        MibeTix account = getAccount(position);
        views.setTextViewText(R.id.tv_contents, account.getMemo());
        // amountType 0 gets "- " and red, and any other value gets "+ " and blue; for example,
        // amount 12.5 with type 0 shows "- 12.5".
        views.setTextViewText(R.id.tv_money, (account.getAmountType() == 0 ? "- " : "+ ") + String.valueOf(account.getAmount()));
        views.setTextColor(R.id.tv_money, Color.parseColor(account.getAmountType() == 0 ? "#F17C7C" : "#7CB3F1"));

        // An empty fill-in intent is attached to the row container, so a click on a row adds no
        // extras of its own.
        Intent intent = new Intent();
        views.setOnClickFillInIntent(R.id.widget_container, intent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item id.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The list is cleared first so each reload replaces the entries rather than appending to
        // them.
        accounts.clear();
        ItemInfo account = MibeTixCurrencyDao.getCommon();
        // With no common currency record, "CNY" is used.
        String currency = account != null ? account.getRawText() : "CNY";
        MibeTixSubtotal subtotal = new MibeTixDao().getSubtotalByPeriod(
                currency, -1, 0, timeType, -1, null, startTime, endTime);
        // -1 takes income then expenditure, 0 takes expenditure only, and any other value takes
        // income only; the order of adding does not matter because of the sort that follows.
        if (amountType == -1) {
            accounts.addAll(subtotal.getIncomeList());
            accounts.addAll(subtotal.getExpendList());
        } else if (amountType == 0) {
            accounts.addAll(subtotal.getExpendList());
        } else {
            accounts.addAll(subtotal.getIncomeList());
        }
        Collections.sort(accounts, (a1, a2) -> compareByTime(a1, a2));
    }

    // Newest first
    private static int compareByTime(MibeTix a1, MibeTix a2) {
        // The arguments are compared in reverse, giving descending insert time; entries at 200 and
        // 100 end up in the order 200, 100.
        return Long.valueOf(a2.getInsertTime()).compareTo(a1.getInsertTime());
    }

    @Override
    public void onDestroy() {
        accounts.clear();
    }
}
