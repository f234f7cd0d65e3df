// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

/** One ORDER BY term. */
public class OrderBy {

    private final NameAlias column;
    private boolean ascending = true;

    OrderBy(NameAlias column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public static OrderBy fromNameAlias(NameAlias column) {
        return new OrderBy(column, true);
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    public OrderBy descending() {
        ascending = false;
        return this;
    }

    String getQuery() {
        return column.getQuery() + (ascending ? " ASC" : " DESC");
    }
}
