// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Entry point of the query builder: SQLite.select().from(Model.class).where(...).queryList(). */
public final class SQLite {

    private SQLite() {
    }

    /** SELECT of the given columns, or of all columns when none are given. */
    public static Select select(IProperty... columns) {
        return new Select(Where.Kind.SELECT, columns);
    }

    /** SELECT COUNT of the given column, or COUNT(*). */
    public static Select selectCountOf(IProperty... columns) {
        return new Select(Where.Kind.COUNT, columns);
    }

    public static Select delete() {
        return new Select(Where.Kind.DELETE, new IProperty[0]);
    }

    public static <T> Where<T> delete(Class<T> table) {
        return delete().from(table);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
