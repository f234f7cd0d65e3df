/*
 * Pushes locally queued fund changes to the server, pulls the server's fund changes into the local
 * table, then starts account and reminder sync. syncFunds goes through the fund sync map and sends
 * each entry as an add, as an update checked against the server's sync record, or as a delete.
 * Each handled branch ends in finishFundSync, which counts down remainingFunds and starts
 * AccountSync.syncAll and RemindSync.syncAll once the count reaches zero. pullFunds fetches the
 * server's sync records for serverTime and writes each one locally. It counts them down through
 * finishFundRecord, which starts the account and reminder pulls. When a fund is added, the record
 * the server returns is written back to the local row.
 */
package app.sync2;

import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.SyncMapDao;
import app.net.api.MibeTixFundInfoApi;
import app.net.api.SyncMapInfoApi;
import app.util.CollectionUtils;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static. syncFunds and pullFunds are the package entry points, and the private
 * methods run from them or from their callbacks.
 */
public class MibeTixFundSync {

    // server sync records still being applied locally
    private static int remainingFundRecords;
    // local changes still being sent to the server
    private static int remainingFunds;

    /**
     * Success requires a returned record with a positive server id. That record is written locally
     * before the entry is cleared with true. Anything else clears the entry with false. The fund is
     * counted as done either way.
     */
    private static void uploadFund(final MibeTixFundInfo fund) {
        // Both callbacks clear the entry for the local id and call finishFundSync once.
        MibeTixFundInfoApi.add(fund, new ResultCallback<MibeTixFundInfo>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixFundInfo", fund.getId(), false);
                finishFundSync();
            }

            @Override
            public void onSuccess(MibeTixFundInfo info) {
                if (info != null && info.getServerId() > 0) {
                    // The returned record gets the local primary key so the update targets the
                    // queued row. Example: local id 8 with returned server id 31 leaves row 8
                    // holding the server's fields, including server id 31.
                    info.setId(fund.getId());
                    MibeTixFundInfoDao.update(info);
                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", fund.getId(), true);
                    finishFundSync();
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", fund.getId(), false);
                    finishFundSync();
                }
            }
        });
    }

    /**
     * remainingFunds is set to the map size before any request starts. The next phase begins only
     * after every entry reaches finishFundSync, whether it succeeded or not. A null or empty map calls
     * finishFundSync once straight away.
     */
    static void syncFunds() {
        // Only the values are read. Each one carries the local id, the server id, an operate type
        // and a mark time.
        ConcurrentHashMap<Integer, SyncMapInfo> syncFunds = DataSyncHelper.getSyncMap("MibeTixFundInfo");
        if (syncFunds == null || syncFunds.size() == 0) {
            finishFundSync();
        } else {
            // Set before the loop because branches without a request decrement it at once.
            // Example: with two entries, one missing locally, the count goes from 2 to 1
            // immediately. It goes from 1 to 0 when the other callback arrives, which starts
            // account and reminder sync.
            remainingFunds = syncFunds.size();
            for (Map.Entry<Integer, SyncMapInfo> item : syncFunds.entrySet()) {
                final SyncMapInfo syncMapInfo = item.getValue();
                // The fund is loaded for every entry, even though type 3 only needs the server id.
                final MibeTixFundInfo fund = MibeTixFundInfoDao.getById(syncMapInfo.getCId());
                switch (syncMapInfo.getOperateType()) {
                    // Type 1 is sent with add. A missing local row leaves nothing to send, so the
                    // entry is cleared with true.
                    case 1:
                        if (fund != null) {
                            uploadFund(fund);
                        } else {
                            DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), true);
                            finishFundSync();
                        }
                        break;
                    case 2:
                        // Type 2 needs a local row with a positive server id to look up the
                        // server's record. Without one, the entry is cleared with true and no
                        // request is made.
                        if (fund == null || fund.getServerId() <= 0) {
                            DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), true);
                            finishFundSync();
                            break;
                        }
                        // Fetches the server's sync record for this fund. It decides whether the
                        // local edit is pushed, replaced by the server copy, or dropped.
                        SyncMapInfoApi.getSyncInfo("MibeTixFundInfo", fund.getServerId(), new ResultCallback<SyncMapInfo>() {
                            @Override
                            public void onError(String errorMsg) {
                                DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), false);
                                finishFundSync();
                            }

                            @Override
                            public void onSuccess(SyncMapInfo serverSyncInfo) {
                                if (serverSyncInfo != null) {
                                    switch (serverSyncInfo.getOperateType()) {
                                        // The server record has type 1, so the local edit is
                                        // pushed with no time check.
                                        case 1:
                                            updateFundRemote(fund);
                                            break;
                                        case 2:
                                            // Both sides are type 2, so the higher mark time wins
                                            // and equal times go to the local side. Example: local
                                            // 700 against server 650 pushes the fund, while local
                                            // 650 against server 700 runs mergeFund.
                                            if (syncMapInfo.getMarkTime() >= serverSyncInfo.getMarkTime()) {
                                                updateFundRemote(fund);
                                            } else {
                                                mergeFund(serverSyncInfo.getSId(), fund);
                                            }
                                            break;
                                        case 3:
                                            // The server record has type 3, so the local fund is
                                            // deleted by local id and the entry is cleared with
                                            // true. The edit is never sent.
                                            MibeTixFundInfoDao.deleteById(syncMapInfo.getCId());
                                            DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), true);
                                            finishFundSync();
                                            break;
                                    }
                                } else {
                                    // Without a server sync record, the local fund is pushed as an
                                    // update.
                                    updateFundRemote(fund);
                                }
                            }
                        });
                        break;
                    case 3:
                        // Type 3 calls the server only when the entry has a positive server id.
                        // Otherwise the entry is cleared with true at once.
                        if (syncMapInfo.getSId() > 0) {
                            MibeTixFundInfoApi.delete(syncMapInfo.getSId(), new ResultCallback<Boolean>() {
                                @Override
                                public void onError(String errorMsg) {
                                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), false);
                                    finishFundSync();
                                }

                                @Override
                                public void onSuccess(Boolean isSuccess) {
                                    // The Boolean goes straight into the flag, so a false answer
                                    // clears the entry with false just as an error does.
                                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), isSuccess);
                                    finishFundSync();
                                }
                            });
                        } else {
                            DataSyncHelper.removeSyncInfo("MibeTixFundInfo", syncMapInfo.getCId(), true);
                            finishFundSync();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sends the local fund as an update and adds no local row. False or an error clears the entry
     * with false. The fund is counted as done either way.
     */
    private static void updateFundRemote(final MibeTixFundInfo fund) {
        // Reached from the type 2 branch when the local side wins or when the server has no
        // competing record.
        MibeTixFundInfoApi.update(fund, new ResultCallback<Boolean>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixFundInfo", fund.getId(), false);
                finishFundSync();
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                DataSyncHelper.removeSyncInfo("MibeTixFundInfo", fund.getId(), isSuccess);
                finishFundSync();
            }
        });
    }

    private static void finishFundSync() {
        // The at-or-below-zero test also covers the single call syncFunds makes for an empty map.
        // Both follow-on syncs start together, account sync first.
        remainingFunds--;
        if (remainingFunds <= 0) {
            AccountSync.syncAll();
            RemindSync.syncAll();
        }
    }

    private static void finishFundRecord(long serverTime) {
        // Counts down the server records applied in pullFunds and passes serverTime on unchanged
        // to the account and reminder pulls.
        remainingFundRecords--;
        if (remainingFundRecords <= 0) {
            AccountSync.pullRemote(serverTime);
            RemindSync.pullRemote(serverTime);
        }
    }

    static void pullFunds(final long serverTime) {
        // An error on this request still counts once, so the account and reminder pulls can still
        // start.
        SyncMapInfoApi.getAllVersionSyncInfos("MibeTixFundInfo", serverTime, new ResultCallback<List<SyncMapInfo>>() {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                finishFundRecord(serverTime);
            }

            @Override
            public void onSuccess(List<SyncMapInfo> list) {
                if (CollectionUtils.isEmpty(list)) {
                    finishFundRecord(serverTime);
                } else {
                    // Set before the loop because skipped entries and type 3 entries finish at
                    // once. Example: three records, one of them already queued locally, leave 2
                    // after the skip.
                    remainingFundRecords = list.size();
                    for (SyncMapInfo info : list) {
                        // A server entry whose sId also has a local sync-map row is not applied.
                        // It is counted as done.
                        if (new SyncMapDao().findByTableAndSid("MibeTixFundInfo", info.getSId()) != null) {
                            finishFundRecord(serverTime);
                            // The change waiting here stays queued for the next round's syncFunds.
                            continue;
                        }
                        switch (info.getOperateType()) {
                            case 1:
                                // Server type 1: the fund is fetched by server id and written
                                // without a time check. An existing row keeps its local id through
                                // setId.
                                MibeTixFundInfoApi.getByServerId(info.getSId(), new ResultCallback<MibeTixFundInfo>() {
                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);
                                        finishFundRecord(serverTime);
                                    }

                                    @Override
                                    public void onSuccess(MibeTixFundInfo fund) {
                                        // A null fund writes nothing but is still counted.
                                        if (fund != null) {
                                            MibeTixFundInfo localFund = MibeTixFundInfoDao.getByServerId(fund.getServerId());
                                            if (localFund != null) {
                                                fund.setId(localFund.getId());
                                                MibeTixFundInfoDao.update(fund);
                                            } else {
                                                MibeTixFundInfoDao.insert(fund);
                                            }
                                        }
                                        finishFundRecord(serverTime);
                                    }
                                });
                                break;
                            case 2:
                                // Server type 2: an existing row is replaced only if the server's
                                // modify time is strictly greater, and a missing row is inserted.
                                // Example: server 900 over local 800 updates, while 800 over 800
                                // keeps the local row.
                                MibeTixFundInfoApi.getByServerId(info.getSId(), new ResultCallback<MibeTixFundInfo>() {
                                    @Override
                                    public void onError(String errorMsg) {
                                        super.onError(errorMsg);
                                        finishFundRecord(serverTime);
                                    }

                                    @Override
                                    public void onSuccess(MibeTixFundInfo fund) {
                                        if (fund != null) {
                                            MibeTixFundInfo localFund =
                                                    MibeTixFundInfoDao.getByServerId(fund.getServerId());
                                            if (localFund == null) {
                                                MibeTixFundInfoDao.insert(fund);
                                            } else if (fund.getModifyTime() > localFund.getModifyTime()) {
                                                fund.setId(localFund.getId());
                                                MibeTixFundInfoDao.update(fund);
                                            }
                                        }
                                        finishFundRecord(serverTime);
                                    }
                                });
                                break;
                            case 3:
                                // Server type 3 makes no request. The local row found by server id
                                // is deleted if present, and the record is counted.
                                MibeTixFundInfo localInfo =
                                        MibeTixFundInfoDao.getByServerId(info.getSId());
                                if (localInfo != null) {
                                    MibeTixFundInfoDao.deleteById(localInfo.getId());
                                }
                                finishFundRecord(serverTime);
                                break;
                        }
                    }
                }
            }
        });
    }

    private static void mergeFund(int sId, final MibeTixFundInfo localFund) {
        // Reached when the server's mark time is higher than the local one, so the server copy
        // replaces the local fund.
        MibeTixFundInfoApi.getByServerId(sId, new ResultCallback<MibeTixFundInfo>() {
            @Override
            public void onError(String errorMsg) {
                DataSyncHelper.removeSyncInfo("MibeTixFundInfo", localFund.getId(), false);
                finishFundSync();
            }

            @Override
            public void onSuccess(MibeTixFundInfo remoteFund) {
                // A null copy or one without a positive server id counts as failure: the entry is
                // cleared with false. The fund is counted either way.
                if (remoteFund != null && remoteFund.getServerId() > 0) {
                    // The local primary key goes onto the server copy so that the update replaces
                    // the queued local row.
                    remoteFund.setId(localFund.getId());
                    MibeTixFundInfoDao.update(remoteFund);
                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", localFund.getId(), true);
                    finishFundSync();
                } else {
                    DataSyncHelper.removeSyncInfo("MibeTixFundInfo", localFund.getId(), false);
                    finishFundSync();
                }
            }
        });
    }
}
