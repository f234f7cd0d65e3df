/*
 * Stores study notes as EduNote rows and their attached resources as EduNoteRes rows in SQLite,
 * all through static methods. A resource row points to its note by local eduNoteId and by
 * eduNoteServerId. Reads rebuild a note together with only those resources whose deleteFlag is 0.
 * Notes and their resources are soft-deleted by setting deleteFlag to 1, while a single resource
 * can be removed outright. Write methods call DatabaseManager.close in finally, read methods close
 * only their cursors, and exceptions inside the database work are caught and printed or logged, so
 * callers get false, 0, -1, null or a partial list instead.
 */
package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseManager;
import app.database.dao.SyncMapDao;
import app.sql.ImageLoader;
import app.util.CollectionUtils;
import app.util.CursorWrapper;

import timber.log.Timber;

public class EduNoteDao {


    /**
     * 根据课本id删除学习笔记 软删除
     */
    public static boolean softDeleteByBookId(int bookId) {
        // success reflects only the EduNote update: it becomes true when at least one note row had
        // this bookId, and the resource update that follows does not change it.
        boolean success = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            // Two separate writes follow, first the note rows and then the resource rows through a
            // correlated subquery; if the second write throws, the notes stay flagged, the
            // resources do not, and true can still be returned.
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            //修改主笔记
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            // In the execSQL below, the subquery yields NULL for a resource whose parent note has
            // a different bookId, so that row is not flagged.
            int num = db.update("EduNote",
                    values,
                    "bookId=?",
                    ImageLoader.toStringArray(bookId));
            if (num > 0) {
                success = true;
            }
            //修改副笔记的删除标志
            db.execSQL("update EduNoteRes set deleteFlag=1 where " +
                    "(select bookId from EduNote where EduNote.Id = EduNoteRes.eduNoteId and bookId=? )",
                    ImageLoader.toStringArray(bookId));
        } catch (Exception e) {
            // The exception is only printed; success keeps whatever value it had when the failure
            // happened.
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }
        return success;
    }


    /**
     * 根据主表id删除学习笔记 逻辑删除
     */
    public static boolean softDeleteById(int id) {
        // Returns true only when an EduNote row with this local id was flagged; a missing id gives
        // false but the resource update below still runs.
        boolean success = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            //修改主笔记
            ContentValues values = new ContentValues();
            // values holds only deleteFlag=1 and is reused unchanged for the EduNoteRes update
            // below, which flags every resource whose eduNoteId equals this id.
            values.put("deleteFlag", 1);
            int num = db.update("EduNote",
                    values,
                    "id=?",
                    ImageLoader.toStringArray(id));
            if (num > 0) {
                success = true;
            }
            //修改副笔记的删除标志
            db.update("EduNoteRes",
                    values,
                    "eduNoteId=?",
                    ImageLoader.toStringArray(id));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }
        return success;

    }


    /**
     * 根据资源id删除副表数据 物理删除
     */
    public static boolean deleteResById(int id) {
        // Unlike the soft deletes, this removes the row itself, so no later query can see it;
        // returns false for an unknown id or when delete throws.
        boolean success = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            int num = db.delete("EduNoteRes",
                    "id=?", ImageLoader.toStringArray(id));
            if (num > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }
        return success;

    }

    private static boolean existsByServerId(int serverId) {
        // A non-positive serverId is reported as absent without touching the database.
        if (serverId <= 0) {
            return false;
        }

        CursorWrapper cursor = new CursorWrapper();
        try {
            // The lookup ignores deleteFlag, so a soft-deleted note with this serverId still
            // counts; only the first returned row is checked.
            cursor.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery("SELECT id FROM EduNote WHERE serverId = ?;", new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                return cursor.getInt("id") > 0;
            }
        } catch (Exception ex) {
            Timber.e(ex);
        } finally {
            // Only the cursor is closed here; the DatabaseManager is not closed, as in the other
            // read methods.
            cursor.close();
        }

        return false;
    }


    /**
     * 插入笔记
     */
    public static int insertNote(EduNote note) {
        // Stays 0 if an exception is thrown before the insert runs; otherwise holds the new row
        // id, or -1 when SQLite rejects the row.
        int id = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", note.getServerId());
            values.put("bookId", note.getBookId());
            values.put("bookServerId", note.getBookServerId());
            values.put("lessonId", note.getLessonId());
            values.put("lessonServerId", note.getLessonServerId());
            values.put("title", note.getTitle());
            values.put("content", note.getContent());
            values.put("newWordsJson", note.getNewWordsJson());
            values.put("time", note.getTime());
            values.put("insertTime", note.getInsertTime());
            values.put("updateTime", note.getUpdateTime());
            values.put("deleteFlag", note.getDeleteFlag());
            // SQLiteDatabase.insert returns a long row id or -1; the value is cast to int and
            // written back to the note even when it is -1.
            id = (int) db.insert("EduNote", null, values);
            note.setId(id);
            // On a failed note insert the method returns -1 before any resource is written; the
            // finally block still closes the manager.
            if (id == -1) {
                return id;
            }

            // Each resource is linked to the new local note id, whatever eduNoteId it carried; the
            // per-resource insert results are ignored and are not written back to the EduNoteRes
            // objects.
            if (CollectionUtils.isNotEmpty(note.getResources())) {
                for (EduNoteRes eduNoteRes : note.getResources()) {
                    // The same ContentValues held the note columns, so it is cleared to send only
                    // resource columns to EduNoteRes.
                    values.clear();
                    values.put("serverId", eduNoteRes.getServerId());
                    values.put("eduNoteId", id);
                    values.put("eduNoteServerId", eduNoteRes.getEduNoteServerId());
                    values.put("type", eduNoteRes.getType());
                    values.put("serverPath", eduNoteRes.getServerPath());
                    values.put("clientName", eduNoteRes.getClientName());
                    values.put("deleteFlag", eduNoteRes.getDeleteFlag());
                    values.put("hdFlag", eduNoteRes.getHdFlag());
                    db.insert("EduNoteRes", null, values);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }

        return id;

    }

    public static int insertNoteRes(EduNoteRes eduNoteRes) {
        // Returns the new row id, -1 when SQLite rejects the row, or 0 if an exception is thrown
        // first. Unlike insertNote, eduNoteId comes from the object itself, so the caller must set
        // it beforehand, as updateNote does.
        int id = 0;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", eduNoteRes.getServerId());
            values.put("eduNoteId", eduNoteRes.getEduNoteId());
            values.put("eduNoteServerId", eduNoteRes.getEduNoteServerId());
            values.put("type", eduNoteRes.getType());
            values.put("clientName", eduNoteRes.getClientName());
            values.put("serverPath", eduNoteRes.getServerPath());
            values.put("deleteFlag", eduNoteRes.getDeleteFlag());
            values.put("hdFlag", eduNoteRes.getHdFlag());
            id = (int) db.insert("EduNoteRes", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }

        return id;

    }


    /**
     * 查询笔记列表 根据sql
     */
    public static List<EduNote> queryNotes(String sql, String[] params) {
        // The caller's sql must return EduNote columns under these names and supply its own
        // filtering and order; deleteFlag is not copied into the note.
        final List<EduNote> notes = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursor = new CursorWrapper();
        // One wrapper is reused for the resource query of every note; setCursor is called once per
        // note row.
        CursorWrapper cursorRe = new CursorWrapper();
        try {
            cursor.setCursor(db.rawQuery(sql,
                    params));
            while (cursor.moveToNext()) {
                int id = cursor.getInt("id");
                EduNote note = new EduNote();
                note.setId(id);
                note.setServerId(cursor.getInt("serverId"));
                note.setBookId(cursor.getInt("bookId"));
                note.setBookServerId(cursor.getInt("bookServerId"));
                note.setLessonId(cursor.getInt("lessonId"));
                note.setLessonServerId(cursor.getInt("lessonServerId"));
                note.setTitle(cursor.getString("title"));
                note.setContent(cursor.getString("content"));
                note.setNewWordsJson(cursor.getString("newWordsJson"));
                note.setTime(cursor.getLong("time"));
                note.setInsertTime(cursor.getLong("insertTime"));
                note.setUpdateTime(cursor.getLong("updateTime"));
                // dirty is true when SyncMapDao has an entry for table EduNote and this local id,
                // which costs one extra lookup per note.
                note.setDirty(new SyncMapDao().existsByCid("EduNote", note.getId()));

                // For N notes this runs N resource queries on top of the main query; only
                // resources with deleteFlag=0 are attached.
                cursorRe.setCursor(db.rawQuery("select * from EduNoteRes where eduNoteId=? and deleteFlag=0",
                        ImageLoader.toStringArray(id)));
                List<EduNoteRes> eduNoteRes = new ArrayList<>();
                while (cursorRe.moveToNext()) {
                    eduNoteRes.add(new EduNoteRes().setId(cursorRe.getInt("id"))
                            .setServerId(cursorRe.getInt("serverId"))
                            .setType(cursorRe.getInt("type"))
                            .setClientName(cursorRe.getString("clientName"))
                            .setServerPath(cursorRe.getString("serverPath"))
                            .setEduNoteId(cursorRe.getInt("eduNoteId"))
                            .setEduNoteServerId(cursorRe.getInt("eduNoteServerId"))
                            .setHdFlag(cursorRe.getInt("hdFlag")));
                }
                note.setResources(eduNoteRes);
                notes.add(note);
            }
        } catch (Exception e) {
            // An exception part way through returns the notes built before it.
            e.printStackTrace();
        } finally {
            cursor.close();
            cursorRe.close();
        }
        return notes;
    }


    /**
     * 根据多个课本id查询笔记列表
     */
    public static List<EduNote> queryNotesByBooks(List<EducationBook> books) {
        // An empty list returns at once, so no unclosed " and (" is ever built; a null list
        // throws, since size is called outside any try.
        if (books.size() == 0) {
            return new ArrayList<>();
        }


        StringBuilder sql = new StringBuilder("select * from EduNote where deleteFlag=0 ");
        List list = new ArrayList<>();
        // For three books this builds "select * from EduNote where deleteFlag=0  and (bookId=? or
        // bookId=? or bookId=?) ORDER BY insertTime DESC"; with one book both the i==0 and the
        // last-index branches fire, giving " and (bookId=?)".
        for (int i = 0; i < books.size(); i++) {
            if (i == 0) {
                sql.append(" and (");
            }
            // The placeholders are bound to each book's local id, in list order, as strings.
            list.add(String.valueOf(books.get(i).getId()));
            sql.append("bookId=?");
            if (i < books.size() - 1) {
                sql.append(" or ");
            }
            if (i == books.size() - 1) {
                sql.append(")");
            }
        }

        sql.append(" ORDER BY insertTime DESC");

        return queryNotes(sql.toString(),
                (String[]) list.toArray(new String[]{}));
    }

    /**
     * 根据单个课本id查询笔记列表
     */
    public static List<EduNote> queryNotesByBookId(int bookId) {
        // Same result shape as queryNotesByBooks with a single book: undeleted notes, newest
        // insertTime first.
        return queryNotes("select * from EduNote where bookId=? and deleteFlag=0 ORDER BY insertTime DESC",
                new String[]{String.valueOf(bookId)});
    }

    /**
     * 根据笔记id查询笔记详情
     */
    public static EduNote queryNoteById(int id) {
        // Returns null when no row matches, when the row is soft-deleted, or when an exception is
        // thrown.
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursor = new CursorWrapper();
        CursorWrapper cursorRe = new CursorWrapper();
        EduNote note = null;
        try {

            cursor.setCursor(db.rawQuery("select * from EduNote where id=? and deleteFlag=0" +
                            " ORDER BY insertTime DESC",
                    new String[]{String.valueOf(id)}));
            // The loop overwrites note for each row, so if several rows matched, the last one
            // would be returned.
            while (cursor.moveToNext()) {
                note = new EduNote();
                note.setId(cursor.getInt("id"));
                note.setServerId(cursor.getInt("serverId"));
                note.setBookId(cursor.getInt("bookId"));
                note.setBookServerId(cursor.getInt("bookServerId"));
                note.setLessonId(cursor.getInt("lessonId"));
                note.setLessonServerId(cursor.getInt("lessonServerId"));
                note.setTitle(cursor.getString("title"));
                note.setContent(cursor.getString("content"));
                note.setNewWordsJson(cursor.getString("newWordsJson"));
                note.setTime(cursor.getLong("time"));
                note.setInsertTime(cursor.getLong("insertTime"));
                note.setUpdateTime(cursor.getLong("updateTime"));
                note.setDirty(new SyncMapDao().existsByCid("EduNote", note.getId()));

                // Resources are looked up with the requested id, which equals the id of the
                // matched row.
                cursorRe.setCursor(db.rawQuery("select * from EduNoteRes where eduNoteId=? " +
                                "and deleteFlag=0",
                        ImageLoader.toStringArray(id)));
                List<EduNoteRes> eduNoteRes = new ArrayList<>();
                while (cursorRe.moveToNext()) {
                    eduNoteRes.add(new EduNoteRes().setId(cursorRe.getInt("id"))
                            .setServerId(cursorRe.getInt("serverId"))
                            .setType(cursorRe.getInt("type"))
                            .setClientName(cursorRe.getString("clientName"))
                            .setServerPath(cursorRe.getString("serverPath"))
                            .setEduNoteId(cursorRe.getInt("eduNoteId"))
                            .setEduNoteServerId(cursorRe.getInt("eduNoteServerId"))
                            .setHdFlag(cursorRe.getInt("hdFlag")));
                }
                note.setResources(eduNoteRes);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
            cursorRe.close();
        }
        return note;
    }

    /**
     * Returns null when no undeleted row has this serverId or when an exception is thrown.
     */
    public static EduNote queryNoteByServerId(int serverId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursor = new CursorWrapper();
        CursorWrapper cursorRe = new CursorWrapper();
        EduNote note = null;
        try {

            cursor.setCursor(db.rawQuery("select * from EduNote where serverId=? " +
                            "and deleteFlag=0 ORDER BY insertTime DESC",
                    new String[]{String.valueOf(serverId)}));
            // Rows come newest insertTime first and each pass overwrites note, so duplicates
            // resolve to the earliest inserted one: rows with insertTime 200 and 100 are visited
            // in that order and the 100 row is returned.
            while (cursor.moveToNext()) {
                note = new EduNote();
                note.setId(cursor.getInt("id"));
                note.setServerId(cursor.getInt("serverId"));
                note.setBookId(cursor.getInt("bookId"));
                note.setBookServerId(cursor.getInt("bookServerId"));
                note.setLessonId(cursor.getInt("lessonId"));
                note.setLessonServerId(cursor.getInt("lessonServerId"));
                note.setTitle(cursor.getString("title"));
                note.setContent(cursor.getString("content"));
                note.setNewWordsJson(cursor.getString("newWordsJson"));
                note.setTime(cursor.getLong("time"));
                note.setInsertTime(cursor.getLong("insertTime"));
                note.setUpdateTime(cursor.getLong("updateTime"));
                note.setDirty(new SyncMapDao().existsByCid("EduNote", note.getId()));

                // Resources are looked up by the row's local id, not by serverId.
                cursorRe.setCursor(db.rawQuery("select * from EduNoteRes where eduNoteId=? " +
                                "and deleteFlag=0",
                        ImageLoader.toStringArray(note.getId())));
                List<EduNoteRes> eduNoteRes = new ArrayList<>();
                while (cursorRe.moveToNext()) {
                    eduNoteRes.add(new EduNoteRes().setId(cursorRe.getInt("id"))
                            .setServerId(cursorRe.getInt("serverId"))
                            .setType(cursorRe.getInt("type"))
                            .setClientName(cursorRe.getString("clientName"))
                            .setServerPath(cursorRe.getString("serverPath"))
                            .setEduNoteId(cursorRe.getInt("eduNoteId"))
                            .setEduNoteServerId(cursorRe.getInt("eduNoteServerId"))
                            .setHdFlag(cursorRe.getInt("hdFlag")));
                }
                note.setResources(eduNoteRes);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
            cursorRe.close();
        }
        return note;
    }

    /**
     * 根据 课时id 和日期查询是否有对应的笔记
     *
     * @param lessonServerId 课时服务器id
     * @param lessonId       课时id
     * @param date           日期的时间戳
     */
    public static EduNote queryNoteByLessonAndDate(int lessonServerId, int lessonId, long date) {
        // Day bounds use the device's default time zone. For a date at 14:30, startTime is
        // 00:00:00.000 and endTime is 23:59:59.999 of the same day. Both bounds are
        // inclusive in the query.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long endTime = calendar.getTimeInMillis();

        String sql;
        String[] params;
        // Only notes whose book belongs to this latest class schedule id can match.
        int currentShowId = new ClassScheduleDao().findLatestId();

        // When LessonDao reports the lesson's server id as known, notes are matched by
        // lessonServerId; otherwise the local lessonId is used.
        if (new LessonDao().existsByServerId(lessonServerId)) {
            // The left join attaches each note's EducationBook classScheduleId, and because the
            // WHERE compares that column, a note whose book row is missing has NULL there and is
            // excluded. Ordering by main.id DESC and reading one row returns the matching note
            // with the highest local id.
            sql = "select * from EduNote as main left join (select id,classScheduleId from EducationBook) book " +
                    "on book.id=main.bookId where main.lessonServerId=? and main.time>=?" +
                    " and main.time<=? and book.classScheduleId=? " +
                    "and main.deleteFlag=0 ORDER BY main.id DESC";
            // Argument order follows the placeholders: lesson id, startTime, endTime, schedule id.
            params = ImageLoader.toStringArray(lessonServerId, startTime, endTime, currentShowId);
        } else {
            sql = "select * from EduNote as main left join (select id,classScheduleId from EducationBook) book " +
                    "on book.id=main.bookId where main.lessonId=? and main.time>=? " +
                    "and main.time<=? and book.classScheduleId=? " +
                    "and main.deleteFlag=0 ORDER BY main.id DESC";
            params = ImageLoader.toStringArray(lessonId, startTime, endTime, currentShowId);
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        EduNote note;
        CursorWrapper cursorRe = new CursorWrapper();
        try {
            // select * over the join returns the EduNote columns first and then the book's id and
            // classScheduleId, so the name "id" appears twice in the result.
            cursor = database.rawQuery(sql, params);
            if (cursor.moveToNext()) {
                List<String> columnNames = Arrays.asList(cursor.getColumnNames());
                // indexOf returns the first occurrence, so this reads main.id rather than the
                // book's id; the other names occur only once.
                int id = cursor.getInt(columnNames.indexOf("id"));
                note = new EduNote();
                note.setId(id);
                note.setServerId(cursor.getInt(columnNames.indexOf("serverId")));
                note.setBookId(cursor.getInt(columnNames.indexOf("bookId")));
                note.setBookServerId(cursor.getInt(columnNames.indexOf("bookServerId")));
                note.setLessonId(cursor.getInt(columnNames.indexOf("lessonId")));
                note.setLessonServerId(cursor.getInt(columnNames.indexOf("lessonServerId")));
                note.setTitle(cursor.getString(columnNames.indexOf("title")));
                note.setNewWordsJson(cursor.getString(columnNames.indexOf("newWordsJson")));
                note.setContent(cursor.getString(columnNames.indexOf("content")));
                note.setTime(cursor.getLong(columnNames.indexOf("time")));
                note.setInsertTime(cursor.getLong(columnNames.indexOf("insertTime")));
                note.setUpdateTime(cursor.getLong(columnNames.indexOf("updateTime")));

                // Unlike the other reads, dirty and deleteFlag are not set on this note.
                List<EduNoteRes> eduNoteRes = new ArrayList<>();
                cursorRe.setCursor(database.rawQuery("select * from EduNoteRes where eduNoteId=? " +
                                "and deleteFlag=0 ",
                        ImageLoader.toStringArray(id)));
                while (cursorRe.moveToNext()) {
                    eduNoteRes.add(new EduNoteRes().setId(cursorRe.getInt("id"))
                            .setServerId(cursorRe.getInt("serverId"))
                            .setType(cursorRe.getInt("type"))
                            .setClientName(cursorRe.getString("clientName"))
                            .setServerPath(cursorRe.getString("serverPath"))
                            .setEduNoteId(cursorRe.getInt("eduNoteId"))
                            .setEduNoteServerId(cursorRe.getInt("eduNoteServerId"))
                            .setHdFlag(cursorRe.getInt("hdFlag")));
                }
                note.setResources(eduNoteRes);
                // Returning inside try still runs finally, so both cursors are closed.
                return note;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null here if rawQuery threw.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            cursorRe.close();
        }
        // Reached when no note matches or an exception was caught.
        return null;

    }

    /**
     * 根据id查询serverId
     */
    public static int getServerIdById(int id) {
        // Stays 0 when no row has this id or the query throws; deleteFlag is not checked, so
        // soft-deleted notes still report their server id.
        int serverId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursor = new CursorWrapper();
        try {

            cursor.setCursor(db.rawQuery("select serverId from EduNote where id=?",
                    new String[]{String.valueOf(id)}));
            if (cursor.moveToNext()) {
                serverId = cursor.getInt("serverId");
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
        }
        return serverId;
    }

    /**
     * 根据笔记id更新笔记
     */
    public static boolean updateNote(EduNote note) {
        boolean success = false;
        // Snapshot taken before the update. queryNoteById skips soft-deleted rows, so lastNote is
        // null for a missing or deleted note, and the resource comparison below is then skipped.
        EduNote lastNote = queryNoteById(note.getId());
        // 看看这个笔记有没有同步到服务器

        boolean existRemoteId = note.getServerId() > 0 && existsByServerId(note.getServerId());
        // The update below targets serverId=? only when note's serverId is positive and a local
        // row already holds it; otherwise it targets id=?. Example: serverId 57 found locally
        // binds "57" to serverId=?, while serverId 0 binds the local id to id=?.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        int result = 0;
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            // insertTime is the one insertNote column left out, so the original insertion time is
            // kept.
            ContentValues values = new ContentValues();

            values.put("serverId", note.getServerId());
            values.put("bookId", note.getBookId());
            values.put("bookServerId", note.getBookServerId());
            values.put("lessonId", note.getLessonId());
            values.put("lessonServerId", note.getLessonServerId());
            values.put("title", note.getTitle());
            values.put("content", note.getContent());
            values.put("newWordsJson", note.getNewWordsJson());
            values.put("time", note.getTime());
            values.put("updateTime", note.getUpdateTime());
            values.put("deleteFlag", note.getDeleteFlag());
            result = db.update("EduNote",
                    values,
                    existRemoteId ? "serverId=?" : "id=?",
                    new String[]{String.valueOf(existRemoteId ? note.getServerId() : note.getId())});

            // Resources are matched only by clientName between the snapshot and the new list.
            // Example: old {a,b} and new {b,c} insert c, physically delete a, and leave b
            // untouched even if its other fields changed. A null clientName on the calling side of
            // equals throws; the catch below absorbs it after the main row is already updated, so
            // true is still returned.
            if (result > 0 && lastNote != null) {
                if (note.getResources() != null && note.getResources().size() > 0) {
                    for (EduNoteRes resource : note.getResources()) {
                        boolean contains = false;
                        if (lastNote.getResources() != null && lastNote.getResources().size() > 0) {
                            for (EduNoteRes lastRes : lastNote.getResources()) {
                                if (resource.getClientName().equals(lastRes.getClientName())) {
                                    contains = true;
                                    break;
                                }
                            }
                        }
                        if (!contains) {
                            // A new resource gets the note's local id and current serverId before
                            // it is inserted.
                            resource.setEduNoteId(note.getId());
                            resource.setEduNoteServerId(note.getServerId());
                            // insertNoteRes and deleteResById each get the database and call close
                            // on their own while this method's update is already done.
                            insertNoteRes(resource);
                        }
                    }
                }
                if (lastNote.getResources() != null && lastNote.getResources().size() > 0) {
                    for (EduNoteRes lastRes : lastNote.getResources()) {
                        boolean contains = false;
                        if (note.getResources() != null && note.getResources().size() > 0) {
                            for (EduNoteRes resource : note.getResources()) {
                                if (lastRes.getClientName().equals(resource.getClientName())) {
                                    contains = true;
                                    break;
                                }
                            }
                        }
                        if (!contains) {
                            // Resources dropped from the list are physically deleted, not flagged.
                            deleteResById(lastRes.getId());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseManager.close();
        }
        // The result depends only on the EduNote update count; resource inserts and deletes do not
        // affect it.
        if (result > 0) {
            success = true;
        }
        return success;
    }

    /**
     * 更新主副笔记服务器id
     *
     * @param id       笔记的本地id
     * @param serverId 笔记的服务器id
     */
    public static boolean updateServerIds(int id, int serverId) {
        boolean success = false;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", serverId);
            int num = db.update("EduNote", values, "id=?",
                    new String[]{String.valueOf(id)});
            if (num > 0) {
                success = true;
            }
            // Resources get the server id only when the note row existed, so an unknown id changes
            // nothing and returns false; every EduNoteRes with this eduNoteId, soft-deleted or
            // not, is updated.
            if (success) {
                values.clear();
                values.put("eduNoteServerId", serverId);
                db.update("EduNoteRes",
                        values,
                        "eduNoteId=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            // Logged through Timber; success keeps the value it had when the failure happened.
            Timber.e(e);
        } finally {
            databaseManager.close();
        }

        return success;
    }

}
