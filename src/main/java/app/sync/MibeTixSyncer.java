package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import java.util.List;

import app.database.dao.MibeTixDao;
import app.database.dao.SyncMapDao;

/**
 * Queues sync operations for account records under "MibeTix", using getMibeTixID as the
 * local id. The batch methods do the same work for a list. Nothing is queued while logged out.
 */
public class MibeTixSyncer {
    private MibeTixDao accountRepo;
    private SyncMapDao syncStore;

    public MibeTixSyncer(){
        accountRepo = new MibeTixDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(MibeTix account) {
        if (account == null) return;

        // A create is recorded only when the account still loads by id, and the loaded copy is
        // mapped.
        MibeTix stored = accountRepo.findById(account.getMibeTixID());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(MibeTix account) {
        if (account == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(account);
        }
    }

    public void onDeleted(MibeTix account) {
        if (account == null) return;

        // The screens soft-delete the bill before they queue its deletion, so the bill as passed
        // (with its server id) is mapped: findById would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(account);
        }
    }

    /**
     * A null list is ignored. Items are not reloaded here, and any null item is skipped by
     * insertMapping's own check.
     */
    public void onBatchCreated(List<MibeTix> accounts){
        if (accounts == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            for (MibeTix account : accounts) {
                insertMapping(account);
            }
        }
    }

    /**
     * Each item is mapped as given. Null items return early inside upsertMapping.
     */
    public void onBatchUpdated(List<MibeTix> accounts){
        if (accounts == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            for (MibeTix account : accounts) {
                upsertMapping(account);
            }
        }
    }

    /**
     * Each item gets a delete row as given, as in onDeleted.
     */
    public void onBatchDeleted(List<MibeTix> accounts){
        if (accounts == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            for (MibeTix account : accounts) {
                deleteMapping(account);
            }
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(MibeTix account) {
        if (account == null)
            return;

        int cid = account.getMibeTixID();

        boolean mappingExists = syncStore.existsByCid("MibeTix", cid);
        // Unlike most other syncers, this create row carries the account's SID instead of 0. A
        // repeated create for the same id adds nothing.
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, account.getSID(), "MibeTix");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(MibeTix account) {
        if (account == null)
            return;

        int cid = account.getMibeTixID();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("MibeTix", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, account.getSID(), "MibeTix");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTix", cid);
            if (3 == exist.getOperateType()) {
                // A pending delete followed by an update becomes a single update row.
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "MibeTix", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(MibeTix account) {
        if (account == null)
            return;

        int cid = account.getMibeTixID();
        boolean mappingExists = syncStore.existsByCid("MibeTix", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, account.getSID(), "MibeTix");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTix", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "MibeTix", cid);
            }
        }
    }
}
