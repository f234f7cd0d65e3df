package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import app.database.dao.MibeTixRemindDao;
import app.database.dao.SyncMapDao;

/**
 * Queues sync operations for reminders under "MibeTix_Remind", using getRemindID as the local
 * id. Nothing is queued while logged out.
 */
public class MibeTixRemindSyncer {
    private MibeTixRemindDao remindRepo;
    private SyncMapDao syncStore;

    public MibeTixRemindSyncer(){
        remindRepo = new MibeTixRemindDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(MibeTix_Remind remind) {
        if (remind == null) return;

        // Only a reminder that getById still returns gets a create row, and the stored copy is
        // mapped.
        MibeTix_Remind stored = remindRepo.getById(remind.getRemindID());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(MibeTix_Remind remind) {
        if (remind == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            // Updates skip the lookup and map the passed reminder.
            upsertMapping(remind);
        }
    }

    public void onDeleted(MibeTix_Remind remind) {
        if (remind == null) return;

        // The screens mark the reminder deleted before they queue its deletion, so the reminder
        // as passed (with its server id) is mapped: getById would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(remind);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(MibeTix_Remind remind) {
        if (remind == null)
            return;

        int cid = remind.getRemindID();

        boolean mappingExists = syncStore.existsByCid("MibeTix_Remind", cid);
        // At most one row per table and local id. The create row's server id is 0.
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "MibeTix_Remind");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(MibeTix_Remind remind) {
        if (remind == null)
            return;

        int cid = remind.getRemindID();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("MibeTix_Remind", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, remind.getSID(), "MibeTix_Remind");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTix_Remind", cid);
            if (3 == exist.getOperateType()) {
                // A queued delete changes into an update when the reminder is updated.
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "MibeTix_Remind", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(MibeTix_Remind remind) {
        if (remind == null)
            return;

        int cid = remind.getRemindID();
        boolean mappingExists = syncStore.existsByCid("MibeTix_Remind", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, remind.getSID(), "MibeTix_Remind");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTix_Remind", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "MibeTix_Remind", cid);
            }
        }
    }
}
