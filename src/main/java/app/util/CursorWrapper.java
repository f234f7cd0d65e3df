/*
 * Wraps an Android Cursor so rows are read by column name. Callers attach a cursor with wrap,
 * setCursor or the constructor, step with moveToNext, and read values with the typed getters. They
 * finish with close or release, which close the cursor and drop it.
 */
package app.util;

import android.database.Cursor;

/**
 * Description: 包装我们的Cursor
 */

public class CursorWrapper {

    private Cursor cursor = null;

    /** Wraps the cursor in this wrapper (the DAOs call it on the wrapper they made) and returns it. */
    public CursorWrapper wrap(Cursor cursor) {
        this.cursor = cursor;
        return this;
    }

    public CursorWrapper() {
    }

    @Deprecated
    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            // The reference is cleared only when the cursor was still open; an already closed
            // cursor stays attached.
            cursor = null;
        }
    }

    public void release() {
        close();
    }

    public boolean getBoolean(String name) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name. The
        // typed getters also assume a cursor is attached, since none of them checks for null.
        int i = cursor.getColumnIndexOrThrow(name);
        // Any non-zero integer reads as true and 0 reads as false.
        return cursor.getInt(i) != 0;
    }

    public double getDouble(String name) {
        int i = cursor.getColumnIndexOrThrow(name);
        return cursor.getDouble(i);
    }

    public float getFloat(String name) {
        int i = cursor.getColumnIndexOrThrow(name);
        return cursor.getFloat(i);
    }

    public int getInt(String name) {
        int i = cursor.getColumnIndexOrThrow(name);
        return cursor.getInt(i);
    }

    public long getLong(String name) {
        int i = cursor.getColumnIndexOrThrow(name);
        return cursor.getLong(i);
    }

    public String getString(String name) {
        int i = cursor.getColumnIndexOrThrow(name);
        return cursor.getString(i);
    }

    public boolean moveToNext() {
        // Returns false when no cursor is attached, so a while (moveToNext()) loop ends even after
        // close.
        return cursor != null && cursor.moveToNext();
    }

    public void setCursor(Cursor cursor) {
        // Replaces the reference without closing the previous cursor.
        this.cursor = cursor;
    }
}
