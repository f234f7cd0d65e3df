/*
 * Stores and reads Lesson rows in the local SQLite database and keeps each lesson's
 * LearningStageLesson rows in step with it. Every query goes through readLessons, which builds
 * Lesson objects from a CursorWrapper and attaches their stage rows through
 * LearningStageLessonDao. Writers open the shared DatabaseManager database and call closeDatabase
 * in a finally block; readers only close their cursor. Deletion is soft: deleteFlag is set to 1,
 * and the "active" and list queries filter on deleteFlag=0. Lessons carry both a local id and a
 * serverId, and updateServerId copies a newly assigned serverId into dependent tables that still
 * hold 0.
 */
package app.education;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvoza.obvabex.module.drawer.education.model.LearningStageLesson;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.database.DatabaseManager;
import app.util.CollectionUtils;
import app.util.CursorWrapper;
import timber.log.Timber;

/**
 * Dao for Lesson
 */
public class LessonDao {


    /**
     * Drains the cursor from its current position to the end, building one Lesson per row. Each
     * row triggers a separate LearningStageLessonDao.listByLessonId query keyed by the local id,
     * so N rows cost N extra queries. The caller owns the cursor and must close it. A cursor with
     * no rows yields an empty list, not null.
     */
    private List<Lesson> readLessons(CursorWrapper cursor) {
        List<Lesson> lessons = new ArrayList<>();
        while (cursor.moveToNext()) {
            Lesson lesson = new Lesson();

            int id = cursor.getInt("id");
            List<LearningStageLesson> learningStageLessons = LearningStageLessonDao.listByLessonId(id);


            lesson.setId(id);
            lesson.setServerId(cursor.getInt("serverId"));
            lesson.setType(cursor.getInt("type"));
            lesson.setName(cursor.getString("name"));
            lesson.setColor(cursor.getString("color"));
            lesson.setInsertTime(cursor.getLong("insertTime"));
            lesson.setUpdateTime(cursor.getLong("updateTime"));
            lesson.setDeleteFlag(cursor.getInt("deleteFlag"));

            lesson.setLearningStageLessons(learningStageLessons);

            lessons.add(lesson);
        }

        return lessons;
    }

    /**
     * Soft-deletes a lesson by local id: the row stays, but its deleteFlag becomes 1 and its
     * updateTime becomes now. As a result, it drops out of loadAllLessons, findByStageLevel and
     * the find*Active lookups. Returns true only if at least one row changed. An unknown id or an
     * exception gives false.
     */
    public boolean markDeleted(int id) {
        DatabaseManager dm = DatabaseManager.getInstance();
        boolean result = false;
        try {
            SQLiteDatabase db = dm.getWritableDatabase();

            String where = "id=?";
            String[] whereArgs = new String[]{String.valueOf(id)};

            ContentValues cv = new ContentValues();
            cv.put("deleteFlag", 1);
            cv.put("updateTime", System.currentTimeMillis());

            int n = db.update("Lesson", cv, where, whereArgs);
            result = n > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.closeDatabase();
        }
        return result;
    }

