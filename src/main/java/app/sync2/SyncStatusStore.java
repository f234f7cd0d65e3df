package app.sync2;

import android.database.Cursor;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * The sync's queue and import (DataSyncHelper) under the name the note, notebook and address
 * syncs use; and whether a lesson is known to the server.
 */
public class SyncStatusStore extends DataSyncHelper {

    /** True when a stored lesson carries this server id. */
    public boolean isSynced(int lessonServerId) {
        if (lessonServerId <= 0) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM Lesson WHERE serverId = ? AND deleteFlag = 0",
                    new String[]{String.valueOf(lessonServerId)});
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
