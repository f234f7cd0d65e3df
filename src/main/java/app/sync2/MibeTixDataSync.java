/*
 * Drives the MibeTix sync round: a one-time base-data download per user, then paged increment
 * downloads, with the book push and an optional book pull started from syncAll. Per-user
 * preference keys hold the state that lasts between runs: whether base data is still needed, the
 * next increment page, and whether more pages are wanted. Two static flags stop a base fetch or a
 * page chain from being started twice while one is running. Paging starts from a callback passed
 * to pullAfterUploads.
 */
package app.sync2;

import app.prefs.PrefsHelper;
import io.reactivex.Observer;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;
import io.reactivex.disposables.Disposable;
import schedulers.Schedulers2;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public final class MibeTixDataSync {

    // true while increment pages are being fetched
    private static boolean incrementSyncing;

    /** 是否正在获取基础数据 */
    private static boolean fetchingBase;

    /**
     * Each successful page calls this again, so pages are fetched one after another until a result
     * ends the chain.
     */
    static void syncNext() {
        syncIncrementPage();
    }

    /**
     * Called only from syncAll after fetchingBase is set. Both onNext and onError clear that flag,
     * so a failed attempt can be retried on the next syncAll.
     */
    private static void syncBaseData() {
        HttpUserData.getBaseData("MibeTix")
                .subscribeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onNext(BaseResult<UserData> result) {
                        if (result != null) {
                            if (result.getCode() == 200) {
                                UserData userData = result.getData();
                                try {
                                    saveBaseData(userData);
                                    // The flag is cleared only after saveBaseData returns. An
                                    // exception during the import leaves base data marked as
                                    // needed, so the next round fetches it again.
                                    PrefsHelper.putBoolean(String.format("need_sync_fast_account_base_data_%s", App.getInstance().getUserId()), false);
                                    // With base data stored, increment paging begins once
                                    // pullAfterUploads runs its callback.
                                    pullAfterUploads(MibeTixDataSync::syncNext);
                                } catch (Throwable throwable) {
                                    Timber.tag("MibeTixDataSync")
                                            .e(throwable, "保存基础数据失败");
                                }
                            } else {
                                // A non-200 code is logged and leaves the base-data flag set.
                                Timber.tag("MibeTixDataSync")
                                        .e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }
                        } else {
                            Timber.tag("MibeTixDataSync")
                                    .e("获取基础数据失败");
                        }
                        fetchingBase = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchingBase = false;
                        Timber.tag("MibeTixDataSync")
                                .e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void syncIncrementPage() {
        if (!App.getInstance().isLoggedIn()) {
            incrementSyncing = false;
            return;
        }
        int userId = App.getInstance().getUserId();
        // Paging waits until base data has been stored. This return leaves incrementSyncing
        // unchanged.
        if (PrefsHelper.getBooleanOr(String.format("need_sync_fast_account_base_data_%s", userId), true)) {
            return;
        }
        // The next page is stored per user and starts at 1, so a page that failed is requested
        // again on the next call.
        final int pageIndex = PrefsHelper.getIntOr(String.format("%s_fast_account_increment_page_index", userId), 1);
        // Once a data-less page has been seen this flag is false, and no more pages are requested
        // for the user.
        if (!PrefsHelper.getBooleanOr(String.format("need_fast_account_increment_%s", userId), true)) {
            incrementSyncing = false;
            return;
        }
        incrementSyncing = true;
        // Requests page pageIndex with a size argument of 50.
        HttpUserData.getIncrementData("MibeTix", pageIndex, 50)
                .subscribeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onNext(BaseResult<UserData> result) {
                        if (result != null) {
                            if (result.getCode() == 200) {
                                UserData userData = result.getData();
                                try {
                                    if (userData != null) {
                                        saveIncrementData(userData);
                                        // The page index moves on only after the page is saved.
                                        // Example: saving page 1 stores 2, and the syncNext call
                                        // below requests page 2.
                                        PrefsHelper.putInt(String.format("%s_fast_account_increment_page_index", userId), pageIndex + 1);
                                        syncNext();
                                        // The list refresh is posted once per chain, after the
                                        // first page, even though the next page request has
                                        // already been started.
                                        if (pageIndex == 1) {
                                            EventBus.getDefault().post("event_fast_account_list_refresh");
                                        }
                                    } else {
                                        // A 200 result without data ends the chain and marks the
                                        // user as needing no more increment pages.
                                        incrementSyncing = false;
                                        PrefsHelper.putBoolean(String.format("need_fast_account_increment_%s", userId), false);
                                    }
                                } catch (Throwable throwable) {
                                    // A failed import leaves the page index where it was, so the
                                    // same page is requested next time.
                                    incrementSyncing = false;
                                    Timber.tag("MibeTixDataSync")
                                            .e(throwable, "保存增量数据失败");
                                }
                            } else {
                                incrementSyncing = false;
                                Timber.tag("MibeTixDataSync")
                                        .e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }
                        } else {
                            incrementSyncing = false;
                            Timber.tag("MibeTixDataSync")
                                    .e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        incrementSyncing = false;
                        Timber.tag("MibeTixDataSync")
                                .e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void saveBaseData(UserData userData) {
        // The pending MibeTix_Remind entry is cleared before the import, and pending books are
        // pushed after it.
        DataSyncHelper.removeSyncInfo("MibeTix_Remind", 1, false);
        DataSyncHelper.importUserData(userData);
        MibeTixBookSync.syncBooks();
    }

    private static void saveIncrementData(UserData userData) {
        // Increment pages are imported the same way as base data, but this does not clear the
        // reminder entry or push books.
        DataSyncHelper.importUserData(userData);
    }

    /**
     * On a user's first run only base data is fetched, and the book push happens from
     * saveBaseData. Later runs push books, then start paging unless a page chain is already
     * running, and pull server book changes only when shouldPull is set.
     */
    static void syncAll(long serverTime, boolean shouldPull) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }
        // The base-data flag defaults to true, so a user with no stored value starts with the base
        // download.
        if (PrefsHelper.getBooleanOr(String.format("need_sync_fast_account_base_data_%s", App.getInstance().getUserId()), true)) {
            // fetchingBase stops overlapping syncAll calls from starting a second base download.
            if (!fetchingBase) {
                fetchingBase = true;
                syncBaseData();
            }
        } else {
            // syncBooks is started before, and separately from, the callback below.
            MibeTixBookSync.syncBooks();
            pullAfterUploads(() -> {
                // A page chain already in progress keeps going on its own, so a second one is not
                // started.
                if (!incrementSyncing) {
                    syncIncrementPage();
                }
                // The book pull, and through it the tag pull, runs only when the caller asks for
                // it.
                if (shouldPull) {
                    MibeTixBookSync.pullBooks(serverTime);
                }
            });
        }
    }

    /**
     * Bills and bill reminders are pulled (pages, or books down to bills and reminders) once the
     * round's bill and reminder uploads are answered (see DataSyncHelper.pullAfterUploads).
     */
    private static void pullAfterUploads(Runnable pull) {
        // The MibeTix_Remind wait is registered only inside the MibeTix callback. The two waits
        // therefore happen in that order, and pull runs after the second.
        DataSyncHelper.pullAfterUploads("MibeTix", () -> DataSyncHelper.pullAfterUploads("MibeTix_Remind", pull));
    }
}
