/*
 * Drives the favorites download: a one-time full base-data fetch per user, then paged incremental
 * fetches, each imported through DataSyncHelper. startSync picks between them using per-user
 * preference flags. Once base data exists it also starts the group push and, optionally, the group
 * pull in FavoriteGroupSync. The static flags syncing and fetchingBase stop a second startSync
 * from launching a parallel chain of the same kind. Responses are observed on the RxJava io
 * scheduler, so saving and the next page request run off the main thread.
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

/**
 * 收藏的基础数据和增量数据的同步
 */
public final class FavoriteSync {

    /**
     * True while the chain of incremental pages is running; each stopping path below sets it back
     * to false.
     */
    private static boolean syncing;

    /** 是否正在获取基础数据 */
    private static boolean fetchingBase;

    /**
     * 拉取下一页
     */
    static void syncNext() {
        // Each stored page calls this to request the next one, so the chain runs page by page
        // until the server returns no data.
        syncIncrementData();
    }

    /**
     * 同步基础数据
     */
    private static void syncBaseData() {
        // On a 200 response the base data is saved, the per-user need-base flag is set to false,
        // and incremental paging starts. The flag is written only after saveBaseData returns, so a
        // throw while saving leaves it true and the next startSync fetches base data again.
        // fetchingBase is reset in both onNext and onError.
        HttpUserData.getBaseData("Favorite")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onNext(BaseResult<UserData> list) {
                        if (list != null) {
                            if (list.getCode() == 200) {
                                UserData userData = list.getData();
                                //保存基础数据
                                try {
                                    saveBaseData(userData);
                                    PrefsHelper.putBoolean(String.format("need_sync_favorite_base_data_%s", App.getInstance().getUserId()), false);
                                    syncNext();
                                } catch (Throwable throwable) {
                                    Timber.tag("FavoriteDataSyncService").e(throwable, "保存基础数据失败");
                                }
                            } else {
                                Timber.tag("FavoriteDataSyncService").e(String.format("code:%s \nmessage:%s", list.getCode(), list.getMessage()));
                            }
                        } else {
                            Timber.tag("FavoriteDataSyncService").e("获取基础数据失败");
                        }
                        fetchingBase = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchingBase = false;
                        Timber.tag("FavoriteDataSyncService").e(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 同步增量数据
     */
    private static void syncIncrementData() {
        // A logged-out user ends the chain. While base data is still needed, no page is requested.
        if (!App.getInstance().isLoggedIn()) {
            syncing = false;
            return;
        }
        final int userId = App.getInstance().getUserId();
        if (PrefsHelper.getBooleanOr(String.format("need_sync_favorite_base_data_%s", userId), true)) {
            return;
        }
        // The page index is stored per user and defaults to 1, so paging resumes where an earlier
        // run stopped.
        final int pageIndex = PrefsHelper.getIntOr(String.format("%s_favorite_increment_page_index", userId), 1);
        // Once a page without data has been seen the increment flag is false, and no further pages
        // are requested.
        if (!PrefsHelper.getBooleanOr(String.format("need_favorite_increment_%s", userId), true)) {
            syncing = false;
            return;
        }
        syncing = true;
        HttpUserData.getIncrementData("Favorite", pageIndex, 50)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onNext(BaseResult<UserData> list) {
                        if (list != null) {
                            if (list.getCode() == 200) {
                                UserData userData = list.getData();
                                try {
                                    if (userData != null) {
                                        saveIncrementData(userData);
                                        // The stored page advances before the next request: after
                                        // page 3 is saved the preference holds 4, and syncNext
                                        // fetches page 4 of 50 items.
                                        PrefsHelper.putInt(String.format("%s_favorite_increment_page_index", userId), (pageIndex + 1));
                                        syncNext();
                                    } else {
                                        // A response without data marks the increments complete
                                        // for this user.
                                        syncing = false;
                                        PrefsHelper.putBoolean(String.format("need_favorite_increment_%s", userId), false);
                                    }
                                } catch (Throwable throwable) {
                                    syncing = false;
                                    Timber.tag("FavoriteDataSyncService").e(throwable, "保存增量数据失败");
                                }
                            } else {
                                syncing = false;
                                Timber.tag("FavoriteDataSyncService").e(String.format("code:%s \nmessage:%s", list.getCode(), list.getMessage()));
                            }
                        } else {
                            syncing = false;
                            Timber.tag("FavoriteDataSyncService").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        syncing = false;
                        Timber.tag("FavoriteDataSyncService").e(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存基础数据
     */
    private static void saveBaseData(UserData userData) {
        //清除同步状态
        DataSyncHelper.removeSyncInfo("Favorite", 1, false);
        //导入数据
        DataSyncHelper.importUserData(userData);
        //开始同步分组数据
        FavoriteGroupSync.syncGroups();
    }

    /**
     * 保存增量数据
     */
    private static void saveIncrementData(UserData userData) {
        DataSyncHelper.importUserData(userData);
    }

    /**
     * Requires a logged-in user. Without base data only the base fetch starts, at most once at a
     * time because of fetchingBase. With base data, the incremental chain starts unless it is
     * already running; then the group push runs and, if shouldPull is set, the group pull from
     * startTime.
     */
    static void startSync(final long startTime, final boolean shouldPull) {
        if (!App.getInstance().isLoggedIn()) return;
        if (PrefsHelper.getBooleanOr(String.format("need_sync_favorite_base_data_%s", App.getInstance().getUserId()), true)) {
            if (!fetchingBase) {
                fetchingBase = true;
                syncBaseData();
            }
        } else {
            if (!syncing) {
                syncIncrementData();
            }
            FavoriteGroupSync.syncGroups();
            if (shouldPull) {
                FavoriteGroupSync.pullGroups(startTime);
            }
        }
    }

}
