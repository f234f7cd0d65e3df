/*
 * Stores and reads Course rows, each linked to a schedule by classScheduleId (local) and
 * classScheduleServerId. Every row read is mapped by readCourse, which attaches the course's
 * Lesson through LessonDao and drops the row when no lesson is found. Finders filter deleteFlag=0
 * and reverse the collected list before returning it; markDeleted sets the flag. update keys the
 * row by serverId when a Course with that serverId exists and by local id otherwise. Errors are
 * caught and returned as -1, false or a possibly partial list.
 */
package app.education;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.CursorWrapper;

import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseManager;
import timber.log.Timber;

public class CourseDao {

    /**
     * Returns true only for a positive serverId whose first matching Course row has a positive id.
     * Soft-deleted rows are counted, and query errors are logged and give false.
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
            cursor.wrap(db.rawQuery("SELECT id FROM Course WHERE serverId = ?;",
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

    // Returns null when the course's lesson cannot be found
    private Course readCourse(CursorWrapper cursor) {
        // The lesson ids are read first because the lesson lookup decides whether the rest of the
        // row is mapped at all.
        Course course = new Course();
        course.setLessonId(cursor.getInt("lessonId"));
        course.setLessonServerId(cursor.getInt("lessonServerId"));
        // Looks the lesson up by server id when existsByServerId reports it, and by local lesson
        // id otherwise.
        Lesson lesson = new LessonDao().existsByServerId(course.getLessonServerId()) ?
                new LessonDao().findByServerId(course.getLessonServerId()) :
                new LessonDao().findById(course.getLessonId());
        if (lesson == null) {
            return null;
        }
        course.setLesson(lesson);
        course.setId(cursor.getInt("id"));
        course.setServerId(cursor.getInt("serverId"));
        course.setClassScheduleId(cursor.getInt("classScheduleId"));
        course.setClassScheduleServerId(cursor.getInt("classScheduleServerId"));
        course.setPlace(cursor.getString("place"));
        course.setTeacher(cursor.getString("teacher"));
        course.setColor(cursor.getString("color"));
        course.setStartTime(cursor.getLong("startTime"));
        course.setEndTime(cursor.getLong("endTime"));
        course.setWeek(cursor.getInt("week"));
        course.setLessonNum(cursor.getInt("lessonNum"));
        course.setTimeSlot(cursor.getInt("timeSlot"));
        course.setInsertTime(cursor.getLong("insertTime"));
        course.setUpdateTime(cursor.getLong("updateTime"));
        return course;
    }

    /**
     * Returns true when at least one row was flagged. It returns false for an unknown id or an
     * error, and it changes only deleteFlag.
     */
    public boolean markDeleted(int id) {
        DatabaseManager dbManager = DatabaseManager.getInstance();
        boolean updated = false;
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteFlag", 1);
            int rowAffected = db.update(
                    "Course",
                    values,
                    "id=?", new String[]{String.valueOf(id)});
            if (rowAffected > 0) {
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updated = false;
        } finally {
            dbManager.release();
        }
        return updated;
    }

    /**
     * Courses whose lesson is missing are left out without notice. On error, the rows read so far
     * are still reversed and returned.
     */
    public List<Course> findByScheduleId(int classScheduleId) {
        List<Course> list = new ArrayList<>();
        String sql = "select * from Course WHERE classScheduleId=? and deleteFlag=0 ";
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, new String[]{String.valueOf(classScheduleId)}));
            while (cursor.moveToNext()) {
                Course course = readCourse(cursor);
                if (course != null) {
                    list.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // Reverses database order, so rows read as A, B, C come back as C, B, A.
        Collections.reverse(list);
        return list;
    }

    /**
     * Same as findByScheduleId but matches on the schedule's server id.
     */
    public List<Course> findByScheduleServerId(int classScheduleServerId) {
        List<Course> list = new ArrayList<>();
        String sql = "select * from Course WHERE classScheduleServerId=? and deleteFlag=0 ";
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, new String[]{String.valueOf(classScheduleServerId)}));
            while (cursor.moveToNext()) {
                Course course = readCourse(cursor);
                if (course != null) {
                    list.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Returns -1 without writing for a null course or a classScheduleId of 0. Otherwise it returns
     * the new row id, also set on the course, where a failed db.insert gives -1.
     */
    public int insert(Course course) {
        int id = -1;
        if (course == null) {
            return id;
        }

        if (course.getClassScheduleId() == 0) {
            return id;
        }

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", course.getServerId());
            values.put("classScheduleId", course.getClassScheduleId());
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
            id = (int) db.insert("Course", null, values);
            course.setId(id);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        } finally {
            dbManager.release();
        }

        return id;
    }

    /**
     * Ignores each insert result, so rejected or failed courses are dropped without notice. A null
     * list throws in the for-each.
     */
    public void insertAll(List<Course> list) {
        for (Course course : list) {
            insert(course);
        }
    }

    /**
     * The SQL sorts week and lessonNum descending, and the reverse turns that ascending. For
     * example, (week 2, lesson 3), (2, 1), (1, 4) comes back as (1, 4), (2, 1), (2, 3).
     */
    public List<Course> findOrderedByScheduleId(int classScheduleId) {
        List<Course> list = new ArrayList<>();
        String sql = "select * from Course WHERE classScheduleId=? and deleteFlag=0 " +
                "ORDER BY week DESC,lessonNum DESC";
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, new String[]{String.valueOf(classScheduleId)}));
            while (cursor.moveToNext()) {
                Course course = readCourse(cursor);
                if (course != null) {
                    list.add(course);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * The SQL excludes empty and NULL places, and list.contains keeps the first copy of each. For
     * example, rows A, B, A give [A, B], which reverses to [B, A].
     */
    public List<String> findPlaces(int classScheduleId) {
        List<String> list = new ArrayList<>();
        String sql = "select place from Course " +
                "WHERE classScheduleId=? and deleteFlag=0 and place!=''";
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, new String[]{String.valueOf(classScheduleId)}));
            while (cursor.moveToNext()) {
                String place = cursor.getString("place");
                if (!TextUtils.isEmpty(place) && !list.contains(place)) {
                    list.add(place);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Same de-duplication and reversal as findPlaces, applied to the teacher column.
     */
    public List<String> findTeachers(int classScheduleId) {
        List<String> list = new ArrayList<>();
        String sql = "select teacher from Course " +
                "WHERE classScheduleId=? and deleteFlag=0 and teacher!=''";
        CursorWrapper cursor = new CursorWrapper();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor.wrap(db.rawQuery(sql, new String[]{String.valueOf(classScheduleId)}));
            while (cursor.moveToNext()) {
                String teacher = cursor.getString("teacher");
                if (!TextUtils.isEmpty(teacher) && !list.contains(teacher)) {
                    list.add(teacher);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * insertTime is not written, so the stored insert time is kept. Returns true when at least one
     * row changed. When keyed by serverId, every Course row with that serverId is rewritten,
     * including its schedule links.
     */
    public boolean update(Course course) {
        if (course == null) {
            return false;
        }

        boolean updated = false;
        boolean serverExists = course.getServerId() > 0 && existsServerId(course.getServerId());

        DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dbManager.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("serverId", course.getServerId());
            values.put("classScheduleId", course.getClassScheduleId());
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
            values.put("updateTime", course.getUpdateTime());
            int rowAffected = db.update("Course", values,
                    serverExists ? "serverId=?" : "id=?",
                    new String[]{String.valueOf(serverExists ?
                            course.getServerId() : course.getId())});
            if (rowAffected > 0) {
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updated = false;
        } finally {
            dbManager.release();
        }

        return updated;
    }
}
