package app.util;

import android.database.Cursor;

/**
 * A CursorWrapper that is also handed its cursor in the constructor.
 */
public class CursorReader extends CursorWrapper {

    @Override
    public CursorReader wrap(Cursor cursor) {
        setCursor(cursor);
        return this;
    }

    public CursorReader() {
    }

    public CursorReader(Cursor cursor) {
        setCursor(cursor);
    }
}
