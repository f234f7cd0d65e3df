/*
 * Keeps records in the WelraRex table, each with a local id and an optional serverId. insertBook
 * refuses a name that already exists, fills in missing times, then inserts. listBooks orders books
 * by the newest UpdateTime among the Diary rows linked through Diary_WelraRex, then by modifyTime.
 * Lookups by id, name or serverId return the matching row with the latest modifyTime, or null.
 * Deleting removes the row for good and then calls WelraRexDao2 for the same id, and setting a
 * serverId updates this table and then calls WelraRexDao2.
 */
package app.database.dao;

import app.util.CursorWrapper;
import app.util.DateUtils3;
import app.database.DatabaseManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no state. Every method gets the DatabaseManager instance itself, so instances carry
 * nothing between calls.
 */
public class WelraRexDao {

    /**
     * 新增日记本
     *
     * @return id
     */
    public int insertBook(WelraRex welraRex) {

        // The name check runs first and returns 0 without writing. A return of 0 therefore means
        // either a duplicate name or an exception below, while -1 means SQLiteDatabase.insert
        // failed.
        if (getBookByName(welraRex.getName()) != null) {
            return 0;
        }

        long result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // Missing times are filled in on the caller's object itself, so after the call
            // welraRex carries the times that were stored.
            if (welraRex.getCreateTime() <= 0) {
                welraRex.setCreateTime(DateUtils3.getCurrentMillis());
            }


            if (welraRex.getModifyTime() <= 0) {
                welraRex.setModifyTime(DateUtils3.getCurrentMillis());
            }


            ContentValues cv = new ContentValues();
            cv.put("serverId", welraRex.getServerId());
            // userId is always stored as 0, whatever the object holds.
            cv.put("userId", 0);
            cv.put("name", welraRex.getName());
            cv.put("systemCover", welraRex.getSystemCover());
            cv.put("customCover", welraRex.getCustomCover());
            cv.put("serverCustomCover", welraRex.getServerCustomCover());
            cv.put("open", welraRex.getOpen());
            cv.put("readPassword", welraRex.getReadPassword());
            cv.put("orderBy", welraRex.getOrderBy());
            cv.put("createTime", welraRex.getCreateTime());
            cv.put("modifyTime", welraRex.getModifyTime());


            result = db.insert("WelraRex", null, cv);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        // The rowid is narrowed to int; on success it is the new local id.
        return (int) result;
    }

    /**
     * 删除日记本
     *
     * @param id 本地id
     * @return true false
     */
    public boolean deleteBook(int id) {
        boolean flag = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // Hard delete: the row is removed, unlike the DeleteFlag approach of NotesImageDao.
            // The result reports whether any row matched the id.
            int result = db.delete("WelraRex", "id=?", new String[]{String.valueOf(id)});
            if (result > 0) {
                flag = true;
            }

            // Linked rows are handled only after a WelraRex row was actually removed, so an
            // unknown id changes nothing.
            if (flag) {
                new WelraRexDao2().deleteByWelraRexId(id);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return flag;
    }

    /**
     * 查询日记本
     */
    public List<WelraRex> listBooks() {
        List<WelraRex> books = new ArrayList<>();
        CursorWrapper cursorHelper = null;
        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase database = instance.getReadableDatabase();

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT DB.*,");
            // The subquery yields the newest UpdateTime among diaries linked to this book through
            // Diary_WelraRex. A book with no linked diary gets NULL here. SQLite sorts NULL below
            // every value, so in a DESC order those books come after all books that have diaries.
            sql.append("(SELECT d.UpdateTime FROM Diary d LEFT JOIN Diary_WelraRex ddb ON d.DiaryID = ddb.diaryId WHERE ddb.welraRexId = DB.id ");
            sql.append("ORDER BY d.UpdateTime DESC LIMIT 1) AS newTime ");
            sql.append("FROM WelraRex DB ");
            // For example, if book A's newest diary has UpdateTime 500 and book B's has 300, while
            // books C and D have none and have modifyTime 900 and 100, the order is A, B, C, D.
            // modifyTime only breaks ties, such as the shared NULL.
            sql.append("ORDER BY newTime DESC,DB.modifyTime DESC;");

            cursorHelper = new CursorWrapper(database.rawQuery(sql.toString(), null));
            while (cursorHelper.moveToNext()) {
                // newTime is used only for ordering and is not copied into WelraRex.
                WelraRex book = new WelraRex();
                book.setId(cursorHelper.getInt("id"));
                book.setServerId(cursorHelper.getInt("serverId"));
                book.setName(cursorHelper.getString("name"));
                book.setSystemCover(cursorHelper.getString("systemCover"));
                book.setCustomCover(cursorHelper.getString("customCover"));
                book.setServerCustomCover(cursorHelper.getString("serverCustomCover"));
                book.setOpen(cursorHelper.getInt("open"));
                book.setReadPassword(cursorHelper.getInt("readPassword"));
                book.setOrderBy(cursorHelper.getInt("orderBy"));
                book.setCreateTime(cursorHelper.getLong("createTime"));
                book.setModifyTime(cursorHelper.getLong("modifyTime"));
                books.add(book);
            }
        } catch (Exception e) {
            // Errors are printed rather than logged with Timber, and the books read before the
            // failure are still returned.
            e.printStackTrace();
        } finally {
            if (cursorHelper != null) {
                cursorHelper.close();
            }
        }
        return books;
    }

