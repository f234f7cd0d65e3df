/*
 * Pushes queued MibeTix_Remind changes to the server and applies the server's reminder changes
 * locally, using the same branch structure as the account sync. syncAll walks the "MibeTix_Remind"
 * sync map and picks an upload, an update with a mark-time conflict check, or a server delete for
 * each entry. pullRemote reads the server change list since a timestamp and leaves any SID that
 * still has a local sync-map row for syncAll. restoreRemind replaces a local reminder with the
 * server copy when the server side is newer. Server deletes remove the local reminder row through
 * MibeTixRemindDao.delete, rather than flagging it.
 */
package app.sync2;

import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.MibeTixRemindDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixRemindApi;
import app.net.api.SyncMapInfoApi;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;
import callback.ResultCallback;

/**
 * Syncs MibeTix_Remind rows between the local sync map and the server. Operate types are 1
 * add, 2 update and 3 delete throughout. Every server call is asynchronous, so each method returns
 * before its outcome is known, and the sync-map entry is settled from the callback.
 */
public final class RemindSync {

    /**
     * 上传单条提醒
     */
    private static void uploadRemind(final MibeTix_Remind remind) {
        // A positive result is the new server ID. It is set on the in-memory reminder, and the
        // whole row is written back with update, where the account sync calls updateServerId
        // instead. This must happen before the entry is settled, so a later update entry finds a
        // positive SID.
        MibeTixRemindApi.add(remind, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result > 0) {
                    importRemindFiles(remind);
                    remind.setSID(result);
                    MibeTixRemindDao dao = new MibeTixRemindDao();
                    dao.update(remind);
                }
                // The flag is true only for a positive ID. A failed request settles the entry as
                // false and imports nothing.
                DataSyncHelper.removeSyncInfo("MibeTix_Remind", remind.getRemindID(), result > 0);
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTix_Remind", remind.getRemindID(), false);
            }
        });
    }

    /**
     * 收集提醒中所有文件路径
     */
    private static List<String> collectRemindPaths(MibeTix_Remind remind) {
        return new ArrayList<>();
    }

    /**
     * 处理提醒相关的附件路径
     */
    private static void importRemindFiles(MibeTix_Remind remind) {
        List<String> paths = collectRemindPaths(remind);
        if (CollectionUtils.isNotEmpty(paths)) {
            AttachmentImporter.importAttachments(paths);
        }
    }

    /**
     * 同步所有提醒数据
     */
    static void syncAll() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("MibeTix_Remind");
        if (syncInfos == null || syncInfos.size() == 0) return;

        for (Map.Entry<Integer, SyncMapInfo> entry : syncInfos.entrySet()) {
            final SyncMapInfo syncInfo = entry.getValue();
            // The local reminder is looked up by the entry's CId for every operate type, before
            // the switch.
            final MibeTix_Remind remind = new MibeTixRemindDao().getById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    if (remind != null) {
                        uploadRemind(remind);
                    } else {
                        // A queued add whose row has since been deleted locally is settled as
                        // done, with no server call.
                        DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), true);
                    }
                    break;
                case 2:
                    // An update needs a server ID. If the reminder is missing or was never
                    // uploaded, the entry is settled as done and skipped.
                    if (remind == null || remind.getSID() <= 0) {
                        DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), true);
                        continue;
                    }
                    // The server's latest sync record for this SID picks the branch. A null record
                    // falls through to a plain update.
                    SyncMapInfoApi.getSyncInfo("MibeTix_Remind", remind.getSID(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onError(String message) {
                            DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteSyncInfo) {
                            if (remoteSyncInfo != null) {
                                switch (remoteSyncInfo.getOperateType()) {
                                    case 1:
                                        updateRemindRemote(remind);
                                        break;
                                    case 2:
                                        // The local side wins ties. Local 500 against remote 500
                                        // pushes. Local 400 against remote 500 fetches the server
                                        // copy and overwrites the local reminder.
                                        if (syncInfo.getMarkTime() >= remoteSyncInfo.getMarkTime()) {
                                            updateRemindRemote(remind);
                                        } else {
                                            restoreRemind(remoteSyncInfo.getSId(), remind);
                                        }
                                        break;
                                    case 3:
                                        // A server delete beats the local edit. The local reminder
                                        // row is deleted outright and the entry settled as done.
                                        new MibeTixRemindDao().delete(syncInfo.getCId());
                                        DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), true);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                updateRemindRemote(remind);
                            }
                        }
                    });
                    break;
                case 3:
                    // Without a server ID the delete never needs to reach the server, so it is
                    // settled immediately. Otherwise the server's Boolean answer becomes the flag.
                    if (syncInfo.getSId() > 0) {
                        MibeTixRemindApi.delete(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), result);
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), false);
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("MibeTix_Remind", syncInfo.getCId(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将本地修改更新到远程
     */
    private static void updateRemindRemote(final MibeTix_Remind remind) {
        // Files are handed off only when the server returns true. That same value settles the
        // entry, and an error settles it as false.
        MibeTixRemindApi.update(remind, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    importRemindFiles(remind);
                }
                DataSyncHelper.removeSyncInfo("MibeTix_Remind", remind.getRemindID(), result);
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTix_Remind", remind.getRemindID(), false);
            }
        });
    }

    /**
     * 拉取远程提醒变更
     */
    static void pullRemote(final long timestamp) {
        // Server changes since timestamp are written straight to MibeTix_Remind rows. This path
        // never calls removeSyncInfo.
        SyncMapInfoApi.getAllVersionSyncInfos("MibeTix_Remind", timestamp, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> syncInfos) {
                if (CollectionUtils.isEmpty(syncInfos)) {
                    return;
                }
                for (SyncMapInfo syncInfo : syncInfos) {
                    SyncMapDao mapDao = new SyncMapDao();
                    // An SID that still has a local sync-map row is not applied from the server.
                    if (mapDao.findByTableAndSid("MibeTix_Remind", syncInfo.getSId()) != null) {
                        // The change waiting here stays queued for the next round's syncAll.
                        continue;
                    }
                    switch (syncInfo.getOperateType()) {
                        case 1:
                            MibeTixRemindApi.getById(syncInfo.getSId(), new ResultCallback<MibeTix_Remind>() {
                                @Override
                                public void onSuccess(MibeTix_Remind remind) {
                                    if (remind != null) {
                                        MibeTixRemindDao dao = new MibeTixRemindDao();
                                        MibeTix_Remind localRemind = dao.getBySid(remind.getSID());
                                        if (localRemind != null) {
                                            // The local RemindID is copied onto the fetched
                                            // reminder before updateBySid, so the written object
                                            // carries the local primary key.
                                            remind.setRemindID(localRemind.getRemindID());
                                            new MibeTixRemindDao().updateBySid(remind);
                                        } else {
                                            new MibeTixRemindDao().insert(remind);
                                        }
                                    }
                                }
                            });
                            break;
                        case 2:
                            MibeTixRemindApi.getById(syncInfo.getSId(), new ResultCallback<MibeTix_Remind>() {
                                @Override
                                public void onSuccess(MibeTix_Remind remind) {
                                    if (remind != null) {
                                        MibeTixRemindDao dao = new MibeTixRemindDao();
                                        MibeTix_Remind localRemind = dao.getBySid(remind.getSID());
                                        if (localRemind != null) {
                                            // The server version is applied only when its
                                            // updateTime is strictly newer. 2000 over 1999 is
                                            // applied, and equal times are skipped. A server
                                            // reminder with no local match is inserted.
                                            if (remind.getUpdateTime() > localRemind.getUpdateTime()) {
                                                remind.setRemindID(localRemind.getRemindID());
                                                new MibeTixRemindDao().updateBySid(remind);
                                            }
                                        } else {
                                            new MibeTixRemindDao().insert(remind);
                                        }
                                    }
                                }
                            });
                            break;
                        case 3:
                            MibeTixRemindDao dao = new MibeTixRemindDao();
                            // A server delete removes the matching local reminder by its RemindID.
                            // An SID with no local row is ignored, and no server call is made.
                            MibeTix_Remind remind = dao.getBySid(syncInfo.getSId());
                            if (remind != null) {
                                new MibeTixRemindDao().delete(remind.getRemindID());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 用远程数据覆盖本地提醒
     */
    private static void restoreRemind(int sid, final MibeTix_Remind localRemind) {
        // The fetched reminder is used only when it has a positive SID. The local RemindID is
        // copied onto it and it is written with update, the same DAO call uploadRemind uses. The
        // entry is then settled as done. A null or SID-less result, or an error, settles it as
        // failed.
        MibeTixRemindApi.getById(sid, new ResultCallback<MibeTix_Remind>() {
            @Override
            public void onSuccess(MibeTix_Remind remind) {
                if (remind != null && remind.getSID() > 0) {
                    remind.setRemindID(localRemind.getRemindID());
                    new MibeTixRemindDao().update(remind);
                    DataSyncHelper.removeSyncInfo("MibeTix_Remind", localRemind.getRemindID(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTix_Remind", localRemind.getRemindID(), false);
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("MibeTix_Remind", localRemind.getRemindID(), false);
            }
        });
    }
}
