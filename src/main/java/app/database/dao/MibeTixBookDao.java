/*
 * Reads and writes rows of the MibeTixBook table through the DatabaseManager singleton, copying
 * each row to and from a MibeTixBook object field by field (id, serverId, name, createTime,
 * modifyTime). Write methods take a writable database and close the manager in finally, while read
 * methods wrap the raw cursor in a CursorWrapper and close only that wrapper. Every method catches
 * exceptions and logs or prints them, so a failure shows up only as a default result: an id of 0,
 * false, null or an empty or partial list. Books can be found by local id, by name or by server
 * id; update matches on serverId when one is set and on the local id otherwise.
 */
package app.database.dao;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.MibeTixBook;

import app.util.DateUtils3;
import app.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 闪记账本
 *
 */
public class MibeTixBookDao {

    /** 新增账本
     * @return 返回主键id
     */
    public int insert(MibeTixBook bookBean) {
        // Stays 0 if anything throws before the insert; SQLiteDatabase.insert itself returns -1
        // when the row cannot be written, so callers can see either 0 or -1 on failure.
        long id = 0L;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
            // A zero or negative timestamp counts as unset and is filled with the current time in
            // millis; the value is written back into the caller's object, so after the call it
            // holds what was stored.
            if (bookBean.getCreateTime() <= 0) {
                bookBean.setCreateTime(DateUtils3.getCurrentMillis());
            }
            if (bookBean.getModifyTime() <= 0) {
                bookBean.setModifyTime(DateUtils3.getCurrentMillis());
            }
            ContentValues values = new ContentValues();
            values.put("serverId",bookBean.getServerId());
            values.put("name",bookBean.getName());
            values.put("createTime",bookBean.getCreateTime());
            values.put("modifyTime",bookBean.getModifyTime());
            // No id is put, so the table assigns the row id, and insert returns that row id.
            id = sqLiteDatabase.insert("MibeTixBook", null, values);
        } catch (Exception e) {
            Timber.e(e);
        }finally {
            manager.close();
        }
        // The long row id is narrowed to int here.
        return (int) id;
    }

    /** 删除账本
     */
    public boolean delete(int id) {
        boolean result=false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
            // The book row is removed first. Entries in MibeTix pointing at it are then reset
            // to book 0, and only when a row was actually deleted. There is no transaction, so a
            // failing update leaves those entries pointing at a missing id.
            int rows = sqLiteDatabase.delete("MibeTixBook", "id=?", new String[]{String.valueOf(id)});
            result = rows > 0;
            if(result){
                ContentValues values = new ContentValues();
                // Book 0 is where orphaned entries go; getById returns null for it, because it
                // rejects ids of 0 and below.
                values.put("MibeTixBookId",0);
                sqLiteDatabase.update("MibeTix",values,"MibeTixBookId=?",new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return result;
    }

    /** 获取所有账本
     */
    public List<MibeTixBook> getAll() {
        CursorWrapper cursorWrapper = new CursorWrapper();
        List<MibeTixBook> result = new ArrayList<>();

        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
            // Newest modification first; update always refreshes modifyTime, so the book edited
            // last is listed first.
            String sql = "select * from MibeTixBook order by modifyTime desc;";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            cursorWrapper.setCursor(cursor);
            while (cursorWrapper.moveToNext()) {
                MibeTixBook book = new MibeTixBook();
                book.setId(cursorWrapper.getInt("id"));
                book.setServerId(cursorWrapper.getInt("serverId"));
                book.setName(cursorWrapper.getString("name"));
                book.setCreateTime(cursorWrapper.getLong("createTime"));
                book.setModifyTime(cursorWrapper.getLong("modifyTime"));
                result.add(book);
            }
        } catch (Exception e) {
            // If a row fails partway through, the books already read are still returned.
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return result;
    }

    /** 根据id 获取账本
     */
    public MibeTixBook getById(int id){
        // Ids of 0 and below return null without querying.
        if (id<=0){
            return null;
        }
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTixBook bookBean = null;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
            String sql = "select * from MibeTixBook where id = ?;";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(id)});
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                bookBean = new MibeTixBook();
                bookBean.setId(cursorWrapper.getInt("id"));
                bookBean.setServerId(cursorWrapper.getInt("serverId"));
                bookBean.setName(cursorWrapper.getString("name"));
                bookBean.setCreateTime(cursorWrapper.getLong("createTime"));
                bookBean.setModifyTime(cursorWrapper.getLong("modifyTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return bookBean;
    }

    public MibeTixBook getByName(String name){
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTixBook bookBean = null;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
            String sql = "select * from MibeTixBook where name = ?;";
            // A null name fails while the argument is bound, and the catch turns that failure into
            // a null result.
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{name});
            cursorWrapper.setCursor(cursor);
            // Only the first matching row is used; the query has no order, so when several books
            // share a name, which one comes back is not defined here.
            if (cursorWrapper.moveToNext()) {
                bookBean = new MibeTixBook();
                bookBean.setId(cursorWrapper.getInt("id"));
                bookBean.setServerId(cursorWrapper.getInt("serverId"));
                bookBean.setName(cursorWrapper.getString("name"));
                bookBean.setCreateTime(cursorWrapper.getLong("createTime"));
                bookBean.setModifyTime(cursorWrapper.getLong("modifyTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return bookBean;
    }

    public MibeTixBook getByServerId(int serverId){
        // Server ids of 0 and below return null without querying, unlike getIdByServerId, which
        // queries any value.
        if (serverId<=0){
            return null;
        }
        CursorWrapper cursorWrapper = new CursorWrapper();
        MibeTixBook bookBean = null;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
            String sql = "select * from MibeTixBook where serverId = ?;";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(serverId)});
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                bookBean = new MibeTixBook();
                bookBean.setId(cursorWrapper.getInt("id"));
                bookBean.setServerId(cursorWrapper.getInt("serverId"));
                bookBean.setName(cursorWrapper.getString("name"));
                bookBean.setCreateTime(cursorWrapper.getLong("createTime"));
                bookBean.setModifyTime(cursorWrapper.getLong("modifyTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return bookBean;
    }

    public int getIdByServerId(int serverId){
        CursorWrapper cursorWrapper = new CursorWrapper();
        // Returns 0 when no book has this serverId or when the query throws.
        int localId=0;
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
            String sql = "select id from MibeTixBook where serverId = ?;";
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{String.valueOf(serverId)});
            cursorWrapper.setCursor(cursor);
            if (cursorWrapper.moveToNext()) {
                localId = cursorWrapper.getInt("id");
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursorWrapper.close();
        }
        return localId;
    }

    /** 更新账本
     */
    public boolean update(MibeTixBook bookBean) {
        boolean result=false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();
            // Unlike insert, modifyTime is always overwritten with the current time, so any value
            // already on the object is ignored.
            if (bookBean.getCreateTime() <= 0) {
                bookBean.setCreateTime(DateUtils3.getCurrentMillis());
            }
            bookBean.setModifyTime(DateUtils3.getCurrentMillis());
            ContentValues values = new ContentValues();
            values.put("serverId",bookBean.getServerId());
            values.put("name",bookBean.getName());
            values.put("createTime",bookBean.getCreateTime());
            values.put("modifyTime",bookBean.getModifyTime());
            // Example: serverId 42 gives "serverId=?" with "42"; serverId 0 and id 7 give "id=?"
            // with "7". When matching by serverId, the same serverId is written back, so this call
            // cannot change it.
            int rows = sqLiteDatabase.update("MibeTixBook",values, bookBean.getServerId()>0 ? "serverId=?" : "id=?",new String[]{String.valueOf(bookBean.getServerId()>0 ? bookBean.getServerId() : bookBean.getId())});
            // True when at least one row matched; every row sharing the serverId is updated.
            result = rows > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return result;
    }

    /**
     * Sets only serverId on the row with this local id, leaving modifyTime alone, so the order
     * returned by getAll does not change; returns false when no row has that id.
     */
    public boolean updateServerId(int localId,int serverId) {
        boolean result=false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase sqLiteDatabase = manager.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("serverId",serverId);
            int rows = sqLiteDatabase.update("MibeTixBook",values, "id=?",new String[]{String.valueOf(localId)});
            result = rows > 0;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.close();
        }
        return result;
    }

}
