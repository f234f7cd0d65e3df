// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** UPDATE of a table, waiting for its SET values. */
public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** SET col=? for each given eq(...) condition. */
    public Where<T> set(SQLOperator... assignments) {
        Where<T> where = new Where<>(Where.Kind.UPDATE, new IProperty[0], table);
        for (SQLOperator assignment : assignments) {
            where.sets.add(assignment);
        }
        return where;
    }
}
