package sync;

import android.database.Cursor;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.SyncMapInfo;

import app.database.DatabaseManager;
import app.database.dao.SyncMapDao;
import timber.log.Timber;

/**
 * Queues a logged-in user's changes in Sync_Map for the next upload, one entry per table and
 * local id, with the operate types the uploaders read: 1 add, 2 update, 3 delete. As in the
 * app.sync writers: an add is queued only when the row has no entry; an update adds a type-2 entry
 * (with the server id) or turns a pending delete into an update, and leaves a pending add, which
 * uploads the current row; a delete is queued when the row has no entry, or turns a pending update
 * into a delete (a pending add stays, and the uploader drops it once the row is gone).
 */
final class SyncQueue {

    private SyncQueue() {
    }

    static void add(String table, int cid) {
        SyncMapDao dao = new SyncMapDao();
        if (loggedIn() && cid > 0 && !dao.existsByCid(table, cid)) {
            dao.insertSyncMap(new SyncMapInfo(cid, 1, 0, table));
        }
    }

    static void update(String table, int cid, int sid) {
        if (!loggedIn() || cid <= 0) {
            return;
        }
        SyncMapDao dao = new SyncMapDao();
        if (!dao.existsByCid(table, cid)) {
            dao.insertSyncMap(new SyncMapInfo(cid, 2, sid, table));
        } else {
            SyncMapInfo entry = dao.findByTableAndCid(table, cid);
            if (entry != null && entry.getOperateType() == 3) {
                entry.setOperateType(2);
                dao.updateSyncMap(entry, table, cid);
            }
        }
    }

    static void delete(String table, int cid, int sid) {
        if (!loggedIn() || cid <= 0) {
            return;
        }
        SyncMapDao dao = new SyncMapDao();
        if (!dao.existsByCid(table, cid)) {
            dao.insertSyncMap(new SyncMapInfo(cid, 3, sid, table));
        } else {
            SyncMapInfo entry = dao.findByTableAndCid(table, cid);
            if (entry != null && entry.getOperateType() == 2) {
                entry.setOperateType(3);
                dao.updateSyncMap(entry, table, cid);
            }
        }
    }

    /** An update of the stored row with this id, its server id read from sidColumn. */
    static void updateById(String table, String idColumn, String sidColumn, int cid) {
        int sid = 0;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                    "SELECT " + sidColumn + " FROM " + table + " WHERE " + idColumn + " = ?", new String[]{String.valueOf(cid)});
            if (!cursor.moveToNext()) {
                return;
            }
            sid = cursor.getInt(0);
        } catch (Exception e) {
            Timber.e(e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        update(table, cid, sid);
    }

    private static boolean loggedIn() {
        return App.getInstance().isLoggedIn();
    }
}
