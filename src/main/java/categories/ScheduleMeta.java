/*
 * Read-only accessors for a schedule's deleted flag, grade and semester.
 */
package categories;

/** 课程表信息 */
public interface ScheduleMeta {

    boolean isDeleted();

    String getGrade();

    String getSemester();

}
