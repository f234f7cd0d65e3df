/*
 * Reconciles favorite groups between the local store and the server in two separate passes, each
 * joined by a static counter. syncGroups walks the local sync map for the group table, pushing
 * adds, edits and deletes, and when pendingGroups reaches zero it moves on to
 * FavoriteSync2.syncFavorites. pullGroups fetches server change records since a start time and
 * applies them to the local store unless a local change for the same server id is pending. When
 * pendingMappings reaches zero it calls FavoriteSync2.pullFavorites with that same start time. The
 * push branches report each entry through DataSyncHelper.removeSyncInfo, passing whether the step
 * succeeded.
 */
package app.sync2;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.api.FavoriteGroupApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.database.dao.SyncMapDao;
import favorite.GroupStoreFactory;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

/**
 * 直藏分组的同步和拉取
 */
public final class FavoriteGroupSync {

    /**
     * Counter for the pull pass: server change records not yet applied.
     */
    private static int pendingMappings;
    /**
     * Counter for the push pass: local sync-map entries not yet resolved.
     */
    private static int pendingGroups;

    /**
     * 同步一个新增的分组
     */
    private static void syncGroupAdd(final FavoriteGroup group) {
        // The server answers with the new server id. A positive id is stored on the local group
        // through updateSid, and only then is the step reported as successful.
        FavoriteGroupApi.addFavoriteGroup(group, new ResultCallback<Integer>() {
            @Override
            public void onFailure(String message) {
                DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), false);
                onGroupSyncDone();
            }

            @Override
            public void onSuccess(Integer result) {
                if (result > 0) {
                    importGroupFiles(group);
                    GroupStoreFactory.create().updateSid(group.getId(), result);
                }
                DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), result > 0);
                onGroupSyncDone();
            }
        });
    }

    private static List<String> createEmptyList(FavoriteGroup group) {
        return new ArrayList<>();
    }

    private static void importGroupFiles(FavoriteGroup group) {
        List<String> paths = createEmptyList(group);
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    /**
     * 同步分组数据
     */
    static void syncGroups() {
        // Sync-map entries for the group table; each entry carries the local id, the operate type
        // and the mark time.
        final ConcurrentHashMap<Integer, SyncMapInfo> infoMap = DataSyncHelper.getSyncMap("FavoriteGroup");
        // With no entries the counter is still decremented, so the favorites push starts.
        if (infoMap == null || infoMap.size() == 0) {
            onGroupSyncDone();
            return;
        }
        // Set to the entry count before any request starts; the branches below report through
        // onGroupSyncDone, either directly or from a callback.
        pendingGroups = infoMap.size();
        for (Map.Entry<Integer, SyncMapInfo> entry : infoMap.entrySet()) {
            final SyncMapInfo mapInfo = entry.getValue();
            final FavoriteGroup group = GroupStoreFactory.create().findById(mapInfo.getCId());
            switch (mapInfo.getOperateType()) {
                // Type 1 is a local add. If the group no longer exists locally there is nothing to
                // send, so the entry is reported as done.
                case 1:
                    if (group != null) {
                        syncGroupAdd(group);
                    } else {
                        DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), true);
                        onGroupSyncDone();
                    }
                    break;
                case 2:
                    // Type 2 is a local edit. It is checked against the server only when the group
                    // still exists and has a server id; otherwise the entry is reported as done.
                    if (group != null && group.getSid() > 0) {
                        SyncMapInfoApi.getSyncInfo("FavoriteGroup", group.getSid(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onFailure(String message) {
                                DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), false);
                                onGroupSyncDone();
                            }

                            @Override
                            public void onSuccess(SyncMapInfo result) {
                                if (result != null) {
                                    // The server's own change record decides the outcome: a remote
                                    // add pushes the edit, a remote edit compares mark times, and
                                    // a remote delete removes the local group.
                                    switch (result.getOperateType()) {
                                        case 1:
                                            syncGroupUpdate(group);
                                            break;
                                        case 2:
                                            // Ties favour the device: a local mark of 500 against
                                            // a remote 500 pushes the edit, while against a remote
                                            // 700 the server copy is fetched through updateGroup.
                                            if (mapInfo.getMarkTime() >= result.getMarkTime()) {
                                                syncGroupUpdate(group);
                                            } else {
                                                updateGroup(result.getSId(), group);
                                            }
                                            break;
                                        case 3:
                                            GroupStoreFactory.create().deleteById(mapInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), true);
                                            onGroupSyncDone();
                                            break;
                                    }
                                } else {
                                    // The server has no change record, so the local edit is
                                    // pushed.
                                    syncGroupUpdate(group);
                                }
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), true);
                        onGroupSyncDone();
                    }
                    break;
                case 3:
                    // Type 3 is a local delete. Only groups that reached the server need the
                    // delete call, and the server's boolean answer is passed on as the success
                    // flag.
                    if (mapInfo.getSId() > 0) {
                        FavoriteGroupApi.deleteFavoriteGroupById(mapInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onFailure(String message) {
                                DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), false);
                                onGroupSyncDone();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), result);
                                onGroupSyncDone();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("FavoriteGroup", mapInfo.getCId(), true);
                        onGroupSyncDone();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the edited group; removeSyncInfo receives the server's boolean answer.
     */
    private static void syncGroupUpdate(final FavoriteGroup group) {
        FavoriteGroupApi.modifyFavoriteGroup(group, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(String message) {
                DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), false);
                onGroupSyncDone();
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    importGroupFiles(group);
                }
                DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), result);
                onGroupSyncDone();
            }
        });
    }

    /**
     * When the last push entry reports, the favorites push follows; the <= test also lets the
     * empty path through.
     */
    private static void onGroupSyncDone() {
        if (--pendingGroups <= 0) {
            FavoriteSync2.syncFavorites();
        }
    }

    /**
     * When the last pulled record is handled, favorite items are pulled using the same start time.
     */
    private static void onMappingDone(long startTime) {
        if (--pendingMappings <= 0) {
            FavoriteSync2.pullFavorites(startTime);
        }
    }

    /**
     * 拉取服务器的分组数据
     */
    static void pullGroups(final long startTime) {
        // Fetches all server change records for the group table from startTime on; a failed
        // request still moves on to the favorites pull.
        SyncMapInfoApi.getAllVersionSyncInfos("FavoriteGroup", startTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                onMappingDone(startTime);
            }

            @Override
            public void onSuccess(List<SyncMapInfo> remoteInfos) {
                if (CollectionUtils.isEmpty(remoteInfos)) {
                    onMappingDone(startTime);
                    return;
                }
                // Set before the records are walked, so callbacks that return early cannot finish
                // the pass too soon.
                pendingMappings = remoteInfos.size();
                for (SyncMapInfo remoteInfo : remoteInfos) {
                    // A remote change whose sid already has a local sync-map entry is not applied.
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("FavoriteGroup", remoteInfo.getSId());
                    if (localInfo != null) {
                        onMappingDone(startTime);
                        // The change waiting here stays queued for the next round's syncGroups.
                        continue;
                    }
                    switch (remoteInfo.getOperateType()) {
                        // Remote add: the server group is inserted, or it overwrites the local
                        // group with the same server id if one already exists.
                        case 1:
                            FavoriteGroupApi.findFavoriteGroupById(remoteInfo.getSId(), new ResultCallback<FavoriteGroup>() {
                                @Override
                                public void onFailure(String message) {
                                    super.onFailure(message);
                                    onMappingDone(startTime);
                                }

                                @Override
                                public void onSuccess(FavoriteGroup favoriteGroup) {
                                    if (favoriteGroup != null) {
                                        FavoriteGroup oldGroup = GroupStoreFactory.create().findBySid(favoriteGroup.getSid());
                                        if (oldGroup != null) {
                                            GroupStoreFactory.create().updateBySid(favoriteGroup);
                                        } else {
                                            GroupStoreFactory.create().insert(favoriteGroup);
                                        }
                                    }
                                    onMappingDone(startTime);
                                }
                            });
                            break;
                        // Remote edit: an existing local copy is replaced only when the server
                        // modify time is strictly newer. Server 2000 over local 1500 updates the
                        // group, and equal times keep the local copy. A group missing locally is
                        // inserted.
                        case 2:
                            FavoriteGroupApi.findFavoriteGroupById(remoteInfo.getSId(), new ResultCallback<FavoriteGroup>() {
                                @Override
                                public void onFailure(String message) {
                                    super.onFailure(message);
                                    onMappingDone(startTime);
                                }

                                @Override
                                public void onSuccess(FavoriteGroup favoriteGroup) {
                                    if (favoriteGroup != null) {
                                        FavoriteGroup oldGroup = GroupStoreFactory.create().findBySid(favoriteGroup.getSid());
                                        if (oldGroup != null) {
                                            if (favoriteGroup.getModifyTime() > oldGroup.getModifyTime()) {
                                                GroupStoreFactory.create().updateBySid(favoriteGroup);
                                            }
                                        } else {
                                            GroupStoreFactory.create().insert(favoriteGroup);
                                        }
                                    }
                                    onMappingDone(startTime);
                                }
                            });
                            break;
                        // A remote delete needs no request: the local group with that server id is
                        // removed if it exists.
                        case 3:
                            FavoriteGroup oldGroup = GroupStoreFactory.create().findBySid(remoteInfo.getSId());
                            if (oldGroup != null) {
                                GroupStoreFactory.create().deleteById(oldGroup.getId());
                            }
                            onMappingDone(startTime);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 更新分组
     */
    private static void updateGroup(final int serverId, final FavoriteGroup group) {
        // Used when the server's edit is newer. The server copy takes the local id so that
        // updateById overwrites the same row. A null result, or one without a positive server id,
        // counts as a failure.
        FavoriteGroupApi.findFavoriteGroupById(serverId, new ResultCallback<FavoriteGroup>() {
            @Override
            public void onFailure(String message) {
                DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), false);
                onGroupSyncDone();
            }

            @Override
            public void onSuccess(FavoriteGroup result) {
                if (result != null && result.getSid() > 0) {
                    result.setId(group.getId());
                    GroupStoreFactory.create().updateById(result);
                    DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("FavoriteGroup", group.getId(), false);
                }
                onGroupSyncDone();
            }
        });
    }

}
