/*
 * Reads and writes rows of the ClassSchedule SQLite table and, through CourseDao, the Course rows
 * linked to each schedule. Lookups go through querySingle or queryList, which map each row with
 * readSchedule. readSchedule loads the schedule's courses by server id when a ClassSchedule row
 * with that server id exists, and by local id otherwise. Deletion is soft: finders filter
 * deleteFlag=0 and markDeleted sets the flag. insert writes the schedule and then its courses,
 * while update rewrites the schedule and then reconciles stored courses against the new list;
 * failures are caught and turned into -1, 0, null or an empty list.
 */
package app.education;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util.CollectionUtils;
import app.util.CursorWrapper;

import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

public class ClassScheduleDao {

    /**
     * Returns true only when serverId is positive and the first matching ClassSchedule row has a
     * positive id. For example, serverId 0 or -3 returns false without querying. deleteFlag is not
     * checked, so a soft-deleted row still counts. Query errors are logged and give false.
     */
    private boolean existsServerId(int serverId) {
        if (serverId <= 0) {
            return false;
        }

        boolean exists = false;
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery("SELECT id FROM ClassSchedule WHERE serverId = ?;",
                    new String[]{String.valueOf(serverId)}));
            if (cursor.moveToNext()) {
                int id = cursor.getInt("id");
                exists = id > 0;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return exists;
    }

    /**
     * The cursor must already be on a row. This method runs further queries (existsServerId and
     * the CourseDao lookups) while the caller's cursor stays open. deleteFlag is not copied onto
     * the returned object.
     */
    private ClassSchedule readSchedule(CursorWrapper cursor) {
        int id = cursor.getInt("id");
        int serverId = cursor.getInt("serverId");
        // Courses are linked by the server id when the schedule is known to the server
        List<Course> courses = existsServerId(serverId) ?
                new CourseDao().findByScheduleServerId(serverId)
                : new CourseDao().findByScheduleId(id);
        return new ClassSchedule()
                .setCourses(courses)
                .setDefaultId(cursor.getInt("defaultId"))
                .setId(id)
                .setServerId(serverId)
                .setTitle(cursor.getString("title"))
                .setFirstWeekTime(cursor.getLong("firstWeekTime"))
                .setImageClientName(cursor.getString("imageClientName"))
                .setImageServerPath(cursor.getString("imageServerPath"))
                .setLearningStage(cursor.getInt("learningStage"))
                .setGrade(cursor.getString("grade"))
                .setSemester(cursor.getString("semester"))
                .setClassBan(cursor.getString("classBan"))
                .setSchool(cursor.getString("school"))
                .setInsertTime(cursor.getLong("insertTime"))
                .setUpdateTime(cursor.getLong("updateTime"));
    }

