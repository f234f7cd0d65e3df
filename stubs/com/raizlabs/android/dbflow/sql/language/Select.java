// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** The head of a SELECT, SELECT COUNT or DELETE, waiting for its table. */
public class Select {

    private final Where.Kind kind;
    private final IProperty[] columns;

    Select(Where.Kind kind, IProperty[] columns) {
        this.kind = kind;
        this.columns = columns;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(kind, columns, table);
    }
}
