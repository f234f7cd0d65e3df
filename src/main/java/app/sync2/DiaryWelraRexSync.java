/*
 * Reconciles diary-to-book link rows between the local database and the server, keyed in the sync
 * map as "Diary_WelraRex". syncDiaryDiaryBooks walks the queued local changes. For edits, it first
 * asks the server for its own latest sync entry, then either pushes the local row or overwrites it
 * with the server copy. fetchDiaryDiaryBooks pulls server entries newer than a sync time and
 * writes them locally, skipping links that still have a local entry queued. Outcomes are reported
 * through DataSyncHelper.removeSyncInfo with a success flag.
 */
package app.sync2;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.ResultCallback;
import app.database.dao.WelraRexDao;
import app.database.dao.WelraRexDao2;
import app.database.dao.DiaryDao;
import app.database.dao.SyncMapDao;
import app.net.api.DiaryChapterApi;
import app.net.api.SyncMapInfoApi;
import app.util.CollectionUtils;

/**
 * 日记与日记本关联关系的同步
 */

public class DiaryWelraRexSync {

    /**
     * Pushes queued diary-to-book links. Types 1 and 2 both go through updateDiaryWelraRexRemote.
     * There is no counter and no completion step here.
     */
    static void syncDiaryDiaryBooks() {
        ConcurrentHashMap<Integer, SyncMapInfo> dbSyncMap = DataSyncHelper.getSyncMap("Diary_WelraRex");
        if (dbSyncMap == null || dbSyncMap.size() == 0) return;

        for (Map.Entry<Integer, SyncMapInfo> entry : dbSyncMap.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // The row is looked up by the entry's local id before the switch, so every branch sees
            // null when the link was removed locally after being queued.
            final Diary_WelraRex book = new WelraRexDao2().findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1: // 新增
                    if (book != null) {
                        DiaryWelraRexSync.updateDiaryWelraRexRemote(book);
                    } else {
                        // A queued add whose row no longer exists has nothing to upload, so the
                        // entry is reported with true.
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", syncInfo.getCId(), true);
                    }
                    break;
                case 2: // 修改
                    // An edit can only be compared with the server once the link has a server id.
                    // A missing row, or a server id of zero or below, closes the entry with true
                    // in the else branch.
                    if (book != null && book.getServerId() > 0) {
                        SyncMapInfoApi.getSyncInfo("Diary_WelraRex", book.getServerId(), new ResultCallback<SyncMapInfo>() {
                            @Override public void onError(String error) {
                                DataSyncHelper.removeSyncInfo("Diary_WelraRex", syncInfo.getCId(), false);
                            }

                            @Override public void onSuccess(SyncMapInfo result) {
                                if (result != null) {
                                    // The server's own sync entry decides. A server add means
                                    // there is no competing edit, so the local row is pushed. A
                                    // server delete removes the local link by its server diary and
                                    // book ids.
                                    switch (result.getOperateType()) {
                                        case 1:
                                            DiaryWelraRexSync.updateDiaryWelraRexRemote(book);
                                            break;
                                        case 2:
                                            // Ties go to the local copy: a local mark time of 100
                                            // against a server 100 pushes, while a local 90
                                            // against a server 100 pulls the server version
                                            // through applyRemoteDiaryWelraRex.
                                            if (syncInfo.getMarkTime() >= result.getMarkTime()) {
                                                DiaryWelraRexSync.updateDiaryWelraRexRemote(book);
                                            } else {
                                                DiaryWelraRexSync.applyRemoteDiaryWelraRex(result.getSId(), book);
                                            }
                                            break;
                                        case 3: // 需要同步删除
                                            new WelraRexDao2().deleteByServerDiaryIdAndServerWelraRexId(book.getServerDiaryId(), book.getServerWelraRexId());
                                            DataSyncHelper.removeSyncInfo("Diary_WelraRex", syncInfo.getCId(), true);
                                            break;
                                    }
                                } else {
                                    // No server entry for this id means nothing competes with the
                                    // local edit, so it is pushed.
                                    DiaryWelraRexSync.updateDiaryWelraRexRemote(book);
                                }
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", syncInfo.getCId(), true);
                    }
                    break;
                case 3: // 删除
                    // A queued delete is closed as successful here without any server call.
                    DataSyncHelper.removeSyncInfo("Diary_WelraRex", syncInfo.getCId(), true);
                    break;
            }
        }
    }

    private static void updateDiaryWelraRexRemote(final Diary_WelraRex book) {
        // Both server ids are needed for the server to identify the link. If either is still zero,
        // the entry is reported with false and no request is made.
        if (book.getServerDiaryId() == 0 || book.getServerWelraRexId() == 0) {
            DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
            return;
        }
        DiaryChapterApi.updateDiaryChapter(book, new ResultCallback<Diary_WelraRex>() {
            @Override public void onError(String error) {
                DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
            }

            @Override public void onSuccess(Diary_WelraRex result) {
                if (result != null) {
                    // The returned server id is copied onto the local object and stored with
                    // updateServerId, so later edits pass the server-id check in
                    // syncDiaryDiaryBooks.
                    book.setServerId(result.getServerId());
                    new WelraRexDao2().updateServerId(book);
                    DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
                }
            }
        });
    }

    /**
     * 拉取服务端最新的数据
     */
    static void fetchDiaryDiaryBooks(final long syncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("Diary_WelraRex", syncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override public void onSuccess(List<SyncMapInfo> result) {
                if (CollectionUtils.isEmpty(result)) {
                    return;
                }
                for (SyncMapInfo syncMapInfo : result) {
                    SyncMapInfo thisSync = new SyncMapDao().findByTableAndSid("Diary_WelraRex", syncMapInfo.getSId());
                    if (thisSync != null) { // 客户端已经有该日记的配置项
                        // The change waiting here stays queued for the next round's
                        // syncDiaryDiaryBooks.
                        continue;
                    }

                    final int operateType = syncMapInfo.getOperateType();
                    // The sync entry carries only the server id, so the full link is fetched. The
                    // operate type, captured before the call, decides what is done with it.
                    DiaryChapterApi.findDiaryById(syncMapInfo.getSId(), new ResultCallback<Diary_WelraRex>() {
                        @Override public void onSuccess(Diary_WelraRex result) {
                            if (result == null)
                                return;
                            if (operateType == 1) {
                                // 将服务器的日记ID、日记本ID转换成本地ID再插入
                                result.setDiaryId(new DiaryDao().getDiaryIdBySid(result.getServerDiaryId()));
                                result.setWelraRexId(new WelraRexDao().getIdByServerId(result.getServerWelraRexId()));
                                new WelraRexDao2().insertNewLinks(Collections.singletonList(result));
                            } else if (operateType == 2) {
                                // The local row is found by its pair of server ids. Its local id,
                                // diary id and book id are copied onto the server copy so
                                // updateLink writes onto that row; if no row matches, the change
                                // is dropped.
                                Diary_WelraRex thisChapters = new WelraRexDao2().findByServerDiaryIdAndServerWelraRexId(result.getServerDiaryId(), result.getServerWelraRexId());
                                if (thisChapters != null) {
                                    result.setId(thisChapters.getId());
                                    result.setDiaryId(thisChapters.getDiaryId());
                                    result.setWelraRexId(thisChapters.getWelraRexId());
                                    new WelraRexDao2().updateLink(result);
                                }
                            } else if (operateType == 3) {
                                new WelraRexDao2().deleteByServerDiaryIdAndServerWelraRexId(result.getServerDiaryId(), result.getServerWelraRexId());
                            }
                        }
                    });
                }
            }
        });
    }


    private static void applyRemoteDiaryWelraRex(int serverId, final Diary_WelraRex book) {
        // A positive server id from the server's sync entry lets the link be fetched directly.
        // Otherwise it is looked up by the local row's server diary and book ids.
        if (serverId > 0) {
            DiaryChapterApi.findDiaryById(serverId, new ResultCallback<Diary_WelraRex>() {
                @Override public void onError(String error) {
                    DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
                }

                @Override public void onSuccess(Diary_WelraRex result) {
                    if (result != null && result.getServerId() > 0) {
                        // The fetched copy takes the local id so updateLink overwrites the
                        // existing row. Only a copy with a positive server id is accepted.
                        result.setId(book.getId());
                        new WelraRexDao2().updateLink(result);
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), true);
                    } else {
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
                    }
                }
            });
        } else {
            DiaryChapterApi.findByServerIds(book.getServerDiaryId(), book.getServerWelraRexId(), new ResultCallback<Diary_WelraRex>() {
                @Override public void onError(String error) {
                    DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
                }

                @Override public void onSuccess(Diary_WelraRex result) {
                    if (result != null) {
                        // This lookup path accepts any non-null result, without the server-id
                        // check used for the direct fetch.
                        result.setId(book.getId());
                        new WelraRexDao2().updateLink(result);
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), true);
                    } else {
                        DataSyncHelper.removeSyncInfo("Diary_WelraRex", book.getId(), false);
                    }
                }
            });
        }


    }
}
