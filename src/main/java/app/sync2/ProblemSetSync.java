/*
 * Pushes queued local problem-set changes to the server and pulls server changes made since a
 * given time, using the same add, update and delete flow as the education book sync. Unlike that
 * sync, it keeps no counters and starts no follow-up steps. syncPendingProblemSets reads the
 * "EduProblemSet" sync map and hands each entry to uploadProblemSet, updateProblemSet or
 * linkProblemSet, which report through DataSyncHelper.removeSyncInfo. pullProblemSets fetches
 * server change records and writes them locally, mapping book and lesson server ids to local ids.
 * EducationBookSync starts both methods once its own book work finishes, so books from the same
 * round can be found by server id.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.SyncMapDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import app.net.api.EduProblemSetApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 习题集数据同步
 */
public final class ProblemSetSync {

    /**
     * Returns without work for a null or empty map. No completion signal is sent from here.
     */
    static void syncPendingProblemSets() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("EduProblemSet");
        if (syncMap == null || syncMap.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncMapInfo = entry.getValue();
            // The local problem set is loaded by the entry's client id. A null result makes add
            // and update entries get removed with true.
            final EduProblemSet localSet = ProblemSetDao.getById(syncMapInfo.getCId());
            // 1: add, 2: update, 3: delete
            int type = syncMapInfo.getOperateType();

            if (type == 1) {
                if (localSet != null) {
                    uploadProblemSet(localSet);
                } else {
                    DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), true);
                }
            } else if (type == 2) {
                // An update is only reconciled when the local row has a positive server id.
                // Otherwise the entry is removed with true.
                if (localSet != null && localSet.getServerId() > 0) {
                    SyncMapInfoApi.getSyncInfo("EduProblemSet", localSet.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteInfo) {
                            if (remoteInfo != null) {
                                int remoteType = remoteInfo.getOperateType();
                                if (remoteType == 2) {
                                    // Ties go to the local copy. Example: local mark time 700
                                    // against server 650 pushes with updateProblemSet, while local
                                    // 600 against server 650 pulls the server copy with
                                    // linkProblemSet.
                                    if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                                        updateProblemSet(localSet);
                                    } else {
                                        linkProblemSet(remoteInfo.getSId(), localSet);
                                    }
                                } else if (remoteType == 3) {
                                    // A server delete wins over the local edit. Here the row is
                                    // removed with deleteById rather than marked deleted as in the
                                    // book sync.
                                    ProblemSetDao.deleteById(syncMapInfo.getCId());
                                    DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), true);
                                } else if (remoteType == 1) {
                                    // A server add record is treated as no conflicting edit, and
                                    // the local copy is pushed. The null branch below does the
                                    // same.
                                    updateProblemSet(localSet);
                                }
                            } else {
                                updateProblemSet(localSet);
                            }
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), true);
                }
            } else if (type == 3) {
                // Only entries with a positive server id call the server. The rest are removed
                // locally with true.
                if (syncMapInfo.getSId() > 0) {
                    EduProblemSetApi.deleteEduProblemSet(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            // The server's Boolean answer becomes the removeSyncInfo flag.
                            DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), isSuccess);
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduProblemSet", syncMapInfo.getCId(), true);
                }
            }
        }
    }

    /**
     * Creates the problem set on the server. A positive returned id imports its resources, saves
     * the server id on the local row and deletes the sync-map row by client id, all before
     * removeSyncInfo gets true. A non-positive id or a failure passes false.
     */
    private static void uploadProblemSet(final EduProblemSet problemSet) {
        EduProblemSetApi.addEduProblemSet(problemSet, new ResultCallback<Integer>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduProblemSet", problemSet.getId(), false);
            }

            @Override
            public void onSuccess(Integer serverId) {
                boolean success = serverId > 0;
                if (success) {
                    importResources(problemSet);
                    ProblemSetDao.updateServerId(problemSet.getId(), serverId);
                    new SyncMapDao().deleteByCid("EduProblemSet", problemSet.getId());
                }
                DataSyncHelper.removeSyncInfo("EduProblemSet", problemSet.getId(), success);
            }
        });
    }

    /**
     * Pushes a local edit. Only a true answer imports resources, and that answer is passed on as
     * the flag. A failure passes false.
     */
    private static void updateProblemSet(final EduProblemSet problemSet) {
        EduProblemSetApi.updateEduProblemSet(problemSet, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduProblemSet", problemSet.getId(), false);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if (isSuccess) {
                    importResources(problemSet);
                }
                DataSyncHelper.removeSyncInfo("EduProblemSet", problemSet.getId(), isSuccess);
            }
        });
    }

    /**
     * Fetches server change records since lastSyncTime and applies them. An empty or null list
     * ends the call with nothing written.
     */
    static void pullProblemSets(final long lastSyncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("EduProblemSet", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                for (SyncMapInfo item : data) {
                    // Looks for a local sync-map row with this table and server id.
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("EduProblemSet", item.getSId());
                    // A server change that also has a local sync-map row is skipped.
                    if (localInfo != null) {
                        // The change waiting here stays queued for the next round's
                        // syncPendingProblemSets.
                        continue;
                    }

                    // 1: add, 2: update, 3: delete
                    int type = item.getOperateType();
                    // For an update record, book and lesson ids are mapped only when both the
                    // server id and the local lookup are positive. A stored row is replaced only
                    // when the server updateTime is strictly greater, so equal times keep the
                    // local copy.
                    if (type == 2) {
                        EduProblemSetApi.getEduProblemSet(item.getSId(), new ResultCallback<EduProblemSet>() {
                            @Override
                            public void onSuccess(EduProblemSet entity) {
                                if (entity != null) {
                                    EduProblemSet dbEntity = ProblemSetDao.getByServerId(entity.getServerId());
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }
                                    int localLessonId = new LessonDao().getIdByServerId(entity.getLessonServerId());
                                    if (entity.getLessonServerId() > 0 && localLessonId > 0) {
                                        entity.setLessonId(localLessonId);
                                    }
                                    if (dbEntity == null) {
                                        ProblemSetDao.insertProblemSet(entity);
                                    } else {
                                        if (entity.getUpdateTime() > dbEntity.getUpdateTime()) {
                                            ProblemSetDao.updateProblemSet(entity);
                                        }
                                    }
                                }
                            }
                        });
                    } else if (type == 1) {
                        // An add record maps ids the same way but updates an existing row without
                        // comparing times.
                        EduProblemSetApi.getEduProblemSet(item.getSId(), new ResultCallback<EduProblemSet>() {
                            @Override
                            public void onSuccess(EduProblemSet entity) {
                                if (entity != null) {
                                    EduProblemSet dbEntity = ProblemSetDao.getByServerId(entity.getServerId());
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }
                                    int localLessonId = new LessonDao().getIdByServerId(entity.getLessonServerId());
                                    if (entity.getLessonServerId() > 0 && localLessonId > 0) {
                                        entity.setLessonId(localLessonId);
                                    }
                                    if (dbEntity != null) {
                                        ProblemSetDao.updateProblemSet(entity);
                                    } else {
                                        ProblemSetDao.insertProblemSet(entity);
                                    }
                                }
                            }
                        });
                    } else if (type == 3) {
                        // A delete record needs no fetch. The local row found by server id is
                        // deleted outright.
                        EduProblemSet dbEntity = ProblemSetDao.getByServerId(item.getSId());
                        if (dbEntity != null) {
                            ProblemSetDao.deleteById(dbEntity.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Used when the server copy has the later mark time. The fetched copy takes the local id so
     * the update lands on the existing row. A null reply or one without a positive server id
     * passes false.
     */
    private static void linkProblemSet(final int sid, final EduProblemSet entity) {
        EduProblemSetApi.getEduProblemSet(sid, new ResultCallback<EduProblemSet>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduProblemSet", entity.getId(), false);
            }

            @Override
            public void onSuccess(EduProblemSet update) {
                if (update != null && update.getServerId() > 0) {
                    update.setId(entity.getId());
                    ProblemSetDao.updateProblemSet(update);
                    DataSyncHelper.removeSyncInfo("EduProblemSet", entity.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduProblemSet", entity.getId(), false);
                }
            }
        });
    }

    /**
     * Gathers each non-empty server path from the set's resources, in list order. A null set or a
     * null or empty resource list gives an empty list.
     */
    public static List<String> collectResourcePaths(EduProblemSet entity) {
        List<String> paths = new ArrayList<>();
        if (entity != null && entity.getResources() != null && entity.getResources().size() > 0) {
            for (EduProblemSetRes res : entity.getResources()) {
                if (!TextUtils.isEmpty(res.getServerPath())) {
                    paths.add(res.getServerPath());
                }
            }
        }
        return paths;
    }

    /**
     * Passes the paths to AttachmentImporter only when there is at least one.
     */
    private static void importResources(EduProblemSet entity) {
        List<String> attachList = collectResourcePaths(entity);
        if (CollectionUtils.isNotEmpty(attachList)) {
            AttachmentImporter.importAttachments(attachList);
        }
    }
}
