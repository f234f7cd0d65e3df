/*
 * Downloads the signed-in user's "Study" data in two phases: a one-time base download, then
 * increment pages of 50 fetched one after another until the server returns null data. Per-user
 * progress lives in PrefsHelper: the base-needed flag (default true), the next page index (default
 * 1) and the increment-needed flag (default true). syncStudy is the entry point. While the base
 * flag is true it starts the base fetch, or calls LessonSync.syncLessons if a fetch is already
 * running. Once the base is done, it starts the increment chain if idle and then calls
 * LessonSync.syncLessons and pullLessons. A successful base save marks the base done and starts
 * the increment chain at once.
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

public final class StudyDataSync {
    /**
     * True while an increment chain is running. Set before each page request and cleared when the
     * chain ends or fails. Only syncStudy reads it.
     */
    private static boolean incrementFetching;

    /** 是否正在获取基础数据 */
    private static boolean fetchingBase;

    /**
     * Calls fetchStudyIncrement without checking incrementFetching. It continues a chain after the
     * base save and after each saved page.
     */
    static void startStudySync() {
        fetchStudyIncrement();
    }

    private static void fetchStudyBaseData() {
        HttpUserData.getBaseData("Study")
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
                                    // The save comes first. If it throws, the base flag stays true
                                    // and the next syncStudy downloads the base data again.
                                    saveStudyBaseData(userData);
                                    // 需要标记为已下载
                                    PrefsHelper
                                            .putBoolean(String.format("need_sync_study_base_data_%s", App.getInstance().getUserId()), false);
                                    startStudySync();
                                } catch (Throwable t) {
                                    Timber.tag("StudyDataSyncService").e(t, "保存基础数据失败");
                                }
                            } else {
                                Timber.tag("StudyDataSyncService")
                                        .e(String.format("code:%s \nmessage:%s", baseResult.getCode(), baseResult.getMessage()));
                            }
                        } else {
                            Timber.tag("StudyDataSyncService").e("获取基础数据失败");
                        }
                        // Cleared on every onNext path, so a failed attempt does not block later
                        // retries.
                        fetchingBase = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        fetchingBase = false;
                        Timber.tag("StudyDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void fetchStudyIncrement() {
        if (!App.getInstance().isLoggedIn()) {
            incrementFetching = false;
            return;
        }

        int userId = App.getInstance().getUserId();

        // 非基础数据同步才会进行增量数据的同步
        if (PrefsHelper
                .getBooleanOr(String.format("need_sync_study_base_data_%s", userId), true)) {
            // Returns while the base download is still pending, leaving incrementFetching
            // unchanged.
            return;
        }

        // For example, after pages 1 to 3 are saved the stored index is 4, which is the page the
        // next call requests.
        int pageIndex = PrefsHelper
                .getIntOr(String.format("%s_study_increment_page_index", userId), 1);
        boolean needSyncStudyIncrement = PrefsHelper
                .getBooleanOr(String.format("need_study_increment_%s", userId), true);

        // 不需要增量同步
        if (!needSyncStudyIncrement) {
            incrementFetching = false;
            return;
        }
        // Set before the request, so syncStudy does not start a second chain while this page is in
        // flight.
        incrementFetching = true;

        HttpUserData.getIncrementData("Study", pageIndex, 50)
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
                                    if (userData != null) {
                                        saveStudyIncrement(userData);
                                        // 分页数据下载完成后需要更新当前的分页标志
                                        PrefsHelper
                                                .putInt(String.format("%s_study_increment_page_index", userId),
                                                        pageIndex + 1);
                                        // The stored index has already moved to pageIndex + 1, so
                                        // this call fetches the next page while incrementFetching
                                        // stays true.
                                        startStudySync();
                                    } else {
                                        // Null data ends the chain for good: increment-needed is
                                        // stored as false, and later calls return at the
                                        // needSyncStudyIncrement check.
                                        incrementFetching = false;
                                        // 增量数据已经下载完成
                                        PrefsHelper
                                                .putBoolean(String
                                                        .format("need_study_increment_%s", userId), false);
                                    }
                                } catch (Throwable t) {
                                    // On a failure the page index is not advanced, so the same
                                    // page is requested again in a later round.
                                    incrementFetching = false;
                                    Timber.tag("StudyDataSyncService").e(t, "保存增量数据失败");
                                }
                            } else {
                                incrementFetching = false;
                                Timber.tag("StudyDataSyncService")
                                        .e(String.format("code:%s \nmessage:%s", baseResult.getCode(), baseResult.getMessage()));
                            }
                        } else {
                            incrementFetching = false;
                            Timber.tag("StudyDataSyncService").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        incrementFetching = false;
                        Timber.tag("StudyDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void saveStudyIncrement(UserData userData) {
        // 保存数据库
        DataSyncHelper.importUserData(userData);
    }

    /**
     * The base save imports the data, then calls LessonSync.syncLessons. The increment save only
     * imports.
     */
    private static void saveStudyBaseData(UserData userData) {
        // 保存数据库
        DataSyncHelper.importUserData(userData);

        LessonSync.syncLessons();
    }

    static void syncStudy(long lastSyncTime) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        boolean needSyncStudyBase = PrefsHelper
                .getBooleanOr(String.format("need_sync_study_base_data_%s", App.getInstance().getUserId()), true);
        if (needSyncStudyBase) {
            // Only one base fetch is started at a time. On success, saveStudyBaseData calls
            // LessonSync.syncLessons, so no call is made here on this branch.
            if (!fetchingBase) {
                fetchingBase = true;
                fetchStudyBaseData();
            } else {
                LessonSync.syncLessons();
            }
        } else {
            // Without this check, each syncStudy call would start another page chain alongside the
            // running one.
            if (!incrementFetching) {
                fetchStudyIncrement();
            }

            // Runs on every call once the base is done, whether or not an increment fetch was
            // started just now.
            LessonSync.syncLessons();
            LessonSync.pullLessons(lastSyncTime);
        }
    }
}
