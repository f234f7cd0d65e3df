/*
 * Pulls the signed-in user's aunt data from the server in two phases: a one-time base download,
 * then pages of 50 incremental records, and imports both through DataSyncHelper.importUserData.
 * runSync is the entry point. While the per-user base flag in PrefsHelper is still true, which is
 * its default, it starts fetchBaseData, guarded by fetchingBase. Once that flag is false it starts
 * fetchIncrementData, guarded by syncing, and also runs the two AuntCycleSync steps. Each imported
 * page stores the next page index and requests the next page, so pages chain until the server
 * answers with no data.
 */
package app.sync2;

import io.reactivex.Observer;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;
import io.reactivex.disposables.Disposable;
import schedulers.Schedulers2;
import app.prefs.PrefsHelper;

import timber.log.Timber;

/**
 * 阿姨数据同步业务
 */
public final class AuntDataSync {

    /** 是否处于同步状态 */
    private static boolean syncing;

    /** 是否正在获取基础数据 */
    private static boolean fetchingBase;

    /**
     * 获取增量数据
     */
    private static void fetchIncrementData() {
        // 登录状态
        if (!App.getApp().isLoggedIn()) {
            // Logged out: the flag is cleared so that a later runSync is not held back by a stale
            // true value.
            syncing = false;
            return;
        }

        // Every preference key below embeds this id, so page index and flags are kept per user;
        // for user 7 the page key is "7_aunt_data_increment_page_index".
        int userId = App.getApp().getUserId();
        // 是否需要同步基础数据
        boolean needBaseData = PrefsHelper.getBooleanOr(String.format("need_sync_aunt_data_base_data_%s", userId), true);
        // Increments wait until fetchBaseData clears this flag; because the default is true, a
        // user with no stored flag always starts with base data.
        if (needBaseData) {
            return;
        }

        // 增量数据页码
        int pageIndex = PrefsHelper.getIntOr(String.format("%s_aunt_data_increment_page_index", userId), 1);
        // 是否需要增量数据
        boolean needIncrementData = PrefsHelper.getBooleanOr(String.format("need_aunt_data_increment_%s", userId), true);
        // This flag defaults to true and is set to false only when a 200 response carries no data.
        if (!needIncrementData) {
            syncing = false;
            return;
        }

        // Set before the request so that runSync does not start a second chain while this page is
        // in flight.
        syncing = true;

        // Requests page pageIndex with 50 records per page; the callbacks run on the io scheduler,
        // so the import and the next-page request happen there.
        HttpUserData.getIncrementData("AuntData", pageIndex, 50)
                .observeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {

                    // The Disposable is not kept, so the request cannot be cancelled from this
                    // class.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> result) {
                        // Only a non-null result with code 200 can advance the page; every other
                        // outcome clears syncing and leaves the stored index as it was, so the
                        // next runSync asks for the same page again.
                        if (result != null) {
                            if (result.getCode() == 200) {
                                UserData data = result.getData();
                                try {
                                    if (data != null) {
                                        // The import runs before pageIndex + 1 is stored, so a
                                        // throwing import leaves the index unchanged. For example,
                                        // page 3 imports, the index becomes 4, and page 4 is
                                        // requested at once.
                                        saveIncrementData(data);
                                        // 递增页码
                                        PrefsHelper.putInt(String.format("%s_aunt_data_increment_page_index", userId), pageIndex + 1);
                                        // 继续操作后续页码
                                        continueIncrementSync();
                                    } else {
                                        // A 200 response with null data ends increments for this
                                        // user; later calls to fetchIncrementData return early
                                        // because the flag below is false.
                                        syncing = false;
                                        // 没有需要增量同步的了
                                        PrefsHelper.putBoolean(String.format("need_aunt_data_increment_%s", userId), false);
                                    }
                                } catch (Throwable e) {
                                    syncing = false;
                                    Timber.tag("AuntDataSyncService").e(e, "保存增量数据失败");
                                }
                            } else {
                                syncing = false;
                                Timber.tag("AuntDataSyncService").e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }
                        } else {
                            syncing = false;
                            Timber.tag("AuntDataSyncService").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    // A stream error ends the chain without touching stored state, so the same
                    // page is requested on the next runSync.
                    @Override
                    public void onError(Throwable e) {
                        syncing = false;
                        Timber.tag("AuntDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存增量数据
     */
    private static void saveIncrementData(UserData data) {
        // Base and increment payloads go through the same import call.
        DataSyncHelper.importUserData(data);
    }

    /**
     * 继续增量同步
     */
    static void continueIncrementSync() {
        // Re-enters fetchIncrementData, which reads login state, base flag, page index and
        // increment flag again before each page.
        fetchIncrementData();
    }

    /**
     * 从服务端获取基础数据
     */
    private static void fetchBaseData() {
        // runSync sets fetchingBase before calling this method; the callbacks below reset it.
        HttpUserData.getBaseData("AuntData")
                .observeOn(Schedulers2.io())
                .subscribe(new Observer<BaseResult<UserData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> result) {
                        if (result != null) {

                            if (result.getCode() == 200) {
                                UserData data = result.getData();
                                try {
                                    // The data is passed on even when null; the base flag is
                                    // cleared only if this call returns normally.
                                    saveBaseData(data);

                                    // Clearing the per-user base flag is what moves runSync and
                                    // fetchIncrementData on to increments.
                                    PrefsHelper.putBoolean(String.format("need_sync_aunt_data_base_data_%s", App.getApp().getUserId()), false);

                                    // 去继续同步增量数据
                                    continueIncrementSync();
                                } catch (Throwable e) {
                                    Timber.tag("AuntDataSyncService").e(e, "保存基础数据失败");
                                }

                            } else {
                                Timber.tag("AuntDataSyncService").e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }

                        } else {
                            Timber.tag("AuntDataSyncService").e("获取基础数据失败");
                        }
                        // Reset after every onNext outcome, success or failure, so the next
                        // runSync can retry while the base flag is still true.
                        fetchingBase = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchingBase = false;
                        Timber.tag("AuntDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 保存基础数据
     */
    private static void saveBaseData(UserData data) {
        DataSyncHelper.importUserData(data);
    }

    /**
     * 运行
     */
    static void runSync(long lastSyncTime) {
        // 已登录
        if (!App.getApp().isLoggedIn()) {
            return;
        }

        // 是否需要同步基础数据
        if (PrefsHelper.getBooleanOr(String.format("need_sync_aunt_data_base_data_%s", App.getApp().getUserId()), true)) {
            // 从服务端获取基础数据
            if (!fetchingBase) {
                // Set before the request so that overlapping runSync calls start only one base
                // download.
                fetchingBase = true;
                fetchBaseData();
            }
        } else {
            // 同步增量数据
            if (!syncing) {
                fetchIncrementData();
            }
            // Once base data is done, cycle settings are synced on every runSync, whether or not
            // an increment chain is already running.
            AuntCycleSync.syncCycleSettings();
            AuntCycleSync.syncIfStale(lastSyncTime);
        }
    }

}
