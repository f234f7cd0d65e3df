// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql;

/** Name quoting for SQL built by the query classes. */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** Puts a name in backticks unless it already is (or is "*"). */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return name;
        }
        return "`" + name + "`";
    }

    /** The name without surrounding backticks. */
    public static String stripQuotes(String name) {
        if (name != null && name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
