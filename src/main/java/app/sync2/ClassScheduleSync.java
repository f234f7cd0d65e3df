/*
 * Pushes queued local class schedule changes to the server and pulls server-side schedule changes
 * since a given time. The push and pull chains work like the tag sync: syncSchedules dispatches
 * each "ClassSchedule" sync entry by operate type, every path ends in one finishScheduleItem call,
 * and reaching zero hands off to EducationBookSync.syncPendingBooks. pullScheduleChanges counts
 * server records with pendingPullCount and then continues with EducationBookSync.pullBooks. Adds
 * and updates store the schedule returned by the server under the local id. Deletes from the
 * server only mark the local row as deleted.
 */
package app.sync2;

import android.text.TextUtils;

import app.education.ClassScheduleDao;
import app.education.EducationBookDao;
import app.net.api.ClassScheduleApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.database.dao.SyncMapDao;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ClassScheduleSync {

    // Local changes still being pushed; at zero the education book push starts.
    private static int pendingPushCount;
    // Server changes still being pulled; at zero the education book pull starts.
    private static int pendingPullCount;

    /**
     * Sends a new schedule. Success needs a returned schedule with a positive server id; the
     * server copy is then stored under the local id, and the server id is also passed to
     * EducationBookDao. Anything else removes the entry with false. The item is counted either
     * way.
     */
    private static void uploadSchedule(final ClassSchedule scheduleItem) {
        ClassScheduleApi.addClassSchedule(scheduleItem, new ResultCallback<ClassSchedule>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), false);
                finishScheduleItem();
            }

            @Override
            public void onSuccess(ClassSchedule remote) {
                // A null reply or a server id of zero or less counts as a failed upload.
                boolean success = remote != null && remote.getServerId() > 0;
                if (success) {
                    // Attachments are imported from the local item, before its row is overwritten
                    // with the server copy.
                    importScheduleResources(scheduleItem);
                    // Giving the server copy the local id makes update overwrite the existing row.
                    remote.setId(scheduleItem.getId());
                    new ClassScheduleDao().update(remote);
                    // Runs after the schedule row is stored and before the sync entry is cleared.
                    // It receives the local id together with the new server id.
                    new EducationBookDao()
                            .updateClassScheduleServerId(scheduleItem.getId(), remote.getServerId());
                    DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), true);
                    finishScheduleItem();
                } else {
                    DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), false);
                    finishScheduleItem();
                }
            }
        });
    }

    /**
     * Returns the schedule's image server path as a one-element list, or an empty list when the
     * item is null or the path is null or empty. It is public, unlike the other helpers in this
     * class.
     */
    public static List<String> collectScheduleNames(final ClassSchedule scheduleItem) {
        final List<String> names = new ArrayList<>();
        if (scheduleItem != null && !TextUtils.isEmpty(scheduleItem.getImageServerPath())) {
            names.add(scheduleItem.getImageServerPath());
        }
        return names;
    }

    private static void importScheduleResources(final ClassSchedule scheduleItem) {
        final List<String> names = collectScheduleNames(scheduleItem);
        if (CollectionUtils.isNotEmpty(names)) {
            AttachmentImporter.importAttachments(names);
        }
    }

    /**
     * Push step. The counter is set to the number of queued entries before any request is sent, so
     * early callbacks cannot reach zero before every entry has been dispatched.
     */
    static void syncSchedules() {
        final ConcurrentHashMap<Integer, SyncMapInfo> syncInfos = DataSyncHelper.getSyncMap("ClassSchedule");
        // With no entries, the counter goes from zero to -1 in finishScheduleItem. That still
        // satisfies <= 0, so the education book push starts.
        if (syncInfos == null || syncInfos.size() == 0) {
            pendingPushCount = 0;
            finishScheduleItem();
            return;
        }

        pendingPushCount = syncInfos.size();
        Set<Map.Entry<Integer, SyncMapInfo>> entrySet = syncInfos.entrySet();
        for (Map.Entry<Integer, SyncMapInfo> entry : entrySet) {
            final SyncMapInfo syncInfo = entry.getValue();

            final ClassScheduleDao scheduleDao = new ClassScheduleDao();
            // Loaded by local id (CId). It is null if the schedule was removed after its entry was
            // queued.
            final ClassSchedule current = scheduleDao.findById(syncInfo.getCId());
            switch (syncInfo.getOperateType()) {
                case 1:
                    // A queued add without a row is dropped as a success, since there is nothing
                    // to send.
                    if (current != null) {
                        uploadSchedule(current);
                    } else {
                        DataSyncHelper.removeSyncInfo("ClassSchedule", syncInfo.getCId(), true);
                        finishScheduleItem();
                    }
                    break;
                case 2:
                    // Only schedules that already have a server id can be updated remotely. Others
                    // have their entry dropped as done.
                    if (current != null && current.getServerId() > 0) {
                        // The server's sync record for this server id decides whether local or
                        // server data wins.
                        SyncMapInfoApi.getSyncInfo("ClassSchedule",
                                current.getServerId(),
                                new ResultCallback<SyncMapInfo>() {
                                    @Override
                                    public void onError(String errorMessage) {
                                        DataSyncHelper.removeSyncInfo("ClassSchedule",
                                                syncInfo.getCId(), false);
                                        finishScheduleItem();
                                    }

                                    @Override
                                    public void onSuccess(SyncMapInfo syncMapInfo) {
                                        if (syncMapInfo != null) {
                                            switch (syncMapInfo.getOperateType()) {
                                                case 1:
                                                    pushScheduleUpdate(current);
                                                    break;
                                                case 2:
                                                    // Both sides changed the schedule. The local side
                                                    // wins on an equal or later mark time. For example,
                                                    // local 700 against server 700 pushes, while local
                                                    // 600 against server 700 fetches the server copy.
                                                    if (syncInfo.getMarkTime() >= syncMapInfo.getMarkTime()) {
                                                        pushScheduleUpdate(current);
                                                    } else {
                                                        applyServerSchedule(syncMapInfo.getSId(), current);
                                                    }
                                                    break;
                                                case 3:
                                                    // The server deleted the schedule, so the local row
                                                    // is marked deleted rather than removed, and the
                                                    // entry is cleared as a success.
                                                    scheduleDao.markDeleted(syncInfo.getCId());
                                                    DataSyncHelper.removeSyncInfo("ClassSchedule",
                                                            syncInfo.getCId(), true);
                                                    finishScheduleItem();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // With no server record for this id, the local changes
                                            // are pushed.
                                            pushScheduleUpdate(current);
                                        }
                                    }
                                });
                    } else {
                        DataSyncHelper.removeSyncInfo("ClassSchedule", syncInfo.getCId(), true);
                        finishScheduleItem();
                    }
                    break;
                case 3:
                    // A delete is only sent for a schedule that has a server id. Without one, the
                    // entry is simply cleared.
                    if (syncInfo.getSId() > 0) {
                        ClassScheduleApi.deleteClassSchedule(syncInfo.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onError(String errorMessage) {
                                DataSyncHelper.removeSyncInfo("ClassSchedule",
                                        syncInfo.getCId(), false);
                                finishScheduleItem();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                // The server's Boolean reply is used directly as the success flag.
                                DataSyncHelper.removeSyncInfo("ClassSchedule",
                                        syncInfo.getCId(), result);
                                finishScheduleItem();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("ClassSchedule", syncInfo.getCId(), true);
                        finishScheduleItem();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends local changes and stores the returned server copy under the local id. A null result or
     * an error removes the entry with false. The item is counted either way.
     */
    private static void pushScheduleUpdate(final ClassSchedule scheduleItem) {
        ClassScheduleApi.updateClassSchedule(scheduleItem, new ResultCallback<ClassSchedule>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), false);
                finishScheduleItem();
            }

            @Override
            public void onSuccess(ClassSchedule result) {
                // Any non-null reply counts as success here. Unlike the upload, the returned
                // server id is not checked.
                boolean success = result != null;
                if (success) {
                    importScheduleResources(scheduleItem);
                    // The returned copy takes the local id so update overwrites the local row.
                    result.setId(scheduleItem.getId());
                    new ClassScheduleDao().update(result);
                    DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), true);
                    finishScheduleItem();
                } else {
                    DataSyncHelper.removeSyncInfo("ClassSchedule", scheduleItem.getId(), false);
                    finishScheduleItem();
                }
            }
        });
    }

    /**
     * Counts one finished push item and starts EducationBookSync.syncPendingBooks once the count
     * is zero or below.
     */
    private static void finishScheduleItem() {
        pendingPushCount--;
        if (pendingPushCount <= 0) {
            EducationBookSync.syncPendingBooks();
        }
    }

    /**
     * Counts one finished pull item and starts EducationBookSync.pullBooks with the same newTime
     * once the count is zero or below.
     */
    private static void finishSchedulePullItem(long newTime) {
        pendingPullCount--;
        if (pendingPullCount <= 0) {
            EducationBookSync.pullBooks(newTime);
        }
    }

    /**
     * Replaces the local schedule with the server copy. Success needs a positive server id on the
     * returned copy; otherwise the entry is removed with false. The item is counted either way.
     */
    private static void applyServerSchedule(int sid, final ClassSchedule localItem) {
        ClassScheduleApi.getClassScheduleByServerId(sid, new ResultCallback<ClassSchedule>() {
            @Override
            public void onError(String errorMessage) {
                DataSyncHelper.removeSyncInfo("ClassSchedule", localItem.getId(), false);
                finishScheduleItem();
            }

            @Override
            public void onSuccess(ClassSchedule remote) {
                boolean success = remote != null && remote.getServerId() > 0;
                if (success) {
                    // Keeping the local id makes update replace the row instead of adding one.
                    remote.setId(localItem.getId());
                    new ClassScheduleDao().update(remote);
                    DataSyncHelper.removeSyncInfo("ClassSchedule", localItem.getId(), true);
                    finishScheduleItem();
                } else {
                    DataSyncHelper.removeSyncInfo("ClassSchedule", localItem.getId(), false);
                    finishScheduleItem();
                }
            }
        });
    }

    /**
     * Pull step. Fetches all server sync records for "ClassSchedule" since newTime and applies
     * them one by one.
     */
    static void pullScheduleChanges(final long newTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("ClassSchedule", newTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> syncMapInfoList) {
                // With a null or empty list, the counter is zeroed and the education book pull
                // still starts.
                if (CollectionUtils.isEmpty(syncMapInfoList)) {
                    pendingPullCount = 0;
                    finishSchedulePullItem(newTime);
                    return;
                }

                // Set before the loop so skipped records, local deletes, and fetched records each
                // count once.
                pendingPullCount = syncMapInfoList.size();
                for (final SyncMapInfo curSyncMapInfo : syncMapInfoList) {
                    // A server record with a local sync entry for the same server id is skipped
                    // and counted.
                    if (new SyncMapDao().findByTableAndSid("ClassSchedule", curSyncMapInfo.getSId()) != null) {
                        finishSchedulePullItem(newTime);
                        // The change waiting here stays queued for the next round's syncSchedules.
                    } else {
                        switch (curSyncMapInfo.getOperateType()) {
                            case 1:
                                // Type 1: a known server id is only overwritten when the server's
                                // update time is strictly greater. An unknown one is inserted.
                                ClassScheduleApi.getClassScheduleByServerId(curSyncMapInfo.getSId(), new ResultCallback<ClassSchedule>() {
                                    @Override
                                    public void onError(String errorMessage) {
                                        super.onError(errorMessage);
                                        finishSchedulePullItem(newTime);
                                    }

                                    @Override
                                    public void onSuccess(ClassSchedule result) {
                                        if (result != null) {
                                            final ClassSchedule current = new ClassScheduleDao().findByServerId(result.getServerId());
                                            if (current != null) {
                                                if (result.getUpdateTime() > current.getUpdateTime()) {
                                                    // The server copy takes the existing local id so
                                                    // update targets that row.
                                                    result.setId(current.getId());
                                                    new ClassScheduleDao().update(result);
                                                }
                                            } else {
                                                new ClassScheduleDao().insert(result);
                                            }
                                        }
                                        finishSchedulePullItem(newTime);
                                    }
                                });
                                break;
                            case 2:
                                ClassScheduleApi.getClassScheduleByServerId(curSyncMapInfo.getSId(), new ResultCallback<ClassSchedule>() {
                                    @Override
                                    public void onError(String errorMessage) {
                                        super.onError(errorMessage);
                                        finishSchedulePullItem(newTime);
                                    }

                                    @Override
                                    public void onSuccess(ClassSchedule result) {
                                        // Type 2: requires a positive server id and then
                                        // overwrites without comparing update times. For example,
                                        // a server time of 100 still replaces a local row with
                                        // time 200.
                                        if (result != null && result.getServerId() > 0) {
                                            final ClassSchedule current = new ClassScheduleDao().findByServerId(result.getServerId());
                                            if (current == null) {
                                                new ClassScheduleDao().insert(result);
                                            } else {
                                                result.setId(current.getId());
                                                new ClassScheduleDao().update(result);
                                            }
                                        }
                                        finishSchedulePullItem(newTime);
                                    }
                                });
                                break;
                            case 3:
                                // Type 3 needs no fetch. The local row with that server id is
                                // marked deleted, if present, and counted at once.
                                final ClassSchedule current = new ClassScheduleDao().findByServerId(curSyncMapInfo.getSId());
                                if (current != null) {
                                    new ClassScheduleDao().markDeleted(current.getId());
                                }
                                finishSchedulePullItem(newTime);
                                break;
                            default:
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // No records were counted after the list request failed, so the counter is zeroed
                // before moving on to the education book pull.
                pendingPullCount = 0;
                finishSchedulePullItem(newTime);
            }
        });
    }

}
