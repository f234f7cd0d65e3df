/*
 * Manages the Diary_WelraRex link table, in which each row ties a diary to a WelraRex entry by
 * both local and server IDs and also holds a chapter string and a sort time. insertNewLinks uses
 * the two find methods to drop links already stored under either ID pair, then writes the rest in
 * one transaction. Deletes, counts and lookups address rows by local IDs, server IDs or a mix of
 * both. The package-private update methods fill in server IDs once they are known, and
 * updateServerId stores the link's server key. Errors are logged and surface as false, 0, null or
 * an empty list.
 */
package app.database.dao;

import app.database.DatabaseManager;
import app.util.CursorReader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no fields. Each call gets the shared DatabaseManager itself, so any instance behaves the
 * same.
 */
public class WelraRexDao2 {

    /**
     * 批量新增日记与日记本的关联，已存在的关联跳过
     */
    public boolean insertNewLinks(List<Diary_WelraRex> links) {
        // Null or empty input returns false before any database work, which is the same value a
        // rolled-back transaction gives.
        if (links == null || links.size() <= 0) {
            return false;
        }
        List<Diary_WelraRex> newLinks = new ArrayList<>();
        for (Diary_WelraRex link : links) {
            Diary_WelraRex serverPairMatch = null;
            // The server pair is checked only when both server IDs are positive. A link with
            // serverDiaryId 0, meaning a diary not yet synced, is deduplicated by its local IDs
            // alone.
            if (link.getServerDiaryId() > 0 && link.getServerWelraRexId() > 0) {
                serverPairMatch = findByServerDiaryIdAndServerWelraRexId(link.getServerDiaryId(), link.getServerWelraRexId());
            }
            // The local pair is always checked, and a link counts as new only when neither pair
            // matches. For example, a link for diary 5 and book 2 is skipped if a row (5, 2)
            // already exists, whatever its server IDs are. All lookups run before any insert, so
            // two equal links in the same input list both pass this check.
            Diary_WelraRex localPairMatch = findByDiaryIdAndWelraRexId(link.getDiaryId(), link.getWelraRexId());
            if (serverPairMatch == null && localPairMatch == null) {
                newLinks.add(link);
            }
        }

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // The database is opened before the try, so the finally block always has an open
        // transaction to end.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        boolean committed = true;
        try {
            // A single transaction covers all inserts. If any insert throws, endTransaction runs
            // without setTransactionSuccessful, and every insert from this call is rolled back.
            db.beginTransaction();
            for (Diary_WelraRex link : newLinks) {
                // The id and serverId columns are not supplied here, so they take the table's
                // defaults. serverId is filled in later by updateServerId.
                db.execSQL("INSERT INTO Diary_WelraRex(diaryId,serverDiaryId,welraRexId,serverWelraRexId,diaryChapter,sortTime) VALUES(?,?,?,?,?,?);",
                        new Object[]{
                                link.getDiaryId(),
                                link.getServerDiaryId(),
                                link.getWelraRexId(),
                                link.getServerWelraRexId(),
                                link.getDiaryChapter(),
                                link.getSortTime()
                        });

            }
            // Without this call, endTransaction would roll back the inserts instead of committing
            // them.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e);
            // Reports the rollback to the caller.
            committed = false;
        } finally {
            db.endTransaction();
        }
        // Runs after the transaction has ended, whether it committed or rolled back.
        databaseManager.release();

        // true means the list was non-empty and the transaction committed. It does not tell
        // whether any row was inserted, since existing links are skipped.
        return committed;
    }

