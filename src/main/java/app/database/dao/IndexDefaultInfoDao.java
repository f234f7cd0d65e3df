/*
 * Keeps the Index_DefaultInfo table of title, summary, image path, background image and text color
 * entries, keyed by the _id column. insert and delete open the database through DatabaseManager
 * and close it in finally, while queryAll and findById read through getReadableDatabase and close
 * only their cursor. Every method logs exceptions with Timber and returns a neutral value instead
 * of throwing.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Index_DefaultInfo;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;

import timber.log.Timber;

public class IndexDefaultInfoDao {
    /**
     * The _id column is not set, so the database assigns it and the cast result of
     * SQLiteDatabase.insert is that new id, or -1 when the row is rejected. A null bean or any
     * exception gives 0.
     */
    public int insert(Index_DefaultInfo bean) {
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("title", bean.getTitle());
            values.put("summary", bean.getSummary());
            values.put("imagePath", bean.getImagePath());
            values.put("backgroundImage", bean.getBackgroundImage());
            values.put("textColor", bean.getTextColor());
            return (int) db.insert("Index_DefaultInfo", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return 0;
    }

    public int delete(int id) {
        DatabaseManager manager = DatabaseManager.getInstance();
        int ret = 0;
        try {
            SQLiteDatabase db = manager.openDatabase();
            // ret is the number of rows removed, and stays 0 when no row has this _id or the
            // delete throws.
            ret= db.delete("Index_DefaultInfo", "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return ret;
    }

    /**
     * Rows come in whatever order SQLite yields them, since the query has no order by. The list is
     * empty, not null, when the table is empty or the query fails at once, and it keeps any rows
     * read before a later failure.
     */
    public List<Index_DefaultInfo> queryAll() {
        Cursor cursor = null;
        List<Index_DefaultInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Index_DefaultInfo", null);
            while (cursor.moveToNext()) {
                Index_DefaultInfo info = new Index_DefaultInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                info.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                info.setBackgroundImage(cursor.getString(cursor.getColumnIndex("backgroundImage")));
                info.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                list.add(info);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public Index_DefaultInfo findById(int id) {
        Cursor cursor = null;
        // The object is created before the query, so a missing _id or a failed query returns an
        // Index_DefaultInfo whose setters were never called, not null. Callers cannot test for
        // null to detect absence.
        Index_DefaultInfo info = new Index_DefaultInfo();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from Index_DefaultInfo where _id =? ", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                info.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                info.setBackgroundImage(cursor.getString(cursor.getColumnIndex("backgroundImage")));
                info.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return info;
    }
}