    /**
     * Maps only the first row, because the loop breaks after one pass, so callers rely on the
     * SQL's ORDER BY to choose that row. Returns null when nothing matches or the query throws.
     */
    private ClassSchedule querySingle(String sql, String[] whereArgs) {
        ClassSchedule cs = null;
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();

            cursor.wrap(db.rawQuery(sql, whereArgs));
            while (cursor.moveToNext()) {
                cs = readSchedule(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return cs;
    }

    /**
     * Maps every row in cursor order and never returns null. If an exception occurs partway, the
     * rows mapped so far are returned.
     */
    private List<ClassSchedule> queryList(String sql, String[] whereArgs) {
        List<ClassSchedule> classSchedules = new ArrayList<>();
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, whereArgs));
            while (cursor.moveToNext()) {
                ClassSchedule cs = readSchedule(cursor);
                classSchedules.add(cs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return classSchedules;
    }

    /**
     * Returns null for a soft-deleted id as well as for an unknown one.
     */
    public ClassSchedule findById(int id) {
        return querySingle("select * from ClassSchedule where id=? and deleteFlag=0",
                new String[]{String.valueOf(id)});
    }

    /**
     * Returns the new local row id, which is also stored on cs, or -1 when cs is null, the
     * schedule insert fails or anything throws. The schedule row must be written first so that
     * each course can store its row id as classScheduleId. If a course step throws, the result is
     * -1 even though the schedule row exists and cs already holds its id.
     */
    public int insert(ClassSchedule cs) {
        int id = -1;
        if (cs == null) {
            return id;
        }
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("defaultId", cs.getDefaultId());
            values.put("serverId", cs.getServerId());
            values.put("title", cs.getTitle());
            values.put("firstWeekTime", cs.getFirstWeekTime());
            values.put("imageClientName", cs.getImageClientName());
            values.put("imageServerPath", cs.getImageServerPath());
            values.put("learningStage", cs.getLearningStage());
            values.put("grade", cs.getGrade());
            values.put("semester", cs.getSemester());
            values.put("classBan", cs.getClassBan());
            values.put("school", cs.getSchool());
            values.put("deleteFlag", cs.getDeleteFlag());
            values.put("insertTime", cs.getInsertTime());
            values.put("updateTime", cs.getUpdateTime());

            long rowId = db.insert("ClassSchedule", null, values);
            // db.insert returns -1 on failure, so cs.setId(-1) runs before the early return below.
            id = (int) rowId;
            cs.setId(id);
            if (rowId == -1) {
                return id;
            }

            // The same ContentValues is reused, so it is cleared for each course to stop schedule
            // columns from reaching the Course insert. classScheduleId comes from rowId, not from
            // the course's own field.
            for (Course course : CollectionUtils.copyToArrayList(cs.getCourses())) {
                values.clear();
                values.put("serverId", course.getServerId());
                values.put("classScheduleId", rowId);
                values.put("classScheduleServerId", course.getClassScheduleServerId());
                values.put("lessonId", course.getLessonId());
                values.put("lessonServerId", course.getLessonServerId());
                values.put("place", course.getPlace());
                values.put("teacher", course.getTeacher());
                values.put("color", course.getColor());
                values.put("startTime", course.getStartTime());
                values.put("endTime", course.getEndTime());
                values.put("week", course.getWeek());
                values.put("lessonNum", course.getLessonNum());
                values.put("timeSlot", course.getTimeSlot());
                values.put("deleteFlag", course.getDeleteFlag());
                values.put("insertTime", course.getInsertTime());
                values.put("updateTime", course.getUpdateTime());
                // Each course gets its own row id, or -1 if its insert fails. A failed course does
                // not stop the loop or change the returned schedule id.
                course.setId((int) db.insert("Course", null, values));
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        } finally {
            // Runs on every path once getInstance has returned, including the early return after a
            // failed schedule insert.
            dbManager.release();
        }

        return id;
    }

    /**
     * Soft delete: sets deleteFlag to 1 and resets firstWeekTime to 0. updateTime and the linked
     * Course rows are left unchanged, and errors are only printed.
     */
    public void markDeleted(int id) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            values.put("firstWeekTime", 0);
            db.update("ClassSchedule", values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbManager.release();
        }
    }

    /**
     * Finds the schedule whose defaultId is 1. If several rows match, it returns whichever the
     * database lists first.
     */
    public ClassSchedule findDefault() {
        return querySingle("select * from ClassSchedule where defaultId=? and deleteFlag=0",
                new String[]{String.valueOf(1)});
    }

    /**
     * Unlike existsServerId, this skips soft-deleted rows.
     */
    public ClassSchedule findByServerId(int serverId) {
        return querySingle("select * from ClassSchedule where serverId=? and deleteFlag=0",
                new String[]{String.valueOf(serverId)});
    }

    /**
     * Returns the local id of the most recently updated non-deleted schedule, or 0 when there is
     * none or the query fails.
     */
    public int findLatestId() {
        CursorWrapper cursor = new CursorWrapper();
        int id = 0;
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();

            cursor.wrap(db.rawQuery(
                    "select id from ClassSchedule where deleteFlag=0 ORDER BY updateTime DESC",
                    null));
            while (cursor.moveToNext()) {
                id = cursor.getInt("id");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return id;
    }

    /**
     * Returns {id, serverId} of the most recently updated non-deleted schedule. Both stay 0 when
     * no row exists or the query fails.
     */
    public int[] findLatestIds() {
        int[] ids = new int[2];
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();

            cursor.wrap(db.rawQuery(
                    "select id,serverId from ClassSchedule where deleteFlag=0 ORDER BY updateTime DESC",
                    null));
            while (cursor.moveToNext()) {
                ids[0] = cursor.getInt("id");
                ids[1] = cursor.getInt("serverId");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return ids;
    }

    /**
     * ORDER BY updateTime DESC makes the single row that querySingle reads the newest one.
     */
    public ClassSchedule findLatest() {
        return querySingle("select * from ClassSchedule where deleteFlag=0 ORDER BY updateTime DESC",
                null);
    }

    /**
     * Does not filter deleteFlag, so it can return the id of a soft-deleted schedule. Returns 0
     * when nothing matches.
     */
    public int findIdByServerId(int serverId) {
        int localId = 0;
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery("select id from ClassSchedule where serverId=?",
                    new String[]{String.valueOf(serverId)}));
            while (cursor.moveToNext()) {
                localId = cursor.getInt("id");
                break;
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            cursor.close();
        }

        return localId;
    }

    /**
     * Ordering example: a schedule with defaultId 0 comes before one with defaultId 1, and within
     * equal defaultId the newest insertTime comes first.
     */
    public List<ClassSchedule> findAll() {
        return queryList("select * from ClassSchedule where deleteFlag=0 ORDER BY defaultId ASC,insertTime DESC",
                null);
    }

    /**
     * Returns the number of ClassSchedule rows updated, or -1 when entity is null or an exception
     * occurs. storedSchedule is read before the write, so its courses show the database state from
     * before this update, and it is the baseline for reconciling courses.
     */
    public int update(ClassSchedule entity) {
        int rowAffected;
        if (entity == null) {
            return -1;
        }

        // The positive check short-circuits, so no query is run for a serverId of 0 or below.
        boolean serverExists = entity.getServerId() > 0 && existsServerId(entity.getServerId());

        // existsServerId counts deleted rows but findByServerId does not. A server id that matches
        // only a soft-deleted row therefore leaves storedSchedule null, and the courses go down
        // the insertAll branch.
        ClassSchedule storedSchedule = serverExists ?
                findByServerId(entity.getServerId()) :
                findById(entity.getId());

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("defaultId", entity.getDefaultId());
            values.put("serverId", entity.getServerId());
            values.put("title", entity.getTitle());
            values.put("firstWeekTime", entity.getFirstWeekTime());
            values.put("imageClientName", entity.getImageClientName());
            values.put("imageServerPath", entity.getImageServerPath());
            values.put("learningStage", entity.getLearningStage());
            values.put("grade", entity.getGrade());
            values.put("semester", entity.getSemester());
            values.put("classBan", entity.getClassBan());
            values.put("school", entity.getSchool());
            values.put("deleteFlag", entity.getDeleteFlag());
            values.put("insertTime", entity.getInsertTime());
            values.put("updateTime", entity.getUpdateTime());

            // When keyed by serverId, every row sharing that serverId is rewritten and counted.
            // deleteFlag is written from entity too, so this can clear a soft delete.
            rowAffected = db.update(
                    "ClassSchedule",
                    values,
                    serverExists ? "serverId=?" : "id=?",
                    new String[]{String.valueOf(serverExists ?
                            entity.getServerId() : entity.getId())}
            );
            // If no row changed or nothing was stored, the else branch inserts every entity
            // course. CourseDao.insert skips courses whose classScheduleId is 0.
            if (rowAffected > 0 && storedSchedule != null) {
                CourseDao courseDao = new CourseDao();

                // Courses match by server id when both have one, otherwise by local id
                if (entity.getCourses() != null && entity.getCourses().size() > 0) {
                    for (Course newCourse : entity.getCourses()) {
                        boolean contains = false;

                        if (storedSchedule.getCourses() != null && storedSchedule.getCourses().size() > 0) {
                            for (Course course : storedSchedule.getCourses()) {
                                // Example: a stored course with serverId 7 and id 12 matches a new
                                // course with serverId 7 and id 0 on server id, and a new course
                                // with serverId 0 and id 12 on local id.
                                if ((course.getServerId() > 0 && newCourse.getServerId() > 0 &&
                                        course.getServerId() == newCourse.getServerId()) ||
                                        course.getId() == newCourse.getId()) {
                                    contains = true;
                                    // A matched course is relinked to the entity's ids before
                                    // CourseDao.update, which keys it by its own serverId or id.
                                    newCourse.setClassScheduleId(entity.getId());
                                    newCourse.setClassScheduleServerId(entity.getServerId());
                                    break;
                                }
                            }
                        }
                        if (contains) {
                            courseDao.update(newCourse);
                        } else {
                            // Uses the stored row's local id, because CourseDao.insert rejects a
                            // classScheduleId of 0.
                            newCourse.setClassScheduleId(storedSchedule.getId());
                            newCourse.setClassScheduleServerId(entity.getServerId());
                            courseDao.insert(newCourse);
                        }
                    }
                }

                // Stored courses missing from the new schedule are flagged as deleted
                if (storedSchedule.getCourses() != null && storedSchedule.getCourses().size() > 0) {
                    for (Course oldCourse : storedSchedule.getCourses()) {
                        boolean remain = false;

                        if (entity.getCourses() != null && entity.getCourses().size() > 0) {
                            for (Course course : entity.getCourses()) {
                                // Uses the same matching rule as the loop above, checked from the
                                // stored side.
                                if ((oldCourse.getServerId() > 0 && course.getServerId() > 0 &&
                                        oldCourse.getServerId() == course.getServerId()) ||
                                        oldCourse.getId() == course.getId()) {
                                    remain = true;
                                    break;
                                }
                            }
                        }

                        if (!remain) {
                            // Soft-deletes by the stored course's local id, so the row stays in
                            // the table.
                            courseDao.markDeleted(oldCourse.getId());
                        }
                    }
                }
            } else if (CollectionUtils.isNotEmpty(entity.getCourses())) {
                new CourseDao().insertAll(entity.getCourses());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns -1 even if the schedule row was already rewritten and some courses were
            // already processed.
            rowAffected = -1;
        } finally {
            dbManager.release();
        }
        return rowAffected;
    }

    /**
     * Changes only firstWeekTime and updateTime of the row with this local id. The return value is
     * 0 both for no match and for an error, so the two cannot be told apart.
     */
    public int updateTimes(int id, long firstWeekTime, long updateTime) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        int rowAffected;
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("firstWeekTime", firstWeekTime);
            values.put("updateTime", updateTime);
            rowAffected = db.update("ClassSchedule", values, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            rowAffected = 0;
        } finally {
            dbManager.release();
        }
        return rowAffected;
    }
}
