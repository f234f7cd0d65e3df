/*
 * Keeps the local education book table in step with the server in both directions.
 * syncPendingBooks reads the queued local changes for "EducationBook" and sends or reconciles them
 * through uploadBook, updateBook or linkBook, counting finished entries down through
 * countDownBooks. pullBooks fetches server change records since a given time and writes them to
 * the local table, counting handled records down through countDownItems. The two static counters
 * are shared by these asynchronous callbacks. When a counter reaches zero, the matching pushes or
 * pulls for homework resources, notes, problem sets and transcripts start, so those tables follow
 * the book work.
 */
package app.sync2;

import android.text.TextUtils;

import app.database.dao.SyncMapDao;
import app.education.ClassScheduleDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.net.api.EducationBookApi;
import app.net.api.SyncMapInfoApi;
import callback.ResultCallback;
import app.storage.AttachmentImporter;
import app.util.CollectionUtils;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 教材数据同步
 */
public final class EducationBookSync {

    /**
     * Server change records from the current pullBooks batch that are still being applied. It is
     * set to the batch size and decremented by countDownItems.
     */
    private static int pendingItems;
    /**
     * Queued local book changes still waiting for their push to finish. It is set to the sync-map
     * size in syncPendingBooks and decremented by countDownBooks.
     */
    private static int pendingBooks;

