/*
 * Pulls a user's personal-message data from the server page by page, 50 per request, and hands
 * each page to DataSyncHelper.importUserData. The next page index and a more-needed flag are kept
 * in preferences under keys containing the user id, so paging resumes across runs and stops for
 * good once a page comes back without data. A static flag marks a running chain so
 * onUserSyncRequested does not start a second one beside the message push and optional pull in
 * PersonalMessageSync2.
 */
package app.sync2;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;

import app.prefs.PrefsHelper;
import schedulers.Schedulers2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public final class PersonalMessageSync {
    /**
     * Set true when a page request is sent and cleared on empty data, a non-200 code, a null
     * response, an exception or a stream error. It stays true while successful pages chain into
     * the next request.
     */
    private static boolean fetchingIncrement;

    static void startIncrementSync() {
        PersonalMessageSync.fetchIncrementPage();
    }


    /**
     * 拉取增量数据
     */
    private static void fetchIncrementPage() {
        // A logged-out user gets no request, and the flag is cleared.
        if (!App.getInstance().isLoggedIn()) {
            fetchingIncrement = false;
            return;
        }

        final int userId = App.getInstance().getUserId();
        // The defaults, page 1 and increment needed, make a user with nothing stored start at the
        // first page.
        final int pageIndex = PrefsHelper.getIntOr(String.format("%s_personal_message_increment_page_index", userId), 1);
        final boolean needIncrement = PrefsHelper.getBooleanOr(String.format("need_personal_message_increment_%s", userId), true);
        if (!needIncrement) {//如果不需要了主动停止同步
            fetchingIncrement = false;
            return;
        }
        fetchingIncrement = true;
        // Results are delivered on the scheduler from Schedulers2.getIoScheduler(), so saving and
        // the next page request run there.
        HttpUserData.getIncrementData("PersonalMessage", pageIndex, 50)
                .observeOn(Schedulers2.getIoScheduler())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(BaseResult<UserData> baseResult) {
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                UserData userData = baseResult.getData();
                                try {
                                    if (userData != null) {
                                        saveUserData(userData);
                                        // The page index is stored only after saving returns.
                                        // Example: saving page 3 stores 4 and the chained call
                                        // requests page 4, while a save that throws leaves 3 for
                                        // the next run.
                                        PrefsHelper.putInt(String.format("%s_personal_message_increment_page_index", userId), pageIndex + 1);
                                        //如果还有数据继续同步
                                        PersonalMessageSync.startIncrementSync();
                                    } else {
                                        //无数据 停止增量同步
                                        fetchingIncrement = false;
                                        // Null data ends paging permanently for this user by
                                        // storing false under the need key.
                                        PrefsHelper.putBoolean(String.format("need_personal_message_increment_%s", userId), false);
                                    }
                                } catch (Throwable throwable) {
                                    fetchingIncrement = false;
                                    Timber.tag("PersonalMessageDataSync").e(throwable, "保存增量数据失败");
                                }
                            } else {
                                fetchingIncrement = false;
                                Timber.tag("PersonalMessageDataSync").e(String.format("code:%s \nmessage:%s", baseResult.getCode(), baseResult.getMessage()));
                            }
                        } else {
                            fetchingIncrement = false;
                            Timber.tag("PersonalMessageDataSync").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        fetchingIncrement = false;
                        Timber.tag("PersonalMessageDataSync").e(e);
                    }

                    @Override public void onComplete() {

                    }
                });
    }


    private static void saveUserData(UserData userData) {
        // 用户数据库数据操作
        DataSyncHelper.importUserData(userData);
    }

    /**
     * Starts the increment chain only if none is running. Message sync always runs, and a pull
     * from syncTime runs only when shouldPull is set.
     */
    static void onUserSyncRequested(long syncTime, boolean shouldPull) {
        // A logged-out user gets neither the increment chain nor the message push and pull.
        if (!App.getInstance().isLoggedIn()) return;

        if (!fetchingIncrement) {
            // fetchIncrementPage sets the flag itself, so calls arriving while a chain runs only
            // trigger the message steps.
            fetchIncrementPage();
        }
        PersonalMessageSync2.syncMessages();
        if (shouldPull) {
            PersonalMessageSync2.pullMessages(syncTime);
        }
    }


}
