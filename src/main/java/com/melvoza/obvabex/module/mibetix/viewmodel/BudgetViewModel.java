/*
 * Loads budget data from BudgetDao, either one month's record or a year's list of month records,
 * and publishes it through LiveData for observers. Each load wraps the DAO result in a BaseResult
 * inside a callable, runs it through the Schedulers2 composition, and unwraps it into the matching
 * MutableLiveData, which callers see only through a read-only getter.
 */
package com.melvoza.obvabex.module.mibetix.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MonthBudgetData;

import app.database.dao.BudgetDao;

import java.util.List;

import schedulers.Schedulers2;

public final class BudgetViewModel extends ViewModel {
    /**
     * Private mutable source written by postMonthBudget; monthBudget exposes the same object as
     * read-only LiveData so observers cannot push values themselves.
     */
    private final MutableLiveData<MonthBudgetData> monthBudgetSource = new MutableLiveData<>();
    private LiveData<MonthBudgetData> monthBudget = monthBudgetSource;
    private final MutableLiveData<List<MonthBudgetData>> monthBudgetListSource = new MutableLiveData<>();
    private LiveData<List<MonthBudgetData>> monthBudgetList = monthBudgetListSource;

    public final LiveData<MonthBudgetData> getMonthBudget() {
        return monthBudget;
    }

    public final LiveData<List<MonthBudgetData>> getMonthBudgetList() {
        return monthBudgetList;
    }

    @SuppressLint("CheckResult")
    public final void loadMonthBudget(int year, int month) {
        // The DAO read runs inside fromCallable, so it happens on subscription under the
        // schedulers that Schedulers2 applies; the handler calls setValue, which LiveData accepts
        // only on the main thread.
        Schedulers2.fromCallable(() -> fetchMonthBudget(year, month)).compose(Schedulers2.applySchedulers()).subscribe(monthBudgetResult -> postMonthBudget(this, monthBudgetResult));
    }

    private static final BaseResult fetchMonthBudget(int year, int month) {
        BaseResult result = new BaseResult<>();
        result.setData(BudgetDao.getMonthBudgetData(year, month));
        return result;
    }

    private static final void postMonthBudget(BudgetViewModel this$0, BaseResult<MonthBudgetData> monthBudgetResult) {
        this$0.monthBudgetSource.setValue(monthBudgetResult.getData());
    }

    @SuppressLint("CheckResult")
    public final void loadMonthBudgetList(int year) {
        // Same flow as loadMonthBudget, but it reads the year's list from getYearBudgetData and
        // publishes it into monthBudgetListSource.
        Schedulers2.fromCallable(() -> fetchMonthBudgetList(year)).compose(Schedulers2.applySchedulers()).subscribe(monthBudgetListResult -> postMonthBudgetList(BudgetViewModel.this, monthBudgetListResult));
    }



    private static final BaseResult fetchMonthBudgetList(int year) {
        BaseResult result = new BaseResult<>();
        result.setData(BudgetDao.getYearBudgetData(year));
        return result;
    }

    private static final void postMonthBudgetList(BudgetViewModel this$0, BaseResult<List<MonthBudgetData>> monthBudgetListResult) {
        this$0.monthBudgetListSource.setValue(monthBudgetListResult.getData());
    }
}
