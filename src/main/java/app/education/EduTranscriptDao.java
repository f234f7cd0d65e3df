package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.DatabaseManager;
import app.sync2.SyncStatusStore;
import timber.log.Timber;

/**
 * Transcripts (EduTranscript), their per-lesson scores (EduTranscriptItem) and media
 * (EduTranscriptRes: honour media have item id 0). Deletes set deleteFlag and reads skip flagged
 * rows. Saving a transcript writes its items and media anew. Failures are logged and give false,
 * 0, null or an empty list.
 */
public class EduTranscriptDao {

    /** Returns the new id, or -1. */
    public static int insertTranscript(EduTranscript transcript) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            int id = (int) db.insert("EduTranscript", null, values(transcript));
            if (id > 0) {
                transcript.setId(id);
                insertChildren(db, transcript);
                db.setTransactionSuccessful();
            }
            return id;
        } catch (Exception e) {
            Timber.e(e);
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    public static boolean updateTranscript(EduTranscript transcript) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            String[] args = {String.valueOf(transcript.getId())};
            if (db.update("EduTranscript", values(transcript), "id=?", args) <= 0) {
                return false;
            }
            db.delete("EduTranscriptItem", "eduTranscriptId=?", args);
            db.delete("EduTranscriptRes", "eduTranscriptId=?", args);
            insertChildren(db, transcript);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static boolean markTranscriptDeleted(int id) {
        ContentValues deleted = new ContentValues();
        deleted.put("deleteFlag", 1);
        String[] args = {String.valueOf(id)};
        try {
            SQLiteDatabase db = db();
            db.update("EduTranscriptItem", deleted, "eduTranscriptId=?", args);
            db.update("EduTranscriptRes", deleted, "eduTranscriptId=?", args);
            return db.update("EduTranscript", deleted, "id=?", args) > 0;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    public static boolean updateRanking(int id, int ranking) {
        ContentValues values = new ContentValues();
        values.put("ranking", ranking);
        try {
            return db().update("EduTranscript", values, "id=?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    public static EduTranscript getTranscriptById(int id) {
        return first(query("id=?", String.valueOf(id)));
    }

    public static EduTranscript getTranscriptByServerId(int serverId) {
        return serverId <= 0 ? null : first(query("serverId=?", String.valueOf(serverId)));
    }

    public static int getServerIdById(int id) {
        EduTranscript transcript = getTranscriptById(id);
        return transcript == null ? 0 : transcript.getServerId();
    }

    public static String getTranscriptTitle(int id) {
        EduTranscript transcript = getTranscriptById(id);
        return transcript == null ? null : transcript.getTitle();
    }

    public static List<EduTranscript> getTranscriptsByBookId(int bookId) {
        return query("bookId=?", String.valueOf(bookId));
    }

    /** The transcripts of all the books, newest first. */
    public static List<EduTranscript> getTranscriptsByBooks(List<EducationBook> books) {
        List<EduTranscript> result = new ArrayList<>();
        if (books == null || books.isEmpty()) {
            return result;
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[books.size()];
        for (int i = 0; i < books.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(books.get(i).getId());
        }
        return query("bookId IN (" + in + ")", args);
    }

    /** The newest transcript dated on the day of time. */
    public static EduTranscript getLatestTranscriptOfDay(long time) {
        long[] day = day(time);
        return first(query("time>=? AND time<=?", String.valueOf(day[0]), String.valueOf(day[1])));
    }

    /** A transcript with this title dated on the day of time. */
    public static EduTranscript findTranscriptByTitleAndTime(String title, long time) {
        long[] day = day(time);
        return first(query("title=? AND time>=? AND time<=?", title, String.valueOf(day[0]), String.valueOf(day[1])));
    }

    public static EduTranscriptItem getItemById(int itemId) {
        List<EduTranscriptItem> items = queryItems("id=? AND deleteFlag=0", String.valueOf(itemId));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The newest score of a lesson in a transcript dated on the day of time: by the lesson's
     * server id once the server knows the lesson, else by its local id.
     */
    public static EduTranscriptItem getItemByLessonOnDate(int lessonServerId, int lessonId, long time) {
        long[] day = day(time);
        boolean synced = new SyncStatusStore().isSynced(lessonServerId);
        List<EduTranscriptItem> items = queryItems((synced ? "lessonServerId" : "lessonId") + "=? AND deleteFlag=0"
                        + " AND eduTranscriptId IN (SELECT id FROM EduTranscript WHERE deleteFlag=0 AND time>=? AND time<=?)",
                String.valueOf(synced ? lessonServerId : lessonId), String.valueOf(day[0]), String.valueOf(day[1]));
        return items.isEmpty() ? null : items.get(0);
    }

    private static void insertChildren(SQLiteDatabase db, EduTranscript transcript) {
        if (transcript.getEduTranscripts() != null) {
            for (EduTranscriptItem item : transcript.getEduTranscripts()) {
                item.setEduTranscriptId(transcript.getId());
                ContentValues values = new ContentValues();
                values.put("serverId", item.getServerId());
                values.put("eduTranscriptId", transcript.getId());
                values.put("eduTranscriptServerId", transcript.getServerId());
                values.put("lessonId", item.getLessonId());
                values.put("lessonServerId", item.getLessonServerId());
                values.put("transcript", item.getTranscript());
                values.put("summary", item.getSummary());
                values.put("time", item.getTime());
                values.put("insertTime", item.getInsertTime());
                values.put("updateTime", item.getUpdateTime());
                values.put("deleteFlag", item.getDeleteFlag());
                item.setId((int) db.insert("EduTranscriptItem", null, values));
                insertResources(db, transcript, item.getId(), item.getServerId(), item.getResources());
            }
        }
        insertResources(db, transcript, 0, 0, transcript.getHonorRes());
    }

    private static void insertResources(SQLiteDatabase db, EduTranscript transcript, int itemId, int itemServerId, List<EduTranscriptRes> resources) {
        if (resources == null) {
            return;
        }
        for (EduTranscriptRes res : resources) {
            ContentValues values = new ContentValues();
            values.put("serverId", res.getServerId());
            values.put("eduTranscriptId", transcript.getId());
            values.put("eduTranscriptServerId", transcript.getServerId());
            values.put("eduTranscriptItemId", itemId);
            values.put("eduTranscriptItemServerId", itemServerId);
            values.put("type", res.getType());
            values.put("serverPath", res.getServerPath());
            values.put("clientName", res.getClientName());
            values.put("deleteFlag", res.getDeleteFlag());
            values.put("hdFlag", res.getHdFlag());
            res.setId((int) db.insert("EduTranscriptRes", null, values));
        }
    }

    private static ContentValues values(EduTranscript transcript) {
        ContentValues values = new ContentValues();
        values.put("serverId", transcript.getServerId());
        values.put("bookId", transcript.getBookId());
        values.put("bookServerId", transcript.getBookServerId());
        values.put("title", transcript.getTitle());
        values.put("ranking", transcript.getRanking());
        values.put("time", transcript.getCreateTime());
        values.put("insertTime", transcript.getInsertTime());
        values.put("updateTime", transcript.getUpdateTime());
        values.put("deleteFlag", transcript.getDeleteFlag());
        return values;
    }

    private static List<EduTranscript> query(String where, String... args) {
        List<EduTranscript> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT * FROM EduTranscript WHERE deleteFlag=0 AND " + where + " ORDER BY time DESC, id DESC", args);
            while (cursor.moveToNext()) {
                EduTranscript transcript = new EduTranscript()
                        .setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")))
                        .setServerId(cursor.getInt(cursor.getColumnIndexOrThrow("serverId")))
                        .setBookId(cursor.getInt(cursor.getColumnIndexOrThrow("bookId")))
                        .setBookServerId(cursor.getInt(cursor.getColumnIndexOrThrow("bookServerId")))
                        .setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")))
                        .setRanking(cursor.getInt(cursor.getColumnIndexOrThrow("ranking")))
                        .setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")))
                        .setInsertTime(cursor.getLong(cursor.getColumnIndexOrThrow("insertTime")))
                        .setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
                result.add(transcript);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (EduTranscript transcript : result) {
            String id = String.valueOf(transcript.getId());
            List<EduTranscriptItem> items = queryItems("eduTranscriptId=? AND deleteFlag=0", id);
            for (EduTranscriptItem item : items) {
                item.setResources(queryResources("eduTranscriptItemId=?", String.valueOf(item.getId())));
            }
            transcript.setEduTranscripts(items);
            transcript.setHonorRes(queryResources("eduTranscriptId=? AND eduTranscriptItemId=0", id));
        }
        return result;
    }

    private static List<EduTranscriptItem> queryItems(String where, String... args) {
        List<EduTranscriptItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT * FROM EduTranscriptItem WHERE " + where + " ORDER BY id DESC", args);
            while (cursor.moveToNext()) {
                result.add(new EduTranscriptItem()
                        .setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")))
                        .setServerId(cursor.getInt(cursor.getColumnIndexOrThrow("serverId")))
                        .setEduTranscriptId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptId")))
                        .setEduTranscriptServerId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptServerId")))
                        .setLessonId(cursor.getInt(cursor.getColumnIndexOrThrow("lessonId")))
                        .setLessonServerId(cursor.getInt(cursor.getColumnIndexOrThrow("lessonServerId")))
                        .setTranscript(cursor.getString(cursor.getColumnIndexOrThrow("transcript")))
                        .setSummary(cursor.getString(cursor.getColumnIndexOrThrow("summary")))
                        .setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")))
                        .setInsertTime(cursor.getLong(cursor.getColumnIndexOrThrow("insertTime")))
                        .setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime"))));
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static List<EduTranscriptRes> queryResources(String where, String... args) {
        List<EduTranscriptRes> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT * FROM EduTranscriptRes WHERE deleteFlag=0 AND " + where + " ORDER BY id", args);
            while (cursor.moveToNext()) {
                EduTranscriptRes res = new EduTranscriptRes();
                res.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                res.setServerId(cursor.getInt(cursor.getColumnIndexOrThrow("serverId")));
                res.setEduTranscriptId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptId")));
                res.setEduTranscriptServerId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptServerId")));
                res.setEduTranscriptItemId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptItemId")));
                res.setEduTranscriptItemServerId(cursor.getInt(cursor.getColumnIndexOrThrow("eduTranscriptItemServerId")));
                res.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                res.setServerPath(cursor.getString(cursor.getColumnIndexOrThrow("serverPath")));
                res.setClientName(cursor.getString(cursor.getColumnIndexOrThrow("clientName")));
                res.setHdFlag(cursor.getInt(cursor.getColumnIndexOrThrow("hdFlag")));
                result.add(res);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static EduTranscript first(List<EduTranscript> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first and last millisecond of the day of time. */
    private static long[] day(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, c.getTimeInMillis() - 1};
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }
}
