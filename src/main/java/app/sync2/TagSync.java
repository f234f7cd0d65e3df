/*
 * Pushes queued MibeTixTag changes and pulls server tag changes, then starts the matching
 * MibeTixFundSync step when each side finishes. syncAll sets pendingPushCount to the number of
 * sync-map entries. The synchronous branches and the upload, update, restore and delete callbacks
 * each count one push down through onPushDone. pullRemote does the same with pendingPullCount,
 * once per server change, through onPullDone. The counters are plain static ints that each new
 * round overwrites. When the map or the change list is empty, a single decrement from zero leaves
 * the counter negative, which still meets the <= 0 test and starts the next step at once.
 */
package app.sync2;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.MibeTixTagDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixTagApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;

/**
 * Syncs MibeTixTag rows. Two static counters chain into MibeTixFundSync: syncFunds runs
 * once the push side reaches zero, and pullFunds once the pull side does.
 */
public final class TagSync {

    // 剩余待完成的推送/拉取数量，归零后进入下一步同步
    private static int pendingPushCount = 0;
    /**
     * Set from the server list size in pullRemote. Skipped SIDs, failed fetches and empty or
     * failed list requests all count down as well.
     */
    private static int pendingPullCount = 0;

    private static void uploadTag(final MibeTixTag tag) {
        // The server answers with a new server ID. A positive ID is stored on the local tag by its
        // local id, after the tag's custom image path is handed to the importer. The entry is
        // settled true only for a positive ID.
        MibeTixTagApi.add(tag, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result > 0) {
                    importTagFiles(tag);
                    MibeTixTagDao dao = new MibeTixTagDao();
                    dao.updateServerId(tag.getId(), result);
                }
                DataSyncHelper.removeSyncInfo("MibeTixTag", tag.getId(), result > 0);
                // Counts toward the push total whatever the result.
                onPushDone();
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTixTag", tag.getId(), false);
                onPushDone();
            }
        });
    }

    /**
     * 收集标签中所有文件路径
     */
    private static List<String> collectTagPaths(MibeTixTag tag) {
        // The one path a tag can contribute is its server custom image. A null tag or an empty
        // path yields an empty list.
        List<String> paths = new ArrayList<>();
        if (tag == null) return paths;
        if (!TextUtils.isEmpty(tag.getServerCustomTagImage())) {
            paths.add(tag.getServerCustomTagImage());
        }
        return paths;
    }

    /**
     * 处理标签相关的附件路径
     */
    private static void importTagFiles(MibeTixTag tag) {
        List<String> paths = collectTagPaths(tag);
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    static void syncAll() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("MibeTixTag");
        // With nothing queued, the fund sync must still be started, so the single onPushDone call
        // stands in for the whole push side.
        if (syncInfos == null || syncInfos.size() == 0) {
            onPushDone();
            return;
        }

        // The counter is set before any branch runs, so onPushDone calls made synchronously inside
        // the loop count against the full total. With 3 entries it goes 3, 2, 1, 0, and syncFunds
        // runs on the last completion, whichever branch that comes from.
        pendingPushCount = syncInfos.size();
        for (Map.Entry<Integer, SyncMapInfo> entry : syncInfos.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            final MibeTixTag tag = new MibeTixTagDao().findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    if (tag != null) {
                        uploadTag(tag);
                    } else {
                        // A queued add with no local row is settled and counted at once, since no
                        // callback will count it.
                        DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), true);
                        onPushDone();
                    }
                    break;
                case 2:
                    // An update needs a server ID. If the tag is missing or was never uploaded,
                    // the entry is settled, counted and skipped.
                    if (tag == null || tag.getServerId() <= 0) {
                        DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), true);
                        onPushDone();
                        continue;
                    }
                    SyncMapInfoApi.getSyncInfo("MibeTixTag", tag.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onError(String message) {
                            DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), false);
                            onPushDone();
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteSyncInfo) {
                            if (remoteSyncInfo != null) {
                                switch (remoteSyncInfo.getOperateType()) {
                                    case 1:
                                        updateTagRemote(tag);
                                        break;
                                    case 2:
                                        // The local side wins ties. Local 300 against remote 300
                                        // pushes, and local 200 against remote 300 fetches the
                                        // server copy through restoreTag. Both paths count the
                                        // push in their own callbacks.
                                        if (syncInfo.getMarkTime() >= remoteSyncInfo.getMarkTime()) {
                                            updateTagRemote(tag);
                                        } else {
                                            restoreTag(remoteSyncInfo.getSId(), tag);
                                        }
                                        break;
                                    case 3:
                                        // A server delete removes the local tag with deleteTag.
                                        // The push is counted here because no further server call
                                        // follows.
                                        new MibeTixTagDao().deleteTag(syncInfo.getCId());
                                        DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), true);
                                        onPushDone();
                                        break;
                                }
                            } else {
                                updateTagRemote(tag);
                            }
                        }
                    });
                    break;
                case 3:
                    // A delete whose tag never got a server ID is settled and counted immediately.
                    // Otherwise the server's Boolean answer is the flag, and both callbacks count
                    // the push.
                    if (syncInfo.getSId() > 0) {
                        MibeTixTagApi.delete(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), result);
                                onPushDone();
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), false);
                                onPushDone();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("MibeTixTag", syncInfo.getCId(), true);
                        onPushDone();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the local tag through the update endpoint. Files are handed off only when the result
     * is true; the push is counted either way.
     */
    private static void updateTagRemote(final MibeTixTag tag) {
        MibeTixTagApi.update(tag, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    importTagFiles(tag);
                }
                DataSyncHelper.removeSyncInfo("MibeTixTag", tag.getId(), result);
                onPushDone();
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTixTag", tag.getId(), false);
                onPushDone();
            }
        });
    }

    private static void onPushDone() {
        // Each finished push lowers the count. syncFunds starts once the count is at or below
        // zero. Using <= rather than == is what lets the empty-map path, which decrements from
        // zero, start it too.
        pendingPushCount--;
        if (pendingPushCount <= 0) {
            MibeTixFundSync.syncFunds();
        }
    }

    private static void onPullDone(long timestamp) {
        // The same rule applies on the pull side. The timestamp is passed on so the fund pull asks
        // for the same window as this tag pull.
        pendingPullCount--;
        if (pendingPullCount <= 0) {
            MibeTixFundSync.pullFunds(timestamp);
        }
    }

    static void pullRemote(final long timestamp) {
        // A failed list request still counts down once after the callback's default handling, so
        // the fund pull starts even when tags could not be fetched.
        SyncMapInfoApi.getAllVersionSyncInfos("MibeTixTag", timestamp, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onError(String message) {
                super.onError(message);
                onPullDone(timestamp);
            }

            @Override
            public void onSuccess(List<SyncMapInfo> syncInfos) {
                if (CollectionUtils.isEmpty(syncInfos)) {
                    onPullDone(timestamp);
                    return;
                }
                // Every change counts down exactly once: a skipped SID immediately, a delete after
                // the local removal, and a fetch in its success or error callback.
                pendingPullCount = syncInfos.size();
                for (SyncMapInfo syncInfo : syncInfos) {
                    SyncMapDao mapDao = new SyncMapDao();
                    if (mapDao.findByTableAndSid("MibeTixTag", syncInfo.getSId()) != null) {
                        onPullDone(timestamp);
                        // The change waiting here stays queued for the next round's syncAll.
                        continue;
                    }
                    switch (syncInfo.getOperateType()) {
                        case 1:
                            MibeTixTagApi.getById(syncInfo.getSId(), new ResultCallback<MibeTixTag>() {
                                @Override
                                public void onSuccess(MibeTixTag tag) {
                                    if (tag != null) {
                                        MibeTixTagDao dao = new MibeTixTagDao();
                                        // An existing local tag with this server ID is written
                                        // with updateTag using the fetched object as it is.
                                        // restoreTag, by contrast, sets the local id on the
                                        // fetched tag first.
                                        MibeTixTag localTag = dao.findByServerId(tag.getServerId());
                                        if (localTag != null) {
                                            new MibeTixTagDao().updateTag(tag);
                                        } else {
                                            new MibeTixTagDao().insertTag(tag);
                                        }
                                    }
                                    onPullDone(timestamp);
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    onPullDone(timestamp);
                                }
                            });
                            break;
                        case 2:
                            MibeTixTagApi.getById(syncInfo.getSId(), new ResultCallback<MibeTixTag>() {
                                @Override
                                public void onSuccess(MibeTixTag tag) {
                                    if (tag != null) {
                                        MibeTixTagDao dao = new MibeTixTagDao();
                                        MibeTixTag localTag = dao.findByServerId(tag.getServerId());
                                        if (localTag != null) {
                                            // The server tag is applied only when its modifyTime
                                            // is strictly newer. 900 over 800 is applied, and
                                            // equal times are skipped. A server tag with no local
                                            // match is inserted.
                                            if (tag.getModifyTime() > localTag.getModifyTime()) {
                                                new MibeTixTagDao().updateTag(tag);
                                            }
                                        } else {
                                            new MibeTixTagDao().insertTag(tag);
                                        }
                                    }
                                    onPullDone(timestamp);
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    onPullDone(timestamp);
                                }
                            });
                            break;
                        case 3:
                            MibeTixTagDao dao = new MibeTixTagDao();
                            // A server delete removes the matching local tag by its local id. An
                            // SID with no local tag is ignored, and the change is counted either
                            // way.
                            MibeTixTag tag = dao.findByServerId(syncInfo.getSId());
                            if (tag != null) {
                                new MibeTixTagDao().deleteTag(tag.getId());
                            }
                            onPullDone(timestamp);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sets the local ID on the server copy so updateTag targets the existing row. The push is
     * counted whether or not a tag with a positive server ID came back.
     */
    private static void restoreTag(int sid, final MibeTixTag localTag) {
        MibeTixTagApi.getById(sid, new ResultCallback<MibeTixTag>() {
            @Override
            public void onSuccess(MibeTixTag tag) {
                if (tag != null && tag.getServerId() > 0) {
                    tag.setId(localTag.getId());
                    new MibeTixTagDao().updateTag(tag);
                    DataSyncHelper.removeSyncInfo("MibeTixTag", localTag.getId(), true);
                    onPushDone();
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTixTag", localTag.getId(), false);
                    onPushDone();
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTixTag", localTag.getId(), false);
                onPushDone();
            }
        });
    }
}
