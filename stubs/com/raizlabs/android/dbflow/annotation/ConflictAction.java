// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.annotation;

import android.database.sqlite.SQLiteDatabase;

/** What SQLite does when a write breaks a constraint. */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

    /** The matching SQLiteDatabase.CONFLICT_* value for insertWithOnConflict / updateWithOnConflict. */
    public static int getSQLiteDatabaseAlgorithmInt(ConflictAction action) {
        switch (action) {
            case ROLLBACK: return SQLiteDatabase.CONFLICT_ROLLBACK;
            case ABORT: return SQLiteDatabase.CONFLICT_ABORT;
            case FAIL: return SQLiteDatabase.CONFLICT_FAIL;
            case IGNORE: return SQLiteDatabase.CONFLICT_IGNORE;
            case REPLACE: return SQLiteDatabase.CONFLICT_REPLACE;
            default: return SQLiteDatabase.CONFLICT_NONE;
        }
    }
}
