/*
 * Holds the filters and paging values for one note query: three lists of Long values, a start/end
 * value pair, a next-id cursor and a page size. Every value is set once in the constructor and
 * only read through getters, with no setters. The lists are kept and returned as the same
 * references the caller passed in, so later changes the caller makes to them show through here.
 */
package app.aunt;

import java.util.ArrayList;

public class AuntQueryParams {
    private ArrayList<Long> idList;
    private ArrayList<Long> timeList;
    private ArrayList<Long> tagList;
    private long startValue;
    private long endValue;
    private long nextId;
    private long pageSize;

    /**
     * Any list argument may be null; it is stored as is, and the getters return that null.
     */
    public AuntQueryParams(ArrayList<Long> idList,
                           ArrayList<Long> timeList,
                           ArrayList<Long> tagList,
                           long startValue,
                           long endValue,
                           long nextId,
                           long pageSize) {
        this.idList = idList;
        this.timeList = timeList;
        this.tagList = tagList;
        this.startValue = startValue;
        this.endValue = endValue;
        this.nextId = nextId;
        this.pageSize = pageSize;
    }

    public ArrayList<Long> getTimeList() {
        return timeList;
    }

    public long getEndValue() {
        return endValue;
    }

    public long getStartValue() {
        return startValue;
    }

    public long getNextId() {
        return nextId;
    }

    public ArrayList<Long> getIdList() {
        return idList;
    }

    public long getPageSize() {
        return pageSize;
    }

    public ArrayList<Long> getTagList() {
        return tagList;
    }
}