    /**
     * 根据日记本id删除相关的标记
     */
    public boolean deleteByWelraRexId(int welraRexId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean flag = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // The flag is true only when at least one link for this WelraRex ID was removed. False
            // covers both "no links" and a caught exception.
            int count = db.delete("Diary_WelraRex", "welraRexId = ?", new String[]{String.valueOf(welraRexId)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据日记id删除相关的标记
     */
    public boolean deleteByDiaryId(int diaryId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean flag = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // Removes the diary's links to every WelraRex entry at once. The return value follows
            // the same rule as the delete above.
            int count = db.delete("Diary_WelraRex", "diaryId = ?", new String[]{String.valueOf(diaryId)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据本地日记id 和本地 日记本id 删除相关的标记
     */
    public boolean deleteByDiaryIdAndWelraRexId(int diaryId,int welraRexId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean flag = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // Limits the delete to links that match both local IDs.
            int count = db.delete("Diary_WelraRex", "diaryId = ? and welraRexId = ?", new String[]{String.valueOf(diaryId),String.valueOf(welraRexId)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据本地日记id 和服务器日记本id 删除相关的标记
     */
    public boolean deleteByDiaryIdAndServerWelraRexId(int diaryId, int serverWelraRexId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean flag = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // Uses a mixed key, the local diary ID with the server WelraRex ID, for when only the
            // server ID of the entry is at hand.
            int count = db.delete("Diary_WelraRex", "diaryId = ? and serverWelraRexId = ?", new String[]{String.valueOf(diaryId), String.valueOf(serverWelraRexId)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据服务端日记id和服务端的日记本id 删除日记和日记本的关联
     */
    public boolean deleteByServerDiaryIdAndServerWelraRexId(int serverDiaryId, int serverWelraRexId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean flag = false;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // Both server IDs must match. Passing 0 for both would match every link whose server
            // IDs are still 0, that is, links not yet synced.
            int count = db.delete("Diary_WelraRex", "serverDiaryId = ? and serverWelraRexId = ?",
                    new String[]{String.valueOf(serverDiaryId), String.valueOf(serverWelraRexId)});
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据日记id 统计关联的日记本数量
     */
    public int countByDiaryId(int diaryId) {
        CursorReader cursorReader = new CursorReader();
        int count = 0;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // count(*) is aliased as "count" so that CursorReader can read it by name. An
            // aggregate query always yields exactly one row, so the result stays 0 only when there
            // are no links or an exception was caught.
            cursorReader.setCursor(db.rawQuery("select count(*) count from Diary_WelraRex where diaryId = ? ", new String[]{String.valueOf(diaryId)}));
            if (cursorReader.moveToNext()) {
                count = cursorReader.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is created before the try, so close is always reached, including after a
            // failed query.
            cursorReader.close();
        }
        return count;
    }

    /**
     * 根据日记id获取所有的日记本关联
     */
    public List<Diary_WelraRex> getLinksByDiaryId(int diaryId) {
        List<Diary_WelraRex> list = new ArrayList<>();
        CursorReader cursorReader = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // Rows come back in whatever order SQLite yields them, and the list is empty when the
            // diary has no links.
            Cursor cursor = db.rawQuery("select * from Diary_WelraRex where diaryId =?", new String[]{String.valueOf(diaryId)});
            cursorReader = new CursorReader(cursor);
            while (cursorReader.moveToNext()) {
                Diary_WelraRex model = new Diary_WelraRex();
                // Every column is read by name into the model, using the same mapping as the three
                // find methods below.
                model.setId(cursorReader.getInt("id"));
                model.setServerId(cursorReader.getInt("serverId"));
                model.setDiaryId(cursorReader.getInt("diaryId"));
                model.setServerDiaryId(cursorReader.getInt("serverDiaryId"));
                model.setWelraRexId(cursorReader.getInt("welraRexId"));
                model.setServerWelraRexId(cursorReader.getInt("serverWelraRexId"));
                model.setDiaryChapter(cursorReader.getString("diaryChapter"));
                model.setSortTime(cursorReader.getLong("sortTime"));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorReader != null) {
                cursorReader.close();
            }
        }
        return list;
    }

    /**
     * 根据日记本id和日记id查找日记本日记关联
     */
    public Diary_WelraRex findByDiaryIdAndWelraRexId(int diaryId, int welraRexId) {
        CursorReader cursorReader = null;
        Diary_WelraRex link = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from Diary_WelraRex where diaryId = ? and welraRexId = ?;", new String[]{String.valueOf(diaryId), String.valueOf(welraRexId)});
            cursorReader = new CursorReader(cursor);
            // Each matching row overwrites link, so if several rows share the pair, the last one
            // returned wins. The result is null when there is no match or the query threw.
            while (cursorReader.moveToNext()) {
                link = new Diary_WelraRex();
                link.setId(cursorReader.getInt("id"));
                link.setServerId(cursorReader.getInt("serverId"));
                link.setDiaryId(cursorReader.getInt("diaryId"));
                link.setServerDiaryId(cursorReader.getInt("serverDiaryId"));
                link.setWelraRexId(cursorReader.getInt("welraRexId"));
                link.setServerWelraRexId(cursorReader.getInt("serverWelraRexId"));
                link.setDiaryChapter(cursorReader.getString("diaryChapter"));
                link.setSortTime(cursorReader.getLong("sortTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorReader != null) {
                cursorReader.close();
            }
        }
        return link;
    }


    /**
     * 根据主键查找日记本关联
     */
    public Diary_WelraRex findById(int id) {
        CursorReader cursorReader = null;
        Diary_WelraRex link = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from Diary_WelraRex where id = ?", new String[]{String.valueOf(id)});
            cursorReader = new CursorReader(cursor);
            // Uses the same last-row-wins loop. The result is null when no row has this id.
            while (cursorReader.moveToNext()) {
                link = new Diary_WelraRex();
                link.setId(cursorReader.getInt("id"));
                link.setServerId(cursorReader.getInt("serverId"));
                link.setDiaryId(cursorReader.getInt("diaryId"));
                link.setServerDiaryId(cursorReader.getInt("serverDiaryId"));
                link.setWelraRexId(cursorReader.getInt("welraRexId"));
                link.setServerWelraRexId(cursorReader.getInt("serverWelraRexId"));
                link.setDiaryChapter(cursorReader.getString("diaryChapter"));
                link.setSortTime(cursorReader.getLong("sortTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorReader != null) {
                cursorReader.close();
            }
        }
        return link;
    }


    /**
     * 根据服务端日记id和服务端的日记本id 查找日记和日记本的关联
     */
    public Diary_WelraRex findByServerDiaryIdAndServerWelraRexId(int serverDiaryId, int serverWelraRexId) {
        CursorReader cursorReader = null;
        Diary_WelraRex link = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // insertNewLinks calls this only when both server IDs are positive.
            Cursor cursor = db.rawQuery("select * from Diary_WelraRex where serverDiaryId = ? and serverWelraRexId = ?;", new String[]{String.valueOf(serverDiaryId), String.valueOf(serverWelraRexId)});
            cursorReader = new CursorReader(cursor);
            while (cursorReader.moveToNext()) {
                link = new Diary_WelraRex();
                link.setId(cursorReader.getInt("id"));
                link.setServerId(cursorReader.getInt("serverId"));
                link.setDiaryId(cursorReader.getInt("diaryId"));
                link.setServerDiaryId(cursorReader.getInt("serverDiaryId"));
                link.setWelraRexId(cursorReader.getInt("welraRexId"));
                link.setServerWelraRexId(cursorReader.getInt("serverWelraRexId"));
                link.setDiaryChapter(cursorReader.getString("diaryChapter"));
                link.setSortTime(cursorReader.getLong("sortTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorReader != null) {
                cursorReader.close();
            }
        }
        return link;
    }

    /**
     * 根据主键更新所有关联值
     */
    public boolean updateLink(Diary_WelraRex link) {
        // A null link returns false and does not touch the database.
        if (link == null) {
            return false;
        }
        boolean flag = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("serverId", link.getServerId());
            contentValues.put("diaryId", link.getDiaryId());
            contentValues.put("serverDiaryId", link.getServerDiaryId());
            contentValues.put("welraRexId", link.getWelraRexId());
            contentValues.put("serverWelraRexId", link.getServerWelraRexId());
            contentValues.put("diaryChapter", link.getDiaryChapter());
            contentValues.put("sortTime", link.getSortTime());

            // Matches by local primary key and overwrites every column, so fields left at 0 or
            // null in link replace the stored values.
            int count = db.update("Diary_WelraRex", contentValues, "id = ?", new String[]{String.valueOf(link.getId())});
            // True means a row with link.getId() existed and was rewritten. An unknown id gives
            // false.
            if (count > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
        return flag;
    }

    /**
     * 根据本地日记本ID，为尚无服务器日记本ID的关联填入服务器日记本ID
     */
    void updateServerWelraRexId(int welraRexId, int serverWelraRexId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();

            // The serverWelraRexId=0 guard fills only links that have no server book ID yet.
            // Links that already carry one are never overwritten, so calling this again for the
            // same book has no effect.
            String sql = "update Diary_WelraRex set serverWelraRexId=? where welraRexId=? and serverWelraRexId=0";
            // execSQL returns nothing, so the caller cannot tell how many links were filled in, or
            // whether any were.
            db.execSQL(sql, new String[]{String.valueOf(serverWelraRexId), String.valueOf(welraRexId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * 根据本地日记ID，为尚无服务器日记ID的关联填入服务器日记ID
     */
    void updateServerDiaryId(int diaryId, int serverDiaryId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();

            // Follows the same fill-once rule for the diary side. If diary 7 gets server ID 120,
            // its links with serverDiaryId 0 become 120, while links already holding another
            // server diary ID are left unchanged.
            String sql = "update Diary_WelraRex set serverDiaryId=? where diaryId=? and serverDiaryId=0";
            db.execSQL(sql, new String[]{String.valueOf(serverDiaryId), String.valueOf(diaryId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }

    /**
     * 根据服务器日记id和日记本id 更新服务器主键
     */
    public void updateServerId(Diary_WelraRex link) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();

            // Matches by the server pair, so both server IDs must already be set, by the two
            // methods above or from the server, before serverId can be stored. Every row sharing
            // that pair receives the same serverId.
            String sql = "update Diary_WelraRex set serverId=? where serverDiaryId=? and serverWelraRexId=?";
            // A null link throws NullPointerException here. It is caught and logged, and the
            // manager is still released.
            db.execSQL(sql, new String[]{String.valueOf(link.getServerId()),
                    String.valueOf(link.getServerDiaryId()),
                    String.valueOf(link.getServerWelraRexId())
            });
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            databaseManager.release();
        }
    }
}
