/*
 * Stores homework for education books in SQLite as a three-level tree: EduHomework rows own
 * EduHomeworkItem rows through eduHomeworkId, and items own EduHomeworkRes rows through
 * eduHomeworkItemId, with each child also keeping its parent's serverId. Inserts walk the model
 * tree from the top down, writing each new row id back into the model and its children before the
 * children are inserted. Reads mostly go through queryHomeworks, which rebuilds the tree with
 * nested per-row queries. Updates read the stored tree first and diff it against the new model to
 * update, insert or delete children. Database work sits in try/catch, so failures come back as
 * false, 0, -1, null or an empty list; writers call DatabaseManager.release in finally, but read
 * helpers do not.
 */
package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseManager;
import app.database.dao.SyncMapDao;
import app.sql.ImageLoader;
import app.util.CollectionUtils;
import app.util.CursorWrapper;
import app.sync2.SyncStatusStore;

import timber.log.Timber;

/**
 * Has no fields and only static methods, so callers use it without an instance and no state is
 * kept between calls.
 */
public class EduHomeworkDao {
    /**
     * This is a soft delete: rows are only flagged with deleteFlag=1, so the reads that filter on
     * deleteFlag=0 hide them while the rows stay in the tables.
     */
    public static boolean deleteHomework(int id) {
        boolean deleted = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String[] args = ImageLoader.toStringArray(id);
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            // Only this first update decides the return value. The child updates below still run
            // when no homework row matched, and their counts are ignored.
            if (db.update("EduHomework", values, "id=?", args) > 0) {
                deleted = true;
            }
            db.update("EduHomeworkItem", values, "eduHomeworkId=?", args);
            db.update("EduHomeworkRes", values, "eduHomeworkId=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return deleted;
    }

    /**
     * This removes the row itself, unlike the flag set by deleteHomework, and leaves the item's
     * resources in place. updateHomework calls it for stored items that no longer appear in the
     * new item list.
     */
    public static boolean deleteHomeworkItem(int id) {
        boolean deleted = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            if (dbManager.getWritableDatabase().delete("EduHomeworkItem", "id=?", ImageLoader.toStringArray(id)) > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return deleted;
    }

    /**
     * This physically removes one resource row by local id. updateHomeworkItem calls it for stored
     * resources whose clientName is no longer present.
     */
    public static boolean deleteHomeworkRes(int id) {
        boolean deleted = false;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            if (dbManager.getWritableDatabase().delete("EduHomeworkRes", "id=?", ImageLoader.toStringArray(id)) > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return deleted;
    }

    /**
     * Returns true only when a row with this serverId exists and the first such row has a positive
     * local id. A non-positive serverId counts as absent without any query.
     */
    private static boolean existsHomeworkByServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }
        // The wrapper is created before the try so the finally block can always reach it and close
        // it.
        CursorWrapper cursor = new CursorWrapper();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery("SELECT id FROM EduHomework WHERE serverId = ?;", new String[]{String.valueOf(serverId)}));
            if (!cursor.moveToNext() || cursor.getInt("id") <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Same check as existsHomeworkByServerId, but on EduHomeworkItem. updateHomeworkItem uses it
     * to decide whether to find the row by serverId or by local id.
     */
    private static boolean existsHomeworkItemByServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }
        CursorWrapper cursor = new CursorWrapper();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getReadableDatabase().rawQuery("SELECT id FROM EduHomeworkItem WHERE serverId = ?;", new String[]{String.valueOf(serverId)}));
            if (!cursor.moveToNext() || cursor.getInt("id") <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns every resource row for the item with no deleteFlag filter, or an empty list when
     * there are none or the query fails. The deleteFlag column is not copied into the models.
     * getHomeworkItemById uses this list, and updateHomeworkItem diffs against it.
     */
    public static List<EduHomeworkRes> getResourcesByItemId(int eduHomeworkItemId) {
        CursorWrapper cursor = new CursorWrapper();
        List<EduHomeworkRes> reses = new ArrayList<>();
        try {
            cursor.setCursor(DatabaseManager.getInstance().getWritableDatabase().rawQuery("select * from EduHomeworkRes where eduHomeworkItemId=?", new String[]{String.valueOf(eduHomeworkItemId)}));
            while (cursor.moveToNext()) {
                EduHomeworkRes res = new EduHomeworkRes();
                res.setId(cursor.getInt("id"));
                res.setServerId(cursor.getInt("serverId"));
                res.setEduHomeworkItemId(cursor.getInt("eduHomeworkItemId"));
                res.setEduHomeworkItemServerId(cursor.getInt("eduHomeworkItemServerId"));
                res.setType(cursor.getInt("type"));
                res.setClientName(cursor.getString("clientName"));
                res.setServerPath(cursor.getString("serverPath"));
                res.setHdFlag(cursor.getInt("hdFlag"));
                reses.add(res);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }
        return reses;
    }

    /**
     * Returns the value from SQLiteDatabase.insert: the new row id, or -1 if the insert failed. It
     * is 0 if an exception occurs first. That value is also written back as the homework id and,
     * after a successful insert, used as the parent id of the children.
     */
    public static int insertHomework(EduHomework homework) {
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            // The rows are inserted one at a time with no transaction, so an exception part way
            // through leaves the rows already written in place.
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", homework.getServerId());
            values.put("bookId", homework.getBookId());
            values.put("bookServerId", homework.getBookServerId());
            values.put("title", homework.getTitle());
            values.put("time", homework.getTime());
            values.put("insertTime", homework.getInsertTime());
            values.put("updateTime", homework.getUpdateTime());
            values.put("deleteFlag", homework.getDeleteFlag());
            result = (int) db.insert("EduHomework", null, values);
            homework.setId(result);
            // Stops before the children so they are never linked to parent id -1. The model's id
            // has already been set to -1 by then.
            if (result == -1) {
                return result;
            }
            if (CollectionUtils.isNotEmpty(homework.getHomeworkList())) {
                for (EduHomeworkItem item : homework.getHomeworkList()) {
                    // Items that report no content are skipped together with all their resources,
                    // which matches the early return in insertHomeworkItem.
                    if (item.hasContent()) {
                        // The parent ids are copied into the model as well as the row, so a caller
                        // keeping the model sees the same links that were stored.
                        item.setEduHomeworkId(result);
                        item.setEduHomeworkServerId(homework.getServerId());
                        // The same ContentValues is reused for each table. Clearing it stops keys
                        // from the previous insert (for example title from the homework) reaching
                        // the next table's insert.
                        values.clear();
                        values.put("serverId", item.getServerId());
                        // The item is linked to the new local row id, and its eduHomeworkServerId
                        // comes from the parent homework, not from the item's own field.
                        values.put("eduHomeworkId", result);
                        values.put("eduHomeworkServerId", homework.getServerId());
                        values.put("lessonId", item.getLessonId());
                        values.put("lessonServerId", item.getLessonServerId());
                        values.put("homeworkJson", item.getHomeworkJson());
                        values.put("insertTime", item.getInsertTime());
                        values.put("updateTime", item.getUpdateTime());
                        values.put("deleteFlag", item.getDeleteFlag());
                        // The returned row id is not checked here. The resources below are written
                        // with whatever value the insert returned.
                        int itemId = (int) db.insert("EduHomeworkItem", null, values);
                        item.setId(itemId);
                        if (CollectionUtils.isNotEmpty(item.getResources())) {
                            for (EduHomeworkRes res : item.getResources()) {
                                res.setEduHomeworkItemId(itemId);
                                // This is set on the model first and then read back in the line
                                // that stores it, so the resource row keeps the item's serverId.
                                res.setEduHomeworkItemServerId(item.getServerId());
                                values.clear();
                                values.put("serverId", res.getServerId());
                                values.put("eduHomeworkItemId", itemId);
                                values.put("eduHomeworkItemServerId", res.getEduHomeworkItemServerId());
                                values.put("type", res.getType());
                                values.put("clientName", res.getClientName());
                                values.put("serverPath", res.getServerPath());
                                values.put("deleteFlag", res.getDeleteFlag());
                                values.put("hdFlag", res.getHdFlag());
                                db.insert("EduHomeworkRes", null, values);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return result;
    }

    /**
     * Returns -1 without touching the database when the item has no content, the same value a
     * failed insert gives. The parent link uses the eduHomeworkId argument, while
     * eduHomeworkServerId comes from the item itself.
     */
    public static int insertHomeworkItem(int eduHomeworkId, EduHomeworkItem item) {
        if (!item.hasContent()) {
            return -1;
        }
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", item.getServerId());
            values.put("eduHomeworkId", eduHomeworkId);
            values.put("eduHomeworkServerId", item.getEduHomeworkServerId());
            values.put("lessonId", item.getLessonId());
            values.put("lessonServerId", item.getLessonServerId());
            values.put("homeworkJson", item.getHomeworkJson());
            values.put("insertTime", item.getInsertTime());
            values.put("updateTime", item.getUpdateTime());
            values.put("deleteFlag", item.getDeleteFlag());
            result = (int) db.insert("EduHomeworkItem", null, values);
            item.setId(result);
            // Resources are added only after a positive row id. Each goes through
            // insertHomeworkRes, which gets and releases the DatabaseManager itself, nested inside
            // this method's own get/release pair.
            if (result > 0) {
                for (EduHomeworkRes res : item.getResources()) {
                    res.setEduHomeworkItemId(result);
                    res.setEduHomeworkItemServerId(item.getServerId());
                    insertHomeworkRes(res);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return result;
    }

    /**
     * Takes its parent link from the resource model, so callers must set eduHomeworkItemId and
     * eduHomeworkItemServerId first, as insertHomeworkItem and updateHomeworkItem do. Returns the
     * new row id or -1, or 0 on an exception, and writes that value into the resource.
     */
    public static int insertHomeworkRes(EduHomeworkRes res) {
        int result = 0;
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", res.getServerId());
            values.put("eduHomeworkItemId", res.getEduHomeworkItemId());
            values.put("eduHomeworkItemServerId", res.getEduHomeworkItemServerId());
            values.put("type", res.getType());
            values.put("clientName", res.getClientName());
            values.put("serverPath", res.getServerPath());
            values.put("deleteFlag", res.getDeleteFlag());
            values.put("hdFlag", res.getHdFlag());
            result = (int) db.insert("EduHomeworkRes", null, values);
            res.setId(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return result;
    }

    // Loads homeworks together with their undeleted items and resources.
    private static List<EduHomework> queryHomeworks(String sql, String[] args) {
        List<EduHomework> result = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper mainWrapper = new CursorWrapper();
        CursorWrapper itemWrapper = new CursorWrapper();
        // The three wrappers are reused: setCursor is called again for every homework and every
        // item. All three are closed once in finally.
        CursorWrapper resWrapper = new CursorWrapper();
        try {
            mainWrapper.setCursor(db.rawQuery(sql, args));
            while (mainWrapper.moveToNext()) {
                int id = mainWrapper.getInt("id");
                int serverId = mainWrapper.getInt("serverId");
                EduHomework homework = new EduHomework();
                homework.setId(id);
                homework.setServerId(serverId);
                homework.setBookId(mainWrapper.getInt("bookId"));
                homework.setBookServerId(mainWrapper.getInt("bookServerId"));
                homework.setTitle(mainWrapper.getString("title"));
                homework.setTime(mainWrapper.getLong("time"));
                homework.setInsertTime(mainWrapper.getLong("insertTime"));
                homework.setUpdateTime(mainWrapper.getLong("updateTime"));
                homework.setBookServerId(mainWrapper.getInt("bookServerId"));
                // pendingSync comes from SyncMapDao.existsByCid, called with the table name and
                // the local id.
                homework.setPendingSync(new SyncMapDao().existsByCid("EduHomework", homework.getId()));
                // Soft-deleted items are left out here, and the filter below does the same for
                // resources, so flagged children disappear from every tree this method builds.
                itemWrapper.setCursor(db.rawQuery("select * from EduHomeworkItem where eduHomeworkId=? and deleteFlag=0", ImageLoader.toStringArray(id)));
                List<EduHomeworkItem> itemList = new ArrayList<>();
                while (itemWrapper.moveToNext()) {
                    int itemId = itemWrapper.getInt("id");
                    EduHomeworkItem item = new EduHomeworkItem();
                    item.setId(itemId);
                    item.setServerId(itemWrapper.getInt("serverId"));
                    item.setEduHomeworkId(itemWrapper.getInt("eduHomeworkId"));
                    item.setEduHomeworkServerId(itemWrapper.getInt("eduHomeworkServerId"));
                    item.setLessonId(itemWrapper.getInt("lessonId"));
                    item.setLessonServerId(itemWrapper.getInt("lessonServerId"));
                    item.setHomeworkJson(itemWrapper.getString("homeworkJson"));
                    item.setInsertTime(itemWrapper.getLong("insertTime"));
                    item.setUpdateTime(itemWrapper.getLong("updateTime"));
                    List<EduHomeworkRes> resList = new ArrayList<>();
                    resWrapper.setCursor(db.rawQuery("select * from EduHomeworkRes where EduHomeworkItemId=? and deleteFlag=0", ImageLoader.toStringArray(itemId)));
                    while (resWrapper.moveToNext()) {
                        // The deleteFlag column is not copied onto the resource model.
                        resList.add(new EduHomeworkRes().setId(resWrapper.getInt("id")).setServerId(resWrapper.getInt("serverId")).setType(resWrapper.getInt("type")).setClientName(resWrapper.getString("clientName")).setServerPath(resWrapper.getString("serverPath")).setEduHomeworkItemId(resWrapper.getInt("eduHomeworkItemId")).setEduHomeworkItemServerId(resWrapper.getInt("eduHomeworkItemServerId")).setHdFlag(resWrapper.getInt("hdFlag")));
                    }
                    item.setResources(resList);
                    itemList.add(item);
                }
                homework.setHomeworkList(itemList);
                result.add(homework);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mainWrapper.close();
            itemWrapper.close();
            resWrapper.close();
        }
        return result;
    }

    /**
     * Matches any of the given books by local id. Two books with ids 4 and 9 produce "...
     * deleteFlag=0  and ( bookId=?  or  bookId=? ) ORDER BY insertTime DESC" with args ["4", "9"].
     */
    public static List<EduHomework> getHomeworksByBooks(List<EducationBook> books) {
        // This early return matters: with an empty list the loop appends nothing, and the query
        // would return undeleted homework from every book.
        if (books.size() == 0) {
            return new ArrayList<>();
        }
        StringBuilder sql = new StringBuilder("select * from EduHomework where deleteFlag=0 ");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            // The opening parenthesis is added before the first placeholder and the closing one
            // after the last, so the OR terms stay grouped under the deleteFlag condition.
            if (i == 0) {
                sql.append(" and (");
            }
            args.add(String.valueOf(books.get(i).getId()));
            sql.append(" bookId=? ");
            if (i < books.size() - 1) {
                sql.append(" or ");
            }
            if (i == books.size() - 1) {
                sql.append(")");
            }
        }
        sql.append(" ORDER BY insertTime DESC");
        return queryHomeworks(sql.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * Returns undeleted homework for one book, newest insertTime first, or an empty list.
     */
    public static List<EduHomework> getHomeworksByBookId(int bookId) {
        return queryHomeworks("select * from EduHomework where bookId=? and deleteFlag=0 ORDER BY insertTime DESC ", new String[]{String.valueOf(bookId)});
    }

    /**
     * Returns null both when no row has this id and when the row is soft-deleted. updateHomework
     * relies on this to skip its child diff.
     */
    public static EduHomework getHomeworkById(int id) {
        List<EduHomework> list = queryHomeworks("select * from EduHomework where id=? and deleteFlag=0 ", new String[]{String.valueOf(id)});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * There is no ORDER BY, so if several undeleted rows share the serverId, the one returned is
     * whichever the database lists first.
     */
    public static EduHomework getHomeworkByServerId(int serverId) {
        List<EduHomework> list = queryHomeworks("select * from EduHomework where serverId=? and deleteFlag=0 ", new String[]{String.valueOf(serverId)});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns the newest (by insertTime) undeleted homework whose time falls within the local day
     * of the given time and whose book belongs to the schedule returned by findLatestId, or null.
     */
    public static EduHomework getHomeworkOfDay(long time) {
        EduHomework homework = null;
        // Bounds of the day containing the given time
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The bounds use the default time zone. On a day with no clock change, endTime minus
        // startTime is 86,399,999 ms, and both ends are inclusive in the query.
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long endTime = calendar.getTimeInMillis();
        int latestId = new ClassScheduleDao().findLatestId();
        StringBuilder sql = new StringBuilder("select * from EduHomework ");
        // The book's id is renamed to eduBookId so the joined row has only one id column.
        // queryHomeworks reads "id" by name and must get EduHomework.id.
        sql.append("left join (select classScheduleId,id as eduBookId from EducationBook) book ");
        sql.append("on book.eduBookId=EduHomework.bookId ");
        // The WHERE clause tests book.classScheduleId, so homework with no matching book row never
        // matches even though the join is a left join.
        sql.append("where time>=? and time<=? and deleteFlag=0 and book.classScheduleId=? ");
        // The argument order must follow the placeholders: start, end, schedule id, then the
        // optional book id added below.
        List<String> args = new ArrayList<>(Arrays.asList(ImageLoader.toStringArray(startTime, endTime, latestId)));
        // When this lookup returns any books, results are narrowed to the first book's local id
        // only.
        List<EducationBook> books = new EducationBookDao().listByClassSchedule(1);
        if (books.size() > 0) {
            sql.append("and bookId=? ");
            args.add(String.valueOf(books.get(0).getId()));
        }
        sql.append("ORDER BY insertTime DESC");
        List<EduHomework> list = queryHomeworks(sql.toString(), args.toArray(new String[args.size()]));
        if (list.size() > 0) {
            homework = list.get(0);
        }
        return homework;
    }

    /**
     * Finds the newest (highest local id) undeleted item for a lesson whose parent homework's time
     * falls within the local day of the given time and whose book has the schedule id from
     * findLatestId. Returns null when nothing matches or the query fails.
     */
    public static EduHomeworkItem getHomeworkItemByLesson(int serverId, int lessonId, long time) {
        EduHomeworkItem item = null;
        String sql;
        String[] args;
        Cursor cursor = null;
        // Bounds of the day containing the given time
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(time);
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
        int latestId = new ClassScheduleDao().findLatestId();
        // The isSynced check picks the lesson key: item.lessonServerId is compared with serverId,
        // otherwise item.lessonId with lessonId. The two SQL strings differ only in that column.
        if (new SyncStatusStore().isSynced(serverId)) {
            args = ImageLoader.toStringArray(serverId, startTime, endTime, latestId);
            sql = "select * from EduHomeworkItem as item left join (select id,bookId,time from EduHomework) main on main.id=item.eduHomeworkId left join (select id,classScheduleId from EducationBook) book on book.id=main.bookId  where item.lessonServerId=? and main.time>=? and main.time<=? and classScheduleId=? and item.deleteFlag=0 ORDER BY item.id DESC";
        } else {
            args = ImageLoader.toStringArray(lessonId, startTime, endTime, latestId);
            sql = "select * from EduHomeworkItem as item left join (select id,bookId,time from EduHomework) main on main.id=item.eduHomeworkId left join (select id,classScheduleId from EducationBook) book on book.id=main.bookId  where item.lessonId=? and main.time>=? and main.time<=? and classScheduleId=? and item.deleteFlag=0 ORDER BY item.id DESC";
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                // The join yields several columns named id (item, homework and book). indexOf
                // gives the first one, which is the item's own id because the item columns come
                // first in select *.
                List<String> cols = Arrays.asList(cursor.getColumnNames());
                int itemId = cursor.getInt(cols.indexOf("id"));
                item = new EduHomeworkItem();
                item.setId(itemId);
                item.setServerId(cursor.getInt(cols.indexOf("serverId")));
                item.setEduHomeworkId(cursor.getInt(cols.indexOf("eduHomeworkId")));
                item.setEduHomeworkServerId(cursor.getInt(cols.indexOf("eduHomeworkServerId")));
                item.setLessonId(cursor.getInt(cols.indexOf("lessonId")));
                item.setLessonServerId(cursor.getInt(cols.indexOf("lessonServerId")));
                item.setLessonServerId(cursor.getInt(cols.indexOf("lessonServerId")));
                item.setHomeworkJson(cursor.getString(cols.indexOf("homeworkJson")));
                List<EduHomeworkRes> resList = new ArrayList<>();
                // This resource query has no deleteFlag filter, so it returns the same rows as
                // getResourcesByItemId, unlike the filtered query in queryHomeworks.
                cursorWrapper.setCursor(db.rawQuery("select * from EduHomeworkRes where EduHomeworkItemId=?", ImageLoader.toStringArray(itemId)));
                while (cursorWrapper.moveToNext()) {
                    resList.add(new EduHomeworkRes().setId(cursorWrapper.getInt("id")).setServerId(cursorWrapper.getInt("serverId")).setType(cursorWrapper.getInt("type")).setClientName(cursorWrapper.getString("clientName")).setServerPath(cursorWrapper.getString("serverPath")).setEduHomeworkItemId(cursorWrapper.getInt("eduHomeworkItemId")).setEduHomeworkItemServerId(cursorWrapper.getInt("eduHomeworkItemServerId")).setHdFlag(cursorWrapper.getInt("hdFlag")));
                }
                item.setResources(resList);
                // Returning from inside try still runs finally, which closes both cursors.
                return item;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The null check covers the case where rawQuery threw before the cursor was assigned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursorWrapper.close();
        }
    }

    /**
     * Reads the item by local id whether or not it is flagged deleted, and does not copy the time
     * columns. Returns null when the row is absent or the read fails. updateHomeworkItem uses this
     * as the stored state to diff against.
     */
    public static EduHomeworkItem getHomeworkItemById(int id) {
        EduHomeworkItem item = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getWritableDatabase().rawQuery("select * from EduHomeworkItem where id =?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                item = new EduHomeworkItem();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
                item.setEduHomeworkId(cursor.getInt(cursor.getColumnIndex("eduHomeworkId")));
                item.setEduHomeworkServerId(cursor.getInt(cursor.getColumnIndex("eduHomeworkServerId")));
                item.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonId")));
                item.setLessonServerId(cursor.getInt(cursor.getColumnIndex("lessonServerId")));
                item.setHomeworkJson(cursor.getString(cursor.getColumnIndex("homeworkJson")));
                List<EduHomeworkRes> reses = getResourcesByItemId(item.getId());
                // Resources are set only when some exist. Otherwise the model keeps whatever
                // resource list EduHomeworkItem starts with.
                if (reses != null && reses.size() > 0) {
                    item.setResources(reses);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Returns 0 both when the row is missing or the query fails and when the stored serverId is 0,
     * so callers cannot tell these cases apart.
     */
    public static int getHomeworkServerId(int id) {
        int serverId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper cursorWrapper = new CursorWrapper();
        try {
            cursorWrapper.setCursor(db.rawQuery("select serverId from EduHomework where id=?", new String[]{String.valueOf(id)}));
            if (cursorWrapper.moveToNext()) {
                serverId = cursorWrapper.getInt("serverId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorWrapper.close();
        }
        return serverId;
    }

    // Items are matched by server id when both sides have one, otherwise by local id.
    public static boolean updateHomework(EduHomework homework) {
        boolean updated = false;
        // The stored tree is read before any write, so the diff below compares against the old
        // state. It is null for a missing or soft-deleted row, and then no child is touched.
        EduHomework old = getHomeworkById(homework.getId());
        // If the serverId already exists locally, the row is found by serverId rather than by
        // local id. With id 5 and an existing serverId 120, the WHERE is "serverId=?" with "120";
        // with serverId 0 it is "id=?" with "5". insertTime is not written, so the stored one is
        // kept.
        boolean isUpdateServerId = homework.getServerId() > 0 && existsHomeworkByServerId(homework.getServerId());
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", homework.getServerId());
            values.put("bookId", homework.getBookId());
            values.put("bookServerId", homework.getBookServerId());
            values.put("title", homework.getTitle());
            values.put("time", homework.getTime());
            values.put("updateTime", homework.getUpdateTime());
            values.put("deleteFlag", homework.getDeleteFlag());
            if (db.update("EduHomework", values, isUpdateServerId ? "serverId=?" : "id=?", new String[]{String.valueOf(isUpdateServerId ? homework.getServerId() : homework.getId())}) > 0) {
                updated = true;
            }
            if (updated && old != null) {
                if (!(homework.getHomeworkList() == null || homework.getHomeworkList().size() <= 0)) {
                    for (EduHomeworkItem item : homework.getHomeworkList()) {
                        boolean isUpdate = false;
                        if (!(old.getHomeworkList() == null || old.getHomeworkList().size() <= 0)) {
                            Iterator<EduHomeworkItem> it = old.getHomeworkList().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                EduHomeworkItem oldItem = it.next();
                                // The inner loop does not break, so every old item is checked. It
                                // only sets the flag and parent ids, and the update itself runs
                                // once below.
                                if ((oldItem.getServerId() > 0 && item.getServerId() > 0 && oldItem.getServerId() == item.getServerId()) || oldItem.getId() == item.getId()) {
                                    isUpdate = true;
                                    item.setEduHomeworkId(homework.getId());
                                    item.setEduHomeworkServerId(homework.getServerId());
                                }
                            }
                        }
                        if (isUpdate) {
                            // updateHomeworkItem looks up the stored item by this model's local id
                            // and finds the row by serverId only when that serverId already
                            // exists.
                            updateHomeworkItem(item);
                        } else {
                            item.setEduHomeworkId(homework.getId());
                            item.setEduHomeworkServerId(homework.getServerId());
                            // Unmatched items are inserted under the model's local id, even when
                            // the homework row was found by serverId. Items without content are
                            // skipped by insertHomeworkItem.
                            insertHomeworkItem(homework.getId(), item);
                        }
                    }
                }
                // Stored items with no counterpart in the new list are removed. An empty or null
                // new list removes all of them. For example, old ids {1, 2} (no serverIds) and new
                // items {id 2, id 0}: item 2 is updated, the id-0 item is inserted and item 1 is
                // deleted.
                if (!(old.getHomeworkList() == null || old.getHomeworkList().size() <= 0)) {
                    for (EduHomeworkItem oldItem : old.getHomeworkList()) {
                        boolean isDelete = true;
                        if (!(homework.getHomeworkList() == null || homework.getHomeworkList().size() <= 0)) {
                            Iterator<EduHomeworkItem> it = homework.getHomeworkList().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                EduHomeworkItem newItem = it.next();
                                if ((oldItem.getServerId() > 0 && newItem.getServerId() > 0 && oldItem.getServerId() == newItem.getServerId()) || oldItem.getId() == newItem.getId()) {
                                    isDelete = false;
                                    break;
                                }
                            }
                        }
                        if (isDelete) {
                            deleteHomeworkItem(oldItem.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
        return updated;
    }

    // Resources are matched by their client name.
    public static boolean updateHomeworkItem(EduHomeworkItem item) {
        boolean updated = false;
        // The stored state comes from getHomeworkItemById, so its resources include flagged rows.
        // If the item is missing, old is null, every new resource is inserted and none is deleted.
        EduHomeworkItem old = getHomeworkItemById(item.getId());
        boolean isUpdateServerId = item.getServerId() > 0 && existsHomeworkItemByServerId(item.getServerId());
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", item.getServerId());
            values.put("eduHomeworkId", item.getEduHomeworkId());
            values.put("eduHomeworkServerId", item.getEduHomeworkServerId());
            values.put("lessonId", item.getLessonId());
            values.put("lessonServerId", item.getLessonServerId());
            values.put("homeworkJson", item.getHomeworkJson());
            values.put("updateTime", item.getUpdateTime());
            values.put("deleteFlag", item.getDeleteFlag());
            // The row is found by serverId when that serverId already exists locally, otherwise by
            // local id. insertTime is not written, so the stored one is kept.
            if (db.update("EduHomeworkItem", values, isUpdateServerId ? "serverId=?" : "id=?", new String[]{String.valueOf(isUpdateServerId ? item.getServerId() : item.getId())}) > 0) {
                updated = true;
            }
            // The resource diff keys on clientName. With old {a.jpg, b.jpg} and new {b.jpg,
            // c.jpg}, c.jpg is inserted, a.jpg is deleted and b.jpg is left as stored, with no
            // update of its fields. If the diff throws, the row update remains and true is still
            // returned.
            if (updated) {
                if (!(item.getResources() == null || item.getResources().size() <= 0)) {
                    for (EduHomeworkRes res : item.getResources()) {
                        boolean isExists = false;
                        if (old != null && !(old.getResources() == null || old.getResources().size() <= 0)) {
                            Iterator<EduHomeworkRes> it = old.getResources().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (res.getClientName().equals(it.next().getClientName())) {
                                    isExists = true;
                                    break;
                                }
                            }
                        }
                        if (!isExists) {
                            // New resources are linked to the model's local id and serverId, not
                            // to the row that was actually found by serverId.
                            res.setEduHomeworkItemId(item.getId());
                            res.setEduHomeworkItemServerId(item.getServerId());
                            insertHomeworkRes(res);
                        }
                    }
                }
                if (old != null && !(old.getResources() == null || old.getResources().size() <= 0)) {
                    for (EduHomeworkRes oldRes : old.getResources()) {
                        boolean isDelete = true;
                        if (!(item.getResources() == null || item.getResources().size() <= 0)) {
                            Iterator<EduHomeworkRes> it = item.getResources().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (oldRes.getClientName().equals(it.next().getClientName())) {
                                    isDelete = false;
                                    break;
                                }
                            }
                        }
                        if (isDelete) {
                            deleteHomeworkRes(oldRes.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dbManager.release();
        }
        return updated;
    }

    /**
     * Overwrites only homeworkJson and stamps updateTime with the current wall-clock millis,
     * ignoring the item's own id and updateTime. The row is chosen by the eduHomeworkItemId
     * argument, and no result is reported.
     */
    public static void updateHomeworkItemJson(int eduHomeworkItemId, EduHomeworkItem item) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("homeworkJson", item.getHomeworkJson());
            values.put("updateTime", System.currentTimeMillis());
            db.update("EduHomeworkItem", values, "id=?", ImageLoader.toStringArray(eduHomeworkItemId));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
    }
}
