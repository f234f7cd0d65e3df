/*
 * Fetches budget records for a version number from the server and saves each one locally. It does
 * nothing when no user is logged in or when an earlier request is still open. The syncing flag is
 * set before the request and cleared again in onNext, onComplete and onError, so a later call can
 * start a new fetch.
 */
package app.sync2;

import app.database.dao.BudgetDao;
import app.util.CollectionUtils;
import io.reactivex.Observer;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.BudgetRecord;
import com.melvoza.obvabex.net.httpclient.HttpMibeTixBudget;
import io.reactivex.disposables.Disposable;
import schedulers.Schedulers2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class MibeTixBudgetSync {

    /**
     * Shared by every call and read before each request starts.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);

    static void syncBudgets(long versionNo) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        HttpMibeTixBudget.getBudgets(versionNo)
                .subscribeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<List<BudgetRecord>>>() {
                    @Override
                    public void onNext(BaseResult<List<BudgetRecord>> result) {
                        // Records are saved one at a time in the order the server sent them. An
                        // empty list saves nothing but still clears the flag.
                        if (CollectionUtils.isNotEmpty(result.getData())) {
                            for (BudgetRecord record : result.getData()) {
                                BudgetDao.saveBudgetRecord(record);
                            }
                        }
                        syncing.set(false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                        syncing.set(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        syncing.set(false);
                        Timber.tag("MibeTixBudgetServic")
                                .e(throwable);
                    }
                });
    }
}
