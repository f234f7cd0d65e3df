/*
 * Persists LearningStageLesson rows, each tying a level to a lesson by local and server ids,
 * through static methods on the shared DatabaseManager. Writes use openDatabase with closeDatabase
 * in a finally block; reads query getDatabase and close only their cursor. Deletion is soft,
 * setting deleteFlag to 1. Neither read method filters on that flag, so callers receive deleted
 * rows with deleteFlag filled in and can check it themselves.
 */
package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.drawer.education.model.LearningStageLesson;

import java.util.ArrayList;
import java.util.List;

import app.sql.ImageLoader;
import app.database.DatabaseManager;
import app.util.CursorReader;
import timber.log.Timber;

public class LearningStageLessonDao {

    /**
     * Soft-deletes every row for this level and lesson pair; true if at least one row changed,
     * false on no match or an exception.
     */
    public static boolean deleteByLevelAndLesson(int level, int lessonId) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            return database.update("LearningStageLesson",
                    values, "level=? and lessonId=?", ImageLoader.toStringArray(level, lessonId)) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * Inserts all columns from the model except id and sets the model's id to the result. SQLite
     * reports a failed insert as -1, which is stored and returned as is; an exception leaves the
     * model's id untouched and returns 0.
     */
    public static int insert(LearningStageLesson learningStageLesson) {
        int id = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", learningStageLesson.getServerId());
            values.put("level", learningStageLesson.getLevel());
            values.put("lessonId", learningStageLesson.getLessonId());
            values.put("lessonServerId", learningStageLesson.getLessonServerId());
            values.put("insertTime", learningStageLesson.getInsertTime());
            values.put("updateTime", learningStageLesson.getUpdateTime());
            values.put("deleteFlag", learningStageLesson.getDeleteFlag());
            id = (int) database.insert("LearningStageLesson", null, values);
            learningStageLesson.setId(id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return id;
    }

    /**
     * Maps every row for the lesson, deleted or not, in the order SQLite returns them; on an
     * exception the rows mapped so far are still returned.
     */
    public static List<LearningStageLesson> listByLessonId(int lessonId) {
        List<LearningStageLesson> list = new ArrayList<>();
        String[] params = {String.valueOf(lessonId)};
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getDatabase().rawQuery("select * from LearningStageLesson where lessonId=?", params);
            while (cursor.moveToNext()) {
                LearningStageLesson learningStageLesson = new LearningStageLesson();
                learningStageLesson.setId(cursor.getInt(cursor.getColumnIndex("id")));
                learningStageLesson.setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
                learningStageLesson.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                learningStageLesson.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonId")));
                learningStageLesson.setLessonServerId(cursor.getInt(cursor.getColumnIndex("lessonServerId")));
                learningStageLesson.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
                learningStageLesson.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
                learningStageLesson.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("deleteFlag")));
                list.add(learningStageLesson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null if rawQuery threw, hence the null check before closing.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the first row for this level and lesson, including soft-deleted ones, or null when
     * none exists.
     */
    public static LearningStageLesson findByLevelAndLesson(int level, int lessonId) {
        LearningStageLesson learningStageLesson = null;
        String[] params = ImageLoader.toStringArray(level, lessonId);
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getDatabase().rawQuery("select * from LearningStageLesson where level=? and lessonId=?", params);
            if (cursor.moveToNext()) {
                learningStageLesson = new LearningStageLesson();
                learningStageLesson.setId(cursor.getInt(cursor.getColumnIndex("id")));
                learningStageLesson.setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
                learningStageLesson.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                learningStageLesson.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonId")));
                learningStageLesson.setLessonServerId(cursor.getInt(cursor.getColumnIndex("lessonServerId")));
                learningStageLesson.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
                learningStageLesson.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
                learningStageLesson.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("deleteFlag")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return learningStageLesson;
    }

    /**
     * Writes every column except id and insertTime. A positive serverId already in the table moves
     * the WHERE clause to serverId, otherwise it uses the local id; for instance serverId 5
     * present gives serverId=? bound to 5, while serverId 0 with id 9 gives id=? bound to 9.
     */
    public static boolean update(LearningStageLesson learningStageLesson) {
        boolean isUpdateServerId = false;
        if (learningStageLesson.getServerId() > 0) {
            isUpdateServerId = existsByServerId(learningStageLesson.getServerId());
        }

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase database = dbManager.openDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", learningStageLesson.getServerId());
            values.put("level", learningStageLesson.getLevel());
            values.put("lessonId", learningStageLesson.getLessonId());
            values.put("lessonServerId", learningStageLesson.getLessonServerId());
            values.put("updateTime", learningStageLesson.getUpdateTime());
            values.put("deleteFlag", learningStageLesson.getDeleteFlag());

            // Returns true only when a row changed; no match or an exception gives false.
            return database.update("LearningStageLesson", values, isUpdateServerId ? "serverId=?" : "id=?",
                    new String[]{String.valueOf(isUpdateServerId ? learningStageLesson.getServerId() : learningStageLesson.getId())}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * True when any row, deleted or not, carries this serverId; non-positive ids and failed
     * queries give false.
     */
    private static boolean existsByServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }
        boolean isExists = false;
        CursorReader cursor = new CursorReader();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery("SELECT id FROM LearningStageLesson WHERE serverId = ?;",
                    new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext() && cursor.getInt("id") > 0) {
                isExists = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return isExists;
    }
}
