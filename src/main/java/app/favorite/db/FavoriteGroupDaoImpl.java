/*
 * Reads and writes the FavoriteGroup table through the shared DatabaseManager and keeps the
 * Favorite table in step through FavoriteDaoImpl. Giving a group a server id copies that id onto
 * its favorites, deleting a group moves its favorites to group 0, and listing groups recounts each
 * group's favorites. Lookups find a group by local _id or server sid and build FavoriteGroup from
 * the cursor. Writes built from a model drop _id and stamp modifyTime. Errors are logged with
 * Timber and return false or 0, and the database is closed before returning.
 */
package app.favorite.db;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;

import favorite.GroupStore;

import timber.log.Timber;

/**
 * Favorite Group db dao
 */

public class FavoriteGroupDaoImpl implements GroupStore {

    /**
     * Sets the server id of a group and, on success, of the favorites in that group.
     *
     * @param id  local group id
     * @param sId server group id
     * @return true if the group was updated
     */
    @Override
    public boolean updateGroupSid(int id, int sId) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        boolean updated = false;
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("sid", sId);
            values.put("modifyTime", System.currentTimeMillis());

            updated = db.update("FavoriteGroup", values, whereClause, whereArgs) > 0;

            // Favorites are touched only after the group row changed. The result of that second
            // update is ignored, so a group with no favorites still returns true.
            if (updated) {
                FavoriteDaoImpl dao = new FavoriteDaoImpl();
                dao.updateSCustomGroup(id, sId);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return updated;
    }

    /**
     * Returns the group with the given local id.
     *
     * @param id local group id
     * @return the group, or null if there is none
     */
    @Override
    public FavoriteGroup getGroup(int id) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getWritableDatabase();
        String whereClause = String.format("%s=?", "_id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        // Only these eight columns reach the FavoriteGroup(Cursor) constructor.
        Cursor cursor = db.query("FavoriteGroup", new String[]{"_id", "sid", "userID", "name", "localCount",
                "totalCount", "createTime", "modifyTime"}, whereClause, whereArgs, null, null, null);
        FavoriteGroup group = null;
        if (cursor.moveToNext()) {
            group = new FavoriteGroup(cursor);
        }
        cursor.close();
        mgr.closeDatabase();

        return group;
    }

