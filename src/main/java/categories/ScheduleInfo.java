package categories;

/**
 * Read-only view of a schedule record: timestamps, stage, id and title.
 */
public interface ScheduleInfo{
    long getCreateTime();

    long getUpdateTime();

    int getStage();

    int getId();

    String getTitle();

    /** The local id of the book the record is filed in (kept in the stage field). */
    default int getBookId() {
        return getStage();
    }

    /** The day the record belongs to, for sorting: its creation time. */
    default long getDate() {
        return getCreateTime();
    }
}
