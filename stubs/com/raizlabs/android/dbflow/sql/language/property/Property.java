// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A typed column; its methods make the conditions that queries take. */
public class Property<T> implements IProperty {

    private final Class<?> table;
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.nameAlias = new NameAlias(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    /** The column value stored for a model value; converted properties override this. */
    protected Object toDatabaseValue(T value) {
        return value;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, "=", toDatabaseValue(value));
    }

    public Operator<T> lessThanOrEq(T value) {
        return new Operator<>(nameAlias, "<=", toDatabaseValue(value));
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(nameAlias, " LIKE ", pattern);
    }

    public Operator<T> in(Collection<T> values) {
        List<Object> converted = new ArrayList<>();
        for (T value : values) {
            converted.add(toDatabaseValue(value));
        }
        return new Operator<>(nameAlias, "IN", converted);
    }

    @Override
    public String toString() {
        return nameAlias.getQuery();
    }
}
