/*
 * Reads and writes problem sets and their resource rows in the local SQLite tables EduProblemSet
 * and EduProblemSetRes, linked by EduProblemSetRes.eduProblemSetId, which holds the parent's local
 * id. Write methods take the database from the DatabaseManager singleton and release it in a
 * finally block; read methods only open the readable database. Removing a whole set or book is
 * soft (deleteFlag=1), and every resource query filters on deleteFlag=0, so flagged rows stay in
 * the tables but stop appearing. Reads build an EduProblemSet from each row, then run a second
 * query for its resources. updateProblemSet reads the current state through getById before
 * writing, so it can compare the stored resources with the new ones.
 */
package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.dao.SyncMapDao;
import app.sql.ImageLoader;
import app.util.CollectionUtils;
import app.util.CursorWrapper;

import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseManager;

import timber.log.Timber;

/**
 * All members are static and the class keeps no state of its own, so each call works only through
 * the shared database.
 */
public class ProblemSetDao {
    /**
     * Soft-deletes every problem set of a local book id and the resources under them. Returns true
     * only when at least one problem set row was flagged. The resource update does not change the
     * result, and an exception also yields false.
     */
    public static boolean deleteByBookId(int bookId) {
        boolean result = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            String[] args = ImageLoader.toStringArray(bookId);
            // Matches on the local bookId column, so a book known only by its server id has to be
            // resolved to its local id first.
            int rows = db.update("EduProblemSet", values, "bookId=?", args);
            if (rows > 0) {
                result = true;
            }
            // The subquery's bookId is itself the WHERE condition. A resource matches when its
            // parent has this bookId and that value is nonzero, because SQLite treats 0 and NULL
            // as false. The subquery does not check the parent's deleteFlag, so children of
            // already flagged sets are flagged again.
            String sql = "update EduProblemSetRes set deleteFlag=1 where (select bookId from EduProblemSet where EduProblemSet.Id = EduProblemSetRes.eduProblemSetId and bookId=? )";
            db.execSQL(sql, args);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Soft-deletes one problem set by local id and flags its resources with the same values and
     * args. Returns true only when the parent row changed.
     */
    public static boolean deleteById(int problemSetId) {
        boolean result = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            String[] args = ImageLoader.toStringArray(problemSetId);

            int rows = db.update("EduProblemSet", values, "id=?", args);
            if (rows > 0) {
                result = true;
            }
            // Runs even when no parent row matched, and its row count is ignored.
            db.update("EduProblemSetRes", values, "eduProblemSetId=?", args);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Unlike the two set deletes, this removes the resource row outright. updateProblemSet calls
     * it for resources that are no longer present.
     */
    public static boolean deleteResource(int id) {
        boolean result = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            int rows = db.delete("EduProblemSetRes", "id=?", ImageLoader.toStringArray(id));
            if (rows > 0) {
                result = true;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Returns true when any EduProblemSet row, flagged or not, has this server id.
     * updateProblemSet uses it to choose the column its UPDATE matches on.
     */
    private static boolean existsByServerId(int serverId) {
        // Server ids of zero or below are treated as never assigned, so the query is skipped.
        if (serverId <= 0) {
            return false;
        }

        CursorWrapper wrapper = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "SELECT id FROM "
                    + "EduProblemSet" + " WHERE serverId = ?;";
            String[] selectionArgs = {String.valueOf(serverId)};
            wrapper.setCursor(db.rawQuery(sql, selectionArgs));
            // Only the first row is checked. A query error is logged and reported as false.
            if (wrapper.moveToNext() && wrapper.getInt("id") > 0) {
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            wrapper.close();
        }

        return false;
    }

    /**
     * Inserts the problem set, then one EduProblemSetRes row for each attached resource, pointing
     * each at the new local id. Returns that id, -1 when the parent insert fails, or 0 when an
     * exception is thrown before the insert. An exception inside the resource loop is logged and
     * the parent id is still returned, leaving the earlier resources in place.
     */
    public static int insertProblemSet(EduProblemSet _problemSet) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", _problemSet.getServerId());
            values.put("bookId", _problemSet.getBookId());
            values.put("bookServerId", _problemSet.getBookServerId());
            values.put("lessonId", _problemSet.getLessonId());
            values.put("lessonServerId", _problemSet.getLessonServerId());
            values.put("title", _problemSet.getTitle());
            values.put("content", _problemSet.getContent());
            values.put("reasonJson", _problemSet.getReasonJson());
            values.put("time", _problemSet.getTime());
            // insertTime is written only here. updateProblemSet leaves it out, so the original
            // insert time is kept, and the lists ordered by insertTime stay stable.
            values.put("insertTime", _problemSet.getInsertTime());
            values.put("updateTime", _problemSet.getUpdateTime());
            values.put("deleteFlag", _problemSet.getDeleteFlag());

            // SQLiteDatabase.insert returns -1 on failure. That value is stored as the id and
            // returned; no resources are stored then.
            result = (int) db.insert("EduProblemSet", null, values);
            _problemSet.setId(result);
            if (result == -1) {
                return result;
            }

            // The resources' own insert results are not checked, so a failed resource insert goes
            // unnoticed by the caller.
            if (CollectionUtils.isNotEmpty(_problemSet.getResources())) {
                for (EduProblemSetRes res : _problemSet.getResources()) {
                    values.clear();
                    values.put("serverId", res.getServerId());
                    // The link uses the freshly assigned local id, while the server link comes
                    // from each resource as given, so it may still be unset for a set that has not
                    // synced yet.
                    values.put("eduProblemSetId", result);
                    values.put("eduProblemSetServerId", res.getEduProblemSetServerId());
                    values.put("type", res.getType());
                    values.put("serverPath", res.getServerPath());
                    values.put("clientName", res.getClientName());
                    values.put("deleteFlag", res.getDeleteFlag());
                    values.put("hdFlag", res.getHdFlag());
                    db.insert("EduProblemSetRes", null, values);
                }
            }

            return result;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Inserts one resource using the parent links already set on it. Returns the new row id, -1
     * from SQLite on failure, or 0 if an exception is thrown.
     */
    public static int insertResource(EduProblemSetRes _resource) {
        int result = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", _resource.getServerId());
            values.put("eduProblemSetId", _resource.getEduProblemSetId());
            values.put("eduProblemSetServerId", _resource.getEduProblemSetServerId());
            values.put("type", _resource.getType());
            values.put("clientName", _resource.getClientName());
            values.put("serverPath", _resource.getServerPath());
            values.put("deleteFlag", _resource.getDeleteFlag());
            values.put("hdFlag", _resource.getHdFlag());

            result = (int) db.insert("EduProblemSetRes", null, values);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Runs caller-supplied SQL that must return full EduProblemSet rows, including id, serverId,
     * bookId, lessonId, title, content, reasonJson and the time columns. Each row becomes an
     * EduProblemSet with its live resources. The caller's SQL decides whether flagged sets are
     * included, because deleteFlag is not read here. On an exception, the sets built so far are
     * returned.
     */
    public static List<EduProblemSet> queryList(String _sql, String[] _args) {
        List<EduProblemSet> problemSets = new ArrayList<EduProblemSet>();

        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper wrapper = new CursorWrapper();
        // One wrapper serves the resource query of every row. It is handed a new cursor per set
        // and closed once in the finally block.
        CursorWrapper resWrapper = new CursorWrapper();
        try {
            wrapper.setCursor(db.rawQuery(_sql, _args));
            while (wrapper.moveToNext()) {
                int id = wrapper.getInt("id");
                EduProblemSet problemSet = new EduProblemSet();
                problemSet.setId(id);
                problemSet.setServerId(wrapper.getInt("serverId"));
                problemSet.setBookId(wrapper.getInt("bookId"));
                problemSet.setBookServerId(wrapper.getInt("bookServerId"));
                problemSet.setLessonId(wrapper.getInt("lessonId"));
                problemSet.setLessonServerId(wrapper.getInt("lessonServerId"));
                problemSet.setTitle(wrapper.getString("title"));
                problemSet.setReasonJson(wrapper.getString("reasonJson"));
                problemSet.setContent(wrapper.getString("content"));
                problemSet.setTime(wrapper.getLong("time"));
                problemSet.setInsertTime(wrapper.getLong("insertTime"));
                problemSet.setUpdateTime(wrapper.getLong("updateTime"));

                // 查询是否需要同步
                SyncMapDao dao = new SyncMapDao();
                // A set is marked dirty when SyncMapDao has an entry for this table and local id,
                // which ties the flag to the sync bookkeeping kept elsewhere.
                boolean isDirty = dao.existsByCid("EduProblemSet", problemSet.getId());
                problemSet.setDirty(isDirty);

                // Loads only resources not flagged deleted. deleteFlag is not copied onto the
                // resource objects.
                resWrapper.setCursor(db.rawQuery("select * from EduProblemSetRes where eduProblemSetId=? and deleteFlag=0", ImageLoader.toStringArray(id)));
                List<EduProblemSetRes> resources = new ArrayList<EduProblemSetRes>();
                while (resWrapper.moveToNext()) {
                    EduProblemSetRes item = new EduProblemSetRes().setId(resWrapper.getInt("id")).setServerId(resWrapper.getInt("serverId"))
                            .setType(resWrapper.getInt("type")).setClientName(resWrapper.getString("clientName"))
                            .setServerPath(resWrapper.getString("serverPath")).setEduProblemSetId(resWrapper.getInt("eduProblemSetId"))
                            .setEduProblemSetServerId(resWrapper.getInt("eduProblemSetServerId")).setHdFlag(resWrapper.getInt("hdFlag"));
                    resources.add(item);
                }
                problemSet.setResources(resources);

                problemSets.add(problemSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wrapper.close();
            resWrapper.close();
        }

        return problemSets;
    }

    /**
     * Lists the live sets of the given books, newest insertTime first, matching on each book's
     * local id. Returns an empty list for no books; a null list would throw at size().
     */
    public static List<EduProblemSet> listByBooks(List<EducationBook> books) {
        // Without this check, the loop would never close the parenthesis, and the SQL would have
        // no book condition.
        if (books.size() == 0) {
            return new ArrayList<EduProblemSet>();
        }

        StringBuilder sql = new StringBuilder("select * from EduProblemSet where deleteFlag=0 ");
        List<String> params = new ArrayList<String>();
        // For books with ids 4, 7 and 9, this builds "select * from EduProblemSet where
        // deleteFlag=0  and ( bookId=?  or  bookId=?  or  bookId=? ) ORDER BY insertTime DESC"
        // with params "4", "7", "9".
        for (int i = 0; i < books.size(); i++) {
            if (i == 0) {
                sql.append(" and (");
            }
            params.add(String.valueOf(books.get(i).getId()));
            sql.append(" bookId=? ");
            if (i < books.size() - 1) {
                sql.append(" or ");
            }
            if (i == books.size() - 1) {
                sql.append(")");
            }
        }
        sql.append(" ORDER BY insertTime DESC");

        return queryList(sql.toString(), params.toArray(new String[0]));
    }

    /**
     * Lists one book's live sets, newest insertTime first, through queryList, so the dirty flags
     * and resources are filled in the same way.
     */
    public static List<EduProblemSet> listByBookId(int bookId) {
        String sql = "select * from EduProblemSet where bookId=? and deleteFlag=0 ORDER BY insertTime DESC";
        String[] args = {String.valueOf(bookId)};
        return queryList(sql, args);
    }

    /**
     * Loads one live set by local id, with its dirty flag and live resources. Returns null when
     * the row is missing, flagged deleted, or the query fails. updateProblemSet relies on this
     * null to skip its resource comparison.
     */
    public static EduProblemSet getById(int _problemSetId) {
        EduProblemSet result = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper wrapper = new CursorWrapper();
        CursorWrapper resWrapper = new CursorWrapper();
        try {
            wrapper.setCursor(db.rawQuery("select * from EduProblemSet where id=? and deleteFlag=0 ORDER BY insertTime DESC",
                    new String[]{(String.valueOf(_problemSetId))}));
            // Each row replaces result, so if several rows matched, the last one read (the oldest
            // insertTime) would be returned.
            while (wrapper.moveToNext()) {
                int id = wrapper.getInt("id");

                EduProblemSet problemSet = (result = new EduProblemSet());
                result.setId(id);
                result.setServerId(wrapper.getInt("serverId"));
                result.setBookId(wrapper.getInt("bookId"));
                result.setBookServerId(wrapper.getInt("bookServerId"));
                result.setLessonId(wrapper.getInt("lessonId"));
                result.setLessonServerId(wrapper.getInt("lessonServerId"));
                result.setTitle(wrapper.getString("title"));
                result.setReasonJson(wrapper.getString("reasonJson"));
                result.setContent(wrapper.getString("content"));
                result.setTime(wrapper.getLong("time"));
                result.setInsertTime(wrapper.getLong("insertTime"));
                result.setUpdateTime(wrapper.getLong("updateTime"));

                // 查询是否需要同步
                SyncMapDao dao = new SyncMapDao();
                boolean isDirty = dao.existsByCid("EduProblemSet", problemSet.getId());
                result.setDirty(isDirty);

                resWrapper.setCursor(db.rawQuery("select * from EduProblemSetRes where eduProblemSetId=? and deleteFlag=0", ImageLoader.toStringArray(id)));
                List<EduProblemSetRes> resources = new ArrayList<EduProblemSetRes>();
                while (resWrapper.moveToNext()) {
                    EduProblemSetRes item = new EduProblemSetRes().setId(resWrapper.getInt("id")).setServerId(resWrapper.getInt("serverId"))
                            .setType(resWrapper.getInt("type")).setClientName(resWrapper.getString("clientName"))
                            .setServerPath(resWrapper.getString("serverPath")).setEduProblemSetId(resWrapper.getInt("eduProblemSetId"))
                            .setEduProblemSetServerId(resWrapper.getInt("eduProblemSetServerId")).setHdFlag(resWrapper.getInt("hdFlag"));
                    resources.add(item);
                }
                result.setResources(resources);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wrapper.close();
            resWrapper.close();
        }

        return result;
    }

    /**
     * Same as getById but keyed on serverId. Its resources are looked up by the loaded row's local
     * id, because resource rows link to parents by local id.
     */
    public static EduProblemSet getByServerId(int _problemSetServerId) {
        EduProblemSet result = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper wrapper = new CursorWrapper();
        CursorWrapper resWrapper = new CursorWrapper();
        try {
            wrapper.setCursor(db.rawQuery("select * from EduProblemSet where serverId=? and deleteFlag=0 ORDER BY insertTime DESC",
                    new String[]{(String.valueOf(_problemSetServerId))}));
            // If several live rows share the server id, each overwrites result, so the one with
            // the oldest insertTime is returned.
            while (wrapper.moveToNext()) {
                int id = wrapper.getInt("id");

                EduProblemSet problemSet = (result = new EduProblemSet());
                result.setId(id);
                result.setServerId(wrapper.getInt("serverId"));
                result.setBookId(wrapper.getInt("bookId"));
                result.setBookServerId(wrapper.getInt("bookServerId"));
                result.setLessonId(wrapper.getInt("lessonId"));
                result.setLessonServerId(wrapper.getInt("lessonServerId"));
                result.setTitle(wrapper.getString("title"));
                result.setReasonJson(wrapper.getString("reasonJson"));
                result.setContent(wrapper.getString("content"));
                result.setTime(wrapper.getLong("time"));
                result.setInsertTime(wrapper.getLong("insertTime"));
                result.setUpdateTime(wrapper.getLong("updateTime"));

                // 查询是否需要同步
                SyncMapDao dao = new SyncMapDao();
                boolean isDirty = dao.existsByCid("EduProblemSet", problemSet.getId());
                result.setDirty(isDirty);

                resWrapper.setCursor(db.rawQuery("select * from EduProblemSetRes where eduProblemSetId=? and deleteFlag=0", ImageLoader.toStringArray(result.getId())));
                List<EduProblemSetRes> resources = new ArrayList<EduProblemSetRes>();
                while (resWrapper.moveToNext()) {
                    EduProblemSetRes item = new EduProblemSetRes().setId(resWrapper.getInt("id")).setServerId(resWrapper.getInt("serverId"))
                            .setType(resWrapper.getInt("type")).setClientName(resWrapper.getString("clientName"))
                            .setServerPath(resWrapper.getString("serverPath")).setEduProblemSetId(resWrapper.getInt("eduProblemSetId"))
                            .setEduProblemSetServerId(resWrapper.getInt("eduProblemSetServerId")).setHdFlag(resWrapper.getInt("hdFlag"));
                    resources.add(item);
                }
                result.setResources(resources);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wrapper.close();
            resWrapper.close();
        }

        return result;
    }

    /**
     * Finds the live set for a lesson whose time falls on the calendar day of _ts, limited to
     * books of the schedule id returned by ClassScheduleDao.findLatestId. Returns the match with
     * the highest local id, or null.
     */
    public static EduProblemSet getByLessonOnDate(int _lessonServerId, int _lessonId, long _ts) {
        // The day bounds use the default time zone. For a _ts at 14:30 local time, dayStart is
        // 00:00:00.000 and dayEnd is 23:59:59.999 of that same day, both inclusive in the query.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTimeInMillis(_ts);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long dayStart = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        long dayEnd = c.getTimeInMillis();
        int classScheduleId = new ClassScheduleDao().findLatestId();

        String sql;
        String[] selectionArgs;
        // When LessonDao knows the lesson server id, sets are matched on lessonServerId; otherwise
        // on the local lessonId.
        if (new LessonDao().existsByServerId(_lessonServerId)) {
            selectionArgs = ImageLoader.toStringArray(_lessonServerId, dayStart, dayEnd, classScheduleId);
            // book.classScheduleId=? sits in WHERE, so rows with no matching EducationBook get
            // NULL there and drop out, which makes the left join behave like an inner join.
            sql = "select * from EduProblemSet as main left join (select id,classScheduleId from EducationBook) book on book.id=main.bookId where main.lessonServerId=? and main.time>=? and main.time<=? and book.classScheduleId=? and main.deleteFlag=0 ORDER BY main.id DESC";
        } else {
            selectionArgs = ImageLoader.toStringArray(_lessonId, dayStart, dayEnd, classScheduleId);
            sql = "select * from EduProblemSet as main left join (select id,classScheduleId from EducationBook) book on book.id=main.bookId where main.lessonId=? and main.time>=? and main.time<=? and book.classScheduleId=? and main.deleteFlag=0 ORDER BY main.id DESC";
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();

        CursorWrapper wrapper = new CursorWrapper();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            // Only the first row is used, which is the highest main.id because of ORDER BY main.id
            // DESC.
            if (cursor.moveToNext()) {
                List<String> columns = Arrays.asList(cursor.getColumnNames());
                // select * over the join yields two columns named id. Main's columns come first,
                // so indexOf picks main.id rather than book.id.
                int id = cursor.getInt(columns.indexOf("id"));

                EduProblemSet problemSet = new EduProblemSet();

                problemSet.setId(id);
                problemSet.setServerId(cursor.getInt(columns.indexOf("serverId")));
                problemSet.setBookId(cursor.getInt(columns.indexOf("bookId")));
                problemSet.setBookServerId(cursor.getInt(columns.indexOf("bookServerId")));
                problemSet.setTitle(cursor.getString(columns.indexOf("title")));
                problemSet.setContent(cursor.getString(columns.indexOf("content")));
                problemSet.setReasonJson(cursor.getString(columns.indexOf("reasonJson")));
                problemSet.setTime(cursor.getLong(columns.indexOf("time")));
                problemSet.setInsertTime(cursor.getLong(columns.indexOf("insertTime")));
                problemSet.setUpdateTime(cursor.getLong(columns.indexOf("updateTime")));
                problemSet.setLessonId(cursor.getInt(columns.indexOf("lessonId")));
                problemSet.setLessonServerId(cursor.getInt(columns.indexOf("lessonServerId")));

                // Unlike the other loaders, this one never calls setDirty. Only the set's columns
                // and its live resources are filled.
                List<EduProblemSetRes> resources = new ArrayList<EduProblemSetRes>();
                wrapper.setCursor(db.rawQuery("select * from EduProblemSetRes where eduProblemSetId=? and deleteFlag=0", ImageLoader.toStringArray(id)));
                while (wrapper.moveToNext()) {
                    EduProblemSetRes item = new EduProblemSetRes().setId(wrapper.getInt("id")).setServerId(wrapper.getInt("serverId"))
                            .setType(wrapper.getInt("type")).setClientName(wrapper.getString("clientName"))
                            .setServerPath(wrapper.getString("serverPath")).setEduProblemSetId(wrapper.getInt("eduProblemSetId"))
                            .setEduProblemSetServerId(wrapper.getInt("eduProblemSetServerId")).setHdFlag(wrapper.getInt("hdFlag"));
                    resources.add(item);
                }
                problemSet.setResources(resources);

                return problemSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            wrapper.close();
        }

        return null;
    }

    /**
     * Returns the server id stored for a local id, or 0 when there is no such row or the query
     * fails. Flagged rows are included, because deleteFlag is not filtered.
     */
    public static int getServerIdById(int _id) {
        int result = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        CursorWrapper wrapper = new CursorWrapper();
        try {
            wrapper.setCursor(db.rawQuery("select serverId from EduProblemSet where id=?", new String[]{String.valueOf(_id)}));
            while (wrapper.moveToNext()) {
                result = wrapper.getInt("serverId");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wrapper.close();
        }

        return result;
    }

    /**
     * Overwrites the set's columns, except insertTime and id, then brings its resources in line
     * with the new list. Returns true when the set row was updated. Resources are compared only
     * when the row existed and was live beforehand.
     */
    public static boolean updateProblemSet(EduProblemSet _problemSet) {
        boolean result = false;

        // Must run before the UPDATE so that the old resource list reflects the stored state. It
        // is null for a missing or flagged set, which skips the resource step entirely.
        EduProblemSet oldProblemSet = getById(_problemSet.getId());

        // A positive server id already present in the table means the row is matched by serverId;
        // otherwise it is matched by local id. For example, serverId 0 updates "id=?", and
        // serverId 55, if stored, updates "serverId=?", which rewrites every row with 55.
        boolean matchByServerId = _problemSet.getServerId() > 0 && existsByServerId(_problemSet.getServerId());

        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", _problemSet.getServerId());
            values.put("bookId", _problemSet.getBookId());
            values.put("bookServerId", _problemSet.getBookServerId());
            values.put("lessonId", _problemSet.getLessonId());
            values.put("lessonServerId", _problemSet.getLessonServerId());
            values.put("title", _problemSet.getTitle());
            values.put("content", _problemSet.getContent());
            values.put("reasonJson", _problemSet.getReasonJson());
            values.put("time", _problemSet.getTime());
            values.put("updateTime", _problemSet.getUpdateTime());
            values.put("deleteFlag", _problemSet.getDeleteFlag());

            int rows = db.update("EduProblemSet", values, matchByServerId ? "serverId=?" : "id=?", new String[]{String.valueOf(matchByServerId ? _problemSet.getServerId() : _problemSet.getId())});
            if (rows > 0) {
                result = true;
            }

            // Resources are matched by client name: new ones are inserted, missing ones deleted
            if (result && oldProblemSet != null) {
                if (_problemSet.getResources() != null && _problemSet.getResources().size() > 0) {
                    for (EduProblemSetRes newRes : _problemSet.getResources()) {
                        boolean isExist = false;
                        if (oldProblemSet.getResources() != null && oldProblemSet.getResources().size() > 0) {
                            for (EduProblemSetRes oldRes : oldProblemSet.getResources()) {
                                // A new resource whose clientName is null throws here. The
                                // exception is caught after result is already true, so the method
                                // still returns true, with the resource step left unfinished.
                                if (newRes.getClientName().equals(oldRes.getClientName())) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        // Only names missing from the old list are inserted. Same-named resources
                        // keep their stored rows and are not rewritten with the new type, path or
                        // flags.
                        if (!isExist){
                            // The new resource is linked to the caller's local and server ids, not
                            // to those of the row matched by serverId.
                            newRes.setEduProblemSetId(_problemSet.getId());
                            newRes.setEduProblemSetServerId(_problemSet.getServerId());
                            insertResource(newRes);
                        }
                    }
                }

                if (oldProblemSet.getResources() != null && oldProblemSet.getResources().size() > 0) {
                    // For old resources a.jpg and b.jpg and new ones b.jpg and c.jpg, the first
                    // pass inserts c.jpg, this pass deletes the a.jpg row, and b.jpg is left
                    // untouched.
                    for (EduProblemSetRes oldRes : oldProblemSet.getResources()) {
                        boolean isExist = false;
                        if (_problemSet.getResources() != null && _problemSet.getResources().size() > 0) {
                            for (EduProblemSetRes newRes : _problemSet.getResources()) {
                                if (oldRes.getClientName().equals(newRes.getClientName())) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        if (!isExist){
                            deleteResource(oldRes.getId());
                        }
                    }
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

        return result;
    }

    /**
     * Stores the server id assigned to a local set. Returns true when that row exists, flagged or
     * not.
     */
    public static boolean updateServerId(int _id, int _serverId) {
        boolean result = false;

        DatabaseManager manager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = manager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", _serverId);

            int rows = db.update("EduProblemSet", values, "id=?", new String[]{String.valueOf(_id)});
            if (rows > 0) {
                result = true;
            }

            // Resources are relinked only when the parent row was found, and the link includes
            // flagged resources too, since deleteFlag is not filtered.
            if (result) {
                values.clear();
                values.put("eduProblemSetServerId", _serverId);
                db.update("EduProblemSetRes", values, "eduProblemSetId=?", new String[]{String.valueOf(_id)});
            }

            return result;
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            manager.release();
        }

        return result;
    }
}
