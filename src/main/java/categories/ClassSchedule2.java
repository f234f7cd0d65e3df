/*
 * Loads one ClassSchedule row from the local database into an immutable value of learning stage,
 * grade and semester. Both static loaders open a cursor, copy the first row, close the cursor in
 * finally and build the object through the private constructor. When no row matches or the query
 * throws, the defaults of stage -1 and empty strings are returned instead of null.
 */
package categories;

import app.database.DatabaseManager;
import app.sql.ImageLoader;
import app.util.CursorWrapper;

/**
 * 课程表信息
 *
 */
public class ClassSchedule2 {

    private int learningStage;
    private String grade;
    private String semester;

    private ClassSchedule2(int learnStage, String grade, String semester) {
        this.learningStage = learnStage;
        this.grade = grade;
        this.semester = semester;
    }

    public static ClassSchedule2 loadLatest() {
        String grade = "";
        String semester = "";
        int learningStage = -1;

        CursorWrapper cw = new CursorWrapper();
        try {
            // Non-deleted rows only, newest updateTime first, so the first row read is the latest
            // schedule.
            String sql = "select learningStage,grade,semester,deleteFlag,updateTime from ClassSchedule where deleteFlag=0 ORDER BY updateTime DESC ";

            cw.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery(
                    sql, null));
            // Only the first row is wanted; the loop with its break acts as an if that also copes
            // with an empty cursor.
            while (cw.moveToNext()) {
                learningStage = cw.getInt("learningStage");
                grade = cw.getString("grade");
                semester = cw.getString("semester");
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cw.close();
        }

        // Unlike loadById, grade and semester are passed on exactly as the cursor returned them,
        // with no replacement of null.
        return new ClassSchedule2(learningStage, grade,semester);
    }

    public static ClassSchedule2 loadById(int id) {
        String grade = "";
        String semester = "";
        int learningStage = -1;
        CursorWrapper cw = new CursorWrapper();
        try {
            String sql = "select id,learningStage,grade,semester from ClassSchedule where id=? ";

            cw.setCursor(DatabaseManager.getInstance().getDatabase().rawQuery(
                    sql, ImageLoader.toStringArray(id)));
            while (cw.moveToNext()) {
                learningStage = cw.getInt("learningStage");
                grade = cw.getString("grade");
                semester = cw.getString("semester");
                // Null columns become empty strings, so a matching row with empty columns yields
                // empty text rather than null.
                if (grade == null) {
                    grade = "";
                }
                if (semester == null) {
                    semester = "";
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cw.close();
        }

        return new ClassSchedule2(learningStage, grade, semester);
    }

    /**
     * @return 学段
     */
    public int getLearningStage() {
        return learningStage;
    }

    /**
     * @return 年级
     */
    public String getGrade() {
        return grade;
    }

    /**
     * 学期
     */
    public String getSemester() {
        return semester;
    }

}
