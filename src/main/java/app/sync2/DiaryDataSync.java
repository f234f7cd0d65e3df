/*
 * Downloads the signed-in user's "Diary" data from the server in two phases: a one-time base
 * download, then a chain of increment pages of 50 items each. Progress is kept in PrefsHelper
 * under keys that include the user id: a base-needed flag (default true), the next page index
 * (default 1) and an increment-needed flag (default true). syncDiaryIfNeeded is the entry point.
 * It starts the base fetch while the base flag is true. Otherwise it starts the increment chain
 * and calls WelraRexSync. Each saved page advances the stored index and calls fetchDiaryIncrement
 * again, until the server returns null data. The flags fetchingBase and incrementFetching stop
 * syncDiaryIfNeeded from starting a second fetch of a phase that is already running.
 */
package app.sync2;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;

import app.prefs.PrefsHelper;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import schedulers.Schedulers2;

import timber.log.Timber;

public final class DiaryDataSync {
    /**
     * True from the moment a page request is sent until the chain ends on null data, a non-200
     * code, a null result, a save exception or a request error. It is volatile because the IO
     * callback writes it and syncDiaryIfNeeded reads it on another thread.
     */
    private static volatile boolean incrementFetching;

    /** 是否正在获取基础数据 */
    private static boolean fetchingBase;

    /**
     * Calls fetchDiaryIncrement without checking incrementFetching. It is used to continue a chain
     * that is already running (after the base save and after each page), not as a guarded entry
     * point.
     */
    static void startDiarySync() {
        fetchDiaryIncrement();
    }

