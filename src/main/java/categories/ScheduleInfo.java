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
}
