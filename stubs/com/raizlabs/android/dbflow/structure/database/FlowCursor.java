// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A Cursor with reads by column name that fall back to a default for a missing column or NULL. */
public class FlowCursor extends CursorWrapper {

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    /** The column's index when it is there and not NULL in this row, else -1. */
    private int valueIndex(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public int getIntOrDefault(String column, int defaultValue) {
        int index = valueIndex(column);
        return index != -1 ? getInt(index) : defaultValue;
    }

    public long getLongOrDefault(String column) {
        return getLongOrDefault(column, 0L);
    }

    public long getLongOrDefault(String column, long defaultValue) {
        int index = valueIndex(column);
        return index != -1 ? getLong(index) : defaultValue;
    }

    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    public String getStringOrDefault(String column, String defaultValue) {
        int index = valueIndex(column);
        return index != -1 ? getString(index) : defaultValue;
    }

    public double getDoubleOrDefault(String column) {
        return getDoubleOrDefault(column, 0d);
    }

    public double getDoubleOrDefault(String column, double defaultValue) {
        int index = valueIndex(column);
        return index != -1 ? getDouble(index) : defaultValue;
    }

    public float getFloatOrDefault(String column, float defaultValue) {
        int index = valueIndex(column);
        return index != -1 ? getFloat(index) : defaultValue;
    }
}
