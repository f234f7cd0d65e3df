package app.sync2;

import android.text.TextUtils;

import app.database.dao.SyncMapDao;
import app.education.EduNoteDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.net.api.EduNoteApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 课堂笔记数据同步: pushes the pending "EduNote" sync map entries, pulls the server's class note
 * changes, and gives the server paths of a class note's resources, as ShareHelper checks them
 * against the upload queue before sharing.
 */
public final class EduNoteResources {
    private EduNoteResources() {
    }

    /**
     * Pushes each pending local class note change in the "EduNote" sync map to the server. Every
     * entry ends in a removeSyncInfo call whose last argument says whether that entry's sync
     * succeeded.
     */
    static void syncPending() {
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("EduNote");
        if (syncMap == null || syncMap.size() == 0) {
            return;
        }

        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncMapInfo = entry.getValue();
            // queryNoteById skips soft-deleted notes, so a note deleted since the change was
            // recorded gives null here.
            final EduNote localNote = EduNoteDao.queryNoteById(syncMapInfo.getCId());
            // 1: add, 2: update, 3: delete
            int type = syncMapInfo.getOperateType();

            if (type == 1) {
                if (localNote != null) {
                    uploadEduNote(localNote);
                } else {
                    DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), true);
                }
            } else if (type == 2) {
                // An update can only be pushed for a note the server already knows.
                if (localNote != null && localNote.getServerId() > 0) {
                    SyncMapInfoApi.getSyncInfo("EduNote", localNote.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteInfo) {
                            if (remoteInfo != null) {
                                int remoteType = remoteInfo.getOperateType();
                                if (remoteType == 2) {
                                    // Equal mark times favour the local copy.
                                    if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                                        updateEduNote(localNote);
                                    } else {
                                        linkEduNote(remoteInfo.getSId(), localNote);
                                    }
                                } else if (remoteType == 3) {
                                    // The server already deleted this note, so the local row is
                                    // deleted rather than pushed.
                                    EduNoteDao.softDeleteById(syncMapInfo.getCId());
                                    DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), true);
                                } else if (remoteType == 1) {
                                    updateEduNote(localNote);
                                }
                            } else {
                                updateEduNote(localNote);
                            }
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), true);
                }
            } else if (type == 3) {
                // A note that never reached the server has nothing remote to delete.
                if (syncMapInfo.getSId() > 0) {
                    EduNoteApi.deleteEduNote(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), false);
                        }

                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), isSuccess);
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EduNote", syncMapInfo.getCId(), true);
                }
            }
        }
    }

    /**
     * Creates the note on the server. Only a positive returned id counts as success; it is stored
     * on the note and its resources.
     */
    private static void uploadEduNote(final EduNote eduNote) {
        EduNoteApi.addEduNote(eduNote, new ResultCallback<Integer>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduNote", eduNote.getId(), false);
            }

            @Override
            public void onSuccess(Integer serverId) {
                boolean success = serverId != null && serverId > 0;
                if (success) {
                    importResources(eduNote);
                    EduNoteDao.updateServerIds(eduNote.getId(), serverId);
                }
                DataSyncHelper.removeSyncInfo("EduNote", eduNote.getId(), success);
            }
        });
    }

    private static void updateEduNote(final EduNote eduNote) {
        EduNoteApi.updateEduNote(eduNote, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduNote", eduNote.getId(), false);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                boolean success = Boolean.TRUE.equals(isSuccess);
                if (success) {
                    importResources(eduNote);
                }
                DataSyncHelper.removeSyncInfo("EduNote", eduNote.getId(), success);
            }
        });
    }

    /**
     * Applies server-side class note changes made since lastSyncTime to the local database. One
     * fetch is started per record, and no fetch waits for another.
     */
    static void pullEduNotes(final long lastSyncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("EduNote", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                for (SyncMapInfo item : data) {
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("EduNote", item.getSId());
                    // A server change that also has a local sync-map row is skipped.
                    if (localInfo != null) {
                        // The change waiting here stays queued for the next round's syncPending.
                        continue;
                    }

                    // 1: add, 2: update, 3: delete
                    final int type = item.getOperateType();
                    if (type == 1 || type == 2) {
                        EduNoteApi.getEduNoteByServerId(item.getSId(), new ResultCallback<EduNote>() {
                            @Override
                            public void onSuccess(EduNote entity) {
                                if (entity != null) {
                                    EduNote dbEntity = EduNoteDao.queryNoteByServerId(entity.getServerId());
                                    // Book and lesson server ids are replaced by local ids only
                                    // when both the server id and the local id are positive.
                                    int localBookId = new EducationBookDao().findIdByServerId(entity.getBookServerId());
                                    if (entity.getBookServerId() > 0 && localBookId > 0) {
                                        entity.setBookId(localBookId);
                                    }
                                    int localLessonId = new LessonDao().getIdByServerId(entity.getLessonServerId());
                                    if (entity.getLessonServerId() > 0 && localLessonId > 0) {
                                        entity.setLessonId(localLessonId);
                                    }
                                    if (dbEntity == null) {
                                        EduNoteDao.insertNote(entity);
                                    } else if (type == 1 || entity.getUpdateTime() > dbEntity.getUpdateTime()) {
                                        // An update record overwrites the local row only when the
                                        // server's update time is strictly newer.
                                        entity.setId(dbEntity.getId());
                                        EduNoteDao.updateNote(entity);
                                    }
                                }
                            }
                        });
                    } else if (type == 3) {
                        EduNote dbEntity = EduNoteDao.queryNoteByServerId(item.getSId());
                        if (dbEntity != null) {
                            EduNoteDao.softDeleteById(dbEntity.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Used when the server copy is newer. The fetched note replaces the local one but keeps the
     * local id. A null record or one without a positive server id is reported as a failure.
     */
    private static void linkEduNote(final int sid, final EduNote entity) {
        EduNoteApi.getEduNoteByServerId(sid, new ResultCallback<EduNote>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EduNote", entity.getId(), false);
            }

            @Override
            public void onSuccess(EduNote update) {
                if (update != null && update.getServerId() > 0) {
                    update.setId(entity.getId());
                    EduNoteDao.updateNote(update);
                    DataSyncHelper.removeSyncInfo("EduNote", entity.getId(), true);
                } else {
                    DataSyncHelper.removeSyncInfo("EduNote", entity.getId(), false);
                }
            }
        });
    }

    /**
     * Hands the note's resource paths to AttachmentImporter.importAttachments, which queues their
     * files for upload. The call is skipped when nothing was collected.
     */
    private static void importResources(EduNote entity) {
        List<String> attachList = collectResourcePaths(entity);
        if (CollectionUtils.isNotEmpty(attachList)) {
            AttachmentImporter.importAttachments(attachList);
        }
    }

    public static List<String> collectResourcePaths(EduNote eduNote) {
        List<String> paths = new ArrayList<>();
        if (eduNote != null && eduNote.getResources() != null) {
            for (EduNoteRes res : eduNote.getResources()) {
                if (!TextUtils.isEmpty(res.getServerPath())) {
                    paths.add(res.getServerPath());
                }
            }
        }
        return paths;
    }
}
