/*
 * Queues pending sync work for education notes as rows in the sync map table, keyed by the table
 * name "EduNote" and the note's local id. Each public event method ignores null input, does
 * nothing unless App reports a logged-in user, and then passes the note to one private method that
 * inserts a row or changes the operation type of an existing row. onCreated first re-reads the
 * note through EduNoteDao and queues nothing if that lookup returns null. An event that arrives
 * while logged out is not recorded anywhere, so it is dropped rather than deferred.
 */
package app.sync;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;

import app.database.dao.SyncMapDao;
import app.education.EduNoteDao;

public class EduNoteSyncer {
    /**
     * One map store per syncer instance. The three private helpers read and write all rows through
     * it.
     */
    private SyncMapDao syncStore = new SyncMapDao();

    public void onCreated(EduNote note) {
        if (note == null)
            return;

        // The create row is built from the re-read copy, not from the argument, so the note must
        // already be saved when onCreated runs.
        EduNote stored = EduNoteDao.queryNoteById(note.getId());
        if (stored != null) {
            boolean isLoggedIn = App.getInstance().isLoggedIn();
            if (isLoggedIn) {
                insertMapping(stored);
            }
        }
    }

    public void onUpdated(EduNote note) {
        if (note == null)
            return;

        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            upsertMapping(note);
        }
    }

    public void onDeleted(EduNote note) {
        if (note == null)
            return;
        // The screens soft-delete the record before they queue its deletion, so the record as
        // passed (with its server id) is mapped: a lookup would no longer find it.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        if (isLoggedIn) {
            deleteMapping(note);
        }
    }

    /**
     * 插入一条操作项到同步映射表中
     */
    private void insertMapping(EduNote note) {
        if (note == null)
            return;

        int cid = note.getId();

        // An existing row of any type blocks the insert. A create that arrives after a queued
        // update or delete adds nothing.
        boolean mappingExists = syncStore.existsByCid("EduNote", cid);
        if (!mappingExists) {
            SyncMapInfo mapping = new SyncMapInfo(cid, 1, 0, "EduNote");
            syncStore.insertSyncMap(mapping);
        }
    }

    /**
     * 插入或者更新一条操作型到同步映射表中
     */
    private void upsertMapping(EduNote note) {
        if (note == null)
            return;

        int sid = note.getServerId();
        int cid = note.getId();

        // 操作类型：1 新建，2 更新，3 删除
        boolean exists = syncStore.existsByCid("EduNote", cid);
        if (!exists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 2, sid, "EduNote");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduNote", cid);
            // Only a queued delete is turned back into an update. A queued create (1) or update
            // (2) already covers the change. For example, if the row for id 42 holds 3, it is
            // rewritten to 2.
            if (3 == exist.getOperateType()) {
                exist.setOperateType(2);
                syncStore.updateSyncMap(exist, "EduNote", cid);
            }
        }
    }

    /**
     * 往同步映射表中添加一条删除操作
     */
    private void deleteMapping(EduNote note) {
        if (note == null)
            return;

        int cid = note.getId();
        int sid = note.getServerId();
        boolean mappingExists = syncStore.existsByCid("EduNote", cid);
        // A pending update becomes a delete. A pending add stays, and the sync drops it once the
        // row is gone.
        if (!mappingExists) {
            SyncMapInfo mapInfo = new SyncMapInfo(cid, 3, sid, "EduNote");
            syncStore.insertSyncMap(mapInfo);
        } else {
            SyncMapInfo exist = syncStore.findByTableAndCid("EduNote", cid);
            // The found row is changed in place and written back under the same table name and
            // local id.
            if (2 == exist.getOperateType()) {
                exist.setOperateType(3);
                syncStore.updateSyncMap(exist, "EduNote", cid);
            }
        }
    }
}
