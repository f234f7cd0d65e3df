/*
 * Pushes locally queued book changes to the server, pulls the server's book changes into the local
 * table, then hands off to tag sync. syncBooks goes through the book sync map and sends each entry
 * as an add, as an update checked against the server's sync record, or as a delete. Each handled
 * branch ends in finishBookSync, which counts down remainingBooks and starts TagSync.syncAll once
 * the count reaches zero. pullBooks fetches the server's sync records for serverTime and writes
 * each one to the local table. It counts them down through finishRecord, which starts
 * TagSync.pullRemote. Each counter is set from the size of its work list before the requests for
 * that list start.
 */
package app.sync2;

import app.database.dao.MibeTixBookDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixBookApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static. Package callers use syncBooks and pullBooks, and the private helpers run
 * only from those methods and their callbacks.
 */
public final class MibeTixBookSync {

    // server sync records still being applied locally
    private static int remainingRecords;
    // local changes still being sent to the server
    private static int remainingBooks;

    /**
     * Only a positive server id counts as success. That stores the id and clears the entry with
     * true. A zero or negative id, or an error, clears the entry with false. The book is counted as
     * done either way.
     */
    private static void uploadBook(MibeTixBook book) {
        // Each of the two callbacks clears the map entry for the local id and calls finishBookSync
        // once.
        MibeTixBookApi.add(book, new ResultCallback<Integer>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixBook", book.getId(), false);
                finishBookSync();
            }

            @Override
            public void onSuccess(Integer serverId) {
                if (serverId > 0) {
                    // The image import and the server id write happen only on a positive id, so
                    // the local row keeps its old server id when the server returns zero or less.
                    importBookImages(book);
                    new MibeTixBookDao().updateServerId(book.getId(), serverId);
                }
                // The same test decides both the write above and this flag. For example, serverId
                // 17 passes true and serverId 0 passes false.
                DataSyncHelper.removeSyncInfo("MibeTixBook", book.getId(), serverId > 0);
                finishBookSync();
            }
        });
    }

    // no attachment paths are collected for books
    private static List<String> buildPathList(MibeTixBook book) {
        // Always empty, so importBookImages never imports anything for a book.
        List<String> pathList = new ArrayList<>();
        return pathList;
    }

    /**
     * Called from the success paths of uploadBook and updateBookRemote, not from mergeBook or from
     * the pull side.
     */
    private static void importBookImages(MibeTixBook book) {
        List<String> pathList = buildPathList(book);
        if (CollectionUtils.isNotEmpty(pathList)) {
            AttachmentImporter.importAttachments(pathList);
        }
    }

    /**
     * remainingBooks is set to the map size before any request starts. TagSync.syncAll runs only
     * once every entry has reached finishBookSync, whether it succeeded or not. A null or empty map calls
     * finishBookSync once straight away.
     */
    static void syncBooks() {
        // Only the values are read. Each one carries the local id (getCId), the server id
        // (getSId), an operate type and a mark time.
        ConcurrentHashMap<Integer, SyncMapInfo> syncBooks = DataSyncHelper.getSyncMap("MibeTixBook");
        if (syncBooks == null || syncBooks.size() == 0) {
            // Setting zero first makes the single finishBookSync call below drop the counter to
            // -1. That is still at or below zero, so TagSync.syncAll starts at once.
            remainingBooks = 0;
            finishBookSync();
            return;
        }
        // The counter is set before the loop because entries that need no request decrement it
        // immediately. Example: three entries set it to 3, and the third finishBookSync brings it
        // to 0 and starts tag sync.
        remainingBooks = syncBooks.size();
        for (Map.Entry<Integer, SyncMapInfo> item : syncBooks.entrySet()) {
            SyncMapInfo syncMapInfo = item.getValue();
            // The local row is looked up for every operate type, even type 3, which only uses the
            // server id.
            MibeTixBook book = new MibeTixBookDao().getById(syncMapInfo.getCId());
            switch (syncMapInfo.getOperateType()) {
                // Type 1 is sent with add. If the local row is gone there is nothing to send, so
                // the entry is cleared with true and counted.
                case 1:
                    if (book != null) {
                        uploadBook(book);
                    } else {
                        DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), true);
                        finishBookSync();
                    }
                    break;
                case 2:
                    // Type 2 needs a local row that already has a positive server id to look up
                    // the server's record. Without one, the entry is cleared with true and no
                    // request is made.
                    if (book == null || book.getServerId() <= 0) {
                        DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), true);
                        finishBookSync();
                        break;
                    }
                    // Fetches the server's sync record for the same book by server id. It decides
                    // whether the local edit is pushed, replaced by the server copy, or dropped.
                    SyncMapInfoApi.getSyncInfo("MibeTixBook", book.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onError(String errorMsg) {
                            DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), false);
                            finishBookSync();
                        }

                        @Override
                        public void onSuccess(SyncMapInfo info) {
                            if (info != null) {
                                switch (info.getOperateType()) {
                                    // The server record has type 1, so the local edit is pushed
                                    // without a time comparison.
                                    case 1:
                                        updateBookRemote(book);
                                        break;
                                    case 2:
                                        // Both sides have type 2, so the higher mark time wins and
                                        // a tie goes to the local side. Example: local 500 against
                                        // server 400 pushes the local book, while local 400
                                        // against server 500 pulls the server copy through
                                        // mergeBook.
                                        if (syncMapInfo.getMarkTime() >= info.getMarkTime()) {
                                            updateBookRemote(book);
                                        } else {
                                            mergeBook(info.getSId(), book);
                                        }
                                        break;
                                    case 3:
                                        // The server record has type 3, so the local row is
                                        // deleted instead of being pushed and the entry is cleared
                                        // with true.
                                        new MibeTixBookDao().delete(syncMapInfo.getCId());
                                        DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), true);
                                        finishBookSync();
                                        break;
                                }
                            } else {
                                // No server sync record came back, so the local book is pushed as
                                // an update.
                                updateBookRemote(book);
                            }
                        }
                    });
                    break;
                case 3:
                    // Type 3 sends a server delete only when the entry carries a positive server
                    // id. Otherwise the entry is cleared with true without a request, since no
                    // server id is known.
                    if (syncMapInfo.getSId() > 0) {
                        MibeTixBookApi.delete(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onError(String errorMsg) {
                                DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), false);
                                finishBookSync();
                            }

                            @Override
                            public void onSuccess(Boolean isSuccess) {
                                // The returned Boolean becomes the flag as it is, so a false
                                // answer clears the entry with false just as an error does.
                                DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), isSuccess);
                                finishBookSync();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("MibeTixBook", syncMapInfo.getCId(), true);
                        finishBookSync();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the local book as an update and removes nothing locally. False or an error clears the
     * entry with false. The book is counted as done either way.
     */
    private static void updateBookRemote(final MibeTixBook book) {
        // Reached from the type 2 branch when the local side wins or when the server has no
        // competing record.
        MibeTixBookApi.update(book, new ResultCallback<Boolean>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixBook", book.getId(), false);
                finishBookSync();
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                // Images are imported only when the server accepted the update.
                if (isSuccess) {
                    importBookImages(book);
                }
                DataSyncHelper.removeSyncInfo("MibeTixBook", book.getId(), isSuccess);
                finishBookSync();
            }
        });
    }

    private static void finishBookSync() {
        // Each branch of this class calls this once per resolved entry. The test uses at-or-below
        // zero, so an empty run that drops from 0 to -1 still starts tag sync.
        remainingBooks--;
        if (remainingBooks <= 0) {
            TagSync.syncAll();
        }
    }

    private static void finishRecord(long serverTime) {
        // Counts down the server records applied by pullBooks. serverTime is passed on unchanged,
        // so the tag pull uses the same point in time as the book pull.
        remainingRecords--;
        if (remainingRecords <= 0) {
            TagSync.pullRemote(serverTime);
        }
    }

    static void pullBooks(final long serverTime) {
        // Fetches the server's sync records for this table for serverTime. An error still counts
        // once, so the chain on to the tag pull continues.
        SyncMapInfoApi.getAllVersionSyncInfos("MibeTixBook", serverTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                finishRecord(serverTime);
            }

            @Override
            public void onSuccess(List<SyncMapInfo> list) {
                if (CollectionUtils.isEmpty(list)) {
                    finishRecord(serverTime);
                } else {
                    // Set before the loop because skipped entries and type 3 entries finish
                    // synchronously. Example: four records with one skip drop to 3 at once, and
                    // the rest finish as their callbacks arrive.
                    remainingRecords = list.size();
                    for (final SyncMapInfo info : list) {
                        // A server entry whose sId also has a local sync-map row is not applied.
                        // It is counted as done.
                        if (new SyncMapDao().findByTableAndSid("MibeTixBook", info.getSId()) != null) {
                            finishRecord(serverTime);
                            // The change waiting here stays queued for the next round's syncBooks.
                            continue;
                        }
                        switch (info.getOperateType()) {
                            case 1:
                                // Server type 1: the full book is fetched and written without a
                                // time check. It updates the row found by server id, or inserts a
                                // new row if none is found.
                                MibeTixBookApi.getById(info.getSId(), new ResultCallback<MibeTixBook>() {
                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);
                                        finishRecord(serverTime);
                                    }

                                    @Override
                                    public void onSuccess(MibeTixBook book) {
                                        // A null book from the server writes nothing but is still
                                        // counted.
                                        if (book != null) {
                                            MibeTixBook localBook = new MibeTixBookDao().getByServerId(book.getServerId());
                                            if (localBook != null) {
                                                new MibeTixBookDao().update(book);
                                            } else {
                                                new MibeTixBookDao().insert(book);
                                            }
                                        }
                                        finishRecord(serverTime);
                                    }
                                });
                                break;
                            case 2:
                                // Server type 2: an existing row is replaced only when the
                                // server's modify time is strictly newer, and a missing row is
                                // inserted. Example: server 1200 over local 1000 updates, while
                                // equal times keep the local row.
                                MibeTixBookApi.getById(info.getSId(), new ResultCallback<MibeTixBook>() {
                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);
                                        finishRecord(serverTime);
                                    }

                                    @Override
                                    public void onSuccess(MibeTixBook book) {
                                        if (book != null) {
                                            MibeTixBook localBook = new MibeTixBookDao().getByServerId(book.getServerId());
                                            if (localBook != null) {
                                                if (book.getModifyTime() > localBook.getModifyTime()) {
                                                    new MibeTixBookDao().update(book);
                                                }
                                            } else {
                                                new MibeTixBookDao().insert(book);
                                            }
                                        }
                                        finishRecord(serverTime);
                                    }
                                });
                                break;
                            case 3:
                                // Server type 3 needs no request. The local row matched by server
                                // id is deleted, and a missing row is simply counted.
                                MibeTixBook book = new MibeTixBookDao().getByServerId(info.getSId());
                                if (book != null) {
                                    new MibeTixBookDao().delete(book.getId());
                                }
                                finishRecord(serverTime);
                                break;
                        }
                    }
                }
            }
        });
    }

    private static void mergeBook(int sId, final MibeTixBook localBook) {
        // Fetches the server copy by its server id so it can overwrite the local row.
        MibeTixBookApi.getById(sId, new ResultCallback<MibeTixBook>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixBook", localBook.getId(), false);
                finishBookSync();
            }

            @Override
            public void onSuccess(MibeTixBook remoteBook) {
                // A null copy or one without a positive server id counts as failure: the entry is
                // cleared with false. The book is counted either way.
                if (remoteBook != null && remoteBook.getServerId() > 0) {
                    // The local primary key is copied onto the server copy so that the update
                    // targets the existing local row.
                    remoteBook.setId(localBook.getId());
                    new MibeTixBookDao().update(remoteBook);
                    DataSyncHelper.removeSyncInfo("MibeTixBook", localBook.getId(), true);
                    finishBookSync();
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTixBook", localBook.getId(), false);
                    finishBookSync();
                }
            }
        });
    }
}
