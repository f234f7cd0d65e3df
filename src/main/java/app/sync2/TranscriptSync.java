/*
 * Pushes queued local transcript changes to the server and pulls server changes made since a given
 * time, in the same add, update and delete scheme as the other education syncs.
 * syncPendingTranscripts reads the "EduTranscript" sync map and dispatches each entry to
 * uploadTranscript, updateTranscript or linkTranscript, which report through
 * DataSyncHelper.removeSyncInfo. Unlike the book and problem-set pushes, upload and update get a
 * full transcript back and save it over the local row, keeping the local id. pullTranscripts
 * applies server records, mapping the transcript's book id and each item's lesson id to local ids.
 * Attachments come from the honor resources and from each item's resources.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.SyncMapDao;
import app.education.EducationBookDao;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import app.net.api.EduTranscriptApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 成绩单数据同步
 */
public final class TranscriptSync {

    /**
     * Returns without work for a null or empty map.
     */
    static void syncPendingTranscripts() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("EduTranscript");
        if (syncMap == null || syncMap.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncMapInfo = entry.getValue();
            // The local transcript is loaded by client id. A null result makes add and update
            // entries get removed with true.
            final EduTranscript localTranscript = EduTranscriptDao.getTranscriptById(syncMapInfo.getCId());
            // 1: add, 2: update, 3: delete
            int type = syncMapInfo.getOperateType();

            if (type == 1) {
                if (localTranscript != null) {
                    uploadTranscript(localTranscript);
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), true);
                }
            } else if (type == 2) {
                // Reconciling an update requires a local row with a positive server id. Otherwise
                // the entry is removed with true.
                if (localTranscript != null && localTranscript.getServerId() > 0) {
                    SyncMapInfoApi.getSyncInfo("EduTranscript", localTranscript.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteInfo) {
                            if (remoteInfo != null) {
                                int remoteType = remoteInfo.getOperateType();
                                if (remoteType == 2) {
                                    // Ties go to the local copy. Example: local mark time 900
                                    // against server 800 pushes with updateTranscript, while local
                                    // 800 against server 900 fetches with linkTranscript.
                                    if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                                        updateTranscript(localTranscript);
                                    } else {
                                        linkTranscript(remoteInfo.getSId(), localTranscript);
                                    }
                                } else if (remoteType == 3) {
                                    // A server delete wins: the local row is marked deleted and
                                    // the entry is removed with true.
                                    EduTranscriptDao.markTranscriptDeleted(syncMapInfo.getCId());
                                    DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), true);
                                } else if (remoteType == 1) {
                                    // A server add record is treated as no conflicting edit, and
                                    // the local copy is pushed. The null branch below does the
                                    // same.
                                    updateTranscript(localTranscript);
                                }
                            } else {
                                updateTranscript(localTranscript);
                            }
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), true);
                }
            } else if (type == 3) {
                // Only a positive server id reaches the server. Otherwise the entry is removed
                // locally with true.
                if (syncMapInfo.getSId() > 0) {
                    EduTranscriptApi.deleteEduTranscript(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            // The server's Boolean answer is passed on as the flag.
                            DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), isSuccess);
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", syncMapInfo.getCId(), true);
                }
            }
        }
    }

    /**
     * Creates the transcript on the server. A reply with a positive server id takes the local id
     * and is saved over the local row, so the server's fields replace the local copy. Resources
     * are collected from the local object, not the reply. A null reply, a non-positive id or a
     * failure passes false.
     */
    private static void uploadTranscript(final EduTranscript localTranscript) {
        EduTranscriptApi.addEduTranscript(localTranscript, new ResultCallback<EduTranscript>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), false);
            }

            @Override
            public void onSuccess(EduTranscript entity) {
                if (entity != null && entity.getServerId() > 0) {
                    importResources(localTranscript);
                    entity.setId(localTranscript.getId());
                    EduTranscriptDao.updateTranscript(entity);
                    DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), false);
                }
            }
        });
    }

    /**
     * Pushes a local edit. Any non-null reply counts as success, without a server-id check, and is
     * written over the local row under the local id. A null reply or a failure passes false.
     */
    private static void updateTranscript(final EduTranscript localTranscript) {
        EduTranscriptApi.updateEduTranscript(localTranscript, new ResultCallback<EduTranscript>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), false);
            }

            @Override
            public void onSuccess(EduTranscript entity) {
                if (entity != null) {
                    importResources(localTranscript);
                    entity.setId(localTranscript.getId());
                    EduTranscriptDao.updateTranscript(entity);
                    DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", localTranscript.getId(), false);
                }
            }
        });
    }

    /**
     * Fetches server records since lastSyncTime. An empty or null list ends the call. Records that
     * also have a local sync-map row are skipped.
     */
    static void pullTranscripts(final long lastSyncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("EduTranscript", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                for (SyncMapInfo item : data) {
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("EduTranscript", item.getSId());
                    // A server change that also has a local sync-map row is skipped.
                    if (localInfo != null) {
                        // The change waiting here stays queued for the next round's
                        // syncPendingTranscripts.
                        continue;
                    }

                    // 1: add, 2: update, 3: delete
                    int type = item.getOperateType();
                    // For an update record, the book id is mapped when both ids are positive, and
                    // each item's lesson id is mapped the same way. An existing row is overwritten
                    // without comparing update times, the reverse of the add branch below.
                    if (type == 2) {
                        EduTranscriptApi.getEduTranscript(item.getSId(), new ResultCallback<EduTranscript>() {
                            @Override
                            public void onSuccess(EduTranscript entity) {
                                if (entity != null) {
                                    EduTranscript dbEntity = EduTranscriptDao.getTranscriptByServerId(entity.getServerId());
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }
                                    // Lesson ids are resolved per item. A null or empty item list
                                    // skips this step.
                                    if (CollectionUtils.isNotEmpty(entity.getEduTranscripts())) {
                                        for (EduTranscriptItem transcriptItem : entity.getEduTranscripts()) {
                                            int localLessonId = new LessonDao().getIdByServerId(transcriptItem.getLessonServerId());
                                            if (transcriptItem.getLessonServerId() > 0 && localLessonId > 0) {
                                                transcriptItem.setLessonId(localLessonId);
                                            }
                                        }
                                    }
                                    if (dbEntity == null) {
                                        EduTranscriptDao.insertTranscript(entity);
                                    } else {
                                        EduTranscriptDao.updateTranscript(entity);
                                    }
                                }
                            }
                        });
                    } else if (type == 1) {
                        // For an add record, an existing local row is replaced only when the
                        // server updateTime is strictly greater. Example: server 1500 against
                        // local 1400 updates, while equal times keep the local row.
                        EduTranscriptApi.getEduTranscript(item.getSId(), new ResultCallback<EduTranscript>() {
                            @Override
                            public void onSuccess(EduTranscript entity) {
                                if (entity != null) {
                                    EduTranscript dbEntity = EduTranscriptDao.getTranscriptByServerId(entity.getServerId());
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }

                                    if (CollectionUtils.isNotEmpty(entity.getEduTranscripts())) {
                                        for (EduTranscriptItem transcriptItem : entity.getEduTranscripts()) {
                                            int localLessonId = new LessonDao().getIdByServerId(transcriptItem.getLessonServerId());
                                            if (transcriptItem.getLessonServerId() > 0 && localLessonId > 0) {
                                                transcriptItem.setLessonId(localLessonId);
                                            }
                                        }
                                    }
                                    if (dbEntity != null) {
                                        if (entity.getUpdateTime() > dbEntity.getUpdateTime()) {
                                            EduTranscriptDao.updateTranscript(entity);
                                        }
                                    } else {
                                        EduTranscriptDao.insertTranscript(entity);
                                    }
                                }
                            }
                        });
                    } else if (type == 3) {
                        // A delete record needs no fetch. The local row found by server id is
                        // marked deleted.
                        EduTranscript dbEntity = EduTranscriptDao.getTranscriptByServerId(item.getSId());
                        if (dbEntity != null) {
                            EduTranscriptDao.markTranscriptDeleted(dbEntity.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Used when the server copy has the later mark time. The fetched transcript takes the local id
     * and is saved over the local row. A null reply, one without a positive server id, or a
     * failure passes false.
     */
    private static void linkTranscript(final int sid, final EduTranscript entity) {
        EduTranscriptApi.getEduTranscript(sid, new ResultCallback<EduTranscript>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduTranscript", entity.getId(), false);
            }

            @Override
            public void onSuccess(EduTranscript update) {
                if (update != null && update.getServerId() > 0) {
                    update.setId(entity.getId());
                    EduTranscriptDao.updateTranscript(update);
                    DataSyncHelper.removeSyncInfo("EduTranscript", entity.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduTranscript", entity.getId(), false);
                }
            }
        });
    }

    /**
     * Collects non-empty server paths from the honor resources first, then from each item's
     * resources in order. Null or empty lists are skipped, and a null transcript gives an empty
     * list. Example: two honor resources, one with an empty path, plus one item with one resource
     * give two paths, with the honor path first.
     */
    public static List<String> collectResourcePaths(EduTranscript entity) {
        List<String> paths = new ArrayList<>();
        if (entity != null) {
            if (entity.getHonorRes() != null && entity.getHonorRes().size() > 0) {
                for (EduTranscriptRes res : entity.getHonorRes()) {
                    if (!TextUtils.isEmpty(res.getServerPath())) {
                        paths.add(res.getServerPath());
                    }
                }
            }
            if (entity.getEduTranscripts() != null && entity.getEduTranscripts().size() > 0) {
                for (EduTranscriptItem item : entity.getEduTranscripts()) {
                    if (item.getResources() != null && item.getResources().size() > 0) {
                        for (EduTranscriptRes res : item.getResources()) {
                            if (!TextUtils.isEmpty(res.getServerPath())) {
                                paths.add(res.getServerPath());
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Calls AttachmentImporter only when at least one path was collected.
     */
    private static void importResources(EduTranscript entity) {
        List<String> attachList = collectResourcePaths(entity);
        if (CollectionUtils.isNotEmpty(attachList)) {
            AttachmentImporter.importAttachments(attachList);
        }
    }
}
