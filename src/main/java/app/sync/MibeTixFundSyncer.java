/*
 * Queues sync operations for fund entries in the sync map table. Create and delete events first
 * re-read the entry through the static MibeTixFundInfoDao.getById and map only the stored copy, so
 * an entry that lookup cannot find is never queued for either. Update events map the object as
 * passed. Null input and logged-out state both end a call with no map work.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.SyncMapDao;

/**
 * Queues sync operations for fund entries under "MibeTixFundInfo". Existence is checked
 * through the static getById before a create or delete. Nothing is queued while logged out.
 */
public class MibeTixFundSyncer {
    /**
     * Set in the constructor. It is the only instance state.
     */
    private SyncMapDao syncStore;

    public MibeTixFundSyncer(){
        syncStore = new SyncMapDao();
    }

    public void onCreated(MibeTixFundInfo fund) {
        if (fund == null){
            return;
        }
        // The create row uses the id of the stored copy returned here, not the argument's.
        MibeTixFundInfo stored = MibeTixFundInfoDao.getById(fund.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(MibeTixFundInfo fund) {
        if (fund == null){
            return;
        }

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(fund);
        }
    }


    public void onDeleted(MibeTixFundInfo fund) {
        if (fund == null){
            return;
        }
        // This lookup must still find the entry, so onDeleted has to be called while the entry can
        // still be read by id.
        MibeTixFundInfo stored = MibeTixFundInfoDao.getById(fund.getId());

        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                deleteMapping(stored);
            }
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(MibeTixFundInfo fund) {
        if (fund == null)
            return;

        int cid = fund.getId();

        boolean mappingExists = syncStore.existsByCid("MibeTixFundInfo", cid);
        if (!mappingExists) {
            // The create row passes 0 where update and delete rows pass getServerId.
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "MibeTixFundInfo");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(MibeTixFundInfo fund) {
        if (fund == null)
            return;

        int cid = fund.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("MibeTixFundInfo", cid);
        if (!exists) {
            // The server id is read only on this path, when no row exists yet for the id.
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, fund.getServerId(), "MibeTixFundInfo");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTixFundInfo", cid);
            // A queued delete becomes an update. Rows holding 1 or 2 are not touched.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "MibeTixFundInfo", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(MibeTixFundInfo fund) {
        if (fund == null)
            return;

        int cid = fund.getId();
        boolean mappingExists = syncStore.existsByCid("MibeTixFundInfo", cid);
        // Only a missing row leads to a new delete row. An existing row keeps its type, even a
        // pending update (2).
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, fund.getServerId(), "MibeTixFundInfo");
            syncStore.insertSyncMap(mapInfo);
        }
    }
}
