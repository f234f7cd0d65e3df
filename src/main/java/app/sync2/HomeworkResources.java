package app.sync2;

import android.text.TextUtils;

import app.database.dao.SyncMapDao;
import app.education.EduHomeworkDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.net.api.EduHomeworkApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 作业数据同步: pushes the pending "EduHomework" sync map entries, pulls the server's homework
 * changes, and gives the server paths of a homework's resources (all its items), as ShareHelper
 * checks them against the upload queue before sharing.
 */
public final class HomeworkResources {
    private HomeworkResources() {
    }

    /**
     * Pushes each pending local homework change in the "EduHomework" sync map to the server.
     * Every entry ends in a removeSyncInfo call whose last argument says whether that entry's sync
     * succeeded.
     */
    static void syncPending() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("EduHomework");
        if (syncMap == null || syncMap.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncMapInfo = entry.getValue();
            // getHomeworkById skips soft-deleted rows, so a homework deleted since the change was
            // recorded gives null here.
            final EduHomework localHomework = EduHomeworkDao.getHomeworkById(syncMapInfo.getCId());
            // 1: add, 2: update, 3: delete
            int type = syncMapInfo.getOperateType();

            if (type == 1) {
                if (localHomework != null) {
                    uploadHomework(localHomework);
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), true);
                }
            } else if (type == 2) {
                // An update can only be pushed for a homework the server already knows.
                if (localHomework != null && localHomework.getServerId() > 0) {
                    SyncMapInfoApi.getSyncInfo("EduHomework", localHomework.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteInfo) {
                            if (remoteInfo != null) {
                                int remoteType = remoteInfo.getOperateType();
                                if (remoteType == 2) {
                                    // Equal mark times favour the local copy.
                                    if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                                        updateHomework(localHomework);
                                    } else {
                                        linkHomework(remoteInfo.getSId(), localHomework);
                                    }
                                } else if (remoteType == 3) {
                                    // The server already deleted this homework, so the local row
                                    // is deleted rather than pushed.
                                    EduHomeworkDao.deleteHomework(syncMapInfo.getCId());
                                    DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), true);
                                } else if (remoteType == 1) {
                                    updateHomework(localHomework);
                                }
                            } else {
                                updateHomework(localHomework);
                            }
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), true);
                }
            } else if (type == 3) {
                // A homework that never reached the server has nothing remote to delete.
                if (syncMapInfo.getSId() > 0) {
                    EduHomeworkApi.deleteEduHomework(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), isSuccess);
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", syncMapInfo.getCId(), true);
                }
            }
        }
    }

    /**
     * Creates the homework on the server. Success requires a returned record with a positive
     * server id, which then replaces the local row under the local id.
     */
    private static void uploadHomework(final EduHomework localHomework) {
        EduHomeworkApi.addEduHomework(localHomework, new ResultCallback<EduHomework>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), false);
            }

            @Override
            public void onSuccess(EduHomework entity) {
                if (entity != null && entity.getServerId() > 0) {
                    importResources(localHomework);
                    entity.setId(localHomework.getId());
                    EduHomeworkDao.updateHomework(entity);
                    DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), false);
                }
            }
        });
    }

    /**
     * Sends the local copy to the server. Any non-null returned record counts as success and
     * overwrites the local row under the local id.
     */
    private static void updateHomework(final EduHomework localHomework) {
        EduHomeworkApi.updateEduHomework(localHomework, new ResultCallback<EduHomework>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), false);
            }

            @Override
            public void onSuccess(EduHomework entity) {
                if (entity != null) {
                    importResources(localHomework);
                    entity.setId(localHomework.getId());
                    EduHomeworkDao.updateHomework(entity);
                    DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", localHomework.getId(), false);
                }
            }
        });
    }

    /**
     * Applies server-side homework changes made since lastSyncTime to the local database. One
     * fetch is started per record, and no fetch waits for another.
     */
    static void pullHomework(final long lastSyncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("EduHomework", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                for (SyncMapInfo item : data) {
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("EduHomework", item.getSId());
                    // A server change that also has a local sync-map row is skipped.
                    if (localInfo != null) {
                        // The change waiting here stays queued for the next round's syncPending.
                        continue;
                    }

                    // 1: add, 2: update, 3: delete
                    final int type = item.getOperateType();
                    if (type == 1 || type == 2) {
                        EduHomeworkApi.getEduHomeworkByServerId(item.getSId(), new ResultCallback<EduHomework>() {
                            @Override
                            public void onSuccess(EduHomework entity) {
                                if (entity != null) {
                                    EduHomework dbEntity = EduHomeworkDao.getHomeworkByServerId(entity.getServerId());
                                    // Book and lesson server ids are replaced by local ids only
                                    // when both the server id and the local id are positive.
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }
                                    if (CollectionUtils.isNotEmpty(entity.getHomeworkList())) {
                                        for (EduHomeworkItem homeworkItem : entity.getHomeworkList()) {
                                            int localLessonId = new LessonDao().getIdByServerId(homeworkItem.getLessonServerId());
                                            if (homeworkItem.getLessonServerId() > 0 && localLessonId > 0) {
                                                homeworkItem.setLessonId(localLessonId);
                                            }
                                        }
                                    }
                                    if (dbEntity == null) {
                                        EduHomeworkDao.insertHomework(entity);
                                    } else if (type == 1 || entity.getUpdateTime() > dbEntity.getUpdateTime()) {
                                        // An update record overwrites the local row only when the
                                        // server's update time is strictly newer.
                                        entity.setId(dbEntity.getId());
                                        EduHomeworkDao.updateHomework(entity);
                                    }
                                }
                            }
                        });
                    } else if (type == 3) {
                        EduHomework dbEntity = EduHomeworkDao.getHomeworkByServerId(item.getSId());
                        if (dbEntity != null) {
                            EduHomeworkDao.deleteHomework(dbEntity.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Used when the server copy is newer. The fetched record replaces the local one but keeps the
     * local id. A null record or one without a positive server id is reported as a failure.
     */
    private static void linkHomework(final int sid, final EduHomework entity) {
        EduHomeworkApi.getEduHomeworkByServerId(sid, new ResultCallback<EduHomework>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduHomework", entity.getId(), false);
            }

            @Override
            public void onSuccess(EduHomework update) {
                if (update != null && update.getServerId() > 0) {
                    update.setId(entity.getId());
                    EduHomeworkDao.updateHomework(update);
                    DataSyncHelper.removeSyncInfo("EduHomework", entity.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduHomework", entity.getId(), false);
                }
            }
        });
    }

    /**
     * Hands the homework's resource paths to AttachmentImporter.importAttachments, which queues
     * their files for upload. The call is skipped when nothing was collected.
     */
    private static void importResources(EduHomework entity) {
        List<String> attachList = collectResourcePaths(entity);
        if (CollectionUtils.isNotEmpty(attachList)) {
            AttachmentImporter.importAttachments(attachList);
        }
    }

    public static List<String> collectResourcePaths(EduHomework homework) {
        List<String> paths = new ArrayList<>();
        if (homework != null && homework.getHomeworkList() != null) {
            for (EduHomeworkItem item : homework.getHomeworkList()) {
                if (item.getResources() == null) {
                    continue;
                }
                for (EduHomeworkRes res : item.getResources()) {
                    if (!TextUtils.isEmpty(res.getServerPath())) {
                        paths.add(res.getServerPath());
                    }
                }
            }
        }
        return paths;
    }
}
