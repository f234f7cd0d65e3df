/*
 * Manages the links between notes and tags in the Notes_Tag table. Most removals are soft: they
 * set DeleteFlag to 1 and keep the row, and queryByNotesId returns only rows whose flag is 0, so
 * soft-deleted links vanish from reads but still exist. deleteTagsByTagId is the one hard delete,
 * removing every link to a tag across all notes. Writes open and close the database through
 * DatabaseManager, the read closes only its cursor, and every method logs exceptions with Timber
 * instead of throwing.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import com.melvoza.obvabex.database.model.Notes_Tag;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Description：便签标签的数据库操作类
 */
public class NotesTagDao {

    /**
     * 插入便签标签
     */
    public static int insertTag(Notes_Tag tag) {
        // Static, unlike the other methods; returns the new row id, -1 when SQLite rejects the
        // row, or 0 when an exception is thrown. DeleteFlag is copied from the tag, so the caller
        // decides whether the link starts visible.
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("SID", tag.getSID());
            values.put("S_TagID", tag.getSTagId());
            values.put("NotesID", tag.getNotesId());
            values.put("TagID", tag.getTagId());
            values.put("DeleteFlag", tag.getDeleteFlag());
            result = (int) db.insert("Notes_Tag", null, values);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据便签ID软删除所有便签标签
     */
    public int deleteByNotesId(int NotesID) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            // Every link of the note is flagged whatever its tag, and the returned count includes
            // rows that were already flagged.
            values.put("DeleteFlag", 1);
            result = db.update("Notes_Tag", values, "NotesID=?", new String[]{String.valueOf(NotesID)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据便签ID和共享标签ID软删除便签标签
     */
    public int deleteByServerTagId(int NotesID, int S_TagID) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            // Matches on S_TagID, the column updateSharedTagId fills, instead of the local TagID.
            values.put("DeleteFlag", 1);
            result = db.update("Notes_Tag", values, "NotesID=? and S_TagID=?",
                    new String[]{String.valueOf(NotesID), String.valueOf(S_TagID)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据便签ID和标签ID软删除便签标签
     */
    public int deleteByTagId(int NotesID, int TagID) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            // Same soft delete keyed on the local TagID; returns 0 when the note has no link to
            // that tag.
            values.put("DeleteFlag", 1);
            result = db.update("Notes_Tag", values, "NotesID=? and TagID=?",
                    new String[]{String.valueOf(NotesID), String.valueOf(TagID)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * 根据标签ID删除便签标签
     */
    public void deleteTagsByTagId(int TagID) {
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            // Physically removes the rows for this tag in every note, soft-deleted ones included;
            // the delete count is dropped, so callers get no result.
            db.delete("Notes_Tag", "TagID=?", new String[]{ String.valueOf(TagID) });
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
    }

    /**
     * 根据便签ID获取便签标签列表
     */
    public List<Notes_Tag> queryByNotesId(int NotesID) {
        List<Notes_Tag> tags = new ArrayList<>();
        Notes_Tag tag;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // Only links with DeleteFlag 0 are returned; an empty list means either none exist or
            // the query failed.
            cursor = db.rawQuery("select * from Notes_Tag where NotesID =? and DeleteFlag=0",
                    new String[]{ String.valueOf(NotesID) });
            while (cursor.moveToNext()) {
                tag = new Notes_Tag();
                tag.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                tag.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                tag.setSTagId(cursor.getInt(cursor.getColumnIndex("S_TagID")));
                tag.setNotesId(cursor.getInt(cursor.getColumnIndex("NotesID")));
                tag.setTagId(cursor.getInt(cursor.getColumnIndex("TagID")));
                // DeleteFlag is narrowed to a byte to fit the model's setter.
                tag.setDeleteFlag((byte) cursor.getInt(cursor.getColumnIndex("DeleteFlag")));
                tags.add(tag);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * 更新共享标签ID
     */
    public int updateSharedTagId(int tagId, int stagId) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.openWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("S_TagID", stagId);
            // Sets the shared id on every link to this local tag, across all notes and whatever
            // its DeleteFlag, and returns the number of rows changed.
            result = db.update("Notes_Tag", values, "TagID=?", new String[]{String.valueOf(tagId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return result;
    }

}
