/*
 * Queues sync operations for favorites under the table name "Favorite", keyed by local id. Every
 * event method except onCreated returns on null. All of them act only while a user is logged in.
 * onCreated re-reads the favorite through a store from FavoriteStoreFactory and maps the stored
 * copy. A favorite is left out of the create step when its content JSON contains a particular
 * image file name. Updates and deletes use getSid as the server id and move an existing row
 * between type 2 and type 3.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;

import app.database.dao.SyncMapDao;
import favorite.FavoriteStoreFactory;

public class FavoriteSyncer {
    private SyncMapDao syncStore =  new SyncMapDao();

    public void onCreated(Favorite favorite) {
        // The stored copy, not the argument, supplies both the id and the content JSON checked in
        // insertMapping.
        Favorite  stored = FavoriteStoreFactory.create().findById(favorite.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(Favorite favorite) {
        if (favorite == null)
            return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(favorite);
        }
    }

    public void onDeleted(Favorite favorite) {
        if (favorite == null) return;

        // The screens delete the favorite before they queue its deletion, so the favorite as
        // passed (with its server id) is mapped: a lookup would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(favorite);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(Favorite favorite) {
        if (favorite == null)
            return;

        int cid = favorite.getId();

        // The existence check runs before the content test, so both must pass for a create row to
        // be added.
        boolean mappingExists = syncStore.existsByCid("Favorite", cid);
        // 内容中含有该图片的收藏不加入同步
        if (!mappingExists && !favorite.getContentJson().contains("24742217_1477984782945.jpg")) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "Favorite");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(Favorite favorite) {
        if (favorite == null)
            return;

        // getSid supplies the server id for a new update row. It is not used when a row already
        // exists.
        int sid = favorite.getSid();
        int cid = favorite.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("Favorite", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "Favorite");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("Favorite", cid);
            // Only a queued delete is turned back into an update. Types 1 and 2 are kept.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "Favorite", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(Favorite favorite) {
        if (favorite == null)
            return;

        int cid = favorite.getId();
        int sid = favorite.getSid();
        // With no row, a delete row carrying getSid is inserted. A row holding 2 becomes 3.
        boolean mappingExists = syncStore.existsByCid("Favorite", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "Favorite");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("Favorite", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "Favorite", cid);
            }
        }
    }
}
