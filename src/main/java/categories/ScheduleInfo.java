package categories;

/**
 * Read-only view of a schedule record: timestamps, book id, id and title.
 */
public interface ScheduleInfo{
    long getCreateTime();

    long getUpdateTime();

    /** The local id of the book the record is filed in. */
    int getBookId();

    int getId();

    String getTitle();

    /** The day the record belongs to, for sorting: its creation time. */
    default long getDate() {
        return getCreateTime();
    }
}