    /**
     * Pushes each pending local book change to the server. Every entry counts down pendingBooks
     * once, whether its push succeeds or fails.
     */
    static void syncPendingBooks() {
        // Reads the queued local changes for the "EducationBook" table. A null result is handled
        // the same as an empty map.
        ConcurrentHashMap<Integer, SyncMapInfo> syncMap = DataSyncHelper.getSyncMap("EducationBook");
        if (syncMap == null || syncMap.size() == 0) {
            // An empty map still counts down once, so the dependent pushes start right away.
            pendingBooks = 0;
            countDownBooks();
            return;
        }

        // The counter gets the full size before the loop because some branches count down
        // synchronously inside it. Example: with three entries, if the first has no local row the
        // count drops to 2, and the dependents still wait for the other two.
        pendingBooks = syncMap.size();
        for (Map.Entry<Integer, SyncMapInfo> entry : syncMap.entrySet()) {
            final SyncMapInfo syncMapInfo = entry.getValue();
            // The local row is looked up by the entry's client id. A null result means the add and
            // update branches have nothing to send.
            final EducationBook localBook = new EducationBookDao().findById(syncMapInfo.getCId());
            // 1: add, 2: update, 3: delete
            int type = syncMapInfo.getOperateType();

            // An add whose local book is not found cannot be uploaded, so the entry is removed
            // with a true flag and counted at once.
            if (type == 1) {
                if (localBook != null) {
                    uploadBook(localBook);
                } else {
                    DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), true);
                    countDownBooks();
                }
            } else if (type == 2) {
                // An update needs a server id to address. Without one, or without the local row,
                // the entry is removed with true and counted.
                if (localBook != null && localBook.getServerId() > 0) {
                    // Asks the server for its own change record on the same server id, to decide
                    // whose edit wins.
                    SyncMapInfoApi.getSyncInfo("EducationBook", localBook.getServerId(), new ResultCallback<SyncMapInfo>() {
                        @Override
                        public void onFailure(String error) {
                            // A failed lookup passes false to removeSyncInfo but is still counted,
                            // so it does not hold back the dependent pushes.
                            DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), false);
                            countDownBooks();
                        }

                        @Override
                        public void onSuccess(SyncMapInfo remoteInfo) {
                            if (remoteInfo != null) {
                                int remoteType = remoteInfo.getOperateType();
                                if (remoteType == 2) {
                                    // Ties go to the local copy. Example: local mark time 500
                                    // against server 400 pushes the local book with updateBook,
                                    // while local 300 against server 400 fetches the server copy
                                    // with linkBook.
                                    if (syncMapInfo.getMarkTime() >= remoteInfo.getMarkTime()) {
                                        updateBook(localBook);
                                    } else {
                                        linkBook(remoteInfo.getSId(), localBook);
                                    }
                                } else if (remoteType == 3) {
                                    // The server deleted the book, so the local edit is dropped:
                                    // the local row is marked deleted and the entry is removed
                                    // with true.
                                    new EducationBookDao().markDeleted(syncMapInfo.getCId());
                                    DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), true);
                                    countDownBooks();
                                } else if (remoteType == 1) {
                                    // A server add record is treated as no conflicting edit, and
                                    // the local copy is pushed. The null branch below does the
                                    // same.
                                    updateBook(localBook);
                                }
                            } else {
                                updateBook(localBook);
                            }
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), true);
                    countDownBooks();
                }
            } else if (type == 3) {
                // The server is only called when the entry carries a positive server id. Otherwise
                // the entry is removed locally with true.
                if (syncMapInfo.getSId() > 0) {
                    EducationBookApi.deleteEducationBook(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(String error) {
                            DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), false);
                            countDownBooks();
                        }

                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            // The server's Boolean answer is passed straight on as the
                            // removeSyncInfo flag.
                            DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), isSuccess);
                            // Counted down whatever the server answers.
                            countDownBooks();
                        }
                    });
                } else {
                    DataSyncHelper.removeSyncInfo("EducationBook", syncMapInfo.getCId(), true);
                    countDownBooks();
                }
            }
        }
    }

    /**
     * Creates the book on the server. Only a positive returned id counts as success. The counter is
     * decremented either way.
     */
    private static void uploadBook(final EducationBook book) {
        EducationBookApi.addEducationBook(book, new ResultCallback<Integer>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), false);
                countDownBooks();
            }

            @Override
            public void onSuccess(Integer serverId) {
                boolean success = serverId > 0;
                if (success) {
                    // Resources are imported before the server id is written back to the local
                    // row. Both steps are skipped for a non-positive id.
                    importResources(book);
                    new EducationBookDao().updateServerId(book.getId(), serverId);
                }
                DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), success);
                countDownBooks();
            }
        });
    }

    /**
     * Pushes a local book edit. Only a true answer imports the cover resource, and that answer
     * becomes the removeSyncInfo flag. A network failure passes false. Each outcome counts down
     * once.
     */
    private static void updateBook(final EducationBook book) {
        EducationBookApi.updateEducationBook(book, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), false);
                countDownBooks();
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if (isSuccess) {
                    importResources(book);
                }
                DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), isSuccess);
                countDownBooks();
            }
        });
    }

    /**
     * Decrements the push counter and, at zero or below, starts the dependent pushes. Example:
     * pendingBooks 1 becomes 0 and triggers them. The empty-map path sets the counter to 0 first,
     * giving -1, which still passes the test.
     */
    private static void countDownBooks() {
        pendingBooks--;
        if (pendingBooks <= 0) {
            HomeworkResources.syncPending();
            EduNoteResources.syncPending();
            ProblemSetSync.syncPendingProblemSets();
            TranscriptSync.syncPendingTranscripts();
        }
    }

    /**
     * Uses the same scheme for pulls. When the last book record is handled, the four dependent
     * pulls start with the same lastSyncTime, so their book server-id lookups can find books
     * pulled in this batch.
     */
    private static void countDownItems(long lastSyncTime) {
        pendingItems--;
        if (pendingItems <= 0) {
            HomeworkResources.pullHomework(lastSyncTime);
            EduNoteResources.pullEduNotes(lastSyncTime);
            ProblemSetSync.pullProblemSets(lastSyncTime);
            TranscriptSync.pullTranscripts(lastSyncTime);
        }
    }

    /**
     * Fetches the server's book change records since lastSyncTime and applies each one locally. A
     * failed or empty fetch counts down once, so the dependent pulls still run.
     */
    static void pullBooks(final long lastSyncTime) {
        SyncMapInfoApi.getAllVersionSyncInfos("EducationBook", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                countDownItems(lastSyncTime);
            }

            @Override
            public void onSuccess(List<SyncMapInfo> data) {
                if (CollectionUtils.isEmpty(data)) {
                    countDownItems(lastSyncTime);
                    return;
                }
                // Set before the loop because skipped records and deletes count down synchronously
                // inside it.
                pendingItems = data.size();
                for (SyncMapInfo item : data) {
                    SyncMapInfo localInfo = new SyncMapDao().findByTableAndSid("EducationBook", item.getSId());
                    if (localInfo != null) {
                        // A server change that also has a local sync-map row is skipped but still
                        // counted.
                        countDownItems(lastSyncTime);
                        // The change waiting here stays queued for the next round's
                        // syncPendingBooks.
                        continue;
                    }

                    // 1: add, 2: update, 3: delete
                    int type = item.getOperateType();
                    // For an update record, the schedule and lesson ids are set to whatever the
                    // local lookups return, with no check on the result. An existing local book is
                    // overwritten only when the server updateTime is strictly greater. Example:
                    // server 1200 against local 1200 keeps the local row.
                    if (type == 2) {
                        EducationBookApi.getEducationBook(item.getSId(), new ResultCallback<EducationBook>() {
                            @Override
                            public void onFailure(String error) {
                                super.onFailure(error);
                                countDownItems(lastSyncTime);
                            }

                            @Override
                            public void onSuccess(EducationBook entity) {
                                if (entity != null) {
                                    // Finds the local row by server id to choose between insert
                                    // and update.
                                    EducationBook dbEntity = new EducationBookDao().findByServerId(entity.getServerId());
                                    entity.setClassScheduleId(new ClassScheduleDao().findIdByServerId(entity.getClassScheduleServerId()));
                                    entity.setLessonId(new LessonDao().getIdByServerId(entity.getLessonServerId()));
                                    if (dbEntity == null) {
                                        new EducationBookDao().insert(entity);
                                    } else {
                                        if (entity.getUpdateTime() > dbEntity.getUpdateTime()) {
                                            new EducationBookDao().update(entity);
                                        }
                                    }
                                }
                                countDownItems(lastSyncTime);
                            }
                        });
                    } else if (type == 1) {
                        // For an add record, schedule and lesson ids are copied only when both the
                        // server id and the found local id are positive, so an unresolved
                        // reference keeps the fetched value. An existing row is updated without
                        // comparing times.
                        EducationBookApi.getEducationBook(item.getSId(), new ResultCallback<EducationBook>() {
                            @Override
                            public void onFailure(String error) {
                                super.onFailure(error);
                                countDownItems(lastSyncTime);
                            }

                            @Override
                            public void onSuccess(EducationBook entity) {
                                if (entity != null) {
                                    EducationBook dbEntity = new EducationBookDao().findByServerId(entity.getServerId());
                                    int localScheduleId = new ClassScheduleDao().findIdByServerId(entity.getClassScheduleServerId());
                                    if (entity.getClassScheduleServerId() > 0 && localScheduleId > 0) {
                                        entity.setClassScheduleId(localScheduleId);
                                    }
                                    int localLessonId = new LessonDao().getIdByServerId(entity.getLessonServerId());
                                    if (entity.getLessonServerId() > 0 && localLessonId > 0) {
                                        entity.setLessonId(localLessonId);
                                    }
                                    if (dbEntity != null) {
                                        new EducationBookDao().update(entity);
                                    } else {
                                        new EducationBookDao().insert(entity);
                                    }
                                }
                                countDownItems(lastSyncTime);
                            }
                        });
                    } else if (type == 3) {
                        // A delete record needs no fetch. The local row found by server id is
                        // marked deleted, and the record is counted synchronously.
                        EducationBook dbEntity = new EducationBookDao().findByServerId(item.getSId());
                        if (dbEntity != null) {
                            new EducationBookDao().markDeleted(dbEntity.getId());
                        }
                        countDownItems(lastSyncTime);
                    }
                }
            }
        });
    }

    /**
     * Used when the server copy is newer. The fetched book replaces the local one under the local
     * id. pendingBooks is counted down either way.
     */
    private static void linkBook(final int sid, final EducationBook book) {
        EducationBookApi.getEducationBook(sid, new ResultCallback<EducationBook>() {
            @Override
            public void onFailure(String error) {
                DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), false);
                countDownBooks();
            }

            @Override
            public void onSuccess(EducationBook update) {
                // A null reply, or one without a positive server id, passes false and leaves the
                // local row untouched.
                if (update != null && update.getServerId() > 0) {
                    update.setId(book.getId());
                    new EducationBookDao().update(update);
                    DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), true);
                    countDownBooks();
                } else {
                    DataSyncHelper.removeSyncInfo("EducationBook", book.getId(), false);
                    countDownBooks();
                }
            }
        });
    }

    /**
     * Returns the book's server cover path as a one-element list. A null book or an empty cover
     * path gives an empty list.
     */
    private static List<String> collectResourcePaths(EducationBook book) {
        List<String> paths = new ArrayList<>();
        if (book != null && !TextUtils.isEmpty(book.getCoverServer())) {
            paths.add(book.getCoverServer());
        }
        return paths;
    }

    /**
     * Hands the collected paths to AttachmentImporter. Nothing is called when the list is empty.
     */
    private static void importResources(EducationBook book) {
        List<String> attachList = collectResourcePaths(book);
        if (CollectionUtils.isNotEmpty(attachList)) {
            AttachmentImporter.importAttachments(attachList);
        }
    }
}
