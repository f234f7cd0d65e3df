/*
 * Downloads the user's material data page by page, 50 records per request, and imports each page
 * through DataSyncHelper.importUserData. The next page index and a need-increment flag are stored
 * in preferences per user id, so downloads resume where they stopped and end for good after a page
 * arrives with no data. The materialSyncing flag keeps requestMaterialSync from starting a second
 * download chain. That method then pushes queued material changes through MaterialSync and, when
 * asked, pulls server changes.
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

public final class MaterialIncrementSync {

    // True while the paged increment download is running.
    private static boolean materialSyncing = false;

    /**
     * Starts the download. It is also re-entered after each saved page to fetch the following one.
     */
    static void start() {
        fetchMaterialIncrement();
    }

    private static void fetchMaterialIncrement() {

        // No logged-in user: clear the flag and stop.
        if (!App.getInstance().isLoggedIn()) {
            materialSyncing = false;
            return;
        }

        final int userId = App.getInstance().getUserId();
        // Defaults to page 1 when nothing is stored for this user.
        final int pageIndex = PrefsHelper.getIntOr(String.format("%s_material_increment_page_index", userId), 1);

        final boolean needIncrement = PrefsHelper.getBooleanOr(String.format("need_material_increment_%s", userId), true);
        // A flag set to false by an earlier empty page stops any further download.
        if (!needIncrement) {
            materialSyncing = false;
            return;
        }

        materialSyncing = true;
        // Replies are observed on the io scheduler, so saving and the follow-up request run in the
        // background.
        HttpUserData.getIncrementData("Material", pageIndex, 50)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<BaseResult<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<UserData> result) {

                        if (result != null) {

                            // A code other than 200 ends the chain and is logged with its message.
                            if (result.getCode() == 200) {
                                final UserData data = result.getData();

                                Throwable error = null;
                                try {
                                    if (data != null) {
                                        saveUserData(data);

                                        // Advancing the stored index before start() makes the next
                                        // call fetch the next page. For example, page 5 stores 6.
                                        PrefsHelper.putInt(String.format("%s_material_increment_page_index", userId), pageIndex + 1);
                                        start();

                                    } else {
                                        // A page without data marks the download finished for this
                                        // user.
                                        materialSyncing = false;
                                        PrefsHelper.putBoolean(String.format("need_material_increment_%s", userId), false);
                                    }
                                } catch (Throwable throwable) {
                                    // If saving throws, the stored index is not advanced, so the
                                    // same page is requested on the next run.
                                    error = throwable;
                                    materialSyncing = false;
                                } finally {
                                    if (error != null) {
                                        Timber.tag("MaterialDataSyncService").e(error, "保存增量数据失败");
                                    }
                                }
                            } else {
                                materialSyncing = false;
                                Timber.tag("MaterialDataSyncService").e(String.format("code:%s \nmessage:%s", result.getCode(), result.getMessage()));
                            }
                        } else {
                            materialSyncing = false;
                            Timber.tag("MaterialDataSyncService").e("获取第%s页增量数据失败", pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        materialSyncing = false;
                        Timber.tag("MaterialDataSyncService").e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void saveUserData(UserData data) {
        DataSyncHelper.importUserData(data);
    }

    static void requestMaterialSync(final long newTime, boolean syncFromNetwork) {

        if (!App.getInstance().isLoggedIn()) {
            return;
        }

        // Avoids starting a second download chain while one is in progress.
        if (!materialSyncing) {
            fetchMaterialIncrement();
        }
        // The push runs independently of the download's state.
        MaterialSync.syncMaterials();

        if (syncFromNetwork) {
            MaterialSync.pullMaterialChanges(newTime);
        }

    }

}
