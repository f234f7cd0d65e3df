/*
 * Records pending sync operations for education books in the sync map table under "EducationBook".
 * Each event method drops null input and does nothing while logged out. onCreated first asks the
 * book DAO for the saved copy and maps that copy. The private helpers keep one row per local id:
 * they insert a row when none exists, or switch an existing row between update (2) and delete (3).
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import app.database.dao.SyncMapDao;
import app.education.EducationBookDao;

public class EducationBookSyncer {
    /**
     * Used only by onCreated, to confirm the book is saved before a create is queued.
     */
    private EducationBookDao bookRepo;
    private SyncMapDao syncStore;

    public EducationBookSyncer(){
        bookRepo = new EducationBookDao();
        syncStore = new SyncMapDao();
    }

    public void onCreated(EducationBook book) {
        if (book == null) return;

        // When findById returns null, for example because the book was never saved, no create row
        // is written.
        EducationBook stored = bookRepo.findById(book.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(EducationBook book) {
        if (book == null) return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(book);
        }
    }

    /**
     * No lookup is made here, so the row is built from the fields the caller passes in.
     */
    public void onDeleted(EducationBook book) {
        if (book == null) return;
        // The screens soft-delete the record before they queue its deletion, so the record as
        // passed (with its server id) is mapped: a lookup would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(book);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(EducationBook book) {
        if (book == null)
            return;

        int cid = book.getId();

        boolean mappingExists = syncStore.existsByCid("EducationBook", cid);
        if (!mappingExists) {
            // The create row passes 0 in place of a server id. Update and delete rows pass
            // getServerId instead.
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "EducationBook");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(EducationBook book) {
        if (book == null)
            return;

        int sid = book.getServerId();
        int cid = book.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("EducationBook", cid);
        // With no row for the id, an update row is added together with the server id the book
        // holds now.
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "EducationBook");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EducationBook", cid);
            // A delete queued earlier becomes an update. Rows holding 1 or 2 need no change.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "EducationBook", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(EducationBook book) {
        if (book == null)
            return;

        int cid = book.getId();
        int sid = book.getServerId();
        boolean mappingExists = syncStore.existsByCid("EducationBook", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "EducationBook");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EducationBook", cid);
            // Update becomes delete. A row already holding 3 is left, so repeated delete events
            // queue only one row.
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "EducationBook", cid);
            }
        }
    }
}
