/*
 * Pushes pending local lesson changes to the server and pulls server lesson changes into
 * LessonDao, then hands over to ClassScheduleSync. syncLessons handles the "Lesson" sync entries
 * by operate type 1, 2 or 3; each path that ends an entry calls finishPushTask, and
 * ClassScheduleSync.syncSchedules runs once pendingPushCount falls to zero or below. pullLessons
 * does the same for server entries changed since lastSyncTime, counting them down with
 * finishPullTask until ClassScheduleSync.pullScheduleChanges runs. Both counters are static, so
 * each pass sets its counter before its requests go out. Deleted lessons are marked through
 * markDeleted rather than removed.
 */
package app.sync2;

import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.SyncMapDao;
import app.education.LessonDao;
import app.net.api.LessonApi;
import app.net.api.SyncMapInfoApi;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import callback.ResultCallback;

/**
 * 课程同步。
 */
public final class LessonSync {

    /**
     * These static counters are shared by every call and are reset only at the start of a push or
     * pull pass, or when the pull's request for its list fails.
     */
    private static int pendingPushCount;
    /**
     * Pull counterpart of pendingPushCount: with three pulled entries, pullScheduleChanges runs on
     * the third finishPullTask call.
     */
    private static int pendingPullCount;

    /**
     * 推送一个新增课程。
     */
    private static void pushNewLesson(Lesson lesson) {
        LessonApi.addLesson(lesson, new ResultCallback<Lesson>() {
            @Override
            public void onSuccess(Lesson remoteLesson) {
                // Success needs a non-null reply that carries a positive server id.
                boolean success = remoteLesson != null && remoteLesson.getServerId() > 0;
                if (success) {
                    // The server copy takes the local id so that updateLesson rewrites the same
                    // row; updateServerId then records the server id on it.
                    remoteLesson.setId(lesson.getId());
                    new LessonDao().updateLesson(remoteLesson);
                    new LessonDao().updateServerId(lesson.getId(), remoteLesson.getServerId());
                    DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), true);
                    // Each branch and onError calls finishPushTask once, so this entry lowers the
                    // count by exactly one.
                    finishPushTask();
                } else {
                    DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), false);
                    finishPushTask();
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), false);
                finishPushTask();
            }
        });
    }

    /**
     * 推送课程变更到服务端。
     */
    static void syncLessons() {
        ConcurrentHashMap<Integer, SyncMapInfo> map = DataSyncHelper.getSyncMap("Lesson");
        if (map == null || map.size() == 0) {
            // Even with nothing to push, schedule sync still has to run. The count is reset to 0,
            // so one left by an earlier pass cannot hold it back; it drops to -1 and triggers.
            pendingPushCount = 0;
            finishPushTask();
            return;
        }

        // The count is set to the number of entries. Each path that completes an entry calls
        // finishPushTask, and schedule sync starts when the count reaches zero.
        pendingPushCount = map.size();

        for (Map.Entry<Integer, SyncMapInfo> entry : map.entrySet()) {
            SyncMapInfo syncMap = entry.getValue();
            // Only an active lesson is returned; a null result sends each operate type to its
            // drop-as-done branch.
            Lesson lesson = new LessonDao().findActiveById(syncMap.getCId());
            switch (syncMap.getOperateType()) {
                case 1:
                    if (lesson != null) {
                        // pushNewLesson calls finishPushTask in each of its callbacks, so it is
                        // not called here.
                        pushNewLesson(lesson);
                    } else {
                        // The lesson is no longer active locally, so there is nothing to push; the
                        // entry is dropped as done and counted.
                        DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), true);
                        finishPushTask();
                    }
                    break;
                case 2:
                    // An update needs a server id; without one the entry is dropped as done and
                    // counted.
                    if (lesson != null && lesson.getServerId() > 0) {
                        // The server's entry decides: type 1 or a null entry pushes the local
                        // lesson, type 2 compares mark times, and type 3 marks it deleted locally.
                        SyncMapInfoApi.getSyncInfo("Lesson", lesson.getServerId(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onSuccess(SyncMapInfo remoteSyncMap) {
                                if (remoteSyncMap != null) {
                                    switch (remoteSyncMap.getOperateType()) {
                                        case 1:
                                            updateLessonRemote(lesson);
                                            break;
                                        case 2:
                                            // The local side wins ties. Local mark time 100
                                            // against remote 100 pushes the local lesson; remote
                                            // 120 pulls the server copy through mergeLessonRemote.
                                            if (syncMap.getMarkTime() >= remoteSyncMap.getMarkTime()) {
                                                updateLessonRemote(lesson);
                                            } else {
                                                mergeLessonRemote(remoteSyncMap.getSId(), lesson);
                                            }
                                            break;
                                        case 3:
                                            // The server has deleted the lesson, so the local one
                                            // is marked deleted, and the entry is removed and
                                            // counted here because no further request follows.
                                            new LessonDao().markDeleted(syncMap.getCId());
                                            DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), true);
                                            finishPushTask();
                                            break;
                                    }
                                } else {
                                    // No server entry exists, so the local version is pushed.
                                    updateLessonRemote(lesson);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), false);
                                finishPushTask();
                            }
                        });
                    } else {
                        DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), true);
                        finishPushTask();
                    }
                    break;
                case 3:
                    if (syncMap.getSId() > 0) {
                        // Remote delete by server id; the entry is counted in both callbacks
                        // whatever the answer.
                        LessonApi.deleteLesson(syncMap.getSId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), success);
                                finishPushTask();
                            }

                            @Override
                            public void onError(String message) {
                                DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), false);
                                finishPushTask();
                            }
                        });
                    } else {
                        // Without a server id there is nothing to delete remotely, so the entry is
                        // dropped as done and counted.
                        DataSyncHelper.removeSyncInfo("Lesson", syncMap.getCId(), true);
                        finishPushTask();
                    }
                    break;
            }
        }
    }

    /**
     * 更新远端课程。
     */
    private static void updateLessonRemote(Lesson lesson) {
        LessonApi.updateLesson(lesson, new ResultCallback<Lesson>() {
            @Override
            public void onSuccess(Lesson remoteLesson) {
                // The server's returned lesson, not the local one, is written back under the local
                // id.
                if (remoteLesson != null) {
                    remoteLesson.setId(lesson.getId());
                    new LessonDao().updateLesson(remoteLesson);
                    DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), true);
                    finishPushTask();
                } else {
                    DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), false);
                    finishPushTask();
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Lesson", lesson.getId(), false);
                finishPushTask();
            }
        });
    }

    /**
     * 推进课程基础同步计数，全部完成后进入排课同步。
     */
    private static void finishPushTask() {
        // With three entries the count goes 3, 2, 1, 0, and syncSchedules runs on the third call.
        pendingPushCount -= 1;
        if (pendingPushCount <= 0) {
            ClassScheduleSync.syncSchedules();
        }
    }

    /**
     * 推进课程增量拉取计数，全部完成后拉取排课变更。
     */
    private static void finishPullTask(long lastSyncTime) {
        pendingPullCount -= 1;
        // Uses the same countdown as finishPushTask, but hands lastSyncTime on to the schedule
        // pull.
        if (pendingPullCount <= 0) {
            ClassScheduleSync.pullScheduleChanges(lastSyncTime);
        }
    }

    /**
     * 拉取课程增量。
     */
    static void pullLessons(long lastSyncTime) {
        // Returns when the last sync was at most 60000 ms ago; on that path finishPullTask is not
        // called, so pullScheduleChanges is not started from here. For example, now 1,000,000 and
        // lastSyncTime 950,000 returns early.
        if (DateUtils3.getCurrentMillis() - lastSyncTime <= 60000) {
            return;
        }

        SyncMapInfoApi.getAllVersionSyncInfos("Lesson", lastSyncTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onSuccess(List<SyncMapInfo> allVersionSyncMaps) {
                // An empty list still completes the pull: the count is reset and drops to -1, so
                // schedule changes are still fetched.
                if (CollectionUtils.isEmpty(allVersionSyncMaps)) {
                    pendingPullCount = 0;
                    finishPullTask(lastSyncTime);
                    return;
                }

                // Every entry below, whether skipped, applied or failed, calls finishPullTask
                // once.
                pendingPullCount = allVersionSyncMaps.size();

                for (SyncMapInfo syncMap : allVersionSyncMaps) {
                    // When a local sync entry exists for this server id, the remote change is
                    // skipped. It still counts as finished.
                    if (new SyncMapDao().findByTableAndSid("Lesson", syncMap.getSId()) != null) {
                        finishPullTask(lastSyncTime);
                        // The change waiting here stays queued for the next round's syncLessons.
                        continue;
                    }

                    switch (syncMap.getOperateType()) {
                        case 1:
                            // Type 1: the lesson is fetched by server id; an active local lesson
                            // with that id is overwritten and keeps its local id, otherwise the
                            // lesson is inserted.
                            LessonApi.getLessonByServerId(syncMap.getSId(), new ResultCallback<Lesson>() {
                                @Override
                                public void onSuccess(Lesson lesson) {
                                    if (lesson != null) {
                                        Lesson localLesson = new LessonDao().findActiveByServerId(lesson.getServerId());
                                        if (localLesson != null) {
                                            lesson.setId(localLesson.getId());
                                            new LessonDao().updateLesson(lesson);
                                        } else {
                                            new LessonDao().insertLesson(lesson);
                                        }
                                    }
                                    // Called whether or not the lesson was null, so each entry
                                    // finishes once.
                                    finishPullTask(lastSyncTime);
                                }

                                @Override
                                public void onError(String message) {
                                    // The base callback's error handling still runs, and the entry
                                    // still counts as finished.
                                    super.onError(message);
                                    finishPullTask(lastSyncTime);
                                }
                            });
                            break;
                        case 2:
                            LessonApi.getLessonByServerId(syncMap.getSId(), new ResultCallback<Lesson>() {
                                @Override
                                public void onSuccess(Lesson lesson) {
                                    if (lesson != null) {
                                        Lesson localLesson = new LessonDao().findActiveByServerId(lesson.getServerId());
                                        if (localLesson == null) {
                                            new LessonDao().insertLesson(lesson);
                                        } else if (lesson.getUpdateTime() > localLesson.getUpdateTime()) {
                                            lesson.setId(localLesson.getId());
                                            new LessonDao().updateLesson(lesson);
                                        }
                                    }
                                    finishPullTask(lastSyncTime);
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    finishPullTask(lastSyncTime);
                                }
                            });
                            break;
                        case 3:
                            // Type 3 needs no request: an active local lesson with that server id
                            // is marked deleted.
                            Lesson localLesson = new LessonDao().findActiveByServerId(syncMap.getSId());
                            if (localLesson != null) {
                                new LessonDao().markDeleted(localLesson.getId());
                            }
                            finishPullTask(lastSyncTime);
                            break;
                    }
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // The list request failed, so the counter is reset to 0 and this single call drops
                // it to -1, which still starts pullScheduleChanges.
                pendingPullCount = 0;
                finishPullTask(lastSyncTime);
            }
        });
    }

    /**
     * 合并远端课程。
     */
    private static void mergeLessonRemote(int serverId, Lesson localLesson) {
        // The server copy takes the local id and overwrites the same row; the entry counts as
        // successful only when the copy has a positive server id.
        LessonApi.getLessonByServerId(serverId, new ResultCallback<Lesson>() {
            @Override
            public void onSuccess(Lesson lesson) {
                if (lesson != null && lesson.getServerId() > 0) {
                    lesson.setId(localLesson.getId());
                    new LessonDao().updateLesson(lesson);
                    DataSyncHelper.removeSyncInfo("Lesson", localLesson.getId(), true);
                    finishPushTask();
                } else {
                    DataSyncHelper.removeSyncInfo("Lesson", localLesson.getId(), false);
                    finishPushTask();
                }
            }

            @Override
            public void onError(String message) {
                DataSyncHelper.removeSyncInfo("Lesson", localLesson.getId(), false);
                // Every outcome of the merge, including a failed request, counts the entry toward
                // the push total.
                finishPushTask();
            }
        });
    }
}
