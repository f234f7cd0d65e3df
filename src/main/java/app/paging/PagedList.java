package app.paging;

import java.util.List;

import model.AlbumItem;

/**
 * One page of album items, with the overall total and the number of that page.
 */
public class PagedList {
    private int total;
    private int page;
    private List<AlbumItem> items;

    public PagedList(int total, int page, List<AlbumItem> items, int count) {
        this.total = total;
        this.page = page;
        this.items = items;
    }

    public List<AlbumItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    /** The request code of the picker that produced the items (the first constructor value). */
    public int getRequestCode() {
        return total;
    }
}
