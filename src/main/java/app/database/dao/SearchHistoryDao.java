/*
 * Stores search terms in the SearchHistory table, separated by an integer type. insert writes a
 * (name, type) pair only when exists finds no such pair. getHistoryByType returns the newest ten
 * entries for a type and may pad them with an empty entry. getNamesLike matches names that contain
 * a keyword, and getById fetches one row. Failures are logged through Timber and turn into empty
 * lists, null, false or 0.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import app.util.DateUtils3;

import com.melvoza.obvabex.database.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchHistoryDao {
    public int insert(SearchHistory history){
        // The existence check and the insert are separate steps. When the pair already exists, the
        // method returns 0 without writing anything.
        if(!exists(history.getName(),history.getType())){
            DatabaseManager instance = DatabaseManager.getInstance();
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", history.getName());
                values.put("type", history.getType());

                // A null or non-positive insert time is replaced by the current milliseconds.
                if(history.getInsertTime() != null && history.getInsertTime()> 0){
                    values.put("insertTime", history.getInsertTime());
                }else{
                    values.put("insertTime", DateUtils3.getCurrentMillis());
                }

                // Returns the row id from SQLiteDatabase.insert, which is -1 when the insert
                // fails. If an exception is thrown, the method returns 0 from the end instead.
                return (int) db.insert("SearchHistory", null, values);
            } catch (Exception e){
               Timber.e(e);
            } finally {
                instance.release();
            }
        }
        return 0;
    }

    public void deleteByType(int type){
        DatabaseManager instance = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            // Removes every history row of this type.
            db.delete("SearchHistory", "type=?", new String[]{String.valueOf(type)});
        } catch (Exception e){
            Timber.e(e);
        } finally {
            instance.release();
        }
    }

    public List<SearchHistory> getHistoryByType(int type) {
        List<SearchHistory> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            // limit 0,10 skips no rows and returns at most ten, newest insertTime first.
            String sql = "select * from SearchHistory where type=? order by insertTime desc limit 0,10";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});

            SearchHistory history;
            while (cursor.moveToNext()) {
                history = new SearchHistory();
                history.setId(cursor.getInt(cursor.getColumnIndex("id")));
                history.setName(cursor.getString(cursor.getColumnIndex("name")));
                history.setType(cursor.getInt(cursor.getColumnIndex("type")));
                history.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
                list.add(history);
            }
        } catch (Exception e) {
           Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // pad an odd-sized short list with an empty entry so it fills even rows
        if (list.size() > 0 && list.size() < 10) {
            // For example, 3 rows become 4 and 9 become 10, while 4 rows stay as they are. An
            // empty list is never padded, and neither is a full list of 10.
            if (list.size() % 2 == 1) {
                SearchHistory emptyEntry = new SearchHistory();
                // The padding entry is a fresh SearchHistory with none of its setters called.
                list.add(list.size(), emptyEntry);
            }
        }

        return list;
    }

    public List<String> getNamesLike(String keyword,int type) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            String sql = "select * from SearchHistory where type=? and name like ?";
            // The keyword is wrapped in % on both sides, so any name containing it anywhere
            // matches. A % or _ inside the keyword also acts as a LIKE wildcard, and SQLite's LIKE
            // ignores ASCII case by default. No order is applied to the results.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type), "%" + keyword + "%"});

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                list.add(name);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    public SearchHistory getById(int id) {
        Cursor cursor = null;
        SearchHistory history = null;
        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            String sql = "select * from SearchHistory where id=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});

            // Only the first row is read. The method returns null when no row has this id.
            if (cursor.moveToFirst()) {
                history = new SearchHistory();
                history.setId(cursor.getInt(cursor.getColumnIndex("id")));
                history.setName(cursor.getString(cursor.getColumnIndex("name")));
                history.setType(cursor.getInt(cursor.getColumnIndex("type")));
                history.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return history;
    }

    public boolean exists(String name,int type){
        Cursor cursor = null;

        try {
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getReadableDatabase();
            String sql = "select * from SearchHistory where name=? and type=?";
            cursor = db.rawQuery(sql, new String[]{name,String.valueOf(type)});

            // One matching row is enough. The name comparison uses SQLite's default = and is
            // case-sensitive.
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
           Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }
}
