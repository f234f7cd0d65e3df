/*
 * Reads and writes the Favorite table through the shared DatabaseManager and turns cursor rows
 * into Favorite objects with the Favorite(Cursor) constructor. Lookups build a parameterized where
 * clause on _id, sid or customGroupId. Write methods log exceptions with Timber and close the
 * database in finally, returning false or 0 on error; read methods release only their cursor. Each
 * row carries a local _id and a server sid. Insert maps the server group id to a local group id
 * through GroupStore, updateFavorite prefers sid when it is positive, and every update stamps
 * modifyTime.
 */
package app.favorite.db;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.ArrayList;
import java.util.List;

import favorite.FavoriteStore;
import favorite.GroupStore;
import favorite.GroupStoreFactory;

import app.database.DatabaseManager;

import timber.log.Timber;

/**
 * Favorite dao
 */

public class FavoriteDaoImpl implements FavoriteStore {

    /**
     * Sets the server id (sid) of the favorite whose local _id is id and stamps
     * modifyTime. Returns true only if a row changed. Exceptions are logged and return false, and
     * the database is closed on every path.
     */
    @Override
    public boolean updateFavoriteSid(int id, int sid) {
        // The manager is taken before the try so the finally block can always call closeDatabase,
        // even when getWritableDatabase throws.
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("sid", sid);
            values.put("modifyTime", System.currentTimeMillis());

            // update returns the number of rows matched, so an unknown id gives 0 and therefore
            // false.
            return db.update("Favorite", values, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return false;
    }

    /**
     * Returns the favorite whose local _id equals id, or null when no row matches; only the first
     * row is read.
     */
    @Override
    public Favorite getFavoriteByLocalId(int id) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        // Only these nine columns reach the Favorite(Cursor) constructor.
        Cursor cursor = db.query("Favorite", new String[]{"_id", "sid", "userID", "customGroupId", "sCustomGroupId",
                "type", "contentJson", "createTime", "modifyTime"}, whereClause, whereArgs, null, null, null);
        Favorite favorite = null;
        if (cursor.moveToNext()) {
            favorite = new Favorite(cursor);
        }
        cursor.close();

        return favorite;
    }

    /**
     * Same lookup as getFavoriteByLocalId but keyed on the server id; if several rows share a sid,
     * only the first one returned is used.
     */
    @Override
    public Favorite getFavoriteBySid(int sid) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();
        String whereClause = String.format("%s=?", "sid");
        String[] whereArgs = new String[]{String.valueOf(sid)};

        Cursor cursor = db.query("Favorite", new String[]{"_id", "sid", "userID", "customGroupId", "sCustomGroupId",
                "type", "contentJson", "createTime", "modifyTime"}, whereClause, whereArgs, null, null, null);
        Favorite favorite = null;
        if (cursor.moveToNext()) {
            favorite = new Favorite(cursor);
        }
        cursor.close();

