package event;

/**
 * The photo album's filter (type, year, month), or a request to post the current filter again.
 */
public class DateFilterEvent {
    private final boolean refresh;
    private final int filterType;
    private final int year;
    private final int month;

    public DateFilterEvent(int filterType, int year, int month) {
        this.refresh = false;
        this.filterType = filterType;
        this.year = year;
        this.month = month;
    }

    public DateFilterEvent(boolean refresh) {
        this.refresh = refresh;
        this.filterType = 0;
        this.year = 0;
        this.month = 0;
    }

    public boolean shouldRefresh() {
        return refresh;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