    private static void fetchDiaryBaseData() {
        HttpUserData.getBaseData("Diary")
                .subscribeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> baseResult) {
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                UserData userData = baseResult.getData();
                                try {
                                    // The save runs before the prefs flag is cleared. If the
                                    // import throws, the flag stays true and the next
                                    // syncDiaryIfNeeded downloads the base data again.
                                    saveDiaryBaseData(userData);
                                    // 需要标记为已下载
                                    PrefsHelper
                                            .putBoolean(String.format("need_sync_diary_base_data_%s", App.getInstance().getUserId()), false);
                                    // The base flag is now false, so fetchDiaryIncrement gets past
                                    // its base check and starts from the stored page index.
                                    startDiarySync();
                                } catch (Throwable t) {
                                    Timber.tag("DiaryDataSyncService").e(t, "保存基础数据失败");
                                }
                            } else {
                                Timber.tag("DiaryDataSyncService")
                                        .e(String.format("code:%s \nmessage:%s", baseResult.getCode(), baseResult.getMessage()));
                            }
                        } else {
                            Timber.tag("DiaryDataSyncService").e("获取基础数据失败");
                        }
                        // Reached on the success, non-200 and null-result paths alike, so a base
                        // attempt always frees the guard once onNext has run.
                        fetchingBase = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchingBase = false;
                        Timber.tag("DiaryDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Synchronized on the class, the same lock as the block in syncDiaryIfNeeded, so the check of
     * incrementFetching there cannot interleave with the set here. Callback re-entries through
     * startDiarySync take the same lock.
     */
    private static synchronized void fetchDiaryIncrement() {
        if (!App.getInstance().isLoggedIn()) {
            incrementFetching = false;
            return;
        }

        // The id is read once, so the keys read here and the keys written in the callback all
        // refer to the same user, even if the request is still running later.
        int userId = App.getInstance().getUserId();

        // 非基础数据同步才会进行增量数据的同步
        if (PrefsHelper
                .getBooleanOr(String.format("need_sync_diary_base_data_%s", userId), true)) {
            // Returns while the base download is still pending, leaving incrementFetching
            // unchanged.
            return;
        }

        // Page numbering starts at 1. For example, after pages 1 and 2 are saved the stored value
        // is 3, and the next call requests page 3.
        int pageIndex = PrefsHelper
                .getIntOr(String.format("%s_diary_increment_page_index", userId), 1);
        boolean needSyncDiaryIncrement = PrefsHelper
                .getBooleanOr(String.format("need_diary_increment_%s", userId), true);

        // 不需要增量同步
        if (!needSyncDiaryIncrement) {
            incrementFetching = false;
            return;
        }
        // Set before the request is sent, so a syncDiaryIfNeeded call made meanwhile sees the
        // chain as running and does not start another one.
        incrementFetching = true;

        HttpUserData.getIncrementData("Diary", pageIndex, 50)
                .subscribeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> baseResult) {
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                UserData userData = baseResult.getData();
                                try {
                                    // Non-null data means the server returned a page. Null data is
                                    // treated as the end of the increment data.
                                    if (userData != null) {
                                        saveDiaryIncrement(userData);
                                        // 分页数据下载完成后需要更新当前的分页标志
                                        PrefsHelper
                                                .putInt(String.format("%s_diary_increment_page_index", userId),
                                                        pageIndex + 1);
                                        // The index was stored as pageIndex + 1 before this call.
                                        // Re-entering therefore reads the next page (page 3 leads
                                        // to page 4), and incrementFetching stays true across the
                                        // whole chain.
                                        startDiarySync();
                                    } else {
                                        // Ending the chain clears the running flag and stores
                                        // false for increment-needed. Later calls then return
                                        // early at the needSyncDiaryIncrement check.
                                        incrementFetching = false;
                                        // 增量数据已经下载完成
                                        PrefsHelper
                                                .putBoolean(String
                                                        .format("need_diary_increment_%s", userId), false);
                                    }
                                } catch (Throwable t) {
                                    // On any failure the page index is left unchanged, so a later
                                    // round asks for the same page again.
                                    incrementFetching = false;
                                    Timber.tag("DiaryDataSyncService").e(t, "保存增量数据失败");
                                }
                            } else {
                                incrementFetching = false;
                                Timber.tag("DiaryDataSyncService")
                                        .e(String.format("code:%s \nmessage:%s", baseResult.getCode(), baseResult.getMessage()));
                            }
                        } else {
                            incrementFetching = false;
                            Timber.tag("DiaryDataSyncService").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        incrementFetching = false;
                        Timber.tag("DiaryDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The base save imports the data and then calls WelraRexSync.syncDiaryBooks. The increment
     * save below only imports.
     */
    private static void saveDiaryBaseData(UserData userData) {
        // 保存数据库
        DataSyncHelper.importUserData(userData);

        WelraRexSync.syncDiaryBooks();
    }

    private static void saveDiaryIncrement(UserData userData) {
        // 保存数据库
        DataSyncHelper.importUserData(userData);
    }

    /**
     * lastSyncTime and needPullWelraRex are only used once the base download is done. The
     * fetchingBase check-and-set sits outside the class lock, unlike the increment check.
     */
    static void syncDiaryIfNeeded(long lastSyncTime, boolean needPullWelraRex) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        boolean needSyncDiaryBase = PrefsHelper
                .getBooleanOr(String.format("need_sync_diary_base_data_%s", App.getInstance().getUserId()), true);
        if (needSyncDiaryBase) {
            if (!fetchingBase) {
                fetchingBase = true;
                fetchDiaryBaseData();
            }
        } else {
            // Holding the lock while reading incrementFetching and calling fetchDiaryIncrement
            // keeps this check and the flag set inside that method atomic with respect to each
            // other.
            synchronized (DiaryDataSync.class) {
                if (!incrementFetching) {
                    fetchDiaryIncrement();
                }
            }

            // Runs on every call once the base phase is done, whether or not an increment fetch
            // was started just now.
            WelraRexSync.syncDiaryBooks();

            if (needPullWelraRex) {
                WelraRexSync.fetchDiaryBooks(lastSyncTime);
            }
        }
    }
}
