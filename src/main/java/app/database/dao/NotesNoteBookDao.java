/*
 * Manages the Notes_NoteBook link table, which pairs notes with notebooks; each link carries both
 * local ids (noteId, noteBookId) and server ids (serverNoteId, serverNoteBookId), plus a chapter
 * and a sort time. All methods are static and go through the DatabaseManager singleton. Writes
 * open the writable database and call closeDatabase in finally, while reads use the readable
 * database and close only their CursorWrapper. insertMissing checks each link against the two pair
 * lookups before inserting the rest in one transaction, and both it and the package-private
 * server-id updates treat 0 as "no server id yet".
 */
package app.database.dao;

import app.util.CursorWrapper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

public class NotesNoteBookDao {
    /**
     * 插入缺失的数据，根据noteId、serverNoteId、noteBookId、serverNoteBookId判断
     *
     * @param data 待插入的笔记与笔记本关联数据
     * @return 操作成功返回true
     */
    public static boolean insertMissing(List<Notes_NoteBook> data) {
        // A null or empty list returns false without touching the database, so false here does not
        // mean that a write failed.
        if (data != null && data.size() > 0) {
            List<Notes_NoteBook> missingLinks = new ArrayList<>();
            for (Notes_NoteBook datum : data) {
                boolean contain = false;

                Notes_NoteBook serverPairLink = null;
                // The server pair is looked up only when both server ids are positive. With
                // serverNoteId 0, for example, the datum is judged by its local pair alone.
                if (datum.getServerNoteId() > 0 && datum.getServerNoteBookId() > 0) {
                    serverPairLink = getByServerNoteAndServerNoteBook(datum.getServerNoteId(), datum.getServerNoteBookId());
                }
                // The local pair is always checked. Example: a datum with noteId 3, noteBookId 7,
                // serverNoteId 0 and serverNoteBookId 12 skips the server lookup, so it counts as
                // missing only if no row has noteId 3 and noteBookId 7.
                Notes_NoteBook localPairLink = getByNoteAndNoteBook(datum.getNoteId(), datum.getNoteBookId());
                if (serverPairLink != null || localPairLink != null) {
                    contain = true;
                }
                // Entries are compared only against rows already in the table, so two equal
                // entries inside data are both inserted.
                if (!contain) {
                    missingLinks.add(datum);
                }
            }

            SQLiteDatabase db = null;
            final DatabaseManager dbHelper = DatabaseManager.getInstance();
            // There is no catch block here. An exception from execSQL leaves the method, and
            // because setTransactionSuccessful was never reached, endTransaction rolls back every
            // insert made by this call.
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (Notes_NoteBook link : missingLinks) {
                    // id and serverId are not listed, so those columns take the table's defaults.
                    String sql = "INSERT INTO Notes_NoteBook(noteId,serverNoteId,noteBookId,serverNoteBookId,noteChapter,sortTime) VALUES(?,?,?,?,?,?);";
                    db.execSQL(sql, new Object[]{
                            link.getNoteId(),
                            link.getServerNoteId(),
                            link.getNoteBookId(),
                            link.getServerNoteBookId(),
                            link.getNoteChapter(),
                            link.getSortTime()
                    });
                }
                db.setTransactionSuccessful();
                // Also true when missingLinks is empty, that is, when every link already existed.
                return true;
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                dbHelper.closeDatabase();
            }
        }
        return false;
    }

    /**
     * 根据笔记本id删除笔记与笔记本关联
     *
     * @param noteBookId 笔记本id
     * @return true代表成功
     */
    public static boolean deleteByNoteBookId(int noteBookId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            String whereClause = "noteBookId = ?";
            String[] whereArgs = {String.valueOf(noteBookId)};
            // Returns true only when at least one row was removed. No match and a logged exception
            // both give false.
            if (db.delete("Notes_NoteBook", whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * 根据笔记id删除笔记与笔记本关联
     *
     * @param noteId 笔记id
     * @return true代表成功
     */
    public static boolean deleteByNoteId(int noteId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            String whereClause = "noteId = ?";
            String[] whereArgs = {String.valueOf(noteId)};
            // Removes the note's links to all of its notebooks, with the same true/false rule as
            // deleteByNoteBookId.
            if (db.delete("Notes_NoteBook", whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * Gives the same result as deleteByNoteId, which it calls directly.
     */
    public static boolean deleteByNotesId(int noteId) {
        return deleteByNoteId(noteId);
    }

    /**
     * 根据本地笔记id和本地笔记本id删除笔记与笔记本关联
     *
     * @param noteId     笔记id
     * @param noteBookId 笔记本id
     * @return true代表成功
     */
    public static boolean deleteByNoteAndNoteBook(int noteId, int noteBookId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            String whereClause = "noteId = ? and noteBookId = ?";
            String[] whereArgs = {String.valueOf(noteId), String.valueOf(noteBookId)};
            // Both local ids must match, so the note's links to other notebooks are kept.
            if (db.delete("Notes_NoteBook", whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * 根据本地笔记id和网络笔记本id删除笔记与笔记本关联
     *
     * @param noteId           笔记id
     * @param serverNoteBookId 网络笔记本id
     * @return true代表成功
     */
    public static boolean deleteByNoteAndServerNoteBook(int noteId, int serverNoteBookId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            String whereClause = "noteId = ? and serverNoteBookId = ?";
            String[] whereArgs = {String.valueOf(noteId), String.valueOf(serverNoteBookId)};
            // Matches a local note id together with a server notebook id, so it can find a link
            // whose noteBookId is not used in the filter.
            if (db.delete("Notes_NoteBook", whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * 根据网络笔记id和网络笔记本id删除笔记与笔记本关联
     *
     * @param serverNoteId     网络笔记id(serverId)
     * @param serverNoteBookId 网络笔记本id(serverId)
     * @return true代表成功
     */
    public static boolean deleteByServerNoteAndServerNoteBook(int serverNoteId, int serverNoteBookId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            String whereClause = "serverNoteId = ? and serverNoteBookId = ?";
            String[] whereArgs = {String.valueOf(serverNoteId), String.valueOf(serverNoteBookId)};
            // Both server ids must match; the local id columns play no part in the filter.
            if (db.delete("Notes_NoteBook", whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * 按笔记id来查询该笔记关联几个笔记本
     *
     * @param noteId 笔记id
     * @return 关联的笔记本数量
     */
    public static int countByNoteId(int noteId) {
        int count = 0;
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // The count(*) column is aliased to count so that the wrapper can read it by that
            // name.
            cursor.setCursor(db.rawQuery("select count(*) count from Notes_NoteBook where noteId = ? ", new String[]
                    {String.valueOf(noteId)}));

            // An aggregate query returns one row even when nothing matches, which gives 0. count
            // also stays 0 if the query throws.
            if (cursor.moveToNext()) {
                count = cursor.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * 查询一个笔记本下面所有的笔记在关联表对应的章节
     *
     * @param noteBookId 笔记本id
     * @return 不重复且非空的章节集合
     */
    public static List<String> getChaptersByNoteBookId(int noteBookId) {
        List<String> chapters = new ArrayList<>();

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("select noteChapter from Notes_NoteBook where noteBookId = ?;", new String[]
                    {String.valueOf(noteBookId)}));

            while (cursor.moveToNext()) {
                String chapter = cursor.getString("noteChapter");
                // Example: rows A, empty, B, A and null give [A, B]. TextUtils.isEmpty skips the
                // empty and null values, and contains drops the second A, so the first-seen order
                // is kept. Because contains scans the whole list each time, the cost grows
                // quadratically with the number of distinct chapters.
                if (!TextUtils.isEmpty(chapter) && !chapters.contains(chapter)) {
                    chapters.add(chapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return chapters;
    }

    /**
     * 根据id，获取一条笔记与笔记本的关联数据
     *
     * @param id 关联表id
     * @return 返回一条笔记与笔记本的关联。没有查询到，返回null
     */
    public static Notes_NoteBook getById(int id) {
        CursorWrapper cursor = null;
        Notes_NoteBook result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = new CursorWrapper(db.rawQuery("select * from Notes_NoteBook where id = ?", new String[]{String.valueOf(id)}));
            // Only the first row is read. A null result means either no row or an exception.
            if (cursor.moveToNext()) {
                result = new Notes_NoteBook();
                result.setId(cursor.getInt("id"));
                result.setServerId(cursor.getInt("serverId"));
                result.setNoteId(cursor.getInt("noteId"));
                result.setServerNoteId(cursor.getInt("serverNoteId"));
                result.setNoteBookId(cursor.getInt("noteBookId"));
                result.setServerNoteBookId(cursor.getInt("serverNoteBookId"));
                result.setNoteChapter(cursor.getString("noteChapter"));
                result.setSortTime(cursor.getLong("sortTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据笔记id，获取笔记关联的笔记本集合
     *
     * @param noteId 笔记id
     * @return 返回笔记关联的笔记本集合
     */
    public static List<Notes_NoteBook> getByNoteId(int noteId) {
        List<Notes_NoteBook> result = new ArrayList<>();
        CursorWrapper cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = new CursorWrapper(db.rawQuery("select * from Notes_NoteBook where noteId =?", new String[]{String.valueOf(noteId)}));
            // Each row becomes its own link object. An empty list means either no links or a
            // failed query.
            while (cursor.moveToNext()) {
                Notes_NoteBook link = new Notes_NoteBook();
                link.setId(cursor.getInt("id"));
                link.setServerId(cursor.getInt("serverId"));
                link.setNoteId(cursor.getInt("noteId"));
                link.setServerNoteId(cursor.getInt("serverNoteId"));
                link.setNoteBookId(cursor.getInt("noteBookId"));
                link.setServerNoteBookId(cursor.getInt("serverNoteBookId"));
                link.setNoteChapter(cursor.getString("noteChapter"));
                link.setSortTime(cursor.getLong("sortTime"));
                result.add(link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * An alias that returns exactly what getByNoteId returns.
     */
    public static List<Notes_NoteBook> queryByNotesId(int noteId) {
        return getByNoteId(noteId);
    }

    /**
     * 按本地笔记id和笔记本id来获取一条关联数据
     *
     * @param noteId     笔记Id
     * @param noteBookId 笔记本Id
     * @return 返回一条笔记与笔记本的关联。没有查询到，返回null
     */
    public static Notes_NoteBook getByNoteAndNoteBook(int noteId, int noteBookId) {
        CursorWrapper cursor = null;
        Notes_NoteBook result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = new CursorWrapper(db.rawQuery("select * from Notes_NoteBook where noteId = ? and noteBookId = ?;"
                    , new String[]{String.valueOf(noteId), String.valueOf(noteBookId)}));
            // If several rows share this pair, only the first row read is returned.
            if (cursor.moveToNext()) {
                result = new Notes_NoteBook();
                result.setId(cursor.getInt("id"));
                result.setServerId(cursor.getInt("serverId"));
                result.setNoteId(cursor.getInt("noteId"));
                result.setServerNoteId(cursor.getInt("serverNoteId"));
                result.setNoteBookId(cursor.getInt("noteBookId"));
                result.setServerNoteBookId(cursor.getInt("serverNoteBookId"));
                result.setNoteChapter(cursor.getString("noteChapter"));
                result.setSortTime(cursor.getLong("sortTime"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据网络笔记id和笔记本id来获取一条笔记与笔记本的关联
     *
     * @param serverNoteId     笔记id(serverId)
     * @param serverNoteBookId 笔记本id(serverId)
     * @return 返回一条笔记与笔记本的关联。没有查询到，返回null
     */
    public static Notes_NoteBook getByServerNoteAndServerNoteBook(int serverNoteId, int serverNoteBookId) {
        CursorWrapper cursor = null;
        Notes_NoteBook result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor = new CursorWrapper(db.rawQuery("select * from Notes_NoteBook where serverNoteId = ? and serverNoteBookId = ?;"
                    , new String[]{String.valueOf(serverNoteId), String.valueOf(serverNoteBookId)}));
            // Unlike getByNoteAndNoteBook, this loops and overwrites result on each row, so with
            // several matching rows the last one read is returned.
            while (cursor.moveToNext()) {
                result = new Notes_NoteBook();
                result.setId(cursor.getInt("id"));
                result.setServerId(cursor.getInt("serverId"));
                result.setNoteId(cursor.getInt("noteId"));
                result.setServerNoteId(cursor.getInt("serverNoteId"));
                result.setNoteBookId(cursor.getInt("noteBookId"));
                result.setServerNoteBookId(cursor.getInt("serverNoteBookId"));
                result.setNoteChapter(cursor.getString("noteChapter"));
                result.setSortTime(cursor.getLong("sortTime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据id更新一条笔记与笔记本关联数据
     *
     * @param notesNoteBook 笔记与笔记本
     * @return true代表成功
     */
    public static boolean update(Notes_NoteBook notesNoteBook) {
        // A null argument returns false without opening the database.
        if (notesNoteBook == null) {
            return false;
        }
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Every column except id is overwritten, so any field left at its default in the
            // object replaces the stored value.
            values.put("serverId", notesNoteBook.getServerId());
            values.put("noteId", notesNoteBook.getNoteId());
            values.put("serverNoteId", notesNoteBook.getServerNoteId());
            values.put("noteBookId", notesNoteBook.getNoteBookId());
            values.put("serverNoteBookId", notesNoteBook.getServerNoteBookId());
            values.put("noteChapter", notesNoteBook.getNoteChapter());
            values.put("sortTime", notesNoteBook.getSortTime());

            String whereClause = "id = ?";
            String[] whereArgs = {String.valueOf(notesNoteBook.getId())};
            // id selects the row. The result is false when no row has that id or when the update
            // throws.
            if (db.update("Notes_NoteBook", values, whereClause, whereArgs) > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return false;
    }

    /**
     * 为指定本地笔记本id下尚无网络笔记本id的关联数据设置网络笔记本id
     *
     * @param noteBookId       笔记本id
     * @param serverNoteBookId 网络笔记本id
     */
    static void updateServerNoteBookId(int noteBookId, int serverNoteBookId) {
        // This method is package-private, so only classes in app.database.dao can call it.
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            // Only rows still at serverNoteBookId 0 change. Example: noteBookId 5 has two links,
            // with serverNoteBookId 0 and 9; a call with 42 sets the first to 42 and leaves the
            // second at 9.
            String sql = "update Notes_NoteBook set serverNoteBookId=? where noteBookId=? and serverNoteBookId=0";
            String[] bindArgs = {String.valueOf(serverNoteBookId), String.valueOf(noteBookId)};
            // execSQL returns nothing, so the caller gets no count of changed rows, and failures
            // are only logged.
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
    }

    /**
     * 为指定本地笔记id下尚无网络笔记id的关联数据设置网络笔记id
     *
     * @param noteId       笔记id
     * @param serverNoteId 网络笔记id
     */
    static void updateServerNoteId(int noteId, int serverNoteId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            // The same rule applies to notes: rows whose serverNoteId is already non-zero keep
            // their value, and only rows at 0 receive the new id.
            String sql = "update Notes_NoteBook set serverNoteId=? where noteId=? and serverNoteId=0";
            String[] bindArgs = {String.valueOf(serverNoteId), String.valueOf(noteId)};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
    }
}
