package app.util;

import android.database.Cursor;

/**
 * A CursorWrapper that is also handed its cursor in the constructor.
 */
public class CursorReader extends CursorWrapper {

    public static CursorReader wrap(Cursor cursor) {
        return new CursorReader(cursor);
    }

    public CursorReader() {
    }

    public CursorReader(Cursor cursor) {
        setCursor(cursor);
    }
}
