package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import app.database.dao.MibeTixBookDao;
import app.database.dao.SyncMapDao;

/**
 * Queues sync operations for account books under "MibeTixBook". Creates first
 * re-read the book through the DAO. Nothing is queued while logged out.
 */
public class MibeTixBookSyncer {
    private MibeTixBookDao bookRepo;
    private SyncMapDao syncStore;

    public MibeTixBookSyncer(){
        bookRepo = new MibeTixBookDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(MibeTixBook book) {
        if (book == null) return;

        // A book that getById no longer returns gets no create row. The stored copy is what gets
        // mapped.
        MibeTixBook stored = bookRepo.getById(book.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(MibeTixBook book) {
        if (book == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            // The passed book is mapped without a lookup.
            upsertMapping(book);
        }
    }

    public void onDeleted(MibeTixBook book) {
        if (book == null) return;

        // The dialog deletes the book before it queues its deletion, so the book as passed (with
        // its server id) is mapped: getById would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(book);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(MibeTixBook book) {
        if (book == null)
            return;

        int cid = book.getId();

        boolean mappingExists = syncStore.existsByCid("MibeTixBook", cid);
        // A repeated create for the same local id is ignored. The server id column is set to 0.
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "MibeTixBook");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(MibeTixBook book) {
        if (book == null)
            return;

        int sid = book.getServerId();
        int cid = book.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("MibeTixBook", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "MibeTixBook");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTixBook", cid);
            if (3 == exist.getOperateType()) {
                // A queued delete becomes an update once the book is updated.
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "MibeTixBook", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(MibeTixBook book) {
        if (book == null)
            return;

        int cid = book.getId();
        int sid = book.getServerId();
        boolean mappingExists = syncStore.existsByCid("MibeTixBook", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "MibeTixBook");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("MibeTixBook", cid);
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "MibeTixBook", cid);
            }
        }
    }
}