    /**
     * 根据id查询日记本
     */
    public WelraRex getBookById(int id) {
        // Returns null when no row has this id or the query fails. The modifyTime desc order
        // matters only if several rows share the id.
        WelraRex book = null;
        CursorWrapper cursorHelper = null;
        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase database = instance.getReadableDatabase();
            String[] cols = {"*"};
            String[] whereArgs = new String[]{String.valueOf(id)};
            cursorHelper = new CursorWrapper(database.query("WelraRex", cols, "id = ?", whereArgs, null, null, "modifyTime desc"));
            if (cursorHelper.moveToNext()) {
                book = new WelraRex();
                book.setId(cursorHelper.getInt("id"));
                book.setServerId(cursorHelper.getInt("serverId"));
                book.setName(cursorHelper.getString("name"));
                book.setSystemCover(cursorHelper.getString("systemCover"));
                book.setCustomCover(cursorHelper.getString("customCover"));
                book.setServerCustomCover(cursorHelper.getString("serverCustomCover"));
                book.setOpen(cursorHelper.getInt("open"));
                book.setReadPassword(cursorHelper.getInt("readPassword"));
                book.setOrderBy(cursorHelper.getInt("orderBy"));
                book.setCreateTime(cursorHelper.getLong("createTime"));
                book.setModifyTime(cursorHelper.getLong("modifyTime"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorHelper != null) {
                cursorHelper.close();
            }
        }
        return book;
    }

    /**
     * 根据日记本名称查询
     */
    public WelraRex getBookByName(String name) {
        // When several books share a name, the one with the latest modifyTime is returned.
        // insertBook treats any non-null result here as a duplicate.
        WelraRex book = null;
        CursorWrapper cursorHelper = null;
        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase database = instance.getReadableDatabase();
            String[] cols = {"*"};
            // String.valueOf turns a null name into the text null, so a null name matches a book
            // whose name is that text.
            String[] whereArgs = new String[]{String.valueOf(name)};
            cursorHelper = new CursorWrapper(database.query("WelraRex", cols, "name = ?", whereArgs, null, null, "modifyTime desc"));
            if (cursorHelper.moveToNext()) {
                book = new WelraRex();
                book.setId(cursorHelper.getInt("id"));
                book.setServerId(cursorHelper.getInt("serverId"));
                book.setName(cursorHelper.getString("name"));
                book.setSystemCover(cursorHelper.getString("systemCover"));
                book.setCustomCover(cursorHelper.getString("customCover"));
                book.setServerCustomCover(cursorHelper.getString("serverCustomCover"));
                book.setOpen(cursorHelper.getInt("open"));
                book.setReadPassword(cursorHelper.getInt("readPassword"));
                book.setOrderBy(cursorHelper.getInt("orderBy"));
                book.setCreateTime(cursorHelper.getLong("createTime"));
                book.setModifyTime(cursorHelper.getLong("modifyTime"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorHelper != null) {
                cursorHelper.close();
            }
        }
        return book;
    }

    /**
     * 根据serverId查询DiaryBook
     */
    public WelraRex getBookByServerId(int serverId) {
        // Several local rows may carry the same serverId. The one with the latest modifyTime wins,
        // and null means none matched or the query failed.
        WelraRex book = null;
        CursorWrapper cursorHelper = null;
        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase database = instance.getReadableDatabase();
            String[] cols = {"*"};
            String[] whereArgs = new String[]{String.valueOf(serverId)};
            cursorHelper = new CursorWrapper(database.query("WelraRex", cols, "serverId = ?", whereArgs, null, null, "modifyTime desc"));
            if (cursorHelper.moveToNext()) {
                book = new WelraRex();
                book.setId(cursorHelper.getInt("id"));
                book.setServerId(cursorHelper.getInt("serverId"));
                book.setName(cursorHelper.getString("name"));
                book.setSystemCover(cursorHelper.getString("systemCover"));
                book.setCustomCover(cursorHelper.getString("customCover"));
                book.setServerCustomCover(cursorHelper.getString("serverCustomCover"));
                book.setOpen(cursorHelper.getInt("open"));
                book.setReadPassword(cursorHelper.getInt("readPassword"));
                book.setOrderBy(cursorHelper.getInt("orderBy"));
                book.setCreateTime(cursorHelper.getLong("createTime"));
                book.setModifyTime(cursorHelper.getLong("modifyTime"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorHelper != null) {
                cursorHelper.close();
            }
        }
        return book;
    }

    /**
     * 获取本地id
     */
    public int getIdByServerId(int serverId) {
        // Returns 0 when no row matches or on error. With no ORDER BY, the id comes from whichever
        // matching row SQLite yields first.
        int id = 0;
        // Created before the try so the finally block can reach it, even though the cursor is
        // attached only after the query.
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase database = manager.getReadableDatabase();
            Cursor cursor = database.rawQuery("select id from WelraRex where serverId=?;", new String[]{String.valueOf(serverId)});
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                id = cursorWrapper.getInt("id");
            }

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return id;
    }

    /**
     * 修改日记本
     */
    public boolean updateBook(WelraRex welraRex) {
        // modifyTime is always replaced by the current time, and the caller's object is changed to
        // match. createTime is filled in only when it is not positive.
        boolean flag = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            if (welraRex.getCreateTime() <= 0) {
                welraRex.setCreateTime(DateUtils3.getCurrentMillis());
            }


            welraRex.setModifyTime(DateUtils3.getCurrentMillis());

            ContentValues cv = new ContentValues();
            cv.put("serverId", welraRex.getServerId());
            cv.put("name", welraRex.getName());
            cv.put("systemCover", welraRex.getSystemCover());
            cv.put("customCover", welraRex.getCustomCover());
            cv.put("serverCustomCover", welraRex.getServerCustomCover());
            cv.put("open", welraRex.getOpen());
            cv.put("readPassword", welraRex.getReadPassword());
            cv.put("orderBy", welraRex.getOrderBy());
            cv.put("createTime", welraRex.getCreateTime());
            cv.put("modifyTime", welraRex.getModifyTime());
            String whereField = "id=?";
            // Rows are chosen by serverId when one is set, otherwise by local id. With serverId 42
            // and id 7, every row with serverId 42 is updated; with serverId 0 and id 7, only row
            // 7 is. userId is not written.
            if (welraRex.getServerId() > 0) {
                whereField = "serverId=?";
            }
            int ret = db.update("WelraRex", cv, whereField, new String[]{String.valueOf((welraRex.getServerId() > 0 ? welraRex.getServerId() : welraRex.getId()))});
            // true when at least one row changed, and false when none matched or an exception was
            // logged.
            if (ret > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return flag;
    }


    /**
     * 添加serverId
     */
    public boolean updateServerId(int id, int serverId) {
        // Only the serverId column changes, so modifyTime keeps its old value.
        boolean flag = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("serverId", serverId);

            int ret = db.update("WelraRex", cv, "id=?", new String[]{String.valueOf(id)});
            if (ret > 0) {
                flag = true;
            }

            // This runs even when no WelraRex row matched, so flag reports only the first update.
            WelraRexDao2 welraRexDao2 = new WelraRexDao2();
            // An exception from WelraRexDao2 is caught below, and flag keeps whatever the first
            // update set.
            welraRexDao2.updateServerWelraRexId(id, serverId);

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return flag;
    }
}
