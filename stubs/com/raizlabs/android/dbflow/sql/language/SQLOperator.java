// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition or assignment that writes itself into SQL, its values going to the parameter list. */
public interface SQLOperator {

    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