        return favorite;
    }

    /**
     * Inserts the favorite's values and returns the new row id cast to int; SQLiteDatabase.insert
     * yields -1 when the insert fails, and a caught exception yields 0.
     */
    @Override
    public int insertFavorite(Favorite favorite) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {

            SQLiteDatabase db = mgr.getWritableDatabase();

            ContentValues values = favorite.toContentValues();

            // _id is dropped so SQLite assigns a fresh rowid instead of taking the model's id.
            if (values.containsKey("_id")) {
                values.remove("_id");
            }

            // Map the server group id to the local group id
            if (favorite.getSCustomGroupId() > 0) {
                // Example: sCustomGroupId 12 with a local group whose sid is 12 and _id 4 stores
                // customGroupId 4; if no such group exists, the customGroupId from toContentValues
                // is kept.
                GroupStore groupStore = GroupStoreFactory.create();
                FavoriteGroup group = groupStore.getGroupBySid(favorite.getSCustomGroupId());
                if (group != null) {
                    values.put("customGroupId", group.getId());
                }
            } else {
                // A server group id of 0 or less means ungrouped, so the local group is forced to
                // 0, the same id that FavoriteGroupDaoImpl.deleteFavoriteGroup moves favorites to.
                values.put("customGroupId", 0);
            }
            values.remove("_id");

            // Times of 0 or 1 count as unset and are replaced by the current time; larger values,
            // such as times from the server, are kept.
            if (values.getAsLong("createTime") <= 1) {
                values.remove("createTime");
                values.put("createTime", System.currentTimeMillis());
            }

            // Same rule for modifyTime, so a newly inserted row always has both times above 1.
            if (values.getAsLong("modifyTime") <= 1) {
                values.remove("modifyTime");
                values.put("modifyTime", System.currentTimeMillis());
            }

            return (int) db.insert("Favorite", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return 0;
    }

    /**
     * Returns every favorite ordered by customGroupId ascending, then newest createTime first, so
     * favorites of one group sit next to each other.
     */
    @Override
    public List<Favorite> getAllFavorites() {

        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();
        Cursor cursor = db.query("Favorite", new String[]{"*"}, null, null, null, null, "customGroupId,createTime desc");

        List<Favorite> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new Favorite(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * Counts all favorites: cursor.getCount gives the number of rows and is read once inside the
     * loop. An empty table skips the loop and returns 0.
     */
    @Override
    public int getCount() {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();
        Cursor cursor = db.query("Favorite", new String[]{"_id"}, null, null, null, null, null);

        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getCount();
            break;
        }

        cursor.close();
        return count;
    }

    /**
     * Counts favorites whose customGroupId equals groupId, using the same row count as getCount;
     * FavoriteGroupDaoImpl.getAllGroups uses this to fill each group's totalCount.
     */
    @Override
    public int getGroupSize(int groupId) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();
        String selection = String.format("%s=?", "customGroupId");
        String[] selectionArgs = new String[]{String.valueOf(groupId)};
        Cursor cursor = db.query("Favorite", new String[]{"_id"}, selection, selectionArgs, null, null, null);

        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getCount();
            break;
        }

        cursor.close();
        return count;
    }

    /**
     * Returns the local _id of the first favorite with this server id, or 0 when none matches or
     * the query fails; the wrapper is closed in finally even when the return leaves from inside
     * the loop.
     */
    @Override
    public int getFavoriteIdBySid(int sid) {
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbMgr = DatabaseManager.getInstance();
            SQLiteDatabase db = dbMgr.getReadableDatabase();

            String selection = String.format("%s=?", "sid");
            String[] args = new String[]{String.valueOf(sid)};
            cursor.setCursor(db.query("Favorite", new String[]{"_id"}, selection, args, null, null, null));
            while (cursor.moveToNext()) {
                return cursor.getInt("_id");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Returns all favorites except those whose contentJson contains the fixed text in the LIKE
     * pattern; the surrounding % signs make it a substring match. No ORDER BY is given, so SQLite
     * decides the row order.
     */
    @Override
    public List<Favorite> getRecentFavorites() {
        DatabaseManager dbMgr = DatabaseManager.getInstance();
        SQLiteDatabase db = dbMgr.getReadableDatabase();

        String sql = "SELECT * FROM Favorite " +
                "WHERE  contentJson NOT LIKE '%24742217_1477984782945.jpg%'";
        Cursor cursor = db.rawQuery(sql, null);
        List<Favorite> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new Favorite(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Deletes by local _id and returns true only when a row was removed; unlike the update
     * methods, it stamps no time.
     */
    @Override
    public boolean deleteFavorite(int id) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();

            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(id)};

            return db.delete("Favorite", whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return false;
    }

    /**
     * Reassigns every favorite of srcGroupId to desGroupId in one update and leaves sCustomGroupId
     * unchanged. Returns false when the source group had no favorites.
     */
    @Override
    public boolean moveGroupFavorites(int srcGroupId, int desGroupId) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "customGroupId");
            String[] whereArgs = new String[]{String.valueOf(srcGroupId)};
            ContentValues values = new ContentValues();
            values.put("customGroupId", desGroupId);
            values.remove("modifyTime");
            values.put("modifyTime", System.currentTimeMillis());
            return db.update("Favorite", values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;

    }

    /**
     * Moves one favorite and sets both the local and server group ids from the given group so the
     * two match; a null group throws inside the try and the method returns false.
     */
    @Override
    public boolean moveToGroup(int id, FavoriteGroup group) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("customGroupId", group.getId());
            values.put("sCustomGroupId", group.getSid());
            values.remove("modifyTime");
            values.put("modifyTime", System.currentTimeMillis());
            return db.update("Favorite", values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;

    }

    /**
     * Writes all model values. The row is matched by sid when the favorite has a positive server
     * id, else by local _id. Example: getId 5 and getSid 0 updates _id 5; getSid 30 updates the
     * row with sid 30 whatever the id is.
     */
    @Override
    public boolean updateFavorite(Favorite favorite) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();

            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(favorite.getId())};

            if (favorite.getSid() > 0) {
                whereClause = String.format("%s=?", "sid");
                whereArgs = new String[]{String.valueOf(favorite.getSid())};
            }

            ContentValues values = favorite.toContentValues();

            if (values.containsKey("_id")) {
                values.remove("_id");
            }

            // modifyTime is always replaced by the current time, whatever the model held.
            values.remove("modifyTime");
            values.put("modifyTime", System.currentTimeMillis());

            return db.update("Favorite", values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;
    }

    /**
     * Returns the favorites whose customGroupId is groupId, newest createTime first, or an empty
     * list when there are none.
     */
    @Override
    public List<Favorite> getFavoritesInGroup(int groupId) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getReadableDatabase();

        String whereClause = String.format("%s=?", "customGroupId");
        String[] whereArgs = new String[]{String.valueOf(groupId)};

        Cursor cursor = db.query("Favorite", new String[]{"*"}, whereClause, whereArgs, null, null, "createTime desc");

        Favorite favorite;

        List<Favorite> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            favorite = new Favorite(cursor);
            list.add(favorite);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns the largest modifyTime among favorites that have a server id (sid > 0); LIMIT 0,1
     * keeps a single row. Favorites without a server id are ignored, and 0 is returned when no row
     * matches or the query fails.
     */
    @Override
    public long getLastModified() {
        long modifyTime = 0L;
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager mgr = DatabaseManager.getInstance();
            SQLiteDatabase db = mgr.getReadableDatabase();
            cursor.setCursor(db.rawQuery("select modifyTime from Favorite where sid > 0 " +
                    "ORDER BY modifyTime DESC LIMIT 0,1;", null));
            while (cursor.moveToNext()) {
                modifyTime = cursor.getLong("modifyTime");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return modifyTime;
    }

    /**
     * Sets sCustomGroupId and modifyTime on all favorites whose local customGroupId is groupId;
     * FavoriteGroupDaoImpl.updateGroupSid calls this once the group row has its server id.
     */
    public boolean updateSCustomGroup(int groupId, int sGroupId) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "customGroupId");
            String[] whereArgs = new String[]{String.valueOf(groupId)};
            ContentValues values = new ContentValues();
            values.put("sCustomGroupId", sGroupId);
            values.put("modifyTime", System.currentTimeMillis());

            return db.update("Favorite", values, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;
    }
}
