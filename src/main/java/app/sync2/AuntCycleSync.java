/*
 * Pushes locally changed cycle settings to the server one row at a time and, once all of them have
 * reported back, starts the note sync in AuntNoteSync. The static pendingCount is the join point:
 * syncCycleSettings sets it to the number of unsynced rows, and every branch of the three
 * recognised sync states ends in exactly one call to finishOne or onCycleItemDone, which
 * decrements it. Update rows are reconciled against the server copy using sync time and the
 * server's own state. syncIfStale separately triggers a full pull when the last pull is more than
 * a minute old.
 */
package app.sync2;

import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;

import java.util.List;

import app.net.api.AuntApi;
import callback.ResultCallback;
import app.database.dao.AuntDao;
import app.util.CollectionUtils;
import app.util.DateUtils3;

/**
 * 大姨妈周期设置的同步
 */
public final class AuntCycleSync {

    /**
     * Count of row operations still waiting for a response. All callbacks of one run share it, and
     * it is reassigned only when a run starts with rows to push.
     */
    private static int pendingCount;

    /**
     * 标记当前任务完成
     */
    static void onCycleItemDone() {
        // Entry point used by the asynchronous callbacks; it has the same effect as finishOne.
        finishOne();
    }

    /**
     * 同步大姨妈周期设置
     */
    static void syncCycleSettings() {
        List<AuntCycleParameterSetting> list = AuntDao.queryUnsyncedCycleSettings();
        // With nothing to push, finishOne still runs so the chain goes on: pendingCount drops from
        // its current value (0 on a fresh start becomes -1) and the note sync starts.
        if (CollectionUtils.isEmpty(list)) {
            finishOne();
            return;
        }
        // Set before any request starts, so callbacks that return early cannot bring it to zero
        // too soon.
        pendingCount = list.size();
        for (final AuntCycleParameterSetting item : list) {
            switch (item.getSyncState()) {
                case "delete":
                    // A delete needs the server only when the row has a server id; rows that exist
                    // only locally count as done at once. On success the row's state is set to
                    // normal.
                    if (item.getServerId() > 0) {
                        AuntApi.deleteAuntCycleParameterSettingById(item.getServerId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onFailure(String message) {
                                onCycleItemDone();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    AuntDao.updateCycleSettingSyncState(item.getServerId(), "normal");
                                }
                                onCycleItemDone();
                            }
                        });
                    } else {
                        finishOne();
                    }
                    break;
                case "add":
                    // A non-null setting returned by the server is written back locally through
                    // the DAO.
                    AuntApi.addAuntCycleParameterSetting(item, new ResultCallback<AuntCycleParameterSetting>() {
                        @Override
                        public void onFailure(String message) {
                            onCycleItemDone();
                        }

                        @Override
                        public void onSuccess(AuntCycleParameterSetting result) {
                            if (result != null) {
                                AuntDao.updateCycleSettingFromServer(result);
                            }
                            onCycleItemDone();
                        }
                    });
                    break;
                case "update":
                    // Rows that have a server id are first compared with the server copy; rows
                    // without one are sent as new.
                    if (item.getServerId() > 0) {
                        AuntApi.queryAuntCycleParameterSettingByServerId(item.getServerId(), new ResultCallback<AuntCycleParameterSetting>() {
                            @Override
                            public void onFailure(String message) {
                                onCycleItemDone();
                            }

                            @Override
                            public void onSuccess(AuntCycleParameterSetting result) {
                                // The server no longer has the record, so it is created again from
                                // the local row.
                                if (result == null) {
                                    AuntApi.addAuntCycleParameterSetting(item, new ResultCallback<AuntCycleParameterSetting>() {
                                        @Override
                                        public void onFailure(String message) {
                                            onCycleItemDone();
                                        }

                                        @Override
                                        public void onSuccess(AuntCycleParameterSetting result) {
                                            if (result != null) {
                                                AuntDao.updateCycleSettingFromServer(result);
                                            }
                                            onCycleItemDone();
                                        }
                                    });
                                } else {
                                    // The server copy takes the local row id, so a local write of
                                    // it targets the same row.
                                    result.setId(item.getId());
                                    switch (result.getSyncState()) {
                                        case "update":
                                            // The later sync time wins and ties go to the device.
                                            // A local time of 1000 against a server time of 900 or
                                            // 1000 pushes the local row, while a server time of
                                            // 1200 replaces the local row with the server copy.
                                            if (item.getSyncTime() >= result.getSyncTime()) {
                                                AuntApi.updateAuntCycleParameterSetting(item, new ResultCallback<Boolean>() {
                                                    @Override
                                                    public void onFailure(String message) {
                                                        onCycleItemDone();
                                                    }

                                                    @Override
                                                    public void onSuccess(Boolean success) {
                                                        if (success) {
                                                            AuntDao.updateCycleSettingSyncState(result.getServerId(), "normal");
                                                        }
                                                        onCycleItemDone();
                                                    }
                                                });
                                            } else {
                                                onCycleItemDone();
                                                AuntDao.updateCycleSettingFromServer(result);
                                            }
                                            break;
                                        // The server has deleted the record, so the local row is
                                        // removed instead of the edit being pushed.
                                        case "delete":
                                            onCycleItemDone();
                                            AuntDao.deleteCycleSettingByServerId(item.getServerId());
                                            break;
                                        // The server still shows the record as just added, so the
                                        // local edit is sent as an update.
                                        case "add":
                                            AuntApi.updateAuntCycleParameterSetting(item, new ResultCallback<Boolean>() {
                                                @Override
                                                public void onFailure(String message) {
                                                    onCycleItemDone();
                                                }

                                                @Override
                                                public void onSuccess(Boolean success) {
                                                    if (success) {
                                                        AuntDao.updateCycleSettingSyncState(result.getServerId(), "normal");
                                                    }
                                                    onCycleItemDone();
                                                }
                                            });
                                            break;
                                        default:
                                            onCycleItemDone();
                                            break;
                                    }
                                }
                            }
                        });
                    } else {
                        AuntApi.addAuntCycleParameterSetting(item, new ResultCallback<AuntCycleParameterSetting>() {
                            @Override
                            public void onFailure(String message) {
                                onCycleItemDone();
                            }

                            @Override
                            public void onSuccess(AuntCycleParameterSetting result) {
                                if (result != null) {
                                    AuntDao.updateCycleSettingFromServer(result);
                                }
                                onCycleItemDone();
                            }
                        });
                    }
                    break;
            }
        }

    }

    /**
     * 完成一项任务
     */
    private static void finishOne() {
        // The <= test lets a decrement below zero, as on the empty path, still start the next
        // stage.
        if (--pendingCount <= 0) {
            AuntNoteSync.syncAuntNotes();
        }
    }

    /**
     * 距上次同步超过一分钟才拉取
     */
    static void syncIfStale(long lastUpTime) {
        // Skips the pull while at most 60,000 ms have passed: with lastUpTime 45 s ago nothing
        // happens, and at 61 s AuntNoteSync.pullAuntData runs.
        if ((DateUtils3.getCurrentMillis() - lastUpTime) <= 60 * 1000) {
            return;
        }
        AuntNoteSync.pullAuntData();
    }


}