    /**
     * Like findById, but a row whose deleteFlag is not 0 is treated as absent, and null is
     * returned for it. Stage rows are still loaded by readLessons.
     */
    public Lesson findActiveById(int id) {
        Lesson lesson = null;

        String selection = "id=? AND deleteFlag=0";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE " + selection, selectionArgs));
            List<Lesson> lessons = readLessons(cursor);
            if (lessons.size() > 0) {
                lesson = lessons.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lesson;
    }

    /**
     * Non-positive server ids count as "not synced" and return false without querying. Only the
     * first matching row is read, and it counts only if its local id is positive. An exception is
     * logged and gives false.
     */
    public boolean existsByServerId(int serverId) {
        if (serverId <= 0) return false;
        boolean exists = false;
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            String sql = "SELECT id FROM Lesson WHERE serverId = ?;";
            String[] selectionArgs = new String[]{String.valueOf(serverId)};
            cursor.setCursor(db.rawQuery(sql, selectionArgs));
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
     * Matches on serverId regardless of deleteFlag, so a soft-deleted lesson can be returned. When
     * several rows share the server id, the first row SQLite yields wins.
     */
    public Lesson findByServerId(int serverId) {
        Lesson lesson = null;
        String selection = "serverId=? ";
        String[] selectionArgs = new String[]{String.valueOf(serverId)};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE " + selection, selectionArgs));
            List<Lesson> lessons = readLessons(cursor);
            if (lessons.size() > 0) {
                lesson = lessons.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lesson;
    }


    /**
     * A null lesson or an empty name is rejected with -1 before the database is touched. The id
     * column is not written, so the database assigns it.
     */
    public int insertLesson(Lesson lesson) {
        if (lesson == null) return -1;
        if (TextUtils.isEmpty(lesson.getName())) return -1;

        DatabaseManager dm = DatabaseManager.getInstance();
        int id = -1;
        try {
            SQLiteDatabase db = dm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serverId", lesson.getServerId());
            cv.put("type", lesson.getType());
            cv.put("name", lesson.getName());
            cv.put("color", lesson.getColor());
            cv.put("insertTime", lesson.getInsertTime());
            cv.put("updateTime", lesson.getUpdateTime());
            cv.put("deleteFlag", (long) lesson.getDeleteFlag());
            // SQLiteDatabase.insert returns -1 on failure, and that value is also what reaches the
            // lesson; no stage rows are stored then.
            id = (int) db.insert("Lesson", null, cv);
            // The new local id is written back onto the caller's object before the failure check.
            lesson.setId(id);
            if (id == -1) return -1;


            // Each stage row is stamped with the new local id and the lesson's serverId before it
            // is inserted. For example, a lesson inserted as id 12 with serverId 0 gives every
            // stage lessonId=12 and lessonServerId=0.
            List<LearningStageLesson> learningStageLessons = lesson.getLearningStageLessons();
            learningStageLessons = CollectionUtils.copyToArrayList(learningStageLessons);
            LearningStageLesson stageLesson;
            Iterator<LearningStageLesson> iterator = learningStageLessons.iterator();
            while (iterator.hasNext()) {
                stageLesson = iterator.next();
                stageLesson.setLessonId(id);
                stageLesson.setLessonServerId(lesson.getServerId());

                LearningStageLessonDao.insert(stageLesson);
            }


        } catch (Exception e) {
            // Any exception, including one thrown while inserting stage rows, makes the method
            // return -1. Stages that were inserted before the exception are not removed.
            e.printStackTrace();
            return -1;
        } finally {
            dm.closeDatabase();
        }
        return id;
    }


    /**
     * Lists only non-deleted lessons, with the most recently updated first. A query error is
     * printed and gives an empty list.
     */
    public List<Lesson> loadAllLessons() {
        List<Lesson> lessons = new ArrayList<>();
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE deleteFlag=0 ORDER BY updateTime DESC", null));
            lessons.addAll(readLessons(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lessons;
    }

    /**
     * Exact, case-sensitive match on name, including soft-deleted rows. When there are duplicate
     * names, the first row returned wins.
     */
    public Lesson findByName(String name) {
        Lesson lesson = null;
        String selection = "name=?";
        String[] selectionArgs = new String[]{name};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE " + selection, selectionArgs));
            List<Lesson> lessons = readLessons(cursor);
            if (lessons.size() > 0) {
                lesson = lessons.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lesson;
    }

    /**
     * The WHERE clause requires stage.lessonId to equal lesson.id, so only lessons that have an
     * active stage row at the given level are returned, and the left join behaves like an inner
     * join. A lesson with two active stage rows at the same level appears twice. Results are
     * ordered by the lesson's updateTime, newest first.
     */
    public List<Lesson> findByStageLevel(int stageLevel) {
        List<Lesson> lessons = new ArrayList<>();

        String sql = "select * " +
                "from Lesson as lesson " +
                "left join (" +
                "select level, lessonId,deleteFlag from LearningStageLesson) as stage " +
                "where lesson.id=stage.lessonId and stage.level=? and lesson.deleteFlag=0 and stage.deleteFlag=0 ORDER BY lesson.updateTime DESC; ";
        String[] selectionArgs = new String[]{String.valueOf(stageLevel)};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery(sql, selectionArgs));
            lessons.addAll(readLessons(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lessons;
    }

    /**
     * Server-id lookup restricted to non-deleted rows. It gives null for a soft-deleted lesson,
     * whereas findByServerId would still return it.
     */
    public Lesson findActiveByServerId(int serverId) {
        Lesson lesson = null;

        String selection = "serverId=? AND deleteFlag=0";
        String[] selectionArgs = new String[]{String.valueOf(serverId)};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE " + selection, selectionArgs));
            List<Lesson> lessons = readLessons(cursor);
            if (lessons.size() > 0) {
                lesson = lessons.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lesson;
    }

    /**
     * Returns 0 for "not found": when serverId is 0 the query is skipped, and 0 is also returned
     * when no row matches or the query fails. Negative server ids are still queried.
     */
    public int getIdByServerId(int serverId) {
        int id = 0;
        if (serverId == 0) return id;
        String selection = "serverId=?";
        String[] selectionArgs = new String[]{String.valueOf(serverId)};
        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT id FROM Lesson WHERE " + selection, selectionArgs));
            if (cursor.moveToNext()) {
                id = cursor.getInt("id");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return id;
    }

    public Lesson findById(int id) {
        Lesson lesson = null;

        String selection = "id=? ";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        CursorWrapper cursor = new CursorWrapper();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            cursor.setCursor(db.rawQuery("SELECT * FROM Lesson WHERE " + selection, selectionArgs));
            List<Lesson> lessons = readLessons(cursor);
            if (lessons.size() > 0) {
                lesson = lessons.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return lesson;
    }

    /**
     * Reads the level column of each active stage row for the lesson into an array sized by the
     * row count. If the query throws before that array is replaced, the returned list is the
     * initial single level 1. With no active rows, the list is empty.
     */
    public List<Integer> getStageLevels(int lessonId) {
        Integer[] levels = {1};
        String sql = "select * from LearningStageLesson where lessonId=? and deleteFlag=0 ";
        String[] selectionArgs = new String[]{String.valueOf(lessonId)};
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, selectionArgs);
            levels = new Integer[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                int level = cursor.getInt(cursor.getColumnIndex("level"));
                levels[i] = level;
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }


        return Arrays.asList(levels);
    }

    /**
     * Null lessons and empty names are rejected without writing. insertTime is left out of the
     * values, so the stored insert time is kept.
     */
    public boolean updateLesson(Lesson lesson) {

        if (lesson == null) return false;
        if (TextUtils.isEmpty(lesson.getName())) return false;
        boolean res = false;

        // Taken before any write. It is used later to load the existing stage rows, so the stages
        // are matched by local id even when the lesson row itself is matched by serverId.
        int lessonId = lesson.getId();

        // If the lesson has a positive serverId that already exists locally, the row is located by
        // serverId. Otherwise it is located by local id. For example, serverId 40 present in the
        // table updates WHERE serverId=40, while serverId 0 updates WHERE id=lesson.getId().
        boolean isExist = lesson.getServerId() > 0 && existsByServerId(lesson.getServerId());
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serverId", lesson.getServerId());
            cv.put("type", lesson.getType());
            cv.put("name", lesson.getName());
            cv.put("color", lesson.getColor());
            cv.put("updateTime", lesson.getUpdateTime());
            cv.put("deleteFlag", (long) lesson.getDeleteFlag());
            // The matched row is rewritten with the lesson's values, including serverId. When
            // matching by serverId, every row with that serverId receives the same values.
            String where = isExist ? "serverId=?" : "id=?";
            int id = isExist ? lesson.getServerId() : lesson.getId();
            int ret = db.update("Lesson", cv, where, new String[]{String.valueOf(id)});
            res = ret > 0;

            // Stage rows are only synced after the lesson row actually changed, so an unmatched
            // update returns false without touching stages.
            if (!res) return res;
            List<LearningStageLesson> learningStageLessonsOld = LearningStageLessonDao.listByLessonId(lessonId);

            List<LearningStageLesson> learningStageLessonsNew = lesson.getLearningStageLessons();

            // 更新关联的 学习阶段
            if (CollectionUtils.isNotEmpty(learningStageLessonsNew)) {
                // 学科下的新的学习阶段
                LearningStageLesson newLearningStageLesson;
                if (CollectionUtils.isNotEmpty(learningStageLessonsOld)) {
                    Iterator<LearningStageLesson> newIterator = learningStageLessonsNew.iterator();
                    while (newIterator.hasNext()) {
                        newLearningStageLesson = newIterator.next();

                        boolean newInOld = false;
                        // 学科下的老的学习阶段
                        LearningStageLesson oldLearningStageLesson;
                        Iterator<LearningStageLesson> oldIterator = learningStageLessonsOld.iterator();
                        while (oldIterator.hasNext()) {
                            oldLearningStageLesson = oldIterator.next();

                            // A new stage matches an old one by serverId when both are positive.
                            // Otherwise it falls back to comparing local ids, and that fallback
                            // also applies when both server ids are positive but differ. For
                            // example, new (serverId 5, id 0) against old (serverId 5, id 9)
                            // matches and takes id 9, while new (serverId 0, id 3) matches old id
                            // 3.
                            if (oldLearningStageLesson.getServerId() > 0 &&
                                    newLearningStageLesson.getServerId() > 0 &&
                                    oldLearningStageLesson.getServerId() == newLearningStageLesson.getServerId()) {
                                newInOld = true;
                                newLearningStageLesson.setId(oldLearningStageLesson.getId());
                                break;
                            } else if (oldLearningStageLesson.getId() == newLearningStageLesson.getId()) {
                                newInOld = true;
                                newLearningStageLesson.setId(oldLearningStageLesson.getId());
                                break;
                            }
                        }

                        // Matched stages are updated in place under the old local id. Unmatched
                        // ones are inserted. Both kinds are first stamped with the lesson's local
                        // and server ids.
                        if (newInOld) {
                            newLearningStageLesson.setLessonId(lesson.getId());
                            newLearningStageLesson.setLessonServerId(lesson.getServerId());

                            LearningStageLessonDao.update(newLearningStageLesson);
                        } else {
                            newLearningStageLesson.setLessonId(lesson.getId());
                            newLearningStageLesson.setLessonServerId(lesson.getServerId());
                            LearningStageLessonDao.insert(newLearningStageLesson);
                        }
                    }
                } else {
                    // No existing stages, so every new stage is inserted as a fresh row.
                    for (LearningStageLesson learningStageLesson : learningStageLessonsNew) {
                        learningStageLesson.setLessonId(lesson.getId());
                        learningStageLesson.setLessonServerId(lesson.getServerId());
                        LearningStageLessonDao.insert(learningStageLesson);
                    }
                }

            }


        } catch (Exception e) {
            // An exception during stage syncing is only logged. If the lesson row was already
            // updated by then, res is still true.
            Timber.e(e);
        } finally {
            dm.closeDatabase();
        }
        return res;
    }

    /**
     * Sets serverId on the lesson with the given local id. Propagation to dependent tables happens
     * only when that row existed. The return value reflects only the Lesson update; failures in
     * the later statements are logged, and true stays true.
     */
    public boolean updateServerId(int id, int serverId) {
        boolean res = false;
        DatabaseManager dm = DatabaseManager.getInstance();
        try {
            SQLiteDatabase db = dm.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serverId", serverId);

            String where = "id=?";
            int ret = db.update("Lesson", cv, where, new String[]{String.valueOf(id)});
            res = ret > 0;

            if (!res) return res;


            String updateSql;

            // 更新课程
            updateSql = "UPDATE Course SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // 更新教材
            updateSql = "UPDATE EducationBook SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // 更新课后习题
            updateSql = "UPDATE EduHomeworkItem SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // Runs the same statement on EduHomeworkItem a second time. By then, no rows match
            // lessonServerId=0 for this lesson any more.
            updateSql = "UPDATE EduHomeworkItem SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // 更新笔记
            updateSql = "UPDATE EduNote SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // 更新习题集
            updateSql = "UPDATE EduProblemSet SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

            // 更新成绩单条目
            updateSql = "UPDATE EduTranscriptItem SET lessonServerId=? WHERE lessonId=? and lessonServerId=0 ;";
            db.execSQL(updateSql, new String[]{String.valueOf(serverId), String.valueOf(id)});

        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dm.closeDatabase();
        }
        return res;
    }
}
