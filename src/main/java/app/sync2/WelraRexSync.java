/*
 * Keeps diary books in step with the server in two passes. syncDiaryBooks pushes each queued local
 * book change; for edits, it compares against the server's latest sync entry before pushing or
 * taking the server book. fetchDiaryBooks applies server entries newer than a sync time locally.
 * Each pass has a static counter, set to its entry count and decremented once by every callback
 * path. After a successful push, the book's custom cover path on the server is passed to
 * AttachmentImporter.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;
import app.database.dao.WelraRexDao;
import app.database.dao.SyncMapDao;
import app.net.api.WelraRexApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

/**
 * Pushes queued diary book changes and pulls server ones. Completion goes to
 * WelraRexSyncCompletion once a counter drops to zero or below.
 */
public final class WelraRexSync {
    /**
     * Outstanding entries of the current syncDiaryBooks round, counted down through
     * onSyncFinished.
     */
    private static int pendingSyncCount;
    /**
     * Outstanding entries of the current fetchDiaryBooks round, counted down through
     * onFetchStepDone.
     */
    private static int pendingFetchCount;

    private static void uploadNewWelraRex(final WelraRex book) {
        // The server answers with the new book's server id; a value of zero or below counts as
        // failure.
        WelraRexApi.addWelraRex(book, new ResultCallback<Integer>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), false);
                onSyncFinished();
            }

            @Override public void onSuccess(Integer result) {
                if (result > 0) {
                    // On success, the cover is imported and the server id is stored on the local
                    // row by its local id before the entry is closed as successful.
                    importBookCoverFiles(book);
                    new WelraRexDao().updateServerId(book.getId(), result);
                    DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), true);
                    onSyncFinished();
                } else {
                    DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), false);
                    onSyncFinished();
                }
            }
        });
    }

    /**
     * Returns at most one path, the book's server custom cover, or an empty list for a null book
     * or an empty cover.
     */
    public static List<String> collectCoverPaths(WelraRex book) {
        List<String> coverPaths = new ArrayList<>();
        if (book != null) {
            if (!TextUtils.isEmpty(book.getServerCustomCover()))
                coverPaths.add(book.getServerCustomCover());
        }
        return coverPaths;
    }

    private static void importBookCoverFiles(WelraRex book) {
        List<String> filePaths = collectCoverPaths(book);
        if (CollectionUtils.isNotEmpty(filePaths))
            AttachmentImporter.importAttachments(filePaths);
    }

    static void syncDiaryBooks() {
        ConcurrentHashMap<Integer, SyncMapInfo> dbSyncMap = DataSyncHelper.getSyncMap("WelraRex");
        if (dbSyncMap == null || dbSyncMap.size() == 0) {
            // Completing directly keeps WelraRexSyncCompletion.complete reachable with nothing
            // queued; the counter is decremented from its last value rather than reset.
            onSyncFinished();
            return;
        }
        // Set before any request, so entries closed synchronously inside the loop cannot reach
        // zero early. Example: two entries count 2, 1, 0 and complete on the second.
        pendingSyncCount = dbSyncMap.size();
        for (Map.Entry<Integer, SyncMapInfo> entry : dbSyncMap.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            final WelraRex book = new WelraRexDao().getBookById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1: // 新增

                    if (book != null) {
                        uploadNewWelraRex(book);
                    } else {
                        DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), true);
                        WelraRexSync.onSyncFinished();
                    }
                    break;
                case 2: // 修改

                    // Edits need a server id to look up the server's sync entry. Without one, or
                    // without the local row, the entry is closed as successful with no request.
                    if (book != null && book.getServerId() > 0) {
                        SyncMapInfoApi.getSyncInfo("WelraRex", book.getServerId(), new ResultCallback<SyncMapInfo>() {
                            @Override public void onError(String error) {
                                DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), false);
                                onSyncFinished();
                            }

                            @Override public void onSuccess(SyncMapInfo result) {
                                if (result != null) {

                                    // A server add means no competing edit, so the local book is
                                    // pushed. A server delete removes the local book and closes
                                    // the entry as successful.
                                    switch (result.getOperateType()) {
                                        case 1:

                                            updateWelraRexRemote(book);
                                            break;
                                        case 2:

                                            // Ties favour the local book: a local mark time of 100
                                            // against a server 100 pushes, while 90 against 100
                                            // takes the server book through applyRemoteWelraRex.
                                            if (syncInfo.getMarkTime() >= result.getMarkTime()) {
                                                updateWelraRexRemote(book);
                                            } else {
                                                applyRemoteWelraRex(result.getSId(), book);
                                            }
                                            break;
                                        case 3:

                                            new WelraRexDao().deleteBook(syncInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), true);
                                            WelraRexSync.onSyncFinished();
                                            break;
                                    }
                                } else {

                                    updateWelraRexRemote(book);
                                }
                            }
                        });
                    } else {

                        DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), true);
                        onSyncFinished();
                    }
                    break;
                case 3: // 删除

                    // A book without a server id has nothing to delete remotely, so the entry is
                    // closed as successful.
                    if (syncInfo.getSId() > 0) {
                        WelraRexApi.deleteWelraRex(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override public void onError(String error) {
                                DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), false);
                                onSyncFinished();
                            }

                            @Override public void onSuccess(Boolean result) {
                                if (result)
                                    DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), true);
                                else
                                    DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), false);
                                WelraRexSync.onSyncFinished();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("WelraRex", syncInfo.getCId(), true);
                        onSyncFinished();
                    }
                    break;
            }
        }
    }

    private static void updateWelraRexRemote(final WelraRex book) {
        WelraRexApi.updateWelraRex(book, new ResultCallback<Boolean>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), false);
                onSyncFinished();
            }

            @Override public void onSuccess(Boolean result) {
                // Cover files are imported only after the server accepts the update.
                if (result) {
                    importBookCoverFiles(book);
                    DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), true);
                    WelraRexSync.onSyncFinished();
                } else {
                    DataSyncHelper.removeSyncInfo("WelraRex", book.getId(), false);
                    onSyncFinished();
                }
            }
        });
    }

    /**
     * Signals WelraRexSyncCompletion once every entry has reported and the count reaches zero or
     * below.
     */
    private static void onSyncFinished() {
        if (--pendingSyncCount <= 0) {
            WelraRexSyncCompletion.complete();
        }
    }

    /**
     * Hands syncTime to WelraRexSyncCompletion once the fetched entries have all reported.
     */
    private static void onFetchStepDone(long syncTime) {
        if (--pendingFetchCount <= 0) {
            WelraRexSyncCompletion.onFetched(syncTime);
        }
    }

    /**
     * Pulls server "WelraRex" entries newer than syncTime and applies them locally.
     */
    static void fetchDiaryBooks(long syncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("WelraRex", syncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override public void onError(String error) {
                super.onError(error);
                onFetchStepDone(syncTime);
            }

            @Override public void onSuccess(List<SyncMapInfo> result) {
                if (CollectionUtils.isEmpty(result)) {
                    // 没有需要同步的数据，直接完成同步，进行下一步操作
                    onFetchStepDone(syncTime);
                    return;
                }
                // Set before the loop because already-queued entries and deletes decrement
                // synchronously inside it.
                pendingFetchCount = result.size();
                for (SyncMapInfo syncMapInfo : result) {
                    SyncMapInfo thisSync = new SyncMapDao().findByTableAndSid("WelraRex", syncMapInfo.getSId());
                    if (thisSync != null) {

                        onFetchStepDone(syncTime);// 没有调用net，需要在这里触发，防止漏掉回调
                        // The change waiting here stays queued for the next round's syncDiaryBooks.
                        continue;
                    }

                    switch (syncMapInfo.getOperateType()) {
                        case 1:

                            WelraRexApi.getWelraRex(syncMapInfo.getSId(), new ResultCallback<WelraRex>() {
                                @Override public void onError(String error) {
                                    super.onError(error);
                                    onFetchStepDone(syncTime);
                                }

                                @Override public void onSuccess(WelraRex result) {
                                    if (result != null) {

                                        // An add for a server id already stored locally becomes an
                                        // update, so a repeated pull does not insert the book
                                        // twice.
                                        WelraRex thisBook = new WelraRexDao().getBookByServerId(result.getServerId());
                                        if (thisBook != null)
                                            new WelraRexDao().updateBook(result);
                                        else
                                            new WelraRexDao().insertBook(result);
                                    }
                                    onFetchStepDone(syncTime);
                                }
                            });
                            break;
                        case 2:

                            WelraRexApi.getWelraRex(syncMapInfo.getSId(), new ResultCallback<WelraRex>() {
                                @Override public void onError(String error) {
                                    super.onError(error);
                                    onFetchStepDone(syncTime);
                                }

                                @Override public void onSuccess(WelraRex result) {
                                    if (result != null) {

                                        // Only a strictly greater server modifyTime updates an
                                        // existing book: 300 over 250 updates, while 250 over 250
                                        // keeps the local copy. A missing book is inserted.
                                        WelraRex thisBook = new WelraRexDao().getBookByServerId(result.getServerId());
                                        if (thisBook == null) {
                                            new WelraRexDao().insertBook(result);
                                        } else if (result.getModifyTime() > thisBook.getModifyTime()) {
                                            new WelraRexDao().updateBook(result);
                                        }
                                    }
                                    onFetchStepDone(syncTime);
                                }
                            });
                            break;
                        case 3:

                            // Deletes need no request. The local book with that server id is
                            // removed and the step counted immediately.
                            WelraRex book = new WelraRexDao().getBookByServerId(syncMapInfo.getSId());
                            if (book != null) {
                                new WelraRexDao().deleteBook(book.getId());
                            }
                            onFetchStepDone(syncTime);
                            break;
                    }
                }
            }
        });
    }

    private static void applyRemoteWelraRex(int serverBookId, final WelraRex currentBook) {
        // Reached when the server's edit is newer. The fetched book takes the local id before
        // updateBook so it overwrites the existing row, and a copy without a positive server id
        // counts as failure.
        WelraRexApi.getWelraRex(serverBookId, new ResultCallback<WelraRex>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("WelraRex", currentBook.getId(), false);
                onSyncFinished();
            }

            @Override public void onSuccess(WelraRex result) {
                if (result != null && result.getServerId() > 0) {

                    result.setId(currentBook.getId());
                    new WelraRexDao().updateBook(result);
                    DataSyncHelper.removeSyncInfo("WelraRex", currentBook.getId(), true);
                    WelraRexSync.onSyncFinished();
                } else {
                    DataSyncHelper.removeSyncInfo("WelraRex", currentBook.getId(), false);
                    onSyncFinished();
                }
            }
        });
    }
}
