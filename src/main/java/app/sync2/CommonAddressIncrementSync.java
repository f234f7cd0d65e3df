/*
 * Downloads the user's common-address data page by page, 50 records per request, and imports each
 * page through DataSyncHelper.importUserData. The next page index and a need-increment flag are
 * kept in preferences under keys containing the user id. A later download therefore resumes from
 * the stored page, and stops once a page comes back with no data. The commonAddressSyncing flag
 * marks a chain in progress, so requestCommonAddressSync does not start a second one. That method
 * then runs CommonAddressSync's push and, when asked, its pull.
 */
package app.sync2;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;

import app.prefs.PrefsHelper;

import timber.log.Timber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class CommonAddressIncrementSync {

    // True while the paged increment download is running.
    private static boolean commonAddressSyncing = false;

    /**
     * Entry point for the paged download. It is also called again after each saved page to fetch
     * the next one.
     */
    static void start() {
        fetchCommonAddressIncrement();
    }

    private static void fetchCommonAddressIncrement() {

        // Logged out: clear the flag so a later request can start a new chain.
        if (!App.getInstance().isLoggedIn()) {
            commonAddressSyncing = false;
            return;
        }

        final int userId = App.getInstance().getUserId();
        // A user with no stored index starts at page 1.
        final int pageIndex = PrefsHelper.getIntOr(String.format("%s_common_address_increment_page_index", userId), 1);

        final boolean needIncrement = PrefsHelper.getBooleanOr(String.format("need_common_address_increment_%s", userId), true);
        // Once a data-less page has set the flag to false, no further download is attempted for
        // this user.
        if (!needIncrement) {
            commonAddressSyncing = false;
            return;
        }

        commonAddressSyncing = true;
        // Results are delivered on the io scheduler, so saving and the next request run off the
        // caller's thread.
        HttpUserData.getIncrementData("CommonAddress", pageIndex, 50)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> result) {

                        if (result != null) {

                            // Only code 200 is treated as data. Other codes end the chain and log
                            // the code and message.
                            if (result.getCode() == 200) {
                                final UserData data = result.getData();

                                Throwable error = null;
                                try {
                                    if (data != null) {
                                        saveUserData(data);

                                        // The page index is stored before start() so the recursive
                                        // call reads the next page. For example, a saved page 3
                                        // stores 4.
                                        PrefsHelper.putInt(String.format("%s_common_address_increment_page_index", userId), pageIndex + 1);
                                        start();

                                    } else {
                                        // A page without data ends the download and turns the
                                        // need-increment flag off for this user.
                                        commonAddressSyncing = false;
                                        PrefsHelper.putBoolean(String.format("need_common_address_increment_%s", userId), false);
                                    }
                                } catch (Throwable throwable) {
                                    // A save failure ends the chain without advancing the stored
                                    // index, so the next run retries the same page.
                                    error = throwable;
                                    commonAddressSyncing = false;
                                } finally {
                                    if (error != null) {
                                        Timber.tag("CommonAddressDataSync").e(error, "保存增量数据失败");
                                    }
                                }
                            } else {
                                commonAddressSyncing = false;
                                Timber.tag("CommonAddressDataSync").e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }
                        } else {
                            commonAddressSyncing = false;
                            Timber.tag("CommonAddressDataSync").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        commonAddressSyncing = false;
                        Timber.tag("CommonAddressDataSync").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void saveUserData(UserData data) {
        DataSyncHelper.importUserData(data);
    }

    static void requestCommonAddressSync(final long newTime, boolean syncFromNetwork) {

        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        // A chain that is already running is not started again.
        if (!commonAddressSyncing) {
            fetchCommonAddressIncrement();
        }
        // The local push runs whether or not a download is in progress.
        CommonAddressSync.syncCommonAddresses();

        if (syncFromNetwork) {
            CommonAddressSync.pullCommonAddresses(newTime);
        }

    }

}
