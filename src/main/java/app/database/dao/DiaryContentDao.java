/*
 * Reads and writes rows of the Diary_Content table through the shared DatabaseManager singleton,
 * mapping each row to and from a Diary_Content object by column name. The write methods take the
 * writable database and call closeDatabase in their finally blocks. The read methods take the
 * readable database and close only their cursor. Every method catches exceptions, logs them and
 * returns a default: 0 for ids and counts, or the rows gathered so far for lists.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.model.Diary_Content;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

/**
 * Instances hold no state, and each call fetches the DatabaseManager singleton itself, so one
 * instance can be shared or a new one created per use.
 */
public class DiaryContentDao {
    /**
     * 插入一条diayContent记录
     *
     * @param content 日记内容
     * @return 日记内容记录ID
     */
    public int insert(Diary_Content content) {
        // Stays 0 if anything throws before the insert runs. If SQLite rejects the row, db.insert
        // itself returns -1, and the caller gets that -1 instead.
        int contentId = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues conValues = new ContentValues();
            conValues.put("SID", content.getSID());
            conValues.put("Content", content.getContent());
            conValues.put("DiaryID", content.getDiaryId());
            conValues.put("S_DiaryID", content.getSDiaryId());
            // A time of 0 or less counts as unset: an object with insertTime 0 is saved with the
            // time of this call, while any positive value passed in is kept as is.
            if (content.getInsertTime() > 0) {
                conValues.put("InsertTime", content.getInsertTime());
            } else {
                conValues.put("InsertTime", System.currentTimeMillis());
            }
            // The clock is read separately from the insert-time branch, so two defaulted stamps
            // can differ by a millisecond.
            if (content.getUpdateTime() > 0) {
                conValues.put("UpdateTime", content.getUpdateTime());
            } else {
                conValues.put("UpdateTime", System.currentTimeMillis());
            }
            // SQLite hands back the row id as a long, and this cast keeps only its low 32 bits.
            contentId = (int) db.insert("Diary_Content", null,
                    conValues);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Runs on success and on failure alike, so each getWritableDatabase call here is
            // matched by exactly one closeDatabase call.
            manager.closeDatabase();
        }

        return contentId;
    }

    /**
     * 根据指定日记ID删除相关日记内容
     *
     * @param diaryId 日记id
     * @return 成功删除内容记录数
     */
    public int deleteByDiaryId(int diaryId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        int deleted = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // Removes every content row of that diary. The result is 0 both when no row matches
            // and when the delete throws.
            deleted = db.delete("Diary_Content",
                    "DiaryID=?", new String[]{String.valueOf(diaryId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return deleted;
    }

    /**
     * 根据日记内容ID 删除内容
     *
     * @param contentId 内容id
     * @return 受影响行数
     */
    public int deleteByContentId(int contentId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        int deleted = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            // The result is 0 when no row has that ContentID or when the delete throws.
            deleted = db.delete("Diary_Content",
                    "ContentID=?", new String[]{String.valueOf(contentId)});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return deleted;
    }

    /**
     * 查询Diary_Content表中所有的记录，并按DiaryID大小排序
     *
     * @return 集合包含所有日记内容记录
     */
    public List<Diary_Content> getAll() {
        List<Diary_Content> contents = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // Rows come sorted by DiaryID, so the contents of one diary sit next to each other,
            // but the query does not fix their order within one diary.
            cursor = db.rawQuery("select * from Diary_Content order by DiaryID", null);
            // If a column read throws partway through, the catch keeps the list with the rows
            // added so far, so the caller can receive a partial list.
            while (cursor.moveToNext()) {
                Diary_Content content = new Diary_Content();
                content.setContentId(cursor.getInt(cursor.getColumnIndex("ContentID")));
                content.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                content.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                content.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                content.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                content.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                content.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                contents.add(content);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contents;
    }

    /**
     * 根据指定的日记ID获内容
     *
     * @param diaryId 日记id
     * @return 相关日记内容集合
     */
    public List<Diary_Content> getByDiaryId(int diaryId) {
        List<Diary_Content> contents = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            // There is no ORDER BY, so the list comes back in whatever order SQLite returns the
            // rows.
            cursor = db.rawQuery("select * from Diary_Content where DiaryID =?", new String[]{String.
                    valueOf(diaryId)});
            while (cursor.moveToNext()) {
                Diary_Content content = new Diary_Content();
                content.setContentId(cursor.getInt(cursor.getColumnIndex("ContentID")));
                content.setSID(cursor.getInt(cursor.getColumnIndex("SID")));
                content.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                content.setDiaryId(cursor.getInt(cursor.getColumnIndex("DiaryID")));
                content.setSDiaryId(cursor.getInt(cursor.getColumnIndex("S_DiaryID")));
                content.setInsertTime(cursor.getLong(cursor.getColumnIndex("InsertTime")));
                content.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UpdateTime")));
                contents.add(content);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contents;
    }

    /**
     * 根据日记内容主键ID 更新日记内容
     *
     * @param content 日记内容
     * @return 受影响记录数
     */
    public int update(Diary_Content content) {
        DatabaseManager manager = DatabaseManager.getInstance();
        int updated = 0;
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SID", content.getSID());
            contentValues.put("Content", content.getContent());
            // InsertTime is copied from the object unchanged. A content whose insertTime is 0 gets
            // 0 stored here, unlike insert, which would substitute the current time.
            contentValues.put("InsertTime", content.getInsertTime());
            // UpdateTime always becomes the time of this call, whatever the object holds. DiaryID
            // and S_DiaryID are not written, so this method cannot move a content to another
            // diary.
            contentValues.put("UpdateTime", System.currentTimeMillis());
            // The row is chosen by the object's ContentID. The result is 0 when no row matches or
            // the update throws.
            updated = db.update("Diary_Content", contentValues,
                    "ContentID=?", new String[]{String.valueOf(content.getContentId())});
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.closeDatabase();
        }
        return updated;
    }
}
