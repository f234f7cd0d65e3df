// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query on one model table: its conditions, grouping, order and limits, and the calls that run it
 * on the table's database (or on a given DatabaseWrapper, inside a transaction).
 */
public class Where<T> {

    enum Kind { SELECT, COUNT, DELETE, UPDATE }

    private final Kind kind;
    private final IProperty[] columns;
    private final Class<T> table;
    final List<SQLOperator> sets = new ArrayList<>();
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<NameAlias> groupBy = new ArrayList<>();
    private final List<OrderBy> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(Kind kind, IProperty[] columns, Class<T> table) {
        this.kind = kind;
        this.columns = columns;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> groupBy(NameAlias... columns) {
        Collections.addAll(groupBy, columns);
        return this;
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        orderBy.add(new OrderBy(column, ascending));
        return this;
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        return orderBy(column.getNameAlias(), ascending);
    }

    public Where<T> orderBy(OrderBy order) {
        orderBy.add(order);
        return this;
    }

    public Where<T> orderByAll(List<OrderBy> orders) {
        orderBy.addAll(orders);
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    /** The SQL of this query; its values are added to args in placeholder order. */
    String getQuery(List<Object> args, int limit) {
        StringBuilder sql = new StringBuilder();
        String tableName = adapter().getTableName();
        switch (kind) {
            case SELECT:
            case COUNT:
                sql.append("SELECT ");
                StringBuilder cols = new StringBuilder();
                for (IProperty column : columns) {
                    cols.append(cols.length() > 0 ? "," : "").append(column.getNameAlias().getQuery());
                }
                if (kind == Kind.COUNT) {
                    sql.append("COUNT(").append(cols.length() > 0 ? cols : "*").append(')');
                } else {
                    sql.append(cols.length() > 0 ? cols : "*");
                }
                sql.append(" FROM ").append(tableName);
                break;
            case DELETE:
                sql.append("DELETE FROM ").append(tableName);
                break;
            default:
                sql.append("UPDATE ").append(tableName).append(" SET ");
                for (int i = 0; i < sets.size(); i++) {
                    sql.append(i > 0 ? "," : "");
                    sets.get(i).appendConditionToQuery(sql, args);
                }
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendTo(sql, args);
        }
        for (int i = 0; i < groupBy.size(); i++) {
            sql.append(i == 0 ? " GROUP BY " : ",").append(groupBy.get(i).getQuery());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i).getQuery());
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private FlowCursor query(DatabaseWrapper wrapper, int limit) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, limit);
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return wrapper.rawQuery(sql, strings);
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> models = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = query(wrapper, limit);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row as a model, or null when there is none. */
    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = query(wrapper, 1);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        return count(database());
    }

    /** For SELECT COUNT the counted value; for any other SELECT the number of rows it returns. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, limit);
        if (kind != Kind.COUNT) {
            sql = "SELECT COUNT(*) FROM (" + sql + ")";
        }
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            statement.bindAll(args);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public boolean hasData() {
        return hasData(database());
    }

    /** True when the query finds a row (for SELECT COUNT: a count above 0). */
    public boolean hasData(DatabaseWrapper wrapper) {
        if (kind == Kind.COUNT) {
            return count(wrapper) > 0;
        }
        FlowCursor cursor = query(wrapper, 1);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void execute() {
        execute(database());
    }

    /** Runs a DELETE or UPDATE (a SELECT is run and its rows dropped). */
    public void execute(DatabaseWrapper wrapper) {
        if (kind == Kind.SELECT || kind == Kind.COUNT) {
            query(wrapper, limit).close();
            return;
        }
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(getQuery(args, limit));
        try {
            statement.bindAll(args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
