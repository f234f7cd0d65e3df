// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/** One comparison or assignment on a column: "`col` op ?" with its value as a parameter. */
public class Operator<T> implements SQLOperator {

    private final NameAlias column;
    private final String operation;
    private final Object value;

    public Operator(NameAlias column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value instanceof Boolean ? (((Boolean) value) ? 1L : 0L) : value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery());
        if (value == null) {
            // "= NULL" never matches in SQL; "=" on null means IS NULL.
            sql.append("=".equals(operation) ? " IS NULL" : " " + operation + " NULL");
        } else if (value instanceof Collection) {
            sql.append(' ').append(operation).append(" (");
            int i = 0;
            for (Object o : (Collection<?>) value) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(o instanceof Boolean ? (((Boolean) o) ? 1L : 0L) : o);
            }
            sql.append(')');
        } else {
            sql.append(operation).append('?');
            args.add(value);
        }
    }
}
