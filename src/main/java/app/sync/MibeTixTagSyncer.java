package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import app.database.dao.MibeTixTagDao;
import app.database.dao.SyncMapDao;

/**
 * Queues sync operations for account tags under "MibeTixTag", keyed by local id. The tag DAO
 * only confirms that the tag still exists. Nothing is queued while logged out.
 */
public class MibeTixTagSyncer {
    private MibeTixTagDao tagRepo;
    private SyncMapDao syncStore;

    public MibeTixTagSyncer(){
        tagRepo = new MibeTixTagDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(MibeTixTag tag) {
        if (tag == null) return;

        // A create row is added only if findById still returns the tag, and that copy is mapped.
        MibeTixTag stored = tagRepo.findById(tag.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(MibeTixTag tag) {
        if (tag == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            // The passed tag is mapped with no lookup.
            upsertMapping(tag);
        }
    }

    public void onDeleted(MibeTixTag tag) {
        if (tag == null) return;

        // The dialog deletes the tag before it queues its deletion, so the tag as passed (with
        // its server id) is mapped: findById would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(tag);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(MibeTixTag tag) {
        if (tag == null)
            return;

        int cid = tag.getId();

        boolean mappingExists = syncStore.existsByCid("MibeTixTag", cid);
        // A repeated create for the same id adds nothing. The server id is written as 0.
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "MibeTixTag");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(MibeTixTag tag) {
        if (tag == null)
            return;

        int sid = tag.getServerId();
        int cid = tag.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("MibeTixTag", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "MibeTixTag");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTixTag", cid);
            if (3 == exist.getOperateType()) {
                // A pending delete followed by an update collapses into one update row.
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "MibeTixTag", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(MibeTixTag tag) {
        if (tag == null)
            return;

        int cid = tag.getId();
        int sid = tag.getServerId();
        boolean mappingExists = syncStore.existsByCid("MibeTixTag", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "MibeTixTag");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTixTag", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "MibeTixTag", cid);
            }
        }
    }
}