    /**
     * Deletes the group and moves its favorites to group 0.
     *
     * @param id local group id
     * @return true if the group was deleted
     */
    @Override
    public boolean deleteFavoriteGroup(int id) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        boolean success = false;
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();

            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(id)};

            success = db.delete("FavoriteGroup", whereClause, whereArgs) > 0;

            // Favorites follow only when a group row was deleted. They move to group 0 and keep
            // their sCustomGroupId, and success stays true even if the move changes nothing.
            if (success) {
                FavoriteDaoImpl favoriteDao = new FavoriteDaoImpl();
                favoriteDao.moveGroupFavorites(id, 0);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return success;
    }

    /**
     * get the group by sid
     *
     * @param sid server group id
     * @return the group, or null if there is none
     */
    @Override
    public FavoriteGroup getGroupBySid(int sid) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getWritableDatabase();
        String whereClause = String.format("%s=?", "sid");
        String[] whereArgs = new String[]{String.valueOf(sid)};

        Cursor cursor = db.query("FavoriteGroup", new String[]{"_id", "sid", "userID", "name", "localCount",
                "totalCount", "createTime", "modifyTime"}, whereClause, whereArgs, null, null, null);
        FavoriteGroup group = null;
        // If several groups share a sid, only the first is returned;
        // FavoriteDaoImpl.insertFavorite uses this lookup to turn a server group id into a local
        // one.
        if (cursor.moveToNext()) {
            group = new FavoriteGroup(cursor);
        }
        cursor.close();
        mgr.closeDatabase();

        return group;
    }

    /**
     * Updates a group received with a server id. The local row with that sid lends its _id to the
     * argument, which is changed in place. The update then matches by sid when it is positive,
     * else by that id. Example: sid 7 stored as _id 3 sets group.getId() to 3 and updates the row
     * with sid 7.
     */
    @Override
    public boolean updateGroupBySid(FavoriteGroup group) {
        // getGroupBySid opens and closes the database on its own before this method takes the
        // manager.
        FavoriteGroup groupBySid = getGroupBySid(group.getSid());

        if (groupBySid != null) {
            group.setId(groupBySid.getId());
        }


        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(group.getId())};

            if (group.getSid() > 0) {
                whereClause = String.format("%s=?", "sid");
                whereArgs = new String[]{String.valueOf(group.getSid())};
            }

            ContentValues values = group.toContentValues();

            if (values.containsKey("_id")) {
                values.remove("_id");
            }
            // modifyTime from the model is discarded in favour of the current time.
            values.remove("modifyTime");
            values.put("modifyTime", System.currentTimeMillis());

            return db.update("FavoriteGroup", values, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;
    }

    /**
     * Inserts only groups with a non-empty name; a null or empty name returns 0 with nothing
     * written. Otherwise the new row id is returned, or -1 when SQLite rejects the row.
     */
    @Override
    public int insertFavoriteGroup(FavoriteGroup group) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            if (!TextUtils.isEmpty(group.getName())) {
                SQLiteDatabase db = mgr.getWritableDatabase();
                ContentValues values = group.toContentValues();
                if (values.containsKey("_id")) {
                    values.remove("_id");
                }

                // A time of 0 or 1 counts as unset and is replaced by now, the same rule as
                // FavoriteDaoImpl.insertFavorite.
                if (values.getAsLong("createTime") <= 1) {
                    values.remove("createTime");
                    values.put("createTime", System.currentTimeMillis());
                }

                if (values.getAsLong("modifyTime") <= 1) {
                    values.remove("modifyTime");
                    values.put("modifyTime", System.currentTimeMillis());
                }

                return (int) db.insert("FavoriteGroup", null, values);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }
        return 0;
    }

    /**
     * Returns the local _id of the first group with this sid, or 0 when none matches or the query
     * fails; the cursor and the database are both closed in finally.
     */
    @Override
    public int getGroupIdBySid(int sid) {
        CursorWrapper cursor = new CursorWrapper();
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();
            String selection = String.format("%s=?", "sid");
            String[] selectionArgs = new String[]{String.valueOf(sid)};
            cursor.setCursor(db.query("FavoriteGroup", new String[]{"_id"}, selection, selectionArgs, null, null, null));

            while (cursor.moveToNext()) {
                return cursor.getInt("_id");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
            mgr.closeDatabase();
        }
        return 0;
    }

    /**
     * Uses the same sid-first matching as updateGroupBySid but skips the lookup, so the argument's
     * own id is used only when its sid is 0 or less.
     */
    @Override
    public boolean updateFavoriteGroup(FavoriteGroup group) {
        DatabaseManager mgr = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = mgr.getWritableDatabase();

            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[]{String.valueOf(group.getId())};

            if (group.getSid() > 0) {
                whereClause = String.format("%s=?", "sid");
                whereArgs = new String[]{String.valueOf(group.getSid())};
            }

            ContentValues values = group.toContentValues();

            if (values.containsKey("_id")) {
                values.remove("_id");
            }

            values.remove("modifyTime");
            values.put("modifyTime", System.currentTimeMillis());

            return db.update("FavoriteGroup", values, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            mgr.closeDatabase();
        }

        return false;
    }

    /**
     * Returns every group, with totalCount replaced by a live count of its favorites; getGroupSize
     * runs one extra query per group. The query gives no order.
     */
    @Override
    public List<FavoriteGroup> getAllGroups() {
        DatabaseManager mgr = DatabaseManager.getInstance();
        SQLiteDatabase db = mgr.getWritableDatabase();

        List<FavoriteGroup> list = new ArrayList<FavoriteGroup>();

        Cursor cursor = db.query("FavoriteGroup", new String[]{"_id", "sid", "userID", "name", "localCount",
                "totalCount", "createTime", "modifyTime"}, null, null, null, null, null);
        FavoriteGroup group;
        while (cursor.moveToNext()) {
            group = new FavoriteGroup(cursor);
            FavoriteDaoImpl favoriteDao = new FavoriteDaoImpl();
            // Whatever totalCount the row held is overwritten by the number of favorites whose
            // customGroupId is this group's local id.
            group.setTotalCount(favoriteDao.getGroupSize(group.getId()));
            list.add(group);
        }
        cursor.close();
        mgr.closeDatabase();

        return list;
    }

}
