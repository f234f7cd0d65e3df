/*
 * Queues sync operations for favorite groups under the table name "FavoriteGroup", keyed by local
 * id. Null input is ignored, and no map work happens while no user is logged in. onCreated checks
 * through a store from GroupStoreFactory that the group exists before a create is queued. Updates
 * and deletes use the group's getSid value as the server id on any row they add. One private
 * helper per event adds a row or changes an existing row's type.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import app.database.dao.SyncMapDao;
import favorite.GroupStoreFactory;

public class FavoriteGroupSyncer {
    /**
     * This single map store is used by all three helpers.
     */
    private SyncMapDao syncStore = new SyncMapDao();

    public void onCreated(FavoriteGroup group) {
        if (group == null)
            return;

        // A store is obtained from the factory on every create event. A null result means nothing
        // is queued.
        FavoriteGroup stored = GroupStoreFactory.create().findById(group.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(FavoriteGroup group) {
        if (group == null)
            return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(group);
        }
    }

    public void onDeleted(FavoriteGroup group) {
        if (group == null) return;

        // The screen deletes the group before it queues its deletion, so the group as passed
        // (with its server id) is mapped: a lookup would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(group);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(FavoriteGroup group) {
        if (group == null)
            return;

        int cid = group.getId();

        boolean mappingExists = syncStore.existsByCid("FavoriteGroup", cid);
        if (!mappingExists) {
            // The create row passes 0 where the other rows pass getSid.
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "FavoriteGroup");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(FavoriteGroup group) {
        if (group == null)
            return;

        // The server id is read before the existence check, but it is used only if a new row is
        // inserted.
        int sid = group.getSid();
        int cid = group.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("FavoriteGroup", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "FavoriteGroup");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("FavoriteGroup", cid);
            // A group deleted and then edited has its row set from 3 to 2. A row already holding 1
            // or 2 stays unchanged.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "FavoriteGroup", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(FavoriteGroup group) {
        if (group == null)
            return;

        int cid = group.getId();
        int sid = group.getSid();
        // An existing row of type 2 becomes 3. With no row, a new delete row is inserted carrying
        // getSid.
        boolean mappingExists = syncStore.existsByCid("FavoriteGroup", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "FavoriteGroup");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("FavoriteGroup", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "FavoriteGroup", cid);
            }
        }
    }
}
